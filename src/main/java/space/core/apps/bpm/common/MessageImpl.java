/*
 * Loads the XML file at path and returns one attribute map per child of the root, in the order
 * ElementXmlUtil.getRootAllChildNode gives them.
 */
package space.core.apps.bpm.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.bpm.utils.ElementXmlUtil;
import space.core.common.utils.XmlUtil;

public class MessageImpl {
	public static List<Map<String, Object>> initMessage(String path) {
		List<Map<String, Object>> messageList = new ArrayList<>();
		Document document = XmlUtil.getXmlDocument(path);
		List<Element> rootChildNode = ElementXmlUtil.getRootAllChildNode(document);
		for (Element messageEle : rootChildNode) {
			// Unlike the dictionary loader, no scope attribute is added here.
			messageList.add(ElementXmlUtil.getAttributeToMap(messageEle));
		}
		return messageList;
	}
}
