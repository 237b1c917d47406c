/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.model;

public class TransitionImpl {

	private String name;
	private ActivityImpl source;
	private ActivityImpl destination;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ActivityImpl getSource() {
		return source;
	}

	public void setSource(ActivityImpl source) {
		this.source = source;
	}

	public ActivityImpl getDestination() {
		return destination;
	}

	public void setDestination(ActivityImpl destination) {
		this.destination = destination;
	}
}
