/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * A path of execution. The process instance is the root; fork and foreach give it one concurrent
 * child per branch, and join ends them again. Everything runs on the calling thread; the engine
 * stores executions and tasks in its tables.
 */
public class ExecutionImpl implements EventListenerExecution {

	/** waits in an activity, or moves */
	public static final String STATE_ACTIVE = "active";
	/** has concurrent children and no activity of its own */
	public static final String STATE_CONCURRENT_ROOT = "inactive-concurrent-root";
	/** a child that arrived in a join and waits for its siblings */
	public static final String STATE_JOIN = "inactive-join";

	private ProcessEngineImpl processEngine;
	private Long id;
	private ProcessDefinitionImpl processDefinition;
	private ExecutionImpl parent;
	private ExecutionImpl processInstance;
	private List<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();
	private ActivityImpl activity;
	private String state = STATE_ACTIVE;
	private Map<String, Object> variables = new HashMap<String, Object>();
	private boolean ended;

	public ExecutionImpl(ProcessEngineImpl processEngine, ProcessDefinitionImpl processDefinition, ExecutionImpl parent) {
		this.processEngine = processEngine;
		this.processDefinition = processDefinition;
		this.parent = parent;
		if (parent == null) {
			processInstance = this;
		} else {
			processInstance = parent.processInstance;
			parent.executions.add(this);
		}
	}

	/**
	 * Fires the process start listeners, then leaves the start activity.
	 */
	public void start() throws Exception {
		fire(processDefinition.getListeners("start"));
		activity = processDefinition.getInitial();
		take(activity.getDefaultOutgoingTransition());
	}

	/**
	 * Fires the end listeners of the current activity and enters the transition's destination.
	 */
	public void take(TransitionImpl transition) throws Exception {
		fire(activity.getListeners("end"));
		// Listeners on the transition's take event are never fired here, unlike jBPM, which fires
		// them between leaving the source and entering the destination.
		enter(transition.getDestination());
	}

	private void enter(ActivityImpl destination) throws Exception {
		activity = destination;
		fire(activity.getListeners("start"));
		String type = activity.getType();
		if ("task".equals(type)) {
			TaskImpl task = processEngine.createTask(this);
			if (activity.getHandler() != null) {
				((AssignmentHandler) activity.getHandler().newInstance()).assign(task, this);
			}
		} else if ("decision".equals(type)) {
			String outcome = null;
			if (activity.getHandler() != null) {
				outcome = ((DecisionHandler) activity.getHandler().newInstance()).decide(this);
			}
			TransitionImpl transition = activity.findOutgoingTransition(outcome);
			if (transition == null) {
				throw new IllegalStateException("No transition named '" + outcome + "' in decision '" + activity.getName() + "'");
			}
			take(transition);
		} else if ("fork".equals(type)) {
			List<TransitionImpl> transitions = new ArrayList<TransitionImpl>(activity.getOutgoingTransitions());
			List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
			for (int i = 0; i < transitions.size(); i++) {
				children.add(createConcurrentExecution(null, null));
			}
			activity = null;
			state = STATE_CONCURRENT_ROOT;
			for (int i = 0; i < children.size(); i++) {
				if (!children.get(i).ended) {
					children.get(i).take(transitions.get(i));
				}
			}
		} else if ("foreach".equals(type)) {
			Object in = evaluate(activity.getAttribute("in"));
			if (!(in instanceof Collection) || ((Collection<?>) in).isEmpty()) {
				throw new IllegalStateException("foreach '" + activity.getName() + "': nothing to iterate in " + activity.getAttribute("in"));
			}
			TransitionImpl transition = activity.getDefaultOutgoingTransition();
			List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
			for (Object item : (Collection<?>) in) {
				children.add(createConcurrentExecution(activity.getAttribute("var"), item));
			}
			activity = null;
			state = STATE_CONCURRENT_ROOT;
			for (ExecutionImpl child : children) {
				if (!child.ended) {
					child.take(transition);
				}
			}
		} else if ("join".equals(type)) {
			join();
		} else if ("end".equals(type)) {
			// Reaching an end activity deletes the instance without firing the process-level end
			// listeners, which jBPM fires when a process instance ends.
			processEngine.deleteProcessInstance(processInstance);
			processInstance.markEnded();
		} else {
			// Only task, decision, fork, foreach, join and end activities run in this stub; any
			// other jPDL activity type, such as state, java or script, throws
			// IllegalStateException, where jBPM would execute it.
			throw new IllegalStateException("activity '" + activity.getName() + "': unsupported type " + type);
		}
	}

	/**
	 * A concurrent child waits here until multiplicity children (all children when it is not set)
	 * have arrived. Then all children end and the parent leaves the join. Without a parent the
	 * execution just passes through.
	 */
	private void join() throws Exception {
		if (parent == null) {
			take(activity.getDefaultOutgoingTransition());
			return;
		}
		state = STATE_JOIN;
		int arrived = 0;
		for (ExecutionImpl sibling : parent.executions) {
			if (sibling.activity == activity && STATE_JOIN.equals(sibling.state)) {
				arrived++;
			}
		}
		int multiplicity = parent.executions.size();
		if (activity.getAttribute("multiplicity") != null) {
			Object value = evaluate(activity.getAttribute("multiplicity"));
			multiplicity = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (arrived >= multiplicity) {
			for (ExecutionImpl child : parent.executions) {
				child.endConcurrent();
			}
			parent.executions.clear();
			parent.state = STATE_ACTIVE;
			parent.activity = activity;
			parent.take(activity.getDefaultOutgoingTransition());
		}
	}

	private ExecutionImpl createConcurrentExecution(String variableName, Object value) throws Exception {
		ExecutionImpl child = new ExecutionImpl(processEngine, processDefinition, this);
		child.activity = activity;
		if (variableName != null) {
			child.variables.put(variableName, value);
		}
		processEngine.insertExecution(child);
		return child;
	}

	private void endConcurrent() throws Exception {
		for (ExecutionImpl child : executions) {
			child.endConcurrent();
		}
		executions.clear();
		processEngine.deleteExecution(this);
		ended = true;
	}

	private void markEnded() {
		ended = true;
		for (ExecutionImpl child : executions) {
			child.markEnded();
		}
	}

	private void fire(List<ConfiguredObject> listeners) throws Exception {
		for (ConfiguredObject listener : listeners) {
			((EventListener) listener.newInstance()).notify(this);
		}
	}

	/**
	 * "#{name}" is the variable name; anything else is the text itself.
	 */
	private Object evaluate(String expression) {
		// Only a bare variable name inside #{ and } is looked up, and the whole inner text is used
		// as that name; jBPM evaluates full EL expressions here.
		if (expression != null && expression.startsWith("#{") && expression.endsWith("}")) {
			return getVariable(expression.substring(2, expression.length() - 1).trim());
		}
		return expression;
	}

	@Override
	public Object getVariable(String key) {
		for (ExecutionImpl execution = this; execution != null; execution = execution.parent) {
			if (execution.variables.containsKey(key)) {
				return execution.variables.get(key);
			}
		}
		return null;
	}

	@Override
	public void setVariable(String key, Object value) {
		variables.put(key, value);
	}

	@Override
	public String getProcessDefinitionId() {
		return processDefinition.getId();
	}

	public ProcessDefinitionImpl getProcessDefinition() {
		return processDefinition;
	}

	/**
	 * The current activity; null while the execution has concurrent children.
	 */
	public ActivityImpl getActivity() {
		return activity;
	}

	public void setActivity(ActivityImpl activity) {
		this.activity = activity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ExecutionImpl getParent() {
		return parent;
	}

	public ExecutionImpl getProcessInstance() {
		return processInstance;
	}

	public List<ExecutionImpl> getExecutions() {
		return executions;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public boolean isEnded() {
		return ended;
	}
}
