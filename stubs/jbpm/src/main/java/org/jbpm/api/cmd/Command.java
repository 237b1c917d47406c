/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.cmd;

import java.io.Serializable;

public interface Command<T> extends Serializable {

	T execute(Environment environment) throws Exception;
}
