/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.model;

/**
 * Only getType here; jBPM 4's Activity also has getName and transition getters.
 */
public interface Activity {

	/**
	 * The JPDL element name: start, task, decision, fork, join, foreach or end.
	 */
	String getType();
}
