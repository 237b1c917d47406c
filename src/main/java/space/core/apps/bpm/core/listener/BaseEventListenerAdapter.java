/*
 * Gives empty bodies for every hook of BaseEventListener, so subclasses override only notify and
 * the hook it forwards to. It also carries a classPath string with plain accessors.
 */
package space.core.apps.bpm.core.listener;

import org.jbpm.api.listener.EventListenerExecution;

public class BaseEventListenerAdapter implements BaseEventListener {

	private static final long serialVersionUID = 5269129076393645538L;
	
	private String classPath;
	
	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void start(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void completeTask(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void agree(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void reject(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void auditState(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void state(EventListenerExecution execution) throws Exception {
	}

	@Override
	public void startToEnd(EventListenerExecution execution) throws Exception {
	}
}
