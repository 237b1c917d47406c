/*
 * Dispatches flow messages over named channels registered in CommonVars.flowMsgList, where each
 * channel supplies a class path, method and parameter list that go to BpmBaseRun.invokeMsg with
 * each message.
 */
package space.core.apps.bpm.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.bean.FlowMsgs;
import space.core.apps.bpm.common.BpmBaseRun;
import space.core.apps.common.CommonVars;
import space.core.common.utils.StringUtil;

/**
 * 发送流程消息工具类
 */
public class SendFlowMessageUtil {

	static Logger log = LogManager.getLogger(SendFlowMessageUtil.class);

	/**
	 * 发送消息
	 * 
	 * @param flowMessageList
	 * @param messageTypeList
	 */
	public static void sendFlowMessage(List<FlowMessage> flowMessageList, List<String> messageTypeList) throws Exception {
		// Returns without sending when either list is null per StringUtil.isNull.
		if (StringUtil.isNull(messageTypeList) || StringUtil.isNull(flowMessageList)) return;
		Map<String, FlowMsgs> flowMsgListToMap = flowMsgListToMap(CommonVars.flowMsgList);
		// 发送消息
		for (String mtKey : messageTypeList) {
			for (FlowMessage flowMessage : flowMessageList) {
				FlowMsgs flowMsgs = flowMsgListToMap.get(mtKey);
				if(StringUtil.isNull(flowMsgs)) {
					log.info("不存在「" + mtKey + "」消息通道");
					continue;
				}
				// A new BpmBaseRun is created for every single send.
				BpmBaseRun baseRun = new BpmBaseRun();
				baseRun.invokeMsg(flowMessage, flowMsgs.getParamList(), flowMsgs.getClassPath(), flowMsgs.getMethod());
			}
		}
	}

	static Map<String, FlowMsgs> flowMsgListToMap(List<FlowMsgs> flowMsgsList) {
		// Keyed by name; later duplicate names replace earlier ones.
		Map<String, FlowMsgs> flowMsgsMap = new HashMap<String, FlowMsgs>();
		for (FlowMsgs flowMsgs : flowMsgsList) {
			flowMsgsMap.put(flowMsgs.getName(), flowMsgs);
		}
		return flowMsgsMap;
	}

}
