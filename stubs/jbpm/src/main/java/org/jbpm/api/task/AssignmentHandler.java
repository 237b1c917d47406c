/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.task;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

/**
 * Called once a task is created and stored, so its id is known.
 */
public interface AssignmentHandler extends Serializable {

	void assign(Assignable assignable, OpenExecution execution) throws Exception;
}
