/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api;

import java.sql.Connection;

import org.jbpm.api.cmd.Command;

/**
 * One engine per call, bound to the caller's JDBC connection. close() commits that connection.
 */
public interface ProcessEngine {

	ExecutionService getExecutionService();

	TaskService getTaskService();

	<T> T execute(Command<T> command) throws Exception;

	void close();

	ProcessEngine setJdbcConnection(Connection connection);
}
