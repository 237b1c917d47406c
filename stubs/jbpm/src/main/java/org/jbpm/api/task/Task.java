/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.task;

public interface Task {

	/**
	 * The name of the task activity.
	 */
	String getName();
}
