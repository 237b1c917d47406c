/*
 * Declares one hook per kind of process node. jBPM's EventListener itself declares notify, and the
 * other hooks run when an implementation's notify forwards to them.
 */
package space.core.apps.bpm.core.listener;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

public interface BaseEventListener extends EventListener {

	// 默认节点
	public void notify(EventListenerExecution execution) throws Exception;
	// 发起节点
	public void start(EventListenerExecution execution) throws Exception;
	// 开始到结束节点
	public void startToEnd(EventListenerExecution execution) throws Exception;
	// 任务完成节点
	public void completeTask(EventListenerExecution execution) throws Exception;
	// 同意节点
	public void agree(EventListenerExecution execution) throws Exception;
	// 拒绝节点
	public void reject(EventListenerExecution execution) throws Exception;
	// 审核节点
	public void auditState(EventListenerExecution execution) throws Exception;
	// 流程状态
	public void state(EventListenerExecution execution) throws Exception;
}
