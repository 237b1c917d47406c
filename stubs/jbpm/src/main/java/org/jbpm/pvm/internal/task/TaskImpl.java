/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.task;

import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * A task waiting in a task activity. Its name is the activity name.
 */
public class TaskImpl implements Task, Assignable {

	private String id;
	private String name;
	private ExecutionImpl execution;

	public TaskImpl(String id, String name, ExecutionImpl execution) {
		this.id = id;
		this.name = name;
		this.execution = execution;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public ExecutionImpl getExecution() {
		return execution;
	}

	public ExecutionImpl getProcessInstance() {
		return execution.getProcessInstance();
	}
}
