/*
 * Loads an XML file from disk into a dom4j Document and reads single nodes from it by XPath.
 * Loading returns null instead of throwing when the file is missing or cannot be parsed, so
 * callers must null-check the document before passing it to the lookup helpers, which also return
 * null when the path matches nothing.
 */
package space.core.common.utils;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlUtil {

	/**
	 * 加载xml文件
	 * 
	 * @param xmlPath
	 *            xml文件路径
	 * @return 文件不存在或解析失败时返回null
	 */
	public static Document getXmlDocument(String xmlPath) {
		try {
			File f = new File(xmlPath);
			if (!f.exists()) {
				return null;
			}
			SAXReader build = new SAXReader();
			// 禁用外部实体，防止XXE
			try {
				// The three features are set inside one try, so if the parser rejects the first
				// one the later ones are not applied, and reading still goes ahead after the stack
				// trace is printed.
				build.setFeature("http://xml.org/sax/features/external-general-entities", false);
				build.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				build.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			Document doc = build.read(f);
			return doc;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 获取 元素Node的文本根据节点题(推荐)
	 * 
	 * @param xmlDoc
	 * @param path
	 *            节点对象
	 * @return
	 */
	public static String getNodeVal(Document xmlDoc, String path) {
		Object object = xmlDoc.selectSingleNode(path);
		if (object == null)
			return null;
		// The cast expects the XPath to select an element; a path that selects an attribute or
		// text node throws ClassCastException here.
		Element ele = (Element) object;
		// dom4j's getTextTrim strips leading and trailing whitespace and collapses inner runs of
		// whitespace to single spaces.
		return ele.getTextTrim();
	}

	/**
	 * 获取 子节点，根据当前结点往下查找，如果没找到则返回null(推荐)
	 * 
	 * @param parEle
	 * @param path
	 *            节点对象
	 * @return
	 */
	public static Element getNode(Element parEle, String path) {
		Object object = parEle.selectSingleNode(path);
		if (object == null)
			return null;
		Element ele = (Element) object;
		return ele;
	}

}
