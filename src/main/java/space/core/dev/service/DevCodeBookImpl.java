/*
 * Parses a codebook XML file into a map from codebook name to CodeBook. Each child element of the
 * root supplies the name and desc attributes, the text of its "sql" child and a list of its
 * "param" children. A missing file throws FileNotFoundException before any parsing. External
 * entities and external DTD loading are turned off on the reader before the read. Codebooks that
 * share a name overwrite one another, so the last one in document order wins.
 */
package space.core.dev.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import space.core.dev.bean.CodeBook;
import space.core.dev.bean.CodeBookParam;

public class DevCodeBookImpl {
	
	/**
	 * 根据filePath文件名获取 devCodeBook 对应的{@link Map}对象
	 * @param xmlPath
	 * @return codeBook 名称到 {@link CodeBook} 的映射
	 * @throws FileNotFoundException 
	 */
	public static Map<String, CodeBook> getCodebookByXmlPath(String xmlPath) throws Exception {
		File file = new File(xmlPath);
		// The existence check gives a clear FileNotFoundException naming the path, instead of a
		// parser error.
		if(file.exists() == false)
			throw new FileNotFoundException(xmlPath + " 文件不存在");

		SAXReader reader = new SAXReader();
		// 禁止加载外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = reader.read(file);
		Element element = document.getRootElement();

		// 结果
		Map<String, CodeBook> codebookMap = new HashMap<String, CodeBook>();

		// 开始处理所有codeBook
		@SuppressWarnings("unchecked")
		List<Element> eleList = element.elements();
		// Every direct child of the root is treated as a codebook, whatever its tag name.
		for (Element ele:eleList) {
			// 每一个codeBook对象
			CodeBook codebookPojo = new CodeBook();
			// 赋值
			codebookPojo.setName(ele.attributeValue("name"));
			codebookPojo.setDesc(ele.attributeValue("desc"));
			// dom4j's elementText returns null when there is no "sql" child, so the CodeBook then
			// carries a null SQL.
			codebookPojo.setSql(ele.elementText("sql"));
			codebookPojo.setParams(getParamList(ele));
			
			// HashMap.put replaces an earlier entry with the same name, and an element with no
			// name attribute is stored under the null key.
			codebookMap.put(codebookPojo.getName(), codebookPojo);
		}
		return codebookMap;
	}
	
	/**
	 * 一个codeBook对应有多个param参数
	 * 完成param节点的获取
	 * @param ele codeBook节点对象
	 * @return {@link CodeBook} 的 param 集合
	 */
	@SuppressWarnings("unchecked")
	private static List<CodeBookParam> getParamList(Element ele) {
		// 临时存储 param
		List<CodeBookParam> paramList = new ArrayList<CodeBookParam>();
		// 循环处理是否有param
		for(Iterator<Element> it=ele.elementIterator("param"); it.hasNext();) {
			// Only direct "param" children are read, and any missing name, value or scope
			// attribute becomes null.
			Element paramE = it.next();
			String name = paramE.attributeValue("name");
			String value = paramE.attributeValue("value");
			String scope = paramE.attributeValue("scope");
			
			CodeBookParam param = new CodeBookParam(name, value, scope);
			paramList.add(param);
		}
		return paramList;
	}
}
