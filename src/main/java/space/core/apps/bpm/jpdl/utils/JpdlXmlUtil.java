/*
 * Turns a flow-designer JSON definition into a pretty-printed jPDL XML string.
 * createJpdlXmlContent parses the JSON into node and line maps and picks the reference data whose
 * bpm entry key matches the requested key. It then creates the process root element, and initNode
 * visits each node and dispatches on its lower-cased type to a builder. Each builder fills gaps in
 * the node's own map from reference lists, so designer values win over reference values. It
 * resolves outgoing targets by scanning the lines whose from equals the node id, then hands the
 * enriched map to a per-type element writer. Node maps are changed in place.
 */
package space.core.apps.bpm.jpdl.utils;

import base.pojo.CoreMk;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

/**
 * 流程模型Jpdl相关工具类
 */
public class JpdlXmlUtil {

    /**
     * 生成jpdlKey
     */
    public static String createJpdlKey(String mkdm, String bpmCardKey){
        // The key is mkdm, a dot, then the card key; String.valueOf turns a null mkdm into the
        // text "null" instead of failing. For example, mkdm "hr" and card key "leave" give
        // "hr.leave".
        return new StringBuilder(String.valueOf(mkdm)).append(".").append(bpmCardKey).toString();
    }

    /**
     * 生成jpdlName
     */
    static String createJpdlName(Long mkid, Long lclbid, String bpmCardKey){
        // Joins the three parts with hyphens, so 12, 3 and "leave" give "12-3-leave"; a null Long
        // prints as "null".
        return mkid+"-"+lclbid+"-"+bpmCardKey;
    }

    /**
     * 生成jpdl xml内容
     */
    public static String createJpdlXmlContent(CoreMk mk, String bpmStr, List<Map<String, List<Map<String, Object>>>> nodeReferDataList, Long lclbid
            , String bpmName, String bpmKey) throws Exception {
        // 解析json数据
        Map<String, Object> bpmMap = GsonUtil.jsonToMap2(bpmStr);

        // The JSON must hold nodes and lines objects keyed by id, plus a key naming the card;
        // bpmName is passed on, but only bpmKey selects the reference data.
        Map<String, Object> allNode = (Map<String, Object>) bpmMap.get("nodes");
        Map<String, Object> allLine = (Map<String, Object>) bpmMap.get("lines");
        String bpmCardKey = bpmMap.get("key").toString();
        Map<String, List<Map<String, Object>>> currentFlowBpm = getCurrentFlowBpm(nodeReferDataList, bpmName, bpmKey);
        Document document = DocumentHelper.createDocument();
        // The name uses the module id and the key uses the module code, and both take the card key
        // read from the JSON, not bpmKey.
        String processName = createJpdlName(mk.getMkid(), lclbid, bpmCardKey), processKey = createJpdlKey(mk.getDm(), bpmCardKey);
        Element element = ProcessNodeUtil.getProcess(document, processName, processKey);
        // Every child node is added under the process element before serialising, so a builder
        // that throws (missing reviewer or mode) aborts the whole call.
        initNode(element, allNode, allLine, currentFlowBpm);
        // Output is indented and declared as UTF-8, and it is collected in memory through a
        // StringWriter.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out, format);
        try {
            writer.write(document);
            writer.close();
        } catch (IOException e) {
            // On IOException the stack trace is printed, and whatever text was already written is
            // still returned.
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * 取出当前流程的数据
     */
    static Map<String, List<Map<String, Object>>> getCurrentFlowBpm(List<Map<String, List<Map<String, Object>>>> nodeReferDataList, String bpmName, String bpmKey) {
        // Linear scan that returns the first entry whose first bpm record has a key equal to
        // bpmKey, or null when none matches; each entry needs a non-empty bpm list.
        for (Map<String, List<Map<String, Object>>> data: nodeReferDataList) {
            Map<String, Object> bpmData = data.get("bpm").get(0);
            String key = bpmData.get("key").toString();
            if (key.equals(bpmKey)) {
                return data;
            }
        }
        return null;
    }

    /**
     * 合并流程起始数据
     */
    static void mergeStartData(Map<String, Object> nodeData, List<Map<String, Object>> bpmDataList) {
        // Only the first reference record is used, and its entries are copied only for keys the
        // node lacks, so designer values take priority. initForeachNode also reuses this to merge
        // a single node-mode map.
        Map<String, Object> bpmData = bpmDataList.get(0);
        for(String key: bpmData.keySet()) {
            if (!nodeData.containsKey(key)) {
                nodeData.put(key, bpmData.get(key));
            }
        }
    }

    /**
     * 合并节点数据
     */
    static void mergeData(Map<String, Object> nodeData, List<Map<String, Object>> bpmDataList) {
        // The node's name selects the matching reference records, and each one fills only keys
        // still missing. When several records share a name, the earliest one wins for each key.
        String name = nodeData.get("name").toString();
        for (Map<String, Object> bpmData: bpmDataList) {
            String nodeName = bpmData.get("name").toString();
            if (name.equals(nodeName)) {
                for(String key: bpmData.keySet()) {
                    if (!nodeData.containsKey(key)) {
                        nodeData.put(key, bpmData.get(key));
                    }
                }
            }
        }
    }

    /**
     * 合并模组卡片调用服务信息
     */
    static void mergeCardServiceData(Map<String, Object> nodeData, List<Map<String, Object>> referServiceList) {
        // A node that already carries either card service key keeps its own settings and gets
        // nothing from the reference list.
        if (nodeData.containsKey("cardService_service") || nodeData.containsKey("cardService_destination")) {
            return ;
        }
        if (referServiceList != null && referServiceList.size() > 0) {
            // Only the first reference service is copied, with each key prefixed by cardService_,
            // so service becomes cardService_service. Unlike the other merges, this overwrites
            // keys the node already has.
            Map<String, Object> refernServiceMap = referServiceList.get(0);
            for (String key: refernServiceMap.keySet()) {
                nodeData.put("cardService_" + key, refernServiceMap.get(key));
            }
        }

    }

    /**
     * 合并消息通知信息
     */
    static void mergeTaskMessageServiceData(Map<String, Object> nodeData, List<Map<String, Object>> referServiceList, List<String> messageTypeList) {
        // Indexes the available message services by name, then keeps only the requested types that
        // exist there, in request order. For example, requested ["sms","mail"] with only mail
        // configured yields messageType ["mail"] as JSON; if none survive, the key is removed.
        Map<String, Object> messageTypeMap = new HashMap<String, Object>();
        for (Map<String, Object> data: referServiceList) {
            messageTypeMap.put(data.get("name").toString(), data);
        }
        List<String> mtList = new ArrayList<String>();
        for (String messageType: messageTypeList) {
            if (messageTypeMap.containsKey(messageType)) {
                mtList.add(messageType);
            }
        }
        if (mtList.size() == 0) {
            nodeData.remove("messageType");
        } else {
            nodeData.put("messageType", GsonUtil.toJson(mtList));
        }
    }

    /**
     * Indexes node modes by name; when two entries share a name, the later one replaces the
     * earlier.
     */
    static Map<String, Map<String, Object>> nodeModeListToMap(List<Map<String, Object>> nodeModeList) {
        Map<String, Map<String, Object>> nodeModeMap = new HashMap<String, Map<String, Object>>();
        for (Map<String, Object> nodeMode: nodeModeList) {
            nodeModeMap.put(nodeMode.get("name").toString(), nodeMode);
        }
        return nodeModeMap;
    }

    /**
     * 初始化节点
     */
    static void initNode(Element element, Map<String, Object> allNodeMap, Map<String, Object> allLineMap, Map<String, List<Map<String, Object>>> currentFlowBpm) throws Exception {
        // Each reference category is looked up once, and a missing category is passed to the
        // builders as null.
        List<Map<String, Object>> dictList = currentFlowBpm.get("dict");
        List<Map<String, Object>> infoServiceList = currentFlowBpm.get("IService");
        List<Map<String, Object>> taskList = currentFlowBpm.get("task");
        List<Map<String, Object>> foreachList = currentFlowBpm.get("foreach");
        List<Map<String, Object>> startList = currentFlowBpm.get("start");
        List<Map<String, Object>> decisionList = currentFlowBpm.get("decision");
        List<Map<String, Object>> endList = currentFlowBpm.get("end");
        List<Map<String, Object>> nodeModeList = currentFlowBpm.get("nodeMode");
        List<Map<String, Object>> cardServiceList = currentFlowBpm.get("cardService");
        List<Map<String, Object>> withdrawServiceList = currentFlowBpm.get("withdrawService");
        List<Map<String, Object>> messageServiceList = currentFlowBpm.get("message");
        // 循环并初始化map中所有节点
        for (String key : allNodeMap.keySet()) {
            Map<String, Object> nodeData = (Map<String, Object>) allNodeMap.get(key);
            String id = nodeData.get("id").toString();
            // Id and type must be present; lower-casing makes the type match case-insensitive, and
            // types outside the listed cases are skipped without error.
            String nodeType = nodeData.get("type").toString().toLowerCase();
            switch (nodeType) {
                case "start":
                    intiStartNode(element, nodeData, id, startList, infoServiceList, cardServiceList, allLineMap, allNodeMap);
                    break;
                case "task":
                    initTaskNode(element, nodeData, id, dictList, taskList, nodeModeList, cardServiceList, messageServiceList, allLineMap);
                    break;
                case "foreach":
                    initForeachNode(element, nodeData, id, dictList, foreachList, nodeModeList, cardServiceList, messageServiceList, allLineMap);
                    break;
                case "join":
                    // 合流节点初始化
                    initJoinNode(element, nodeData, id, allLineMap);
                    break;
                case "fork":
                    // 分流节点初始化
                    initForkNode(element, nodeData, id, allLineMap);
                    break;
                case "decision":
                    // 决策节点初始化
                    initDecisionNode(element, nodeData, decisionList, id, allLineMap);
                    break;
                case "end":
                    // 结束节点初始化
                    initEndNode(element, nodeData, endList, withdrawServiceList, messageServiceList);
                    break;
            }
        }
    }

    /**
     * 构造开始节点
     */
    static void intiStartNode(Element element, Map<String, Object> nodeData, String id, List<Map<String, Object>> startList
            , List<Map<String, Object>> infoServiceList, List<Map<String, Object>> cardServiceList, Map<String, Object> allLineMap,  Map<String, Object> allNodeMap) {
        // The start node's single target is the first line leaving it; that target's type decides
        // below whether the start links straight to an end.
        String key = getNodePointToConnectionLineOne(id, allLineMap);
        // 合并开始节点数据
        mergeStartData(nodeData, startList);
        // 合并模组卡片调用服务
        mergeCardServiceData(nodeData, cardServiceList);
        // 合并业务调用服务
        if (StringUtil.notNull(infoServiceList)) {
            // Only the first business service is used; its name and destination are stored for
            // StartNodeUtil to forward to the start listener.
            Map<String, Object> infoService = infoServiceList.get(0);
            nodeData.put("infoServiceName", infoService.get("name"));
            nodeData.put("infoDestination", infoService.get("destination"));
        }
        Map<String, Object> toNodeData = (Map<String, Object>) allNodeMap.get(key);
        String toType = toNodeData.get("type").toString();
        // The flag is true only when the target's type is exactly "end"; this comparison is
        // case-sensitive, unlike the dispatch in initNode.
        StartNodeUtil.getStart(element, nodeData, id, key, "end".equals(toType));
    }

    /**
     * 构造任务节点
     */
    static void initTaskNode(Element element, Map<String, Object> nodeData, String id, List<Map<String, Object>> dictList, List<Map<String, Object>> taskList
            , List<Map<String, Object>> nodeModeList, List<Map<String, Object>> cardServiceList, List<Map<String, Object>> messageServiceList
            ,Map<String, Object> allLineMap) throws Exception {
        // 构造审核人
        Map<String, Object> dict = getDict(nodeData, dictList);
        // getDict may rewrite nodeMode to 900, which is why the mode check below runs after it.
        Map<String, Map<String, Object>> nodeModeMap = nodeModeListToMap(nodeModeList);
        // 判读是否存在审核人
        if (StringUtil.isNull(dict)) {
            throw new Exception("未设置节点「" + nodeData.get("title").toString() + "」的审核人，请设置后重试");
        }
        // 判断是否存在模式
        if (!nodeModeMap.containsKey(nodeData.get("nodeMode")) && !"900".equals(nodeData.get("nodeMode"))) {
            throw new Exception("未设置节点「" + nodeData.get("title").toString() + "」的模式，请设置后重试");
        }
        // 生成跳转节点数据
        String agree = getNodePointToConnectionLineOne(id, allLineMap);
        // agree is the first outgoing target; reject is added only when refuseHandle is set, and
        // it comes from the node, not from the lines.
        Map<String, Object> toLine = new HashMap<String, Object>();
        toLine.put("agree", agree);
        if (StringUtil.notNull(nodeData.get("refuseHandle"))) {
            toLine.put("reject", nodeData.get("refuseHandle"));
        }
        // 合并任务节点数据
        mergeData(nodeData, taskList);
        // 合并模组卡片调用服务
        mergeCardServiceData(nodeData, cardServiceList);
        // 合并消息通知
        if (StringUtil.notNull(nodeData.get("messageType"))) {
            // messageType arrives as a JSON string array and is replaced by the filtered JSON
            // list, or removed when nothing survives.
            String[] messageTypeAry = GsonUtil.jsonToStringArray(nodeData.get("messageType").toString());
            List<String> messageTypeList = Arrays.asList(messageTypeAry);
            mergeTaskMessageServiceData(nodeData, messageServiceList, messageTypeList);
        }
        TaskNodeUtil.getTask(element, nodeData, toLine, dict);
    }

    /**
     * 构造会签节点
     */
    static void initForeachNode(Element element, Map<String, Object> nodeData, String id, List<Map<String, Object>> dictList
            , List<Map<String, Object>> foreachList, List<Map<String, Object>> nodeModeList, List<Map<String, Object>> cardServiceList
            , List<Map<String, Object>> messageServiceList, Map<String, Object> allLineMap) throws Exception {
        // 构造审核人
        Map<String, Object> dict = getDict(nodeData, dictList);
        Map<String, Map<String, Object>> nodeModeMap = nodeModeListToMap(nodeModeList);
        // 判读是否存在审核人
        if (StringUtil.isNull(dict)) {
            throw new Exception("未设置节点「" + nodeData.get("title").toString() + "」的审核人，请设置后重试");
        }
        // 判断是否存在模式
        if (!nodeModeMap.containsKey(nodeData.get("nodeMode"))) {
            throw new Exception("未设置节点「" + nodeData.get("title").toString() + "」的模式，请设置后重试");
        }
        String key = getNodePointToConnectionLineOne(id, allLineMap);
        // 合并会签节点及模式数据
        mergeData(nodeData, foreachList);
        // After the foreach reference merge, the chosen mode's map fills any remaining gaps by
        // being passed as a one-item list.
        mergeStartData(nodeData, Arrays.asList(nodeModeMap.get(nodeData.get("nodeMode"))));
        // 合并模组卡片调用服务
        mergeCardServiceData(nodeData, cardServiceList);
        // 合并消息通知
        if (StringUtil.notNull(nodeData.get("messageType"))) {
            String[] messageTypeAry = GsonUtil.jsonToStringArray(nodeData.get("messageType").toString());
            List<String> messageTypeList = Arrays.asList(messageTypeAry);
            mergeTaskMessageServiceData(nodeData, messageServiceList, messageTypeList);
        }
        ForeachNodeUtil.getForeach(element, nodeData, key, dict);
    }

    /**
     * 构造分流节点
     */
    static void initForkNode(Element element, Map<String, Object> nodeData, String id, Map<String, Object> allLineMap) {
        // A fork keeps every outgoing target, in the iteration order of the line map.
        List<String> keys = getNodePointToConnectionLineList(id, allLineMap);
        ForkNodeUtil.getFork(element, nodeData, keys);
    }

    /**
     * 构造合流节点
     */
    static void initJoinNode(Element element, Map<String, Object> nodeData, String id, Map<String, Object> allLineMap) {
        // A join takes only the first matching outgoing line.
        String key = getNodePointToConnectionLineOne(id, allLineMap);
        JoinNodeUtil.getJoin(element, nodeData, key);
    }

    /**
     * 构造决策节点
     */
    static void initDecisionNode(Element element, Map<String, Object> nodeData, List<Map<String, Object>> decisionList, String id, Map<String, Object> allLineMap) {
        mergeData(nodeData, decisionList);
        // Outgoing lines become a map from line name to target id, kept in insertion order; two
        // lines with the same name keep only the later target.
        Map<String, Object> toLine = getNodePointToConnectionLineMap(id, allLineMap);
        DecisionNodeUtil.getDecision(element, nodeData, id, toLine);
    }

    /**
     * 构造结束节点
     */
    static void initEndNode(Element element, Map<String, Object> nodeData, List<Map<String, Object>> endList, List<Map<String, Object>> withdrawServiceList, List<Map<String, Object>> messageServiceList) {
        // The end node stores the whole end and withdraw lists on its map. Its messageType is set
        // to every configured message service name as JSON, whatever the node held before.
        nodeData.put("endList", endList);
        nodeData.put("withdrawServiceList", withdrawServiceList);
        List<String> messageTypeList = new ArrayList<String>();
        for (Map<String, Object> message: messageServiceList) {
            messageTypeList.add(message.get("name").toString());
        }
        nodeData.put("messageType", GsonUtil.toJson(messageTypeList));
        EndNodeUtil.getEnd(element, nodeData);
    }

    /**
     * 根据节点id获取指向的节点id
     */
    static String getNodePointToConnectionLineOne(String nodeId, Map<String, Object> allLineMap) {
        List<String> keys = getNodePointToConnectionLineList(nodeId, allLineMap);
        // Returns the first target, or null when the search returned null because the id was blank
        // or there were no lines.
        return keys != null ? keys.get(0) : null;
    }

    /**
     * 根据节点id获取指向的所有节点id
     */
    static List<String> getNodePointToConnectionLineList(String nodeId, Map<String, Object> allLineMap) {
        // A blank id or empty line map gives null rather than an empty list; otherwise an empty
        // list means no line leaves the node. Each line must have from and to.
        if (StringUtil.isNull(nodeId) || allLineMap == null || allLineMap.isEmpty()) {
            return null;
        }
        List<String> toList = new LinkedList<String>();
        for (String lineKey: allLineMap.keySet()) {
            Map<String, Object> lineData = (Map<String, Object>) allLineMap.get(lineKey);
            String fromKey = lineData.get("from").toString();
            if (nodeId.equals(fromKey)) {
                toList.add(lineData.get("to").toString());
            }
        }
        return toList;
    }

    /**
     * 根据节点id获取连线名称到指向节点id的映射
     */
    static Map<String, Object> getNodePointToConnectionLineMap(String nodeId, Map<String, Object> allLineMap) {
        if (StringUtil.isNull(nodeId) || allLineMap == null || allLineMap.isEmpty()) {
            return null;
        }
        Map<String, Object> lineMap = new LinkedHashMap<String, Object>();
        for (String lineKey: allLineMap.keySet()) {
            Map<String, Object> lineData = (Map<String, Object>) allLineMap.get(lineKey);
            String fromKey = lineData.get("from").toString();
            if (nodeId.equals(fromKey)) {
                // The line name is cast, so it must be a String or null.
                lineMap.put((String) lineData.get("name"), lineData.get("to").toString());
            }
        }
        return lineMap;
    }

    /**
     * 构造审核人相关数据
     */
    static Map<String, Object> getDict(Map<String, Object> nodeData, List<Map<String, Object>> dictList) {
        // When handleType is 10000 and isIntradepartmental reads as true, nodeMode is forced to
        // 900. Boolean.valueOf treats any text other than "true" (ignoring case) as false, and
        // handleType must be present whenever isIntradepartmental is set.
        Map<String, Object> dict = getDict(dictList, nodeData);
        if (StringUtil.notNull(dict) && StringUtil.notNull(nodeData.get("isIntradepartmental"))) {
            Boolean isIntradepartmental = Boolean.valueOf(nodeData.get("isIntradepartmental").toString());
            String handleType = nodeData.get("handleType").toString();
            if ("10000".equals(handleType) && isIntradepartmental) {
                nodeData.put("nodeMode", "900");
            }
        }
        return dict;
    }

    /**
     * 获取审核人
     */
    static Map<String, Object> getDict(List<Map<String, Object>> currentFlowAllDictMap, Map<String, Object> nodeData) {
        // 拼装审核人数据
        Object typeO = nodeData.get("handleType");
        // Without handleType no reviewer is built, and the callers raise the missing-reviewer
        // error.
        if (!StringUtil.notNull(typeO)) {
            return null;
        }
        String type = typeO.toString();
        Map<String, Object> dict = new HashMap<String, Object>();
        // The first dict entry whose name equals handleType supplies class, method and error. If
        // none matches, dict is still returned holding only dictParamete, so it is not null.
        if (currentFlowAllDictMap != null) {
            // 从本流程引用当中查找信息
            for (Map<String, Object> dictData: currentFlowAllDictMap) {
                String name = dictData.get("name").toString();
                if (type.equals(name)) {
                    dict.put("className", dictData.get("class"));
                    dict.put("method", dictData.get("method"));
                    dict.put("error", dictData.get("error"));
                    break;
                }
            }
        }
        // 处理审核人参数
        Map<String, Object> parameteMap = new HashMap<String, Object>();
        // The parameter keys depend on handleType: 10000 and 10400 store the type itself, 10100 a
        // role, 10200 a dept and role, and 10300 a dept and post. Any other value is stored as
        // privateDictType, and the map is serialised to JSON under dictParamete.
        if ("10000".equals(type)) {
            parameteMap.put("dept", type);
        } else if ("10100".equals(type)) {
            parameteMap.put("role", nodeData.get("role"));
        } else if ("10200".equals(type)) {
            parameteMap.put("dept", nodeData.get("deptR"));
            parameteMap.put("role", nodeData.get("deptRole"));
        } else if ("10300".equals(type)) {
            parameteMap.put("dept", nodeData.get("deptP"));
            parameteMap.put("post", nodeData.get("deptPost"));
        } else if ("10400".equals(type)) {
            parameteMap.put("deptChargePerson", type);
        } else {
            parameteMap.put("privateDictType", type);
        }
        dict.put("dictParamete", GsonUtil.toJson(parameteMap));
        return dict;
    }
}
