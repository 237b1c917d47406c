/*
 * Rewrites a component's page text, kept in the var0 slot of Vars, into its release form. Head,
 * JSP head and footer content comes from template files under fixed folders below the web root,
 * each picked by a numeric type code. The methods that take Vars each read var0, edit it with
 * regex matches and plain String.replace, and write the result back, so they share that one value
 * and each one sees every earlier rewrite. The edits cover the head block, the content div, the
 * @service and @permission markers, permission attributes, the footer before </html> and the JSP
 * directives.
 */
package space.core.dev.util;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.Vars;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.Md5Util;
import space.core.common.utils.RegexUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

public class SubassemblyIssueUtil {
	
	/**
	 * Shared by the static methods; translatePermissionAttr and translatePermissionFlag report bad
	 * permission declarations here besides writing an error tag into the page.
	 */
	static Logger log = LogManager.getLogger(SubassemblyIssueUtil.class);
	/**
	 * 控制台
	 */
	public static void printIssueInfo(CoreMk mk,CoreYm ym,CoreZj zj){
		
		// Logs one line per published component: module name and code, then page.component names
		// and page.component codes.
		log.info("^_^ 发布组件 => "+mk.getMc()+"("+mk.getDm()+")"+
				ym.getMc()+"."+zj.getMc()+"("+ym.getDm()+"."+zj.getDm()+")");		
	}
	// ---------------------------------------------------------- HEAD
	/**
	 * 处理 head标签
	 * @param zj
	 * @param ym
	 * @param vars
	 * @throws Exception 
	 */
	static void setHtmlHead(CoreZj zj,CoreYm ym,CoreMk mk,Vars vars) throws Exception{
		
		String html = vars.getVar0();
		
		String regex = "<head[^>]*?>[\\s\\S]*?<\\/head>";
		
		Map<String,String> allMap = RegexUtil.matchAll(html, regex);
		
		int index = 0;
		
		String headHtml = "<html><head></head><body></body></html>" ;
		
		// The first head block that the map yields becomes the one to rebuild, and every later
		// match is cut from the page, so at most one head block remains. When nothing matches,
		// headHtml keeps the empty skeleton and a fresh head is made from it.
		for (String key : allMap.keySet()) {
			
			if(index++ == 0){
				
				headHtml = allMap.get(key);
			}else{
				
				html = html.replace(allMap.get(key), "");
			}
		}
		
		Document docEle = Jsoup.parse(headHtml,"utf-8");
		
		StringBuilder headBuilder = new StringBuilder();
		
		// An empty or missing title is replaced by the component name (mc), so every released page
		// gets a title.
		docEle.title(StringUtil.isNull(docEle.title()) ?
				zj.getMc():docEle.title());
		
		headBuilder.append(getHeadTagByPageTypeCode(ym.getYmlbm()));//TODO html字符串加入固定文件引用
		
		// The page-type template goes in front of the head's existing children, so the component's
		// own tags follow the template's.
		docEle.head().html(headBuilder.toString()+docEle.head().html());
		
		// With no head block in the page, the rebuilt head goes right after the first opening html
		// tag; with no html tag either, an exception stops the release.
		if(allMap.size() == 0){
		
			String htmlTagRegex = "<(\\s+)?html[\\s\\S]*?>";
			
			List<String> allHtmlList = RegexUtil.matchAllToList(html, htmlTagRegex);
			
			if(allHtmlList.size() == 0) throw new NullPointerException("组件代码结构异常，请检查");
			
			headHtml = allHtmlList.get(0);
			
			html = html.replace(headHtml, headHtml+"\n"+docEle.head().toString());
		}else{
			
			// The original head text is swapped for Jsoup's serialization of the rebuilt head, so
			// its formatting may differ from the source.
			html = html.replace(headHtml, docEle.head().toString());
		}
		
		vars.setVar0(html);
	}
	/**
	 * 获取对应页面类型的head
	 * @param pageTypeCode
	 * @return
	 * @throws Exception
	 */
	public static String getHeadTagByPageTypeCode(Long pageTypeCode) throws Exception{
		
		String filePath = CommonVars.getWebRootPath()+"/dev/template/subassembly/release/head/";
		
		// For example, page type code 3 reads .../release/head/3.htm. A null code fails at
		// toString before any file check.
		String fileName = pageTypeCode.toString() + ".htm";
		
		File f = new File(filePath+fileName);
		
		if(!FileUtil.fileExist(f)) throw new SpaceNullPointerException("Page Type Head File Not Exist!");
		
		return FileUtil.readFile(f);
	}
	/**
	 * 使用v-cloak 防止用户网速过慢页面表达式闪烁
	 * @param vars
	 */
	public static void setHtmlContentLabel(Vars vars){
		String html = vars.getVar0();
		
		String regex = "<div[\\s]*id[\\s]*=[\\s]*(\"|')space-content(\"|').*>" ;
		
		List<String> allList = RegexUtil.matchAllToList(html, regex);
		
		if(allList == null || allList.size() == 0 )
			
			throw new NullPointerException("组件缺失 div.id=space-content 的元素");
		
		String contentStr = allList.get(0);
		
		// The tag is split at its first space and " v-cloak " is put there, e.g. <div
		// id="space-content"> becomes <div v-cloak id="space-content">. Only the first match is
		// used, but replace changes every identical copy of that tag.
		String before = contentStr.substring(0,contentStr.indexOf(" "));
		
		before = before+" v-cloak ";//TODO (content  v-cloak)
		
		String after = contentStr.substring(contentStr.indexOf(" ")+1);
		
		String allStr = before + after ;
		
		html = html.replace(allList.get(0), allStr);
		
		vars.setVar0(html);
	}
	
	static String getTokenService(CoreZj zj,CoreYm ym,CoreMk mk,Map<String, Object> serviceMap,GeneralDBAccess gdbaBase) throws Exception{
		
		StringBuilder tokenBuilder = new StringBuilder();
		
		tokenBuilder.append("<app:token ");
		
		Object serviceObj = serviceMap.get("name");
		
		Object serviceTranslateObj = serviceMap.get("nameTranslate"); //翻译name标识
		
		Object pageObj = serviceMap.get("page");
		
		Object pageTranslateObj = serviceMap.get("pageTranslate"); //翻译Page 标识
		
		Object paramsObj = serviceMap.get("params");
		
		Object showObject = serviceMap.get("show");
		
		Object refreshObject = serviceMap.get("refresh");
		
		Object actionType = serviceMap.get("type");
		
		Object actionPosition = serviceMap.get("position");
		
		Object actionMsg = serviceMap.get("msg");
		
		Object actionEnd = serviceMap.get("end");
		
		if(StringUtil.notNull(serviceObj)){
			
			String service = serviceObj.toString().trim().replace("`", "");
			
			// Unless nameTranslate is set to something other than "false", a name without a dot
			// gets the module code in front, e.g. module crm with name save gives crm.save.
			if(StringUtil.isNull(serviceTranslateObj) || serviceTranslateObj.toString().equals("false"))
				
				service = service.indexOf(".") != -1 ? service : mk.getDm()+"."+service;
			
			tokenBuilder.append("name='"+service+"' ");
		}
		
		if(StringUtil.notNull(pageObj)){

			String page = pageObj.toString().trim().replace("`", "");
			
			// Only an explicit pageTranslate of "false" keeps the page text as written. Otherwise
			// a key found in forwardMap (looked up with the untrimmed value) is kept too. Any
			// other page is looked up as a component and replaced by its zjid, and an unknown page
			// throws.
			if(StringUtil.notNull(pageTranslateObj) && pageTranslateObj.toString().equals("false") ){
				
				tokenBuilder.append("page='"+page+"' ");
			}else{

				/* 遍历系统内转发组件 */
				
				if(space.core.apps.common.CommonVars.forwardMap.containsKey(pageObj.toString())){
					
					tokenBuilder.append("page='"+page+"' ");
				}else{
					
					CoreZj pageZj = SubassemblyUtil.
							getZjByCode(zj, ym, mk, page, gdbaBase);
					
					if(pageZj == null) throw new SpaceNullPointerException(
							"组件不存在，请检查！mk="+mk.getDm()+"; ym="+ym.getDm()+"; page="+page);
					
					tokenBuilder.append("page='"+pageZj.getZjid()+"' ");
				}
			}
		}
		
		if(StringUtil.notNull(actionType))
			
			tokenBuilder.append("type='"+actionType.toString().trim()+"' ");
		
		if(StringUtil.notNull(paramsObj))
			
			tokenBuilder.append("params='"+paramsObj.toString().trim()+"' ");
		
		if(StringUtil.notNull(actionPosition))
			
			tokenBuilder.append("position='"+actionPosition.toString().trim()+"' ");
		
		// show is written only when the value, without backticks, is exactly true; any other value
		// leaves the attribute out.
		if(StringUtil.notNull(showObject) && "true".equals(showObject.toString().trim().replace("`", "")))

			tokenBuilder.append("show='true' ");//TODO （Token）展示
			
		if(StringUtil.notNull(actionMsg)){

			// ASCII double and single quotes become full-width forms, so the message cannot end
			// the single-quoted attribute early.
			String msgStr = actionMsg.toString()
					.replace("\"", "＂")
					.replace("'", "＇");
			
			tokenBuilder.append("msg='"+msgStr+"' ");//TODO 动作提示信息
		}
		
		if(StringUtil.notNull(actionEnd))
			
			tokenBuilder.append("end='"+actionEnd.toString().trim()+"' ");
		
		// Any refresh value other than true, backticks removed, is written as refresh='false'.
		if(StringUtil.notNull(refreshObject))
			
			tokenBuilder.append("refresh='"+
					("true".equals(refreshObject.toString().trim().replace("`", "")) ? "true" : "false")
					+"' ");//TODO (Token)页面刷新
		
		tokenBuilder.append("/>");
		
		return tokenBuilder.toString();
	}
	/**
	 * 根据组件类型  获取不同的模版
	 * @param zj
	 * @return
	 * @throws Exception
	 */
	public static String getTemplateByType(CoreZj zj) throws Exception {

		try {
			// The two codes are joined with no separator, e.g. zjlbm 1 and yyzjlbm 2 read 12.htm.
			// With no yyzjlbm only zjlbm is used, and a missing file falls back to default.htm.
			String tempPath = CommonVars.getWebRootPath()
					+ "/dev/template/subassembly/template/"
					+ zj.getZjlbm()
					+ (StringUtil.isNull(zj.getYyzjlbm()) ? "" : zj
							.getYyzjlbm().toString()) + ".htm";

			if (!FileUtil.fileExist(tempPath))
				tempPath = CommonVars.getWebRootPath()
						+ "/dev/template/subassembly/template/default.htm";
						
			return FileUtil.readFile(tempPath);
		}catch (Exception e) {
			e.printStackTrace();
			return " 获取模板异常  -_- ";
		}
	}
	// ---------------------------------------------------------- JSPHead
	/**
	 * 处理jsp head
	 * @throws Exception 
	 */
	public static String getJSPHeadByType(CoreZj zj) throws Exception{
		
		String tempPath = CommonVars.getWebRootPath() + 
				"/dev/template/subassembly/release/jsp_head/" +
				zj.getZjlbm() + ".htm";
		
		// Unlike the template lookup, no default file is used here, so a missing JSP head file
		// stops the release.
		if(!FileUtil.fileExist(tempPath)) 
			throw new SpaceRuntimeException("未找到组件的JSPHead模板文件! filepath="+tempPath);
		
		return FileUtil.readFile(tempPath);
	}
	/**
	 * 获取Footer
	 */
	public static String getFooterByType(CoreZj zj) throws Exception{
		
		String tempPath = CommonVars.getWebRootPath() + 
				"/dev/template/subassembly/release/footer/" +
				zj.getZjlbm() + ".htm";
		
		if(!FileUtil.fileExist(tempPath)) 
			throw new SpaceRuntimeException("未找到组件的Footer模板文件! filepath="+tempPath);
		
		return FileUtil.readFile(tempPath);
	}
	// ---------------------------------------------------------- 普通
	/**
	 * 处理json格式
	 * @param str
	 * @return
	 */
	public static String getJsonStr(String str){
		
		// Turns a marker into JSON for Gson, e.g. @service{`name`:`save`}@ becomes
		// {'name':'save'}. With no braces the substring call throws
		// StringIndexOutOfBoundsException.
		str = str.replace("`", "'");
		
		str = str.substring(str.indexOf("{"),str.lastIndexOf("}")+1);
		
		str = str.replace("\r", "").replace("\n", "").replace("\t", "");
		
		return str;
	}
	/**
	 * <h1>解析组件dm<h1>
	 *  - 转公用服务调用方式
	 * @param zj
	 * @param ym
	 * @param mk
	 * @param vars
	 * @param gdbaBase
	 * @throws Exception
	 */
	public static void translateService(CoreZj zj,CoreYm ym,CoreMk mk,Vars vars,GeneralDBAccess gdbaBase) throws Exception{
		
		String html = vars.getVar0();
		
		/* service 公共方式*/
		String pattern = "@service\\{[\\s\\S]*?}@";
		
		Map<String,String> urlAllMap = RegexUtil.matchAll(html, pattern);
		
		// Each distinct marker is swapped for its token. A marker that fails to parse or resolve
		// becomes url_error, and the loop goes on with the rest.
		for (String key : urlAllMap.keySet()) {
			try {
				String serviceNew = getJsonStr(urlAllMap.get(key));
				
				Map<String, Object> serviceMap = GsonUtil.jsonToMap(serviceNew);
				
				html = html.replace(urlAllMap.get(key), 
						getTokenService(zj, ym, mk, serviceMap, gdbaBase));
				
			} catch (Exception e) {
				html = html.replace(urlAllMap.get(key), "url_error");
				e.printStackTrace();
			}
		}
		vars.setVar0(html);
	}
	/**
	 * 转权限
	 * @param mk
	 * @param vars
	 * @throws Exception
	 */
	public static void translatePermissionTag(
			CoreMk mk,Vars vars) throws Exception{
		
		// Attributes are translated before @permission markers; both end up as app:permissionAttr
		// tags.
		translatePermissionAttr(mk, vars);
		translatePermissionFlag(mk, vars);
	}
	/**
	 * 处理permission 属性
	 * permission="boolean.xxxxx"
	 * @param mk
	 * @param vars
	 */
	static void translatePermissionAttr(CoreMk mk,Vars vars){
		
		String html = vars.getVar0();
		
		List<String> permissionList = RegexUtil.
				matchAllToList(html, "permission\\s*=(\"|')\\s*(.*?)[^>]*?(\"|')");
				
		for (String p : permissionList) {
			
			// The quoted value must be matched exactly once; an empty value, quotes removed, is
			// rejected as well. Both cases put a visible error tag in the page instead of
			// throwing.
			List<String> attrList = RegexUtil.
					matchAllToList(p, "(\"|')\\s*(.*?)[^>]*?(\"|')");
			
			StringBuffer permissionBuffer = new StringBuffer();
			
			if(attrList.size() != 1){
				
				log.error(":) 权限属性声明错误，请检查 :) ["+p+"]");
				
				permissionBuffer.append(
						"<app:permissionAttr val=\"permission写法错误，请检查 :) ["+p+"]\" />");
			}else if(attrList.size() > 0  && attrList.get(0).trim()
					.replace("\"", "").replace("'", "").length() == 0){

				/* 不允许出现属性为空的情况 */
				
				String msg = ":) 元素上不允许出现权限属性为空的情况，如无需校验权限，请删除该属性[permission='']";
				
				log.error(msg);
				
				permissionBuffer.append(
						"<app:permissionAttr val=\""+msg+"\" />");
			}else{
				
				String attr = attrList.get(0).replace("\"", "").replace("'", "");
				
				// A bare value gets the module prefix, e.g. permission="edit" in module crm
				// becomes <app:permissionAttr val="crm.edit" />, which replaces the whole
				// attribute text.
				if(!attr.contains("."))
					
					/* 转模块对应行为方式 */
					
					attr = mk.getDm() + "." + attr ;
				
				permissionBuffer.append(
						"<app:permissionAttr val=\""+attr+"\" />");
			}
			
			/* permissionBuffer 就是替换元素中的permission属性整体 */

			html = html.replace(p, permissionBuffer.toString());
		}
		
		vars.setVar0(html);
	}	
	/**
	 * 处理permission 关键字
	 * @param mk
	 * @param vars
	 */
	static void translatePermissionFlag(CoreMk mk,Vars vars){
		
		String html = vars.getVar0();
		
		List<String> permissionList = RegexUtil.
				matchAllToList(html, "@permission\\{[\\s\\S]*?}@");
		
		for (String p : permissionList) {

			StringBuffer permissionBuffer = new StringBuffer();
			
			String serviceNew = getJsonStr(p);//去除其他字符
			
			// Unlike translateService, parse errors here are not caught and end the whole
			// translation.
			Map<String, Object> serviceMap = GsonUtil.jsonToMap(serviceNew);
			
			Object name = serviceMap.get("name"); //boolean
			
			if(StringUtil.isNull(name)){
				
				/* 不允许出现属性为空的情况 */
				
				String msg = ":) 不允许出现权限属性为空的情况";
				
				log.error(msg);
				
				permissionBuffer.append(
						"<app:permissionAttr val=\""+msg+"\" />");
			}else{

				if(!name.toString().contains("."))
					
					/* 转模块对应行为方式 */
					
					name = mk.getDm() + "." + name ;
				
				// The format="simple" attribute is what sets these marker tags apart from those
				// made from permission attributes.
				permissionBuffer.append("<app:permissionAttr val=\""+name+"\" format=\"simple\" />");//format名字固定
			}
			
			/* permissionBuffer 就是字符串整体 */

			html = html.replace(p, permissionBuffer.toString());
		}
		
		vars.setVar0(html);
	}
	/**
	 * 修改 </html>结构
	 * @param vars
	 * @throws Exception 
	 */
	public static void setHtmlFoot(Vars vars,CoreZj zj) throws Exception{
		
		String html = vars.getVar0();
		
		String regex = "<\\/html>" ;
		
		List<String> allList = RegexUtil.
				matchAllToList(html, regex);
				
		if(allList == null || allList.size() == 0 ) throw new NullPointerException("组件缺失 </html> 标签");
		
		// The footer template, filled in, goes in front of </html>; since every match is the same
		// text, replace acts on each occurrence of </html>.
		String htmlEnd = allList.get(allList.size() - 1);
		
		StringBuilder footBuilder = new StringBuilder();
		
		// page_type_code is filled from yyzjlbm, or left empty when it is null. page_hash_code comes from
		// the zjid passed through Md5Util.
		footBuilder.append(replaceFooterPlaceholder(
				getFooterByType(zj),zj.getZjid().toString(),zj.getYyzjlbm()));
		
		footBuilder.append(htmlEnd);

		html = html.replace(htmlEnd, footBuilder.toString());

		vars.setVar0(html);
	}
	/**
	 * 处理 jsp head相关文件结构
	 * <%@ page%>
	 * <%@ taglib%>
	 * <%@ page import%>
	 * ---------------- 填补空行
	 * <%@ page %>
	 */
	public static void setJspHead(Vars vars,CoreMk mk,CoreZj zj) throws Exception{
		
		String html = vars.getVar0();

		String doctypeRegex = "<!DOCTYPE[\\s\\S]*?>";
		
		Map<String,String> doctypeMap = RegexUtil.matchAll(html, doctypeRegex);
		
		// Every DOCTYPE is removed, because a single <!DOCTYPE html > is written later after the
		// directives.
		for (String key : doctypeMap.keySet()) {
			
			html = html.replace(doctypeMap.get(key), "");
		}
		/* 取出jsp head */
		
		String regex = "<%@[\\s\\S]*?%>" ;
		
		Map<String,String> allMap = RegexUtil.matchAll(html, regex);
		
		StringBuilder jspHeadBuilder = new StringBuilder();
		
		// The filled JSP head template comes first, then the page's own directives, then the
		// DOCTYPE, then the rest of the page.
		jspHeadBuilder.append(replaceJSPHeadPlaceholder(
				getJSPHeadByType(zj),mk));
		
		for (String key : allMap.keySet()) {
			
			html = html.replace(allMap.get(key), "");
			
			// A directive is dropped only when it contains all three of page, java.util.* and
			// pageEncoding; every other one is kept, in the order the map yields them.
			if(allMap.get(key).indexOf("page") == -1
					|| allMap.get(key).indexOf("java.util.*") == -1 
					|| allMap.get(key).indexOf("pageEncoding") == -1){
				
				jspHeadBuilder.append(allMap.get(key)+"\n");
			}
		}
		
		jspHeadBuilder.append("<!DOCTYPE html >\n");//默认html5
		
		jspHeadBuilder.append(html);
		
		vars.setVar0(jspHeadBuilder.toString());
	}
	/**
	 * {module_code}
	 * JspHead模板填充
	 * 
	 */
	private static String replaceJSPHeadPlaceholder(String content,CoreMk mk){
		
		content = content.replace("{module_code}", mk.getDm());
		
		return content;
	}
	/**
	 * Footer模板填充
	 * {page_hash_code}  <==>  zjid加密
	 * {page_type_code}  <==>  页面类型 pageTypeCode
	 * 
	 */
	private static String replaceFooterPlaceholder(String content,String subassemblyCode,Long pageTypeCode) throws Exception{

		// A null page type code fills the placeholder with an empty string, not the text null.
		content = content.replace("{page_type_code}", pageTypeCode == null ? "" : pageTypeCode.toString());
		
		content = content.replace("{page_hash_code}", 
				Md5Util.encryption(subassemblyCode));
		
		return content;
	}
}
