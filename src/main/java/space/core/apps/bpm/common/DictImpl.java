/*
 * Loads the XML file at path and turns each child of the root into an attribute map, first setting
 * scope="public" on the element so the resulting map carries that entry.
 */
package space.core.apps.bpm.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.bpm.utils.ElementXmlUtil;
import space.core.common.utils.XmlUtil;

public class DictImpl {
	public static List<Map<String,Object>> initPublicDict(String path){
		List<Map<String, Object>> publicDictList = new ArrayList<Map<String,Object>>();
		Document document = XmlUtil.getXmlDocument(path);
		List<Element> rootChildNode = ElementXmlUtil.getRootAllChildNode(document);
		for (Element dictEle : rootChildNode) {
			// Set on the parsed element before conversion so the map includes it; with dom4j an
			// existing scope attribute gets its value overwritten.
			dictEle.addAttribute("scope", "public");
			publicDictList.add(ElementXmlUtil.getAttributeToMap(dictEle));
		}
		return publicDictList;
	}
}
