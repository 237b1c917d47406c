/*
 * Turns one task node's configuration into a task element under the given dom4j root. It fills the
 * assignment handler parameters, derives the event listener parameters and passes both to
 * JpdlNodeUtil.getTask, together with the class names of BaseAssignmentHandler and
 * CompleteTaskListener.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.Map;

import org.dom4j.Element;

import space.core.apps.bpm.core.dict.BaseAssignmentHandler;
import space.core.apps.bpm.core.listener.CompleteTaskListener;

/**
 * 节点设置工具类，任务节点设置工具类
 */
public class TaskNodeUtil implements Serializable {
    
    private static final long serialVersionUID = 3323434691006257902L;
    
    /**
     * The caller's assignmentHandlerParamMap is filled before it is used, and taskNodeData must
     * hold a non-null id or toString throws.
     */
    public static void getTask(Element root, Map<String, Object> taskNodeData, Map<String, Object> toConnectionLineParam, Map<String, Object> assignmentHandlerParamMap) {
        //设置自动分转处理器参数
        TaskAndForeachNodeUtil.setAssignmentHandlerParamMap(assignmentHandlerParamMap, taskNodeData);
        //获取事件监听器参数
        Map<String, Object> eventListenerParamMap = TaskAndForeachNodeUtil.getEventListenerParam(taskNodeData);
        //获取Task节点
        JpdlNodeUtil.getTask(root, taskNodeData.get("id").toString(), null, toConnectionLineParam, new BaseAssignmentHandler().getClass().getName(), assignmentHandlerParamMap, new CompleteTaskListener().getClass().getName(), eventListenerParamMap);
    }

}
