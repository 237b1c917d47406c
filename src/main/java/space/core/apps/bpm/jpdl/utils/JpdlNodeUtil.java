package space.core.apps.bpm.jpdl.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.common.utils.StringUtil;

/**
 * Jpdl节点辅助类
 */
public class JpdlNodeUtil {

    /**
     * 添加通用参数
     *
     * @param root                        element根节点
     * @param paramMap                    处理器参数集合
     */
    private static void getFields(Element root, Map<String, Object> paramMap) {
        // A null map adds no fields. Entries with null values are skipped, so optional parameters
        // can be put into the map unconditionally. Each entry becomes <field name="key"><string
        // value="..."/></field>, with the value converted through toString().
        if (paramMap == null) return;
        for (String key : paramMap.keySet()) {
            if (paramMap.get(key) != null) {
                Element field = ElementUtil.setElement(root, "field", "name", key);
                ElementUtil.setElement(field, "string", "value", paramMap.get(key));
            }
        }
    }

    /**
     * jpdl event事件通用方法
     *
     * @param root                       element根节点
     * @param eventType                  事件类型
     * @param eventListenerClass         事件监听器服务类Class
     * @param eventListenerParamMap      事件监听器服务类参数集合
     */
    private static void getOn(Element root, String eventType, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        // The result is <on event="..."><event-listener class="...">, with the fields nested under
        // the listener.
        Element onEle = ElementUtil.setElement(root, "on", "event", eventType);
        getEventListener(onEle, eventListenerClass, eventListenerParamMap);
    }

    /**
     * 设置jpdl on事件
     *
     * @param root                       element根节点
     * @param eventListenerClass         事件监听器服务类Class
     */
    private static void getOnStartEvent(Element root, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        getOn(root, "start", eventListenerClass, eventListenerParamMap);
    }

    /**
     * 设置jpdl on事件
     *
     * @param root                       element根节点
     * @param eventListenerClass         事件监听器服务类Class
     */
    private static void getOnEndEvent(Element root, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        getOn(root, "end", eventListenerClass, eventListenerParamMap);
    }

    /**
     * 设置jpdl事件监听器及事件监听器服务类参数值
     *
     * @param root                           element根节点
     * @param eventListenerClass             事件监听器服务类Class
     * @param eventListenerParamMap          事件监听器服务类参数集合
     */
    private static void getEventListener(Element root, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        Element eventEle = ElementUtil.setElement(root, "event-listener", "class", eventListenerClass);
        getFields(eventEle, eventListenerParamMap);
    }

    /**
     * 设置jpdl任务后置处理器
     *
     * @param root                                     element根节点
     * @param assignmentHandlerClass               任务后置处理器服务类Class
     * @param assignmentHandlerParamMap          任务后置处理器服务类参数集合
     */
    private static void getAssignmentHandler(Element root, String assignmentHandlerClass, Map<String, Object> assignmentHandlerParamMap) {
        Element eventEle = ElementUtil.setElement(root, "assignment-handler", "class", assignmentHandlerClass);
        getFields(eventEle, assignmentHandlerParamMap);
    }

    /**
     * 设置jpdl/process节点参数
     *
     * @param document                     JPDL文档模型
     * @param processParamMap              process节点参数集合
     */
    public static Element getProcess(Document document, Map<String, Object> processParamMap) {
        // The process element is added directly to the document, so it becomes the root that all
        // other builders append to.
        Element processEle = document.addElement("process");
        ElementUtil.setAttributeList(processEle, processParamMap);
        return processEle;
    }

    /**
     * 设置jpdl开始节点
     *
     * @param root                          element根节点
     * @param transitionParam               开始节点连接线参数
     * @param eventListenerClass            事件监听器服务类Class
     */
    public static void getStart(Element root, String transitionParam, String eventListenerClass) {
        // Without an explicit name the start node is called "开始".
        getStart(root, "开始", transitionParam, eventListenerClass, null);
    }

    /**
     * 设置jpdl开始节点
     *
     * @param root                                   element根节点
     * @param transitionParam                        开始节点连接线参数
     * @param eventListenerClass                     事件监听器服务类Class
     * @param eventListenerParamMap                  事件监听器服务类参数集合
     */
    public static void getStart(Element root, String transitionParam, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        getStart(root, "开始", transitionParam, eventListenerClass, eventListenerParamMap);
    }

    /**
     * 设置jpdl开始节点
     *
     * @param root                                   element根节点
     * @param startName                              开始节点名称
     * @param startOnClass                           开始节点结束事件监听器服务类Class
     * @param transitionParam                        开始节点连接线参数
     * @param eventListenerClass                     事件监听器服务类Class
     * @param eventListenerParamMap                  事件监听器服务类参数集合
     */
    public static void getStart(Element root, String startName, String startOnClass, String transitionParam, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        // The process-level start listener is appended to root before the start node, so it comes
        // first in document order. The start node itself gets its own end listener with no fields.
        getOnStartEvent(root, eventListenerClass, eventListenerParamMap);
        Element startEle = ElementUtil.setElement(root, "start", "name", startName);
        getOnEndEvent(startEle, startOnClass, null);
        getTransition(startEle, transitionParam);
    }

    /**
     * 设置jpdl开始节点
     *
     * @param root                          element根节点
     * @param startName                     开始节点名称
     * @param transitionParam               开始节点连接线参数
     * @param eventListenerClass            事件监听器服务类Class
     */
    public static void getStart(Element root, String startName, String transitionParam, String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        // Same as the overload above, but the start node gets no end listener.
        getOnStartEvent(root, eventListenerClass, eventListenerParamMap);
        Element startEle = ElementUtil.setElement(root, "start", "name", startName);
        getTransition(startEle, transitionParam);
    }

    /**
     * 设置jpdl结束节点
     *
     * @param root                          element根节点
     * @param endName                       结束节点名称
     */
    public static void getEnd(Element root, String endName) {
        // A null endName throws NullPointerException when the name attribute is written.
        ElementUtil.setElement(root, "end", "name", endName);
    }

    /**
     * 设置jpdl结束节点
     *
     * @param root                          element根节点
     * @param endName                       结束节点名称
     * @param onClassName                   事件监听器服务类Class
     * @param paramMap                      公共参数集合
     */
    public static void getEnd(Element root, String endName, String onClassName, Map<String, Object> paramMap) {
        Element endEle = ElementUtil.setElement(root, "end", "name", endName);
        // The listener is bound to the end node's "start" event, not to any process-level event,
        // and receives paramMap as fields.
        getOnStartEvent(endEle, onClassName, paramMap);
    }

    /**
     * 设置jpdl任务节点
     *
     * @param root                                   element根节点
     * @param name                                   任务节点名称
     * @param taskParamMap                           任务节点参数集合
     * @param transitionParam                        任务节点连接线参数
     * @param assignmentHandlerClass                 任务后置处理器服务类Class
     * @param assignmentHandlerParamMap              任务后置处理器服务类参数集合
     * @param eventListenerClass                     事件监听器服务类Class
     * @param eventListenerParamMap                  事件监听器服务类参数集合
     */
    public static void getTask(Element root, String name, Map<String, Object> taskParamMap, Map<String, Object> transitionParam,
                               String assignmentHandlerClass, Map<String, Object> assignmentHandlerParamMap,
                               String eventListenerClass, Map<String, Object> eventListenerParamMap) {
        // A null map is allowed. A map that is passed in is modified: its "name" entry is
        // overwritten with this task's name.
        if (taskParamMap == null) {
            taskParamMap = new HashMap<>();
        }
        taskParamMap.put("name", name);
        Element taskEle = ElementUtil.setElement(root, "task", taskParamMap);
        // Child order is fixed: assignment-handler, then the end-event listener, then the
        // transitions.
        getAssignmentHandler(taskEle, assignmentHandlerClass, assignmentHandlerParamMap);
        getOnEndEvent(taskEle, eventListenerClass, eventListenerParamMap);
        getTransitions(taskEle, transitionParam);
    }

    /**
     * 设置jpdl循环节点
     *
     * @param root                                   element根节点
     * @param name                                   循环节点名称
     * @param in                                     来源
     * @param var                                    变量内容
     * @param to                                     连接线名称
     */
    public static void getForeach(Element root, String name, String in, String var, String to) {
        Map<String, Object> foreachParamMap = new HashMap<>();
        foreachParamMap.put("name", name);
        foreachParamMap.put("in", in);
        foreachParamMap.put("var", var);
        // "in" and "var" are plain attributes and may be expressions. A foreach always has exactly
        // one outgoing transition.
        Element foreachEle = ElementUtil.setElement(root, "foreach", foreachParamMap);
        getTransition(foreachEle, to);
    }

    /**
     *  设置fork节点
     *
     * @param root                                 element根节点
     * @param name                                 分支节点名称
     * @param transitionParam                      分支节点连接线参数
     */
    public static void getFork(Element root, String name, List<String> transitionParam) {
        Element forkEle = ElementUtil.setElement(root, "fork", "name", name);
        getTransitions(forkEle, transitionParam);
    }

    /**
     * 设置join节点
     *
     * @param root                               element根节点
     * @param name                               聚合节点名称
     * @param transitionParam                    聚合节点连接线参数
     */
    public static void getJoin(Element root, String name, String transitionParam) {
        Element joinEle = ElementUtil.setElement(root, "join", "name", name);
        getTransition(joinEle, transitionParam);
    }

    /**
     * 设置join节点
     *
     * @param root                               element根节点
     * @param name                               聚合节点名称
     * @param transitionParam                    聚合节点连接线参数
     * @param multiplicity                       多重性
     */
    public static void getJoin(Element root, String name, String transitionParam, String multiplicity) {
        Map<String, Object> attributeParamMap = new HashMap<>();
        attributeParamMap.put("name", name);
        // multiplicity is written as an attribute string, so it may be an expression such as
        // "#{itemNumber}".
        attributeParamMap.put("multiplicity", multiplicity);
        Element joinEle = ElementUtil.setElement(root, "join", attributeParamMap);
        getTransition(joinEle, transitionParam);
    }

    /**
     * 设置decision节点
     *
     * @param root                       element根节点
     * @param name                       网关节点名称
     * @param handlerClassName           处理器类名
     * @param transitionParamMap         网关节点连接线参数Map
     */
    public static void getDecision(Element root, String name, String handlerClassName, Map<String, Object> transitionParamMap) {
        // This decision handler gets no fields.
        getDecision(root, name, handlerClassName, transitionParamMap, null);
    }

    /**
     * 设置decision节点
     *
     * @param root                        element根节点
     * @param name                        网关节点名称
     * @param handlerClassName            处理器类名
     * @param transitionParamMap          网关节点连接线参数Map
     * @param handlerFieldParamMap        处理器公共参数
     */
    public static void getDecision(Element root, String name, String handlerClassName, Map<String, Object> transitionParamMap, Map<String, Object> handlerFieldParamMap) {
        Element decisionEle = ElementUtil.setElement(root, "decision", "name", name);
        getHandler(decisionEle, handlerClassName, handlerFieldParamMap);
        // Each map key becomes a named transition. This differs from the String overload, which
        // writes one unnamed transition.
        getTransitions(decisionEle, transitionParamMap);
    }

    /**
     * 设置decision节点
     *
     * @param root                         element根节点
     * @param name                         网关节点名称
     * @param handlerClassName             处理器类名
     * @param to                           网关连接名称
     * @param handlerFieldParamMap         处理器公共参数
     */
    public static void getDecision(Element root, String name, String handlerClassName, String to, Map<String, Object> handlerFieldParamMap) {
        Element decisionEle = ElementUtil.setElement(root, "decision", "name", name);
        getHandler(decisionEle, handlerClassName, handlerFieldParamMap);
        getTransition(decisionEle, to);
    }

    /**
     * 设置节点handler
     *
     * @param root                       element根节点
     * @param className                  处理器类名
     * @param fieldParamMap              处理器公共参数
     */
    private static void getHandler(Element root, String className, Map<String, Object> fieldParamMap) {
        Element handlerEle = ElementUtil.setElement(root, "handler", "class", className);
        getFields(handlerEle, fieldParamMap);
    }

    /**
     * 设置节点transitions
     *
     * @param root                       element根节点
     * @param param                      连接线参数集合
     */
    public static void getTransitions(Element root, List<String> param) {
        // A null list adds nothing. Each entry, including duplicates, becomes its own unnamed
        // transition.
        if (param == null) return;
        for (String key : param) {
            getTransition(root, key);
        }
    }

    /**
     * 设置节点transition
     *
     * @param root                       element根节点
     * @param to                         连接线参数
     */
    private static void getTransition(Element root, String to) {
        // A null target throws NullPointerException when the "to" attribute is written.
        ElementUtil.setElement(root, "transition", "to", to);
    }

    /**
     * 设置节点transitions
     *
     * @param root                       element根节点
     * @param transitionParamMap         连接线参数Map
     */
    public static void getTransitions(Element root, Map<String, Object> transitionParamMap) {
        if (transitionParamMap == null) return;
        // Transitions follow the map's iteration order, so a HashMap gives no stable order. Values
        // rejected by StringUtil.notNull produce no transition.
        for (String name : transitionParamMap.keySet()) {
            if (StringUtil.notNull(transitionParamMap.get(name))) {
                // The bare element is created first and then given name and to. This keeps the
                // attribute order independent of HashMap ordering.
                Element transitionEle = ElementUtil.setElement(root, "transition");
                ElementUtil.setAttribute(transitionEle, "name", name);
                ElementUtil.setAttribute(transitionEle, "to", transitionParamMap.get(name).toString());
            }
        }
    }
}
