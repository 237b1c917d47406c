/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.jpdl;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

/**
 * Handler of a <decision>. It returns the name of the transition to take; null takes the unnamed
 * one.
 */
public interface DecisionHandler extends Serializable {

	String decide(OpenExecution execution) throws Exception;
}
