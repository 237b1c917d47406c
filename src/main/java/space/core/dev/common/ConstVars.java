/*
 * Shared session keys, forward names, JSP and icon paths, upload folders, numeric status codes and
 * a flow-type enum for the dev module; every field is a static final constant, so other classes
 * read them directly without creating an instance.
 */
package space.core.dev.common;

public class ConstVars {
	
    public static final String DEV_USER_KEY = "devUser";
    public static final String DEV_USER_TOKEN_KEY = "devUserToken";
    
    public static final String DEV_MODULES_KEY = "devModules";
    public static final String DEV_MODULES_ID_KEY = "devModulesId";
    
    public static final String DEV_SKIN_KEY = "devSkin";
    
    /**
     * toResult and toTips are bare names, not paths, unlike the JSP constants below, which start
     * at the web root with /dev/.
     */
    public static final String DEV_TO_RESULT_JSP_PATH = "toResult";
    public static final String DEV_TO_TIPS_PATH = "toTips";
    
    public static final String DEV_LOGIN_JSP_PATH = "/dev/login.jsp";
    public static final String DEV_CONSOLE_JSP_PATH = "/dev/devConsole.jsp";
    public static final String DEV_RESULT_JSP_PATH = "/dev/web/common/result.jsp";
    public static final String DEV_LOGIN_OUT_JSP_PATH = "/dev/web/common/login_out.jsp";
	
	public static final String  ROLLBACK_METHOD = "rollback";
	public static final String CLOSE_METHOD = "close";
	
	public static final String RET_MSG = "msg";
	public static final String RET_ICON = "icon";
	public static final String DEV_LOGIN_ACTION = "devLogin";
	public static final String DEV_ACTION = "action";
	/**
	 * The three icon paths share the /dev/images/icon/ folder, and their file names match the
	 * SUCCESS, ERROR and WARNING words below.
	 */
	public static final String ICON_SUCCESS = "/dev/images/icon/success.png";
	public static final String ICON_ERROR = "/dev/images/icon/error.png";
	public static final String ICON_WARNING = "/dev/images/icon/warning.png";
	
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	public static final String WARNING = "warning";
	public static final String FALSE = "false";
    public static final String TRUE = "true";
    
    public static final String WEBSITE_HOME_PAGE_OBJ = "website_home_obj";
    public static final String WEBSITE_PAGE_PATH = "website_page_path";
    public static final String WEBSITE_PAGE_SERVICE = "website_page_service";
    public static final String WEBSITE_PAGE_PARAMS = "website_page_params";
	
	/**
	 * SYF_YES and JLZTM_11 both hold 11, and SYF_NO and JLZTM_21 both hold 21, so a stored value
	 * alone cannot show which pair it came from; they are boxed Long, so compare them with equals.
	 */
	public static final Long SYF_YES = 11L;
	public static final Long SYF_NO = 21L;
	
	public static final Long JLZTM_11 = 11L;
	public static final Long JLZTM_21 = 21L;
	
	/**
	 * Each upload folder ends with a slash under the shared /main/dev/upload/data/ prefix, so a
	 * file name can be appended directly, e.g. UPLOAD_PATH_IMAGES + "a.png".
	 */
	public static final String UPLOAD_PATH_IMAGES = "/main/dev/upload/data/images/";
	public static final String UPLOAD_PATH_FILE = "/main/dev/upload/data/file/";
	public static final String UPLOAD_PATH_HTML = "/main/dev/upload/data/html/";
	
	public static final String SUFFIX_JSP = ".jsp";
	
	public static final String DEV_PAGE_KEY = "devPage";
	
	public static final Long ZDLBM_11 = 11L;
	public static final Long ZDLBM_21 = 21L;

	public static final String SCOPE_REQUEST = "request";//放到请求域中
	public static final String SCOPE_SESSION = "session";//放到会话域中
	
	/**
	 * MAPPING_SERVICE_DESC and MAPPING_SERVICE_SERVICE hold the same text as ServiceConstVar.DESC
	 * and ServiceConstVar.SERVICE.
	 */
	public static final String MAPPING_SERVICE_URL = "url";
	public static final String MAPPING_SERVICE_URI = "uri";
	public static final String MAPPING_SERVICE_DESC = "desc";
	public static final String MAPPING_SERVICE_SERVICE = "service";

	public static final String UPDATE_ATTR_VALUE = "value";
	public static final String UPDATE_ATTR_IP_WHITE_LIST = "ipWhiteList";
	public static final String UPDATE_ATTR_IP_WHITE_LIST_IP = "ip";
	public static final String UPDATE_ATTR_TOKEN = "token";
	public static final String UPDATE_ATTR_BASE_PATH = "basePath";
	public static final String UPDATE_ATTR_SHELLS = "shells";
	public static final String UPDATE_ATTR_SERVER_RESTART_SHELL_FILE_PATH = "serverRestartShellFilePath";
	public static final String UPDATE_ATTR_SERVER_SHUTDOWN_SHELL_FILE_PATH = "serverShutdownShellFilePath";
	
	public static final String RESPONSE_PACKAGE = "SpaceResponsePackage";
	
	/**
	 * Flow types, each with a numeric code and a Chinese label: BIG_FLOW carries 10000 and
	 * SMALL_FLOW carries 10010.
	 */
	public enum bpmLclx{
		BIG_FLOW(10000L, "大流程"),
		SMALL_FLOW(10010L, "小流程");
		Long code;
		String desc;
		bpmLclx(Long code, String desc){
			this.code = code;
			this.desc = desc;
		}
		public Long getCode() {
			return code;
		}
		public String getDesc() {
			return desc;
		}
		/**
		 * Returns the code as decimal text, e.g. "10000" for BIG_FLOW; every constant here sets a
		 * code, so the result is never "null".
		 */
		public String getCodeToString() {
			return String.valueOf(code);
		}
	}
}
