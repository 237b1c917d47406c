/*
 * Turns the attributes of dom4j XML elements into maps. attributeToMap puts an element's
 * attributes into a LinkedHashMap, then merges in the maps built recursively from its child
 * elements. bpmXmlContentToListMap loads a document by path. For each first-level child of the
 * root, it builds one map keyed by element name, holding that child's attribute map and one map
 * per second-level element, all in document order.
 */
package space.core.apps.bpm.utils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import space.core.common.utils.XmlUtil;

public class BpmXmlUtil {

	/**
	 * 首字符大写
	 * @param name
	 * @return
	 */
	public static String initialUpperCase(String name){
		// The name must be non-null and non-empty, since an empty string has no index 0; for
		// example "task" gives "Task".
		char[] nameChars = name.toCharArray();
		nameChars[0] = String.valueOf(nameChars[0]).toUpperCase().toCharArray()[0];
		return String.valueOf(nameChars);
	}
	
	public static Map<String, Object> attributeToMap(Element element,List<Attribute> attributeList){
		return attributeToMap(null, element, attributeList, null, false);
	}
	
	public static Map<String, Object> attributeToMap(Element element,List<Attribute> attributeList,List<Element> elementList,boolean flag){
		return attributeToMap(null, element, attributeList, elementList, flag);
	}
	
	/**
	 * 把当前的节点的所有属性转为map
	 * @param prefix
	 * @param element
	 * @param attributeList
	 * @param elementList
	 * @param flag
	 * @return
	 */
	public static Map<String, Object> attributeToMap(String prefix,Element element,List<Attribute> attributeList,List<Element> elementList,boolean flag){
		//	为当前节点创建一个新的map对象
		Map<String, Object> dataMap = new LinkedHashMap<>();
		//	当前节点名称
		String name = element.getName();
		// A null or empty prefix leaves the name as it is; a prefix "p_" on element "end" gives
		// "p_end".
		if(!"".equals(prefix) && prefix != null){
			name = prefix+name;
		}
		//	把当前所有属性赋值到map里
		if(attributeList != null){
			for (Attribute attr : attributeList) {
				// With flag set, keys take the element name and an underscore, so attribute "to"
				// on "transition" becomes "transition_to".
				if(flag){
					dataMap.put(name+"_"+attr.getName(), attr.getValue());
				}else{
					dataMap.put(attr.getName(), attr.getValue());
				}
			}
		}
		
		if(elementList != null){
			//	遍历出当前节点的子节点。能调用当前方法。那么只需要把map进行合并就可以了
			for (Element childElement : elementList) {
				// The recursion always passes true, so descendants at any depth use prefixed keys;
				// putAll overwrites equal keys, so of two sibling "transition" elements each with
				// "to", only the last value stays.
				Map<String, Object> map = attributeToMap(childElement, childElement.attributes(), childElement.elements(), true);
				dataMap.putAll(map);
			}
			return dataMap;
		}
		return dataMap; 
	}
	
	/**
	 * bpm文件转为map对象。根据相关方式提供调用
	 * @param path
	 * @return 
	 * @throws DocumentException 
	 */
	public static List<Map<String, List<Map<String, Object>>>> bpmXmlContentToListMap(String path) throws DocumentException{
		//	获取xml文档对象
		Document document = XmlUtil.getXmlDocument(path);
		//	获取根节点
		Element root = document.getRootElement();
		//	先获取根节点的所有子节点(第一层)
		List<Element> rootAllChildNode = root.elements();
		//	创建一个list对象，用来盛放子节点的数据
		List<Map<String, List<Map<String, Object>>>> list = new LinkedList<>();
		//	从根节点开始遍历，即深度优先,该方法会把一些业务表信息，如tableDc-Map对象。role-Map对象
		for (Element rootChildEle : rootAllChildNode) {
			//	rootMap -- 用于盛放所有的子节点数据
			Map<String, List<Map<String, Object>>> dataMap = new LinkedHashMap<>();
			//	获取当前节点下的属性
			List<Attribute> attributeList = rootChildEle.attributes();
			//	把当前节点的所有属性转为map对象存在list里
			Map<String, Object> map = attributeToMap(rootChildEle, attributeList);
			
			/**
			 * 定义一个新的节点list，把相关节点数据放入到这里
			 */
			List<Map<String, Object>> rootList = new LinkedList<>();
			
			/**
			 * 获取当前节点list里是否有相同数据值，如果有根据相同的map key 把这一层里的相同节点数据都聚合在一起
			 */
			String name = rootChildEle.getName();
			if(dataMap.containsKey(name)){
				//	如果存在有相同数据，把数据存储起来
				rootList = dataMap.get(name);
			}
			//	把当前深度的节点数据放进该数据里
			rootList.add(map);
			// The root child's own attributes go in as a one-item list under its name; a
			// second-level element with the same name appends to this list.
			dataMap.put(name, rootList);
			
			//	获取当前节点的所有子节点
			List<Element> elementList = rootChildEle.elements();
			//	该层遍历出来的都是同一对象数据
			for (Element second : elementList) {
				//	先声明当前层的节点list对象，用于存放该层节点。
				List<Map<String, Object>> secondList = new LinkedList<>();
				//	该层遍历的名称
				String secondName = second.getName();
				//	把当前节点list里是否存在相同的map key
				if(dataMap.containsKey(secondName)){
					//	如果存在有相同数据，把数据存储起来
					secondList = dataMap.get(secondName);
				}
				//	遍历当前节点下的所有的属性值
				boolean flag = false;
				// Only "end" gets name-prefixed keys for its own attributes; other elements keep
				// plain keys, while their children are always prefixed.
				if("end".equalsIgnoreCase(secondName)){
					flag = true;
				}
				Map<String, Object> secondDataMap = attributeToMap(second,second.attributes(),second.elements(),flag);
				secondList.add(secondDataMap);
				// Same-named second-level siblings share one list, so three "task" elements give
				// three maps under "task".
				dataMap.put(secondName, secondList);
			}
			//	把当前深度的数据放入到list里,当前层次在被遍历根节点过滤了一次
			list.add(dataMap);
		}
		return list;
	}
}
