/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.listener;

import org.jbpm.api.model.OpenExecution;

public interface EventListenerExecution extends OpenExecution {
}
