/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbpm.api.model.Activity;

/**
 * A node of a process definition. Definitions are cached and shared by all threads; transitions
 * may be added at run time (withdraw), hence the copy-on-write list.
 */
public class ActivityImpl implements Activity {

	private String name;
	private String type;
	private String description;
	private Map<String, String> attributes = new HashMap<String, String>();
	private List<TransitionImpl> outgoingTransitions = new CopyOnWriteArrayList<TransitionImpl>();
	private Map<String, List<ConfiguredObject>> listeners = new HashMap<String, List<ConfiguredObject>>();
	private ConfiguredObject handler;

	public ActivityImpl(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public TransitionImpl createOutgoingTransition() {
		TransitionImpl transition = new TransitionImpl();
		outgoingTransitions.add(transition);
		return transition;
	}

	/**
	 * The first outgoing transition with this name; a null name finds an unnamed transition.
	 */
	public TransitionImpl findOutgoingTransition(String transitionName) {
		for (TransitionImpl transition : outgoingTransitions) {
			if (Objects.equals(transitionName, transition.getName())) {
				return transition;
			}
		}
		return null;
	}

	/**
	 * The first outgoing transition, for nodes that have only one.
	 */
	public TransitionImpl getDefaultOutgoingTransition() {
		// Throws when there is no transition, where jBPM 4's ActivityImpl returns null.
		if (outgoingTransitions.isEmpty()) {
			throw new IllegalStateException("activity '" + name + "' has no outgoing transition");
		}
		return outgoingTransitions.get(0);
	}

	/**
	 * Listeners of an event ("start" or "end"), in document order.
	 */
	public List<ConfiguredObject> getListeners(String event) {
		List<ConfiguredObject> list = listeners.get(event);
		return list == null ? new ArrayList<ConfiguredObject>() : list;
	}

	public void addListener(String event, ConfiguredObject listener) {
		listeners.computeIfAbsent(event, k -> new ArrayList<ConfiguredObject>()).add(listener);
	}

	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * An attribute of the JPDL element, e.g. in, var, multiplicity.
	 */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	public List<TransitionImpl> getOutgoingTransitions() {
		return outgoingTransitions;
	}

	/**
	 * The assignment-handler of a task, or the handler of a decision.
	 */
	public ConfiguredObject getHandler() {
		return handler;
	}

	public void setHandler(ConfiguredObject handler) {
		this.handler = handler;
	}
}
