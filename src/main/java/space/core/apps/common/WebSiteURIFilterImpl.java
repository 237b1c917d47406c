/*
 * Reads three URI lists (all-white, all-black and website-filter-white) from an XML config into a
 * WebSiteURIFilterBean. It then answers membership checks against the bean held in
 * CommonVars.webSiteURIFilterBean. Each check first collapses leading double slashes in the URI
 * with replaceChar, then compares it with isContainsURI. Entries match exactly, or by prefix when
 * they end in "*".
 */
package space.core.apps.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.WebSiteURIFilterBean;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class WebSiteURIFilterImpl implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 根据webSiteConfig文件生成一个URIFilterBean
	 * @Title: getURIFilterByXml 
	 * @throws Exception
	 * @return WebSiteURIFilterBean 
	 */
	public static WebSiteURIFilterBean getURIFilterByXml(String xmlPath) throws Exception {
		try {
			File file =new File(xmlPath);
			// Fails early with the path in the message, before the XML is parsed.
			if(!file.exists()){
				throw new FileNotFoundException(new StringBuilder("文件不存在 @").append(xmlPath).toString());
			}
			Document document = XmlUtil.getXmlDocument(xmlPath);
			Element rootElement = document.getRootElement();
			WebSiteURIFilterBean ufb=new WebSiteURIFilterBean();
			/**AllWhiteList**/
			Element allWhiteListEle = rootElement.element("AllWhiteList");
			ufb.setAllWhiteList(getURIList(allWhiteListEle));
			/**AllBlacklist**/
			Element allBlackListEle = rootElement.element("AllBlacklist");
			ufb.setWebSiteFilterBlackList(getURIList(allBlackListEle));
			/**WebSiteFilterWhiteList**/
			Element webSiteFilterWhiteListEle = rootElement.element("WebSiteFilterWhiteList");
			ufb.setWebSiteFilterWhiteList(getURIList(webSiteFilterWhiteListEle));
			return ufb;
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @Title: getURIList
	 * @param parEle
	 * @return 
	 */
	private static List<String> getURIList(Element parEle) {
		List<String> URIList=new ArrayList<String>();
		// Only child elements named URI are read; entries with an empty or missing path attribute
		// are skipped.
		Iterator<?> item = parEle.elementIterator("URI");
		while (item.hasNext()) {
			Element ele = (Element) item.next();
			String path = ele.attributeValue("path");
			if(StringUtil.isNull(path)){
				continue;
			}
			URIList.add(path);
		}
		return URIList;
	}
	
	/**
	 * 判断是否属于allWhiteList之列
	 * @Title: isAllWhiteListMember 
	 * @param URI
	 * @return boolean 
	 */
	public static boolean isAllWhiteListMember(String URI){
		return isContainsURI(CommonVars.webSiteURIFilterBean.getAllWhiteList(), replaceChar(URI));
	}
	
	/**
	 * 判断是否属于AllBlackList之列
	 * @Title: isAllBlackListMember 
	 * @param URI
	 * @return boolean 
	 */
	public static boolean isAllBlackListMember(String URI){
		// Checks the list that getURIFilterByXml filled from the AllBlacklist element.
		return isContainsURI(CommonVars.webSiteURIFilterBean.getWebSiteFilterBlackList(), replaceChar(URI));
	}
	
	/**
	 * 判断是否属于WebSiteFilterWhiteList之列
	 * @Title: isWebSiteWhiteListMember 
	 * @param URI
	 * @return boolean 
	 */
	public static boolean isWebSiteWhiteListMember(String URI){
		return isContainsURI(CommonVars.webSiteURIFilterBean.getWebSiteFilterWhiteList(), replaceChar(URI));
	}
	
	
	/**
	 * 判断URI是否与列表中的某一项匹配（支持以*结尾的前缀匹配）
	 * @Title: isContainsURI 
	 * @param list
	 * @return boolean 
	 */
	private static boolean isContainsURI(List<String> list,String URI){
		for (String val : list) {
			if(val.endsWith("/*")){
				val=val.substring(0, val.length()-1);
				if(URI.startsWith(val)){
					return true;
				}
			}else if(val.endsWith("*")){
				val=val.substring(0, val.length()-1);
				if(URI.startsWith(val)){
					return true;
				}
			}else if(val.equals(URI)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 过滤掉重复的//通过递归方法
	 * @Title: replaceChar 
	 * @param str
	 * @return String 
	 */
	static String replaceChar(String str){
		// While the string starts with "//", every "//" in it becomes "/" and the check repeats.
		// "///a//b" becomes "//a/b", then "/a/b". A URI such as "/a//b", which does not start with
		// "//", is returned unchanged.
		if(str.startsWith("//")){
			str=str.replace("//", "/");
			return replaceChar(str);
		}
		return str;
	}
	
}
