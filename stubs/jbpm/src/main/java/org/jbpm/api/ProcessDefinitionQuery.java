/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api;

public interface ProcessDefinitionQuery {

	ProcessDefinitionQuery processDefinitionId(String processDefinitionId);

	/**
	 * Null when nothing matches.
	 */
	ProcessDefinition uniqueResult() throws Exception;
}
