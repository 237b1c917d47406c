/*
 * Builds a JPDL decision element for a gateway node by copying the gateway's service class and
 * method into handler field parameters. It then passes them, with the BaseDecisionHandler class
 * name and the outgoing line map, to JpdlNodeUtil.getDecision.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

import space.core.apps.bpm.core.decision.BaseDecisionHandler;

/**
 * Jpdl网关节点辅助类
 */
public class DecisionNodeUtil implements Serializable {

    private static final long serialVersionUID = 1796410946294344276L;

    /**
     * 设置网关
     *
     * @param root                           jpdl跟节点
     * @param decisionDataMap                网关数据Map
     * @param nodeId                         网关名称(id)
     * @param toConnectionLineParamMap       网关连接线集合
     */
    public static void getDecision(Element root, Map<String, Object> decisionDataMap, String nodeId, Map<String, Object> toConnectionLineParamMap) {
        // Each non-null entry becomes a field/string child of the handler, so a missing
        // service_class or service_method emits no field.
        Map<String, Object> handlerParamMap = new HashMap<>();
        handlerParamMap.put("className", decisionDataMap.get("service_class"));
        handlerParamMap.put("method", decisionDataMap.get("service_method"));

        // Entries of the line map whose target is blank are skipped when transitions are written.
        JpdlNodeUtil.getDecision(root, nodeId, new BaseDecisionHandler().getClass().getName(), toConnectionLineParamMap, handlerParamMap);
    }
}
