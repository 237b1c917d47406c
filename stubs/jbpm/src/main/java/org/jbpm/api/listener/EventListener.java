/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.listener;

import java.io.Serializable;

/**
 * Listener of an <on event="start|end"> element. A new instance is made for every event.
 */
public interface EventListener extends Serializable {

	void notify(EventListenerExecution execution) throws Exception;
}
