/*
 * Adds two helpers for the app tool tests: dev services called by AJAX with the answer parsed as a
 * JSON object, and SQL statements run in order on a named database.
 */
package space.core.dev.service.action.app;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import space.core.dev.DevSession;

/**
 * A dev console session for the app tools: AJAX calls to their JSON services, and SQL run through the
 * program's own DB layer for setting up and removing test rows and tables.
 */
public abstract class AppToolsSession extends DevSession {

	/** The JSON answer of dev service name (an AJAX POST). */
	protected JsonObject json(String name, String... nv) throws Exception {
		String body = ajax("/devService?action=" + name, nv).body();
		try {
			return JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			// A body that isn't a JSON object turns into an AssertionError carrying the body, so a
			// failure shows what the service actually answered.
			throw new AssertionError(name + " answered: " + body, e);
		}
	}

	/** Runs the statements on database db and commits. */
	protected static void sql(String db, String... statements) throws Exception {
		// Each statement is sent through update on its own, in the given order, e.g. a drop before
		// a create.
		for (String s : statements) {
			update(db, s);
		}
	}
}
