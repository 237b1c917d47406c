/*
 * Turns a codebook XML file into CodeBook objects keyed by name, one for each child element of the
 * root. Attributes and child elements fill each codebook's SQL, sort, show pair, parameter list
 * and named where clauses. Codebooks marked cache="true" are also collected into
 * CacheApp.codeBookMap under the file path. The helpers skip a malformed param or where node,
 * printing a message to stderr, and the rest of the file still loads.
 */
package space.core.apps.common.service;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.CacheApp;
import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.CodeBookShow;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.Where;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

/**
 * @Description 码本引擎
 */

public class CodeBookService {

	public static Map<String,CodeBook> getCodebookByXmlPath(String mkDm,String xmlPath)throws Exception{
		File file = new File(xmlPath);
		// A missing file returns null and leaves CacheApp.codeBookMap untouched for this file.
		if(!file.exists()){
			return null;
		}
		// A parse error propagates to the caller, and nothing is written to the cache map.
		Document document = XmlUtil.getXmlDocument(xmlPath);//解析码本配置文件
		Element element = document.getRootElement();
		//声明所有码本Map
		Map<String,CodeBook> codebookMap = new HashMap<String, CodeBook>();
		List<CodeBook> cacheCodeBookList = new ArrayList<CodeBook>();
		//循环所有码本元素节点
		List<Element> eleList = element.elements();
		
		for (Element ele : eleList) {
			CodeBook codebookPojo = new CodeBook();
			codebookPojo.setModuleCode(mkDm);
			//码本JavaBean映射
			codebookPojo.setName(ele.attributeValue("name"));
			codebookPojo.setDesc(ele.attributeValue("desc"));
			codebookPojo.setSql(ele.elementText("sql"));
			codebookPojo.setSort(ele.elementText("sort"));
			codebookPojo.setCache(ele.attributeValue("cache"));
			// The show pair is read from text and value attributes on the codebook element itself,
			// not from a child node.
			codebookPojo.setShow(getShow(ele,codebookPojo.getName()));	//获取码本显示
			codebookPojo.setParamList(getParamList(ele,codebookPojo.getName()));	//获取码本参数列表
			codebookPojo.setWhereMap(getWhereMap(ele,codebookPojo.getName()));
			codebookPojo.setConfigFilePath(xmlPath);
			// When two codebooks share a name, the later one replaces the earlier in the returned
			// map, yet both can end up in the cache list.
			codebookMap.put(codebookPojo.getName(), codebookPojo);
			//把需要缓存的码本放到缓存码本数据结构中
			if(StringUtil.notNull(codebookPojo.getCache()) && "true".equalsIgnoreCase(codebookPojo.getCache())){
				cacheCodeBookList.add(codebookPojo);
			}
		}
		// Keyed by file, so each codebook file of a module keeps its own cache list.
		CacheApp.codeBookMap.put(xmlPath, cacheCodeBookList);
		return codebookMap;
	}
	/***
	 * 得到码本参数列表
	 * @param ele
	 * @return
	 */
	private static List<Param> getParamList(Element ele,String codeBookName){
		// Collects the param children of the given element, which may be a codebook or a where
		// node. A param needs both name and value; scope may be absent.
		List<Param> paramList = new ArrayList<Param>();
		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("param");
		while(it.hasNext()){
			Element paramEle = it.next();
			String name = paramEle.attributeValue("name");
			String value = paramEle.attributeValue("value") ;
			String scope = paramEle.attributeValue("scope");
			// For example, <param name="id"/> has no value, so it is reported and left out, and
			// the list stays in document order without it.
			if(StringUtil.isNull(name) || StringUtil.isNull(value)) {
				System.err.println("CodeBook " + codeBookName + "出现错误的 Param 节点，name和value属性不能为空");
				continue;
			}
			Param param = new Param(name,value,scope);
			paramList.add(param);		//Param参数个数不做限制
		}
		return paramList;
	}
	/***
	 * 得到码本where条件列表
	 * @param ele
	 * @return
	 * @throws Exception 
	 */
	private static Map<String,Where> getWhereMap(Element ele,String codeBookName) throws Exception{
		// Each where node needs a name attribute and a sql child element; desc is optional. A
		// repeated name keeps the last one.
		Map<String,Where> whereMap = new HashMap<String, Where>();
		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("where");
		while(it.hasNext()){
			Element paramEle = it.next();
			String name = paramEle.attributeValue("name");
			String desc = paramEle.attributeValue("desc");
			String sql = paramEle.elementText("sql") ;
			if(StringUtil.isNull(name) || StringUtil.isNull(sql)) {
				System.err.println("CodeBook " + codeBookName + "出现错误的 Where 节点，name或sql属性不能为空");
				continue;
			}
			// The where clause's own param children are parsed with the same rules as codebook
			// params.
			Where where = new Where(name,desc,sql,getParamList(paramEle,codeBookName));
			whereMap.put(name, where);
		}
		return whereMap;
	}

	//一个元素value与text值
	private static CodeBookShow getShow(Element ele,String codeBookName){
		if(ele == null){
			return null;
		}
		String text = ele.attributeValue("text");
		String value = ele.attributeValue("value") ;
		// Exactly one of text and value present counts as an error and gives null. Both absent
		// gives null silently, and both present gives a CodeBookShow.
		if((StringUtil.isNull(text) && StringUtil.notNull(value))||(StringUtil.notNull(text) && StringUtil.isNull(value))){
			System.err.println("CodeBook " + codeBookName + "出现错误的 Show 节点，text或value属性不能为空");
			return null;
		}
		if(StringUtil.isNull(text) && StringUtil.isNull(value)){
			return null;
		}
		return new CodeBookShow(text,value);
	}
}
