/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api;

import org.jbpm.api.task.Task;

public interface TaskService {

	/**
	 * Returns null when there is no such task, for example once it is completed.
	 */
	Task getTask(String taskId) throws Exception;

	/**
	 * Leaves the task's activity over the outgoing transition named outcome. An outcome that names
	 * no transition fails.
	 */
	void completeTask(String taskId, String outcome) throws Exception;
}
