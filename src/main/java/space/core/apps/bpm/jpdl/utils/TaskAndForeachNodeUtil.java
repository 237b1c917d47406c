/*
 * Copies a task node's configuration map into the parameter maps used by the node's assignment
 * handler and its completion event listener, renaming keys on the way (for example service_name
 * becomes serviceName). setAssignmentHandlerParamMap fills a map that the caller owns, while
 * getEventListenerParam builds and returns a new map; both read the same source map and neither
 * one changes it. The audit type entries come from BpmCommonVars.auditTypeMap, so they appear only
 * after that map has been loaded at startup.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.common.bean.AuditType;
import space.core.common.utils.StringUtil;

/**
 * 节点设置工具类，包括任务节点设置工具类合并操作
 */
public class TaskAndForeachNodeUtil implements Serializable {
    
    private static final long serialVersionUID = -7994753223410603614L;
    
    /**
     * 设置自动分转处理器执行参数
     * @param assignmentHandlerParamMap 自动分转处理器参数
     * @param taskNodeData 工作流节点参数
     */
    public static void setAssignmentHandlerParamMap(Map<String, Object> assignmentHandlerParamMap, Map<String, Object> taskNodeData) {
        //主题及邮件内容
        assignmentHandlerParamMap.put("messageTitle", taskNodeData.get("messageTitle"));
        // These keys are copied with no check, so a missing source key stores whatever get returns
        // for it, usually null, and replaces any earlier value under the target key.
        assignmentHandlerParamMap.put("messageContent", taskNodeData.get("messageContent"));
        //节点转向人员服务配置参数
        assignmentHandlerParamMap.put("serviceName", taskNodeData.get("service_name"));
        assignmentHandlerParamMap.put("destination", taskNodeData.get("service_destination"));
        //添加节点处理器模式
        assignmentHandlerParamMap.put("mode", taskNodeData.get("nodeMode"));
        //是否自动审核
        assignmentHandlerParamMap.put("automaticAudit", taskNodeData.get("automaticAudit"));
        //待办标题
        assignmentHandlerParamMap.put("backlogTitle", taskNodeData.get("backlogTitle"));
        //办理地址
        assignmentHandlerParamMap.put("auditEntrance", taskNodeData.get("auditEntrance"));
        //增加邮件创建待办和通知待办Service
        assignmentHandlerParamMap.put("cardServiceDestination", taskNodeData.get("cardService_destination"));
        // From here on each copy is guarded; when the check fails the target key is left as it
        // was, so a value already in the caller's map survives.
        if (StringUtil.notNull(taskNodeData.get("cardService_service"))) {
            assignmentHandlerParamMap.put("cardServiceName", taskNodeData.get("cardService_service"));
        }
        if (StringUtil.notNull(taskNodeData.get("messageService_service"))) {
            assignmentHandlerParamMap.put("messageServiceName", taskNodeData.get("messageService_service"));
        }
        if (StringUtil.notNull(taskNodeData.get("messageType"))) {
            assignmentHandlerParamMap.put("messageType", taskNodeData.get("messageType"));
        }

        //节点标题
        assignmentHandlerParamMap.put("nodeTitle", taskNodeData.get("title"));

        //附加参数 （审核）
        if (StringUtil.notNull(taskNodeData.get("auditType"))) {
            // The audit type code is looked up by its string form, so a numeric 2 and the text "2"
            // find the same entry.
            AuditType auditType = BpmCommonVars.auditTypeMap.get(taskNodeData.get("auditType").toString());
            // If no audit type matches, neither auditDestination nor auditService is set.
            if (StringUtil.notNull(auditType)) {
                assignmentHandlerParamMap.put("auditDestination", auditType.getDestination());
                assignmentHandlerParamMap.put("auditService", auditType.getService());
            }
        }
    }
    
    /**
     * 获取事件处理器参数
     * @param taskNodeData 节点参数
     */
    public static Map<String, Object> getEventListenerParam(Map<String, Object> taskNodeData) {
        // Each call creates a new map, so a caller can change it without affecting other nodes; if
        // no source key matches, the map is returned empty.
        Map<String, Object> eventListenerParamMap = new HashMap<String, Object>();
        //需要传递的参数
        //退回操作执行Service
        if (StringUtil.notNull(taskNodeData.get("rejectService_name"))) {
            eventListenerParamMap.put("rejectService", taskNodeData.get("rejectService_name"));
        }
        //同意执行Service
        if (StringUtil.notNull(taskNodeData.get("agreeService_name"))) {
            eventListenerParamMap.put("agreeService", taskNodeData.get("agreeService_name"));
        }
        //增加信息服务类型
        if (StringUtil.notNull(taskNodeData.get("messageService_service"))) {
            eventListenerParamMap.put("messageServiceName", taskNodeData.get("messageService_service"));
        }
        if (StringUtil.notNull(taskNodeData.get("messageType"))) {
            eventListenerParamMap.put("messageType", taskNodeData.get("messageType"));
        }

        return eventListenerParamMap;
    }
}
