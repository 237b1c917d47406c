/*
 * Adds a JPDL end element for an end node. It scans endList for the agree and reject ends to pick
 * up their service names, then adds the message and global withdraw service settings. All of these
 * become event-listener fields on the end element's start event, with EndListener as the listener
 * class.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

import space.core.apps.bpm.core.listener.EndListener;
import space.core.common.utils.StringUtil;

/**
 * Jpdl结束节点辅助类
 */
public class EndNodeUtil implements Serializable {

    private static final long serialVersionUID = -3985503695857218038L;

    /**
     * 设置结束
     *
     * @param root                   Jpdl根节点
     * @param endNodeData            结束节点数据
     */
    public static void getEnd(Element root, Map<String, Object> endNodeData) {
        Map<String, Object> paramMap = new HashMap<>();
        // The endList key is required, since a null list throws NullPointerException in the loop
        // below.
        List<Map<String, Object>> endList = (List)endNodeData.get("endList");

        for (Map<String, Object> endMap : endList) {
            // Every entry needs end_name, or toString throws.
            String name = endMap.get("end_name").toString();
            Object serviceNameObj = endMap.get("service_name");
            if (StringUtil.notNull(serviceNameObj)) {
                String serviceName = serviceNameObj.toString();
                // End names other than agree and reject are ignored, and a later entry with the
                // same name overwrites an earlier one.
                if ("agree".equals(name)) {
                    paramMap.put("agreeServicerName", serviceName);
                } else if ("reject".equals(name)) {
                    paramMap.put("rejectServicerName", serviceName);
                }
            }
        }

        // These values may be null, in which case getFields writes no field for them.
        paramMap.put("messageServiceName", endNodeData.get("messageService_service"));    // 已办结消息提醒Bean名称
        paramMap.put("messageType", endNodeData.get("messageType"));    // 已办结消息类型
        // 撤回服务
        getWithdrawService(paramMap, endNodeData);
        // The node data must carry an id, which becomes the end element's name.
        JpdlNodeUtil.getEnd(root, endNodeData.get("id").toString(), new EndListener().getClass().getName(), paramMap);
    }

    /**
     * 获取全局撤回服务并添加到公共参数中
     *
     * @param paramMap               公共参数集合
     * @param endNodeData            结束节点属性(界面模板节点属性)
     */
    private static void getWithdrawService(Map<String, Object> paramMap, Map<String, Object> endNodeData) {
        List<Map<String, Object>> withdrawServiceList = (List)endNodeData.get("withdrawServiceList");
        // Only the first withdraw service entry is read, as the global one, and only when its
        // service value is set.
        if (withdrawServiceList != null && withdrawServiceList.size() > 0) {
            Map<String, Object> globalWithdrawServiceMap = withdrawServiceList.get(0);
            if (globalWithdrawServiceMap.containsKey("service") && StringUtil.notNull(globalWithdrawServiceMap.get("service"))) {
                paramMap.put("withdrawServiceName", globalWithdrawServiceMap.get("service"));
            }
        }
    }
}
