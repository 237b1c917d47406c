package space.core.apps.bpm.jpdl.utils;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

import space.core.apps.bpm.core.dict.BaseAssignmentHandler;
import space.core.apps.bpm.core.foreach.BaseForeachHandler;
import space.core.apps.bpm.core.listener.CompleteTaskListener;

/**
 * Jpdl 无自定义候选组处理工具类
 */
public class ForeachNodeUtil {

    /**
     * 设置无自定义候选组
     *
     * @param root                                   jpdl跟节点
     * @param foreachNodeData                        无自定义候选组数据Map
     * @param toConnectionLineStr                    无自定义候选组连接线
     * @param dictMap                                任务处理器参数集合
     */
    public static void getForeach(Element root, Map<String, Object> foreachNodeData, String toConnectionLineStr, Map<String, Object> dictMap) {
        // One node id expands to four JPDL nodes. For example, id "audit" yields the decision
        // "audit" plus "audit_foreach", "audit_task" and "audit_join". These names must not
        // collide with other node ids.
        String name = foreachNodeData.get("id").toString();    // 节点名称
        String foreachName = name + "_foreach";
        String taskName = name + "_task";
        String joinName = name + "_join";
        // These expressions are written into the JPDL unchanged. The running process must provide
        // the itemList and itemNumber variables.
        String in = "#{itemList}";         // foreach item需要的list名称
        String var = "item";               // foreach item名称
        String multiplicity = "#{itemNumber}";     // join判断条件的值
        // 设置网关
        getDecision(root, name, foreachNodeData, foreachName);
        // 设置循环
        JpdlNodeUtil.getForeach(root, foreachName, in, var, taskName);
        // 设置ForeachTask
        getTask(root, foreachNodeData, dictMap, taskName, var, joinName);
        // 设置合并
        getJoin(root, joinName, toConnectionLineStr, multiplicity);
    }

    /**
     * 设置前置条件网关
     *
     * @param root                        jpdl跟节点
     * @param name                        名称
     * @param decisionNodeData            网关数据Map
     * @param to                          连接线名称
     */
    static void getDecision(Element root, String name, Map<String, Object> decisionNodeData, String to) {
        Map<String, Object> handlerFieldParamMap = new HashMap<>();
        handlerFieldParamMap.put("className", decisionNodeData.get("before_class"));
        handlerFieldParamMap.put("method", decisionNodeData.get("before_method"));
        // This decision has a single unnamed transition to `to`. Its handler gets the
        // before_class/before_method values as fields, and null values are skipped.
        JpdlNodeUtil.getDecision(root, name, new BaseForeachHandler().getClass().getName(), to, handlerFieldParamMap);
    }

    /**
     * 设置任务
     *
     * @param root                       jpdl跟节点
     * @param taskNodeData               任务数据Map
     * @param assignmentHandlerParamMap  任务后置处理器参数集合
     * @param name                       名称
     * @param var                        变量内容
     * @param to                         连接线名称
     */
    static void getTask(Element root, Map<String, Object> taskNodeData, Map<String, Object> assignmentHandlerParamMap, String name, String var, String to) {
        // 任务处理器参数及任务结束事件参数
        TaskAndForeachNodeUtil.setAssignmentHandlerParamMap(assignmentHandlerParamMap, taskNodeData);
        Map<String, Object> eventListenerParamMap = TaskAndForeachNodeUtil.getEventListenerParam(taskNodeData);
        // 设置taskParamMap
        Map<String, Object> taskParamMap = new HashMap<String, Object>();
        // The candidate group is the foreach variable name passed in as var ("item").
        taskParamMap.put("candidate-groups", var);
        // 设置 toConnectionLineParam
        Map<String, Object> toConnectionLineParam = new HashMap<String, Object>();
        // Both outcomes lead to the join, so every iteration reaches it whether it agrees or
        // rejects.
        toConnectionLineParam.put("reject", to);
        toConnectionLineParam.put("agree", to);
        JpdlNodeUtil.getTask(root, name, taskParamMap, toConnectionLineParam, new BaseAssignmentHandler().getClass().getName(), assignmentHandlerParamMap,
            new CompleteTaskListener().getClass().getName(), eventListenerParamMap);
    }

    /**
     * 设置合并
     *
     * @param root                jpdl跟节点
     * @param name                名称
     * @param toConnectionLine    连接线名称
     * @param multiplicity        判断变量
     */
    static void getJoin(Element root, String name, String toConnectionLine, String multiplicity) {
        JpdlNodeUtil.getJoin(root, name, toConnectionLine, multiplicity);
    }
}
