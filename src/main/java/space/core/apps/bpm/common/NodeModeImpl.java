/*
 * Loads the node mode XML file and returns one attribute map per child of the root, in the order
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

public class NodeModeImpl {
	public static List<Map<String,Object>> initNodeMode(String nodeModepath){
		List<Map<String,Object>> nodeModeList = new ArrayList<>();
		Document document = XmlUtil.getXmlDocument(nodeModepath);
		List<Element> rootChildNode = ElementXmlUtil.getRootAllChildNode(document);
		for (Element nodeModeEle : rootChildNode) {
			// Each element is converted as parsed; no attributes are added first.
			nodeModeList.add(ElementXmlUtil.getAttributeToMap(nodeModeEle));
		}
		return nodeModeList;
	}
}
