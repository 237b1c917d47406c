/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.api.cmd;

/**
 * Gives a command the engine's services by type.
 */
public class Environment {

	private Object[] objects;

	public Environment(Object... objects) {
		this.objects = objects;
	}

	/**
	 * The first object that is an instance of type, or null.
	 */
	public <T> T get(Class<T> type) {
		for (Object object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		return null;
	}
}
