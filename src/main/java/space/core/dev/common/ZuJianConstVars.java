/*
 * Constants for building and publishing page components: template paths, save folders, action
 * keys, page type codes, and regular expressions. The expressions find @action{...}@ blocks,
 * @service{...}@ blocks, permission markers and website-include tags in page text.
 */
package space.core.dev.common;

public class ZuJianConstVars {
	
	public static final String YYGN_REQUEST_TEMPLATE = "<app:token ";//应用功能发送请求模板

	public static final String URL_ERROR_MSG = "url_error";
	public static final String INCLUDE_ERROR_MSG = "<!-- 目标拒绝访问 -->";
	public static final String SPACE_CONTENT = "space-content";
	/**
	 * Matches an opening div whose id is space-content in single or double quotes with any
	 * spacing, e.g. <div id = 'space-content' class="x">; the trailing .* is greedy, so on one
	 * line the match runs to the last >.
	 */
	public static final String SPACE_CONTENT_REGEX = "<div[\\s]*id[\\s]*=[\\s]*(\"|')space-content(\"|').*>";//设置template单个空白页
	
	public static final String WEB_SUBASSEMBLY_TYPE_RUN = "_run";
	public static final String WEB_SUBASSEMBLY_TYPE_EDIT = "_edit";
	
	public static final String SUBASSEMBLY_CREATE_TEMPLATE_PATH = "/dev/template/subassembly/template/";//web前台页面创建基础模板
	/**
	 * Built from the folder above, this gives /dev/template/subassembly/template/default.htm.
	 */
	public static final String SUBASSEMBLY_DEFALUT_TEMPLATE_PATH = SUBASSEMBLY_CREATE_TEMPLATE_PATH + "default.htm";//web前台页面创建基础模板-默认
	public static final String ISSUE_APP_SUBASSEMBLY_INCLUDE_HEAD_TEMPLATE_PATH = "/dev/template/subassembly/release/head/";//静态app组件include头-加载模板
	public static final String ISSUE_APP_SUBASSEMBLY_INCLUDE_JSP_HEAD_TEMPLATE_PATH = "/dev/template/subassembly/release/jsp_head/";//静态app组件include头-加载jsp头模板
	public static final String ISSUE_APP_SUBASSEMBLY_INCLUDE_FOOTER_TEMPLATE_PATH = "/dev/template/subassembly/release/footer/";//静态app组件include尾-加载模板
	
	public static final Long ZJLB_GGZJ_10003 = 10003L;
	

	public static final String ACTION_NAME = "name";//动作-名称
	public static final String ACTION_NAME_TRANSLATE = "nameTranslate";//动作-名称翻译字段
	public static final String ACTION_PAGE = "page";//动作-目标页面
	public static final String ACTION_PAGE_TRANSLATE = "pageTranslate";//动作-目标页面翻译字段
	public static final String ACTION_PARAMS = "params";//动作-service参数
	
	public static final String ACTION_SHOW = "show";//是否展示
	public static final String ACTION_REFRESH = "refresh";//是否刷新
	public static final String ACTION_TYPE = "type";//请求方式：包括 ajax、post、get
	public static final String ACTION_POSITION = "position";//显示位置：top、bottom、left、right、center

	public static final String ACTION_MSG = "msg";//动作备注信息
	public static final String ACTION_END = "end";//动作标志	    
	
	public static final String ACTION_PATTERN = "@action\\{[\\s\\S]*?}@";//匹配动作
	public static final String SERVICE_PATTERN = "@service\\{[\\s\\S]*?}@";//匹配服务
	/**
	 * The match stops lazily at the first />, so a tag such as <website-include src="a.jsp"/> is
	 * matched alone even when more tags follow.
	 */
	public static final String WEBSITE_INCLUDE_PATTERN = "<website-include[\\s\\S]*?/>";//匹配include包拦截，验证该资源是否已被授权
	public static final String PERMISSION_ATTR_PATTERN = "permission\\s*=(\"|')\\s*(.*?)[^>]*?(\"|')";//匹配权限属性
	public static final String PERMISSION_FLAG_PATTERN = "@permission\\{[\\s\\S]*?}@";//匹配权限
	public static final String PERMISSION_PATTERN_ATTR = "(\"|')\\s*(.*?)[^>]*?(\"|')";//匹配权限属性值
	
	public static final String WEB_SUBASSEMBLY_WEBSITE_SAVE_PATH = "/web/subassembly/website/";//应用功能-web前台页面创建路径
	public static final String WEB_SUBASSEMBLY_PC_APP_SAVE_PATH = "/web/subassembly/app/pc/";//应用功能-pc app组件创建路径
	public static final String WEB_SUBASSEMBLY_MOBILE_APP_SAVE_PATH = "/web/subassembly/app/mobile/";//应用功能-移动 app组件创建路径

	public static final Long ZJZTM_11 = 11L;
	public static final Long ZJZTM_21 = 21L;

	/**
	 * The codes are 11, 21 and 22; the constructor takes a primitive long, which is boxed into the
	 * Long field.
	 */
	public enum PAGE_TYPE{
	    WEBSITE(11L), //Web前台功能
	    PC_APP(21L), //应用功能-pc app组件
	    MOBILE_APP(22L), //应用功能-移动 app组件
	    ;
	    Long code;
	    PAGE_TYPE(long code){
	    	this.code = code;
	    }
	    public Long getCode(){
	    	return code;
	    }
	}
	
}
