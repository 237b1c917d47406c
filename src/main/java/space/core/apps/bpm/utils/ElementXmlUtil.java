/*
 * Turns dom4j elements of a flow definition into maps of attribute values. Callers pass a list of
 * sibling elements and a shared map, and each element is appended to the list filed under its tag
 * name, so same-named siblings keep document order. Elements named decision, end and conditions
 * get special handling, and any other element is read the plain way. The flattening methods build
 * keys as prefix_attribute, where the prefix is the element's own tag name, and merging maps lets
 * a later key overwrite an earlier one.
 */
package space.core.apps.bpm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.bpm.bean.Conditions;
import space.core.apps.bpm.conditions.ConditionsImpl;
import space.core.common.utils.StringUtil;

/**
 * 节点下属性操作
 *
 */
public class ElementXmlUtil {

	/**
	 * 获取所有子节点属性
	 * @param rootEleList
	 * @param dataMap
	 */
	public static void getAllChildNodeAttribute(List<Element> rootEleList,
								   Map<String, List<Map<String, Object>>> dataMap) {
		List<Map<String, Object>> list;
		String name;
		for (Element root : rootEleList) {
			list = new LinkedList<Map<String, Object>>();
			name = root.getName();
			// Reuses the list already filed under this tag name, so two <task> siblings end up as
			// two maps in one list, in document order.
			if (dataMap.containsKey(name)) {
				list = (List<Map<String, Object>>) dataMap.get(name);
			}
			// A decision keeps its own attributes unprefixed, plus a transition entry listing the
			// name attribute of each transition child.
			if ("decision".equals(name)) {
				Map<String, Object> d = new HashMap<>();
				d.put("transition", List.class);
				list.add(getSpecialChildNode(root, d));
			} else if ("end".equalsIgnoreCase(name)) {
				list.add(getAttributeToMap(root, root.getName()));
			} else if ("conditions".equals(name)) {
				// The v-class attribute is handed to ConditionsImpl together with the element; the
				// resulting list is stored under the key conditions in a one-entry map, which
				// GooFlowUtil later extends.
				String vCls = root.attributeValue("v-class");
				List<Conditions> bpmConditionList = ConditionsImpl.initConditions(root, vCls);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(name, bpmConditionList);
				list.add(map);
			} else {
				list.add(getAttributeToMap(root));
			}

			// Put back on every pass so a newly created list is registered under its tag.
			dataMap.put(name, list);
		}
	}

	/**
	 * 获取特殊子节点属性值
	 * 
	 * @param element
	 *            父节点
	 * @param childNodeToType
	 *            要抽取的子节点以及label
	 * @return
	 */
	private static Map<String, Object> getSpecialChildNode(Element element, Map<String, Object> childNodeToType) {
		Object typeName;
		// Starts from the parent's own unprefixed attributes; matching children then add to this
		// same map.
		Map<String, Object> attrMap = getAttributeToMap(element);
		List<Element> allChildNode = getAllChildNode(element);
		for (Element childNode : allChildNode) {
			String name = childNode.getName();
			// Children whose tag is not a key of childNodeToType are ignored; the mapped value, a
			// Map or List class or instance, selects how a match is merged.
			if (childNodeToType.containsKey(name)) {
				typeName = childNodeToType.get(name);
				if (StringUtil.notNull(typeName)) {
					if (typeName.equals(Map.class) || typeName instanceof Map) {
						attrMap.putAll(getAttributeToMap(element, name));
					} else if (typeName.equals(List.class) || typeName instanceof List) {
						// Collects one entry per matching child: <transition name="a"/> and
						// <transition name="b"/> give transition=[a, b].
						List<String> typeList = (List<String>) attrMap.get(name);
						if (typeList == null) {
							typeList = new ArrayList<String>();
						}
						typeList.add(childNode.attributeValue("name"));
						attrMap.put(name, typeList);
					}
				}
			}
		}
		return attrMap;
	}

	/**
	 * 获取所有子节点以及节点属性
	 * 
	 * @param rootEleList
	 * @param dataMap
	 */
	public static void getAllChildNodeAndChildNodeAttribute(List<Element> rootEleList,
			Map<String, List<Map<String, Object>>> dataMap) {
		List<Map<String, Object>> list;
		String name;

		for (Element root : rootEleList) {
			list = new LinkedList<Map<String, Object>>();
			name = root.getName();
			if (dataMap.containsKey(name)) {
				list = (List<Map<String, Object>>) dataMap.get(name);
			}
			if ("decision".equals(name)) {
				// Transition elements are left out at every depth; the decision's own attributes
				// stay unprefixed, while other descendants are flattened with their tag prefix.
				List<String> removeParamMap = new ArrayList<>();
				removeParamMap.add("transition");
				list.add(getAttributeAndChildNodeToMap(root, false, removeParamMap));
			} else if ("end".equalsIgnoreCase(name)) {
				// Own attributes are prefixed with the tag name, and all descendants are flattened
				// in.
				list.add(getAttributeAndChildNodeToMap(root));
			} else if ("conditions".equals(name)) {
				String vCls = root.attributeValue("v-class");
				List<Conditions> bpmConditionList = ConditionsImpl.initConditions(root, vCls);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(name, bpmConditionList);
				list.add(map);
			} else {
				// No removal list here, so every descendant is flattened into the element's map.
				list.add(getAttributeAndChildNodeToMap(root, false, null));
			}
			dataMap.put(name, list);
		}
	}

	/**
	 * 获取节点以及所有子节点属性
	 * 
	 * @param element
	 * @return
	 */
	public static Map<String, Object> getAttributeAndChildNodeToMap(Element element, List<String> removeParamList) {
		// Prefixes the element's own attributes with its tag name.
		return getAttributeAndChildNodeToMap(element, true, removeParamList);
	}

	public static Map<String, Object> getAttributeAndChildNodeToMap(Element element) {
		return getAttributeAndChildNodeToMap(element, true, null);
	}

	/**
	 * 获取节点以及所有子节点属性
	 * 
	 * @param element
	 * @return
	 */
	public static Map<String, Object> getAttributeAndChildNodeToMap(Element element, boolean isPrefix, List<String> removeParamMap) {
		// isPrefix affects only this element's attributes; every child is recursed with the prefix
		// on.
		Map<String, Object> attributeMap = isPrefix ? (getAttributeToMap(element, element.getName())) : (getAttributeToMap(element));
		List<Element> allChildNode = getAllChildNode(element);
		for (Element childNode : allChildNode) {
			// The removal list is passed down, so a listed tag is skipped at any depth.
			if (removeParamMap != null && removeParamMap.indexOf(childNode.getName()) != -1) {
				continue;
			}
			// The prefix is only the child's own tag, not its path: <task id="t1"><user
			// name="a"><role id="r"/></user></task> gives id=t1, user_name=a, role_id=r, and a
			// second <user> child overwrites user_name.
			attributeMap.putAll(getAttributeAndChildNodeToMap(childNode, removeParamMap));
		}
		return attributeMap;
	}

	/**
	 * 获取节点属性
	 * 
	 * @param element
	 * @param prefix
	 * @return
	 */
	public static Map<String, Object> getAttributeToMap(Element element, String prefix) {
		return getAttributeToMap(getNodeAllAttribute(element), prefix);
	}

	public static Map<String, Object> getAttributeToMap(Element element) {
		return getAttributeToMap(getNodeAllAttribute(element));
	}

	/**
	 * 获取属性值
	 * 
	 * @param list
	 * @return
	 */
	public static Map<String, Object> getAttributeToMap(List<Attribute> list) {
		return getAttributeToMap(list, null);
	}

	/**
	 * 获取所有属性
	 * 
	 * @param list
	 * @param prefix
	 * @return
	 */
	public static Map<String, Object> getAttributeToMap(List<Attribute> list, String prefix) {
		// LinkedHashMap keeps the attributes in the order dom4j returns them; values are the raw
		// strings.
		Map<String, Object> attrMap = new LinkedHashMap<String, Object>();
		for (Attribute attribute : list) {
			// Keys use the attribute's local name, so with prefix end the attribute id becomes
			// end_id; without a prefix the bare name is used.
			String key = StringUtil.notNull(prefix) ? (prefix + "_" + attribute.getName()) : attribute.getName();
			attrMap.put(key, attribute.getValue());
		}
		return attrMap;
	}

	/**
	 * 获取根元素下的所有子元素
	 * 
	 * @param document
	 * @return
	 */
	public static List<Element> getRootAllChildNode(Document document) {
		// Only the root's direct child elements, not deeper ones.
		return getAllChildNode(getRoot(document));
	}

	/**
	 * 获取根节点
	 * 
	 * @param document
	 * @return
	 */
	public static Element getRoot(Document document) {
		return document.getRootElement();
	}

	/**
	 * 获取所有子元素集合
	 * 
	 * @param element
	 * @return
	 */
	public static List<Element> getAllChildNode(Element element) {
		// dom4j returns direct child elements only.
		return element.elements();
	}

	/**
	 * 获取节点所有属性
	 * 
	 * @param element
	 * @return
	 */
	public static List<Attribute> getNodeAllAttribute(Element element) {
		return element.attributes();
	}

}
