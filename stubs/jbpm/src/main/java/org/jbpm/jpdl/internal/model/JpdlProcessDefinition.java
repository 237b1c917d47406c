/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.jpdl.internal.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ConfiguredObject;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;

/**
 * A process definition read from a .jpdl.xml file. It reads the elements the project writes:
 * process (name, key), on/event-listener, start, task/assignment-handler, decision/handler, fork,
 * join (multiplicity), foreach (in, var), end, transition (name, to), field/string. Element names
 * are matched without their namespace; other elements and attributes are ignored.
 */
public class JpdlProcessDefinition extends ProcessDefinitionImpl {

	/**
	 * Reads the file itself; in jBPM 4 the JPDL parser creates this class during deployment.
	 */
	public JpdlProcessDefinition(String id, File jpdlFile) throws Exception {
		Element process = new SAXReader().read(jpdlFile).getRootElement();
		this.id = id;
		this.key = process.attributeValue("key");
		this.name = process.attributeValue("name");
		Map<TransitionImpl, String> destinations = new HashMap<TransitionImpl, String>();
		for (Element element : process.elements()) {
			if ("on".equals(element.getName())) {
				for (Element listener : element.elements()) {
					if ("event-listener".equals(listener.getName())) {
						listeners.computeIfAbsent(element.attributeValue("event"), k -> new ArrayList<ConfiguredObject>())
								.add(new ConfiguredObject(listener));
					}
				}
			} else {
				ActivityImpl activity = parseActivity(element, destinations);
				activities.put(activity.getName(), activity);
				if (initial == null && "start".equals(activity.getType())) {
					initial = activity;
				}
			}
		}
		for (Map.Entry<TransitionImpl, String> entry : destinations.entrySet()) {
			ActivityImpl destination = activities.get(entry.getValue());
			if (destination == null) {
				throw new IllegalStateException(jpdlFile + ": transition to unknown activity '" + entry.getValue() + "'");
			}
			entry.getKey().setDestination(destination);
		}
		if (initial == null) {
			throw new IllegalStateException(jpdlFile + ": no start activity");
		}
	}

	private ActivityImpl parseActivity(Element element, Map<TransitionImpl, String> destinations) {
		ActivityImpl activity = new ActivityImpl(element.attributeValue("name"), element.getName());
		for (String attributeName : new String[] { "in", "var", "multiplicity" }) {
			activity.setAttribute(attributeName, element.attributeValue(attributeName));
		}
		for (Element child : element.elements()) {
			String childName = child.getName();
			if ("transition".equals(childName)) {
				TransitionImpl transition = activity.createOutgoingTransition();
				transition.setSource(activity);
				transition.setName(child.attributeValue("name"));
				destinations.put(transition, child.attributeValue("to"));
			} else if ("on".equals(childName)) {
				for (Element listener : child.elements()) {
					if ("event-listener".equals(listener.getName())) {
						activity.addListener(child.attributeValue("event"), new ConfiguredObject(listener));
					}
				}
			} else if ("assignment-handler".equals(childName) || "handler".equals(childName)) {
				activity.setHandler(new ConfiguredObject(child));
			} else if ("description".equals(childName)) {
				activity.setDescription(child.getTextTrim());
			}
		}
		return activity;
	}
}
