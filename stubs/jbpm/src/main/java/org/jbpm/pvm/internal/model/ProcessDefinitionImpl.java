/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;

public class ProcessDefinitionImpl implements ProcessDefinition {

	/** key-version, e.g. "hr.leave-3" */
	protected String id;
	protected String key;
	protected String name;
	/** by name, in document order */
	protected Map<String, ActivityImpl> activities = new LinkedHashMap<String, ActivityImpl>();
	/** the first start activity */
	protected ActivityImpl initial;
	/** process-level listeners by event */
	protected Map<String, List<ConfiguredObject>> listeners = new HashMap<String, List<ConfiguredObject>>();

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public Map<String, ActivityImpl> getActivitiesMap() {
		return activities;
	}

	public List<ActivityImpl> getActivities() {
		return new ArrayList<ActivityImpl>(activities.values());
	}

	public ActivityImpl findActivity(String activityName) {
		return activities.get(activityName);
	}

	public ActivityImpl getInitial() {
		return initial;
	}

	public List<ConfiguredObject> getListeners(String event) {
		List<ConfiguredObject> list = listeners.get(event);
		return list == null ? new ArrayList<ConfiguredObject>() : list;
	}
}
