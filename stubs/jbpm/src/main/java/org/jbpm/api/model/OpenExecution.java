/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.model;

public interface OpenExecution {

	/**
	 * Looks in this execution first, then up through its parents. Null when not set.
	 */
	Object getVariable(String key);

	/**
	 * Sets the variable on this execution.
	 */
	void setVariable(String key, Object value);

	String getProcessDefinitionId();
}
