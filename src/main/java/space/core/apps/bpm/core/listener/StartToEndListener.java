/*
 * Marks a direct start-to-end transition by putting "startToEnd" as auditOpinion in the shared
 * BpmApp parameter map, which EndListener then handles like agree.
 */
package space.core.apps.bpm.core.listener;

import org.jbpm.api.listener.EventListenerExecution;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;

/**从开始节点 到 结束节点 的直连线<br>
 * 
 *  相当于自动通过<br>
 */
public class StartToEndListener extends BaseEventListenerAdapter {
	private static final long serialVersionUID = 2147385091580826927L;

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		startToEnd(execution);
	}

	@Override
	public void startToEnd(EventListenerExecution execution) throws Exception {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		bpmApp.getBpmParamMap().put("auditOpinion", "startToEnd");
	}

}
