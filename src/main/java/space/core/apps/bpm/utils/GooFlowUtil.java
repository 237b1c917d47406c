/*
 * Loads a GooFlow process XML file into a list with one map per direct child of the document root.
 * Each map groups that element and its children by tag name, using ElementXmlUtil in either plain
 * or recursive-flattening mode. Four steps then fill in shared defaults: message channels from
 * CommonVars.flowMsgList, plus dictionary references, branch conditions and node modes from
 * BpmCommonVars. getConditionList reads the merged conditions back out of the first such map.
 */
package space.core.apps.bpm.utils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.bpm.bean.Conditions;
import space.core.apps.bpm.bean.FlowMsgs;
import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.common.CommonVars;
import space.core.apps.util.CloneUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

/**
 * gooFlow流程帮助类
 */
public class GooFlowUtil {

	public static List<Map<String, List<Map<String, Object>>>> fileContentToList(String path, boolean flag) throws Exception {
		// A missing file fails with FileNotFoundException carrying the path.
		if(!FileUtil.fileExist(path)) {
			throw new FileNotFoundException("文件不存在，" + path);
		}
		Document document = XmlUtil.getXmlDocument(path);
		List<Element> rootChildNode = ElementXmlUtil.getRootAllChildNode(document);
		List<Map<String, List<Map<String, Object>>>> nodeList = getRootNodeUnderChildNodeList(rootChildNode, flag);
		return nodeList;
	}

	public static List<Map<String, List<Map<String, Object>>>> fileContentToList(String path) throws Exception {
		// Plain mode: children keep only their own attributes, with the special decision, end and
		// conditions handling.
		return fileContentToList(path, false);
	}

	/**
	 * 获取bpm xml文件内容
	 * 
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	public static List<Map<String, List<Map<String, Object>>>> getBpmXmlFileAllContentToList(String path) throws Exception {
		// true selects recursive flattening of each child's descendants into its map.
		return fileContentToList(path, true);
	}

	/**
	 * 获取bpm xml文件内容
	 * 
	 * @param path
	 * @return
	 */
	public static List<Map<String, List<Map<String, Object>>>> getBpmXmlFileContentToList(String path) throws Exception {
		return fileContentToList(path);
	}

	/**
	 * 获取根元素下的子元素
	 * 
	 * @param rootEleList
	 * @return
	 */
	static List<Map<String, List<Map<String, Object>>>> getRootNodeUnderChildNodeList(List<Element> rootEleList,
			boolean recursiveFlag) throws Exception {
		List<Map<String, List<Map<String, Object>>>> rootList = new LinkedList<Map<String, List<Map<String, Object>>>>();
		List<Element> childNodeList;
		List<Map<String, Object>> list;
		Map<String, List<Map<String, Object>>> nodeMap;
		String name;
		for (Element root : rootEleList) {
			childNodeList = ElementXmlUtil.getAllChildNode(root);
			list = new LinkedList<Map<String, Object>>();
			// LinkedHashMap keeps tag groups in insertion order: the element itself, then its
			// children's tags as first met, then keys added by the append steps.
			nodeMap = new LinkedHashMap<String, List<Map<String, Object>>>();
			name = root.getName();
			if (nodeMap.containsKey(name)) {
				list = (List<Map<String, Object>>) nodeMap.get(name);
			}
			// The element's own unprefixed attributes open the list under its tag; a child with
			// the same tag is appended after it.
			list.add(ElementXmlUtil.getAttributeToMap(root));
			nodeMap.put(name, list);

			if (recursiveFlag) {
				ElementXmlUtil.getAllChildNodeAndChildNodeAttribute(childNodeList, nodeMap);
			} else {
				ElementXmlUtil.getAllChildNodeAttribute(childNodeList, nodeMap);
			}

			// Each step reads entries built from the children above, so all four must run after
			// the ElementXmlUtil call.
			appendMsgChannel(nodeMap);
			appendDict(nodeMap);
			appendConditionList(nodeMap);
			appendNodeMode(nodeMap);

			rootList.add(nodeMap);
		}
		return rootList;
	}

	/**
	 * 添加消息通道
	 * 
	 * @param nodeMap
	 */
	static void appendMsgChannel(Map<String, List<Map<String, Object>>> nodeMap) {
		if (nodeMap.containsKey("msgChannel")) {
			List<Map<String, Object>> msgChannelList = nodeMap.get("msgChannel");
			if (StringUtil.isNull(msgChannelList)) {
				appendDefaultMsgChannel(nodeMap);
				return;
			}

			// Only the first msgChannel element is used, and its value attribute must hold a JSON
			// array of channel names.
			Map<String, Object> msgChannelMap = msgChannelList.get(0);
			List<String> fixedMsgList = (List<String>) GsonUtil.jsonToList(msgChannelMap.get("value").toString());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, FlowMsgs> flowMsgMap = flowMsgListToMap(CommonVars.flowMsgList);
			FlowMsgs flowMsgs;
			// Names with no registered channel are skipped: value ["mail","sms"] with only mail
			// registered yields message=[{name: mail, desc: ...}].
			for (String key : fixedMsgList) {
				flowMsgs = flowMsgMap.get(key);
				if (StringUtil.isNull(flowMsgs)) {
					continue;
				}
				Map<String, Object> msgMap = new HashMap<String, Object>();
				msgMap.put("name", flowMsgs.getName());
				msgMap.put("desc", flowMsgs.getDesc());
				list.add(msgMap);
			}
			// The raw msgChannel entry is replaced by message; if no name matched, every
			// registered channel is listed instead.
			nodeMap.remove("msgChannel");
			if (StringUtil.isNull(list) || list.size() == 0) {
				appendDefaultMsgChannel(nodeMap);
				return;
			}
			nodeMap.put("message", list);
			return;
		}
		appendDefaultMsgChannel(nodeMap);
	}

	static void appendDefaultMsgChannel(Map<String, List<Map<String, Object>>> nodeMap) {
		// Lists every registered channel by name and desc, replacing any existing message entry.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (FlowMsgs flowMsgs : CommonVars.flowMsgList) {
			Map<String, Object> msgMap = new HashMap<String, Object>();
			msgMap.put("name", flowMsgs.getName());
			msgMap.put("desc", flowMsgs.getDesc());
			list.add(msgMap);
		}
		nodeMap.put("message", list);
	}

	static Map<String, FlowMsgs> flowMsgListToMap(List<FlowMsgs> flowMsgsList) {
		Map<String, FlowMsgs> flowMsgsMap = new HashMap<String, FlowMsgs>();
		for (FlowMsgs flowMsgs : flowMsgsList) {
			// Keyed by name, so a later channel with a duplicate name replaces the earlier one.
			flowMsgsMap.put(flowMsgs.getName(), flowMsgs);
		}
		return flowMsgsMap;
	}

	/**
	 * 添加分支条件
	 *
	 * @param nodeMap
	 * @throws Exception
	 */
	static void appendConditionList(Map<String, List<Map<String, Object>>> nodeMap) throws Exception {
		if (nodeMap.containsKey("conditions")) {
			// The added elements come from the list CloneUtil.cloneList returns, not from the
			// shared BpmCommonVars.conditionsList directly.
			List<Conditions> cloneList = CloneUtil.cloneList(BpmCommonVars.conditionsList);
			List<Map<String, Object>> conditionMapList = nodeMap.get("conditions");
			// Expects the shape built by ElementXmlUtil: the first map, key conditions, holding
			// the ConditionsImpl list; that list grows in place, file conditions first, shared
			// ones after.
			List<Conditions> conditionList = (List<Conditions>) conditionMapList.get(0).get("conditions");
			for (Conditions condition : cloneList) {
				conditionList.add(condition);
			}
			nodeMap.put("conditions", conditionMapList);
			return;
		}
		// Without a conditions element the node gets a single map holding only the shared
		// conditions.
		List<Conditions> cloneList = CloneUtil.cloneList(BpmCommonVars.conditionsList);
		Map<String, Object> conditionsMap = new HashMap<String, Object>();
		conditionsMap.put("conditions", cloneList);
		List<Map<String, Object>> conditionsList = new ArrayList<Map<String, Object>>();
		conditionsList.add(conditionsMap);
		nodeMap.put("conditions", conditionsList);
	}

	/**
	 * 添加常用数据字典引用
	 * 
	 * @param nodeMap
	 */
	static void appendDict(Map<String, List<Map<String, Object>>> nodeMap) {
		if (nodeMap.containsKey("dict")) {
			List<Map<String, Object>> dictList = nodeMap.get("dict");
			for (Map<String, Object> map : dictList) {
				if (map.containsKey("masters")) {
					// masters arrives as JSON array text and is replaced by the parsed list.
					List<String> mastersList = (List<String>) GsonUtil.jsonToList(map.get("masters").toString());
					map.put("masters", mastersList);
				}
			}
			// Public dictionaries are added after those defined in the file.
			dictList.addAll(BpmCommonVars.publicDictList);
			return;
		}
		// The shared publicDictList object itself is stored, so adding to this entry later would
		// change that shared list; appendNodeMode builds a new list instead.
		nodeMap.put("dict", BpmCommonVars.publicDictList);
	}

	/**
	 * 添加节点通用属性
	 * 
	 * @param nodeMap
	 */
	static void appendNodeMode(Map<String, List<Map<String, Object>>> nodeMap) {
		// Fills nodeMode only when the file defines none; the new list holds the shared entries
		// themselves.
		if (!nodeMap.containsKey("nodeMode")) {
			List<Map<String, Object>> nodeModelist = new ArrayList<Map<String, Object>>();
			nodeModelist.addAll(BpmCommonVars.nodeModeList);
			nodeMap.put("nodeMode", nodeModelist);
		}
	}

	/**
	 * 获取分支条件列表
	 * 
	 * @param path
	 * @return
	 */
	public static List<Conditions> getConditionList(String path) throws Exception {
		// Plain mode, and only the first top-level element is read, so the root needs at least one
		// child element or get(0) throws.
		List<Map<String, List<Map<String, Object>>>> gooFlowDataList = getBpmXmlFileContentToList(path);
		List<Map<String, Object>> list = gooFlowDataList.get(0).get("conditions");
		List<Conditions> conditionList = new ArrayList<Conditions>();
		// After appendConditionList this entry is present, holding file conditions followed by the
		// shared ones.
		if (StringUtil.notNull(list)) {
			conditionList = (List<Conditions>) list.get(0).get("conditions");
		}
		return conditionList;
	}

}
