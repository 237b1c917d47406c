/*
 * Forwards each event to auditState, which is empty here, so an event does nothing.
 */
package space.core.apps.bpm.core.listener;

import org.jbpm.api.listener.EventListenerExecution;

public class AuditStateListener extends BaseEventListenerAdapter {

	private static final long serialVersionUID = -6940971012949668244L;

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		auditState(execution);
	}

	@Override
	public void auditState(EventListenerExecution execution) throws Exception {
	}
}
