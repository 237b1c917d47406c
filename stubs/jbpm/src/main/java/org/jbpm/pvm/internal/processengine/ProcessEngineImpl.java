/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.processengine;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.repository.RepositoryServiceImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * The engine and its execution and task services. It works on the JDBC connection it is given
 * (autocommit off): executions in jbpm4_execution, tasks in jbpm4_task. Reading a task locks its
 * row and the rows of its process instance until commit, so two requests never move the same
 * instance at once. A failed call rolls the connection back; close() commits it. All work runs on
 * the calling thread.
 */
public class ProcessEngineImpl implements ProcessEngine, ExecutionService, TaskService {

	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final Type VARIABLES_TYPE = new TypeToken<HashMap<String, Object>>() {}.getType();

	private RepositoryServiceImpl repositoryService;
	private Connection connection;

	/**
	 * @param appsDirectory the folder that holds each module's bpm folder
	 */
	public ProcessEngineImpl(File appsDirectory) {
		repositoryService = new RepositoryServiceImpl(appsDirectory);
	}

	@Override
	public ProcessEngine setJdbcConnection(Connection connection) {
		this.connection = connection;
		return this;
	}

	@Override
	public ExecutionService getExecutionService() {
		return this;
	}

	@Override
	public TaskService getTaskService() {
		return this;
	}

	@Override
	public <T> T execute(Command<T> command) throws Exception {
		try {
			return command.execute(new Environment(repositoryService, this));
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}

	/**
	 * Commits the connection. Does nothing once the connection is closed, so it can be called
	 * more than once.
	 */
	@Override
	public void close() {
		try {
			if (connection != null && !connection.isClosed()) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ExecutionImpl startProcessInstanceByKey(String processDefinitionKey, Map<String, ?> variables) throws Exception {
		try {
			ProcessDefinitionImpl processDefinition = repositoryService.findLatestProcessDefinitionByKey(processDefinitionKey);
			if (processDefinition == null) {
				// This stub throws IllegalArgumentException here, where jBPM throws JbpmException
				// with the same message.
				throw new IllegalArgumentException("no process definition with key '" + processDefinitionKey + "'");
			}
			ExecutionImpl processInstance = new ExecutionImpl(this, processDefinition, null);
			if (variables != null) {
				processInstance.getVariables().putAll(variables);
			}
			insertExecution(processInstance);
			processInstance.start();
			flush(processInstance);
			return processInstance;
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}

	@Override
	public TaskImpl getTask(String taskId) throws Exception {
		// The row lock taken by for update is a stub behaviour; jBPM does not lock these rows and
		// relies on optimistic version checks through Hibernate.
		try (PreparedStatement ps = connection.prepareStatement("select name, execution_id, instance_id from jbpm4_task where id = ? for update")) {
			ps.setLong(1, Long.parseLong(taskId));
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				ExecutionImpl execution = loadExecutions(rs.getLong("instance_id")).get(rs.getLong("execution_id"));
				return new TaskImpl(taskId, rs.getString("name"), execution);
			}
		}
	}

	@Override
	public void completeTask(String taskId, String outcome) throws Exception {
		try {
			TaskImpl task = getTask(taskId);
			if (task == null) {
				// This stub throws IllegalArgumentException for an unknown task, where jBPM throws
				// JbpmException with this message.
				throw new IllegalArgumentException("task " + taskId + " doesn't exist");
			}
			ExecutionImpl execution = task.getExecution();
			TransitionImpl transition = execution.getActivity().findOutgoingTransition(outcome);
			if (transition == null) {
				throw new IllegalArgumentException("No transition named '" + outcome + "' in activity '" + execution.getActivity().getName() + "'");
			}
			update("delete from jbpm4_task where id = ?", Long.valueOf(taskId));
			execution.take(transition);
			flush(execution.getProcessInstance());
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}

	/**
	 * Stores a new execution and sets its id.
	 */
	public void insertExecution(ExecutionImpl execution) throws SQLException {
		String sql = "insert into jbpm4_execution (parent_id, instance_id, process_definition_id, activity_name, state, variables) values (?, ?, ?, ?, ?, ?)";
		try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			ps.setObject(1, execution.getParent() == null ? null : execution.getParent().getId(), Types.BIGINT);
			ps.setObject(2, execution.getProcessInstance().getId(), Types.BIGINT);
			ps.setString(3, execution.getProcessDefinitionId());
			ps.setString(4, execution.getActivity() == null ? null : execution.getActivity().getName());
			ps.setString(5, execution.getState());
			ps.setString(6, GSON.toJson(execution.getVariables()));
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				execution.setId(rs.getLong(1));
			}
		}
	}

	/**
	 * Stores a new task for the execution's current activity.
	 */
	public TaskImpl createTask(ExecutionImpl execution) throws SQLException {
		String name = execution.getActivity().getName();
		try (PreparedStatement ps = connection.prepareStatement("insert into jbpm4_task (name, execution_id, instance_id) values (?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, name);
			ps.setLong(2, execution.getId());
			ps.setLong(3, execution.getProcessInstance().getId());
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return new TaskImpl(String.valueOf(rs.getLong(1)), name, execution);
			}
		}
	}

	/**
	 * Deletes an execution and its tasks.
	 */
	public void deleteExecution(ExecutionImpl execution) throws SQLException {
		update("delete from jbpm4_task where execution_id = ?", execution.getId());
		update("delete from jbpm4_execution where id = ?", execution.getId());
	}

	/**
	 * Deletes all tasks and executions of a process instance.
	 */
	public void deleteProcessInstance(ExecutionImpl processInstance) throws SQLException {
		update("delete from jbpm4_task where instance_id = ?", processInstance.getId());
		update("delete from jbpm4_execution where instance_id = ?", processInstance.getId());
	}

	private void update(String sql, Long id) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setLong(1, id);
			ps.executeUpdate();
		}
	}

	/**
	 * Writes the state of every execution that has not ended.
	 */
	private void flush(ExecutionImpl execution) throws SQLException {
		if (execution.isEnded()) {
			return;
		}
		String sql = "update jbpm4_execution set instance_id = ?, activity_name = ?, state = ?, variables = ? where id = ?";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setLong(1, execution.getProcessInstance().getId());
			ps.setString(2, execution.getActivity() == null ? null : execution.getActivity().getName());
			ps.setString(3, execution.getState());
			ps.setString(4, GSON.toJson(execution.getVariables()));
			ps.setLong(5, execution.getId());
			ps.executeUpdate();
		}
		for (ExecutionImpl child : execution.getExecutions()) {
			flush(child);
		}
	}

	/**
	 * Reads all executions of a process instance, by id.
	 */
	private Map<Long, ExecutionImpl> loadExecutions(long instanceId) throws Exception {
		Map<Long, ExecutionImpl> executions = new HashMap<Long, ExecutionImpl>();
		String sql = "select id, parent_id, process_definition_id, activity_name, state, variables from jbpm4_execution where instance_id = ? order by id for update";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setLong(1, instanceId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ProcessDefinitionImpl processDefinition = repositoryService.findProcessDefinitionById(rs.getString("process_definition_id"));
					if (processDefinition == null) {
						throw new IllegalStateException("process definition '" + rs.getString("process_definition_id") + "' is not published");
					}
					ExecutionImpl execution = new ExecutionImpl(this, processDefinition, executions.get(rs.getObject("parent_id", Long.class)));
					execution.setId(rs.getLong("id"));
					execution.setActivity(rs.getString("activity_name") == null ? null : processDefinition.findActivity(rs.getString("activity_name")));
					execution.setState(rs.getString("state"));
					Map<String, Object> variables = GSON.fromJson(rs.getString("variables"), VARIABLES_TYPE);
					if (variables != null) {
						execution.getVariables().putAll(variables);
					}
					executions.put(execution.getId(), execution);
				}
			}
		}
		return executions;
	}
}
