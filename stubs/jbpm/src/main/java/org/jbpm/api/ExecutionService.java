/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api;

import java.util.Map;

import org.jbpm.api.model.OpenExecution;

/**
 * startProcessInstanceByKey returns OpenExecution here, where jBPM 4 returns ProcessInstance.
 */
public interface ExecutionService {

	/**
	 * Starts the newest published version of the process with this key and runs it to its first
	 * wait states. Returns the process instance.
	 */
	OpenExecution startProcessInstanceByKey(String processDefinitionKey, Map<String, ?> variables) throws Exception;
}
