/*
 * Builds the publishable JSP text of a page component. It reads the component's editing file from
 * the web root, then rewrites the JSP header and expands include tags, but only when the owning
 * page is a website page. The text passes from step to step through the shared Vars.var0, and the
 * header is rewritten before includes are expanded. Each include target is looked up in core_zj
 * under the same page id, must be enabled and a public component, and is emitted as a jsp:include
 * of its runtime file.
 */
package space.core.dev.util;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import space.core.apps.common.bean.Vars;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.RegexUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.common.ZuJianConstVars;

/**
 * 页面组件工具类
 */
public class WebsiteSubassemblyUtil {

	static Logger log = LogManager.getLogger(WebsiteSubassemblyUtil.class);	

	/**
	 * 发布
	 */
	public static String issue(GeneralDBAccess gdbaBase, CoreZj zj, CoreYm ym, CoreMk mk) throws Exception {
		Vars vars = new Vars();
		// The component's bjwj path is appended directly to the web root path, so it must be
		// root-relative.
		vars.setVar0(FileUtil.readFile(CommonVars.getWebRootPath() + zj.getBjwj()));
		log.info("^_^ 正在发布组件 => " + ym.getMc() + "." + zj.getMc() + "(" + ym.getDm() + "." + zj.getDm() + ")");
		// Header rewriting runs first, so any directives inside the original text are hoisted
		// before includes add new markup.
		setJspHead(vars, mk, ym, zj);
		issueCustomTag(zj, ym, mk, vars, gdbaBase);
		return vars.getVar0();
	}

	/**
	 * 处理自定义标签
	 */
	static void issueCustomTag(CoreZj zj, CoreYm ym, CoreMk mk, Vars vars, GeneralDBAccess gdbaBase) throws Exception {
		//页内包含
		issueInclude(zj, ym, mk, vars, gdbaBase);
	}

	/**
	 * 处理include
	 */
	static void issueInclude(CoreZj zj, CoreYm ym,
			CoreMk mk, Vars vars, GeneralDBAccess gdbaBase) throws Exception {
		if(!ZuJianConstVars.PAGE_TYPE.WEBSITE.getCode().equals(ym.getYmlbm())) {
			return;
		}
		String html = vars.getVar0();
		// The lazy match takes each self-closing website-include tag up to its first "/>", so the
		// tag must be written self-closing to be found.
		Map<String, String> includeAllMap = RegexUtil.matchAll(html, "<website-include[\\s\\S]*?/>");
		for(String key : includeAllMap.keySet()) {
			try {
				String includeTagStr = includeAllMap.get(key);
				// Jsoup returns an empty string when the attribute is missing, which the isNull
				// check below catches along with a null value.
				String page = getTagAttr(includeTagStr, "website-include", "page");
				if(StringUtil.isNull(page)) {
					// A tag with no page attribute is replaced by an error marker and the loop
					// continues, instead of failing the whole publish.
					html = html.replace(includeAllMap.get(key), "<Include-ERROR Msg='Page is null' />");
					continue;
				}
				String includePageObjHtml = getIncludePageTag(ym.getYmid(), page, gdbaBase);
				html = html.replace(includeAllMap.get(key), includePageObjHtml);
			}catch (Exception e) {
				// The error marker is placed in the local text before rethrowing, but vars is not
				// updated on this path, so the exception ends the publish.
				html = html.replace(includeAllMap.get(key), "<Include-ERROR Msg='Exception' />");
				throw e;
			}
		}
		vars.setVar0(html);
	}
	
	/**
	 * 获取jsonStr
	 */
	static String getJsonStr(String str) {
		str = str.replace("`", "'");
		// Keeps the span from the first "{" to the last "}", for example "x = {`a`:1};" becomes
		// "{'a':1}" after the backtick swap.
		str = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
		str = str.replace("\r", "").replace("\n", "").replace("\t", "");
		return str;
	}
	
	/**
	 * 检测组件并获取page标识的标签
	 */
	static String getIncludePageTag(Long ymid, String page, GeneralDBAccess gdba) throws Exception {
		String sql = "select mc, dm, zjlbm, bjwj, yxwj, jlztm from core_zj where ymid = :ymid and dm = :dm";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", ymid).setString("dm", page);
		Map<String, Object> zjMap = gdba.selectAsMap(sqlCmd);
		// An empty or null row means no component with that code exists on the same page id.
		if(zjMap == null || zjMap.size() == 0) { //目标不存在
			throw new NullPointerException("include 目标" + page + "不存在");
		}else {
			if(ConstVars.JLZTM_11.equals(Long.valueOf(zjMap.get("jlztm").toString()))) {
				throw new Exception("include 目标" + page + "已被停用");
			}
			// Only public components may be included, so a page-specific component code is
			// rejected even when it exists.
			if(!Long.valueOf(zjMap.get("zjlbm").toString()).equals(ZuJianConstVars.ZJLB_GGZJ_10003)) { //目标非公共组件
				throw new Exception("引用目标" + zjMap.get("mc").toString() + "(" + zjMap.get("dm").toString() + ")" + "被拒绝，因为被引用的组件类别码非公共组件");
			}
			// The runtime file path becomes the include target, and flush="true" flushes the
			// output buffer before the include.
			if(StringUtil.notNull(zjMap.get("yxwj"))) {
				return "<jsp:include page=\"" + zjMap.get("yxwj").toString() + "\" flush=\"true\" />";
			}
			return null;
		}
	}
	
	/**
	 * 重构JSP头部
	 */
	static void setJspHead(Vars vars, CoreMk mk, CoreYm ym, CoreZj zj) throws Exception {
		if(!ZuJianConstVars.PAGE_TYPE.WEBSITE.getCode().equals(ym.getYmlbm())) {
			return;
		}
		String html = vars.getVar0();
		String doctypeRegex = "<!DOCTYPE[\\s\\S]*?>";
		Map<String, String> doctypeMap = RegexUtil.matchAll(html, doctypeRegex);
		// Every doctype is stripped here, and at most one standard doctype is added back below.
		for(String key : doctypeMap.keySet()) {
			html = html.replace(doctypeMap.get(key), "");
		}
		String directiveRegex = "<%@[\\s\\S]*?%>";
		Map<String, String> directiveMap = RegexUtil.matchAll(html, directiveRegex);
		StringBuilder headBuilder = new StringBuilder();
		headBuilder.append("<%@ page language=\"java\" import=\"java.util.*\" pageEncoding=\"UTF-8\"%>\n");
		headBuilder.append("<%@ taglib uri=\"http://java.sun.com/jsp/jstl/core\" prefix=\"c\"%>\n");
		for(String key : directiveMap.keySet()) {
			html = html.replace(directiveMap.get(key), "");
			// A directive that mentions page, java.util.* and pageEncoding is treated as a copy of
			// the fixed first header line and is dropped, while other directives, such as an extra
			// taglib, are kept.
			if(directiveMap.get(key).indexOf("page") != -1 && directiveMap.get(key).indexOf("java.util.*") != -1 && directiveMap.get(key).indexOf("pageEncoding") != -1) {
				continue;
			}
			headBuilder.append(directiveMap.get(key) + "\n");
		}
		// Public components get no doctype because their output is spliced into another page.
		if(!zj.getZjlbm().equals(ZuJianConstVars.ZJLB_GGZJ_10003)) {
			headBuilder.append("<!DOCTYPE html >\n");
		}
		headBuilder.append(html);
		vars.setVar0(headBuilder.toString());
	}
	
	/**
	 * 获取标签的属性值
	 */
	static String getTagAttr(String str, String tagName, String attrName) {
		Document root =  Jsoup.parse(str);
		Elements tagEles = root.getElementsByTag(tagName);
		// Exactly one matching tag is required, and zero or several matches throw.
		if(tagEles.size() == 1) {
			return tagEles.get(0).attr(attrName).toString();
		}else {
			throw new NullPointerException("未找到 " + tagName + " 标签节点");
		}
	}
	
}
