/*
 * Writes the start node under the process element. getEventListenerParam copies the before_
 * listener settings, plus the card and business service fields merged in by JpdlXmlUtil, into a
 * listener parameter map. getStart then picks which JpdlNodeUtil.getStart overload to call.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

import space.core.apps.bpm.core.listener.StartListener;
import space.core.apps.bpm.core.listener.StartToEndListener;
import space.core.common.utils.StringUtil;

/**
 * 开始节点
 * 
 */
public class StartNodeUtil implements Serializable{
	private static final long serialVersionUID = 970001462148868208L;

	public static void getStart(Element root, Map<String, Object> startNodeData, String nodeId,
			String toConnectionLineParam, boolean startOn) {
		Map<String, Object> eventListenerParamMap = getEventListenerParam(startNodeData);
		// When the start's target is an end node, StartToEndListener's class name is passed as
		// well as StartListener's; both names come from throwaway instances.
		if (startOn) {
			JpdlNodeUtil.getStart(root, nodeId, new StartToEndListener().getClass().getName(), toConnectionLineParam, new StartListener().getClass().getName(),
					eventListenerParamMap);
		} else {
			JpdlNodeUtil.getStart(root, nodeId, toConnectionLineParam, new StartListener().getClass().getName(), eventListenerParamMap);
		}
	}

	/**
	 * 拼装开始节点内嵌listener参数
	 */
	static Map<String, Object> getEventListenerParam(Map<String, Object> startNodeData) {
		Map<String, Object> eventListenerParamMap = new HashMap<String, Object>();
		eventListenerParamMap.put("className", startNodeData.get("before_class"));
		eventListenerParamMap.put("method", startNodeData.get("before_method"));
		eventListenerParamMap.put("desc", startNodeData.get("before_desc"));
		// The card service destination is always put, even when null, while the service name and
		// business info keys are added only when set.
		eventListenerParamMap.put("cardServiceDestination", startNodeData.get("cardService_destination"));
		if (StringUtil.notNull(startNodeData.get("cardService_service"))) {
			eventListenerParamMap.put("cardServiceName", startNodeData.get("cardService_service"));
		}
		if (StringUtil.notNull(startNodeData.get("infoServiceName"))) {
			eventListenerParamMap.put("infoServiceName", startNodeData.get("infoServiceName"));
		}
		if (StringUtil.notNull(startNodeData.get("infoDestination"))) {
			eventListenerParamMap.put("infoDestination", startNodeData.get("infoDestination"));
		}
		return eventListenerParamMap;
	}
}
