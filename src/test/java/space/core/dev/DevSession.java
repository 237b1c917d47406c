/*
 * Base for tests of the developer console. It logs in by posting devLogin with the module id of
 * sys, which it scrapes from the module chooser of the login page, and wraps every console call as
 * a POST to /devService with an action parameter. Helpers make random codes and pull ids out of
 * list pages.
 */
package space.core.dev;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import space.WebTest;

/**
 * A browser session on the developer console: logs in as the seeded developer (dev / dev123, see
 * src/main/sql/base-dev.sql) on the module sys and calls /devService actions.
 */
public abstract class DevSession extends WebTest {

	protected static final String DEV_NAME = "dev";
	protected static final String DEV_PWD = "dev123";

	/** mkid of module sys, read from the module chooser of the login page. */
	protected String sysMkid() throws Exception {
		// Finds the chooser option whose label ends with "(sys)"; group 1 is its numeric value.
		Matcher m = Pattern.compile("value=\"(\\d+)\">[^<]*\\(sys\\)").matcher(get("/dev/login.jsp").body());
		assertTrue(m.find(), "module sys on the login page");
		return m.group(1);
	}

	protected HttpResponse<String> login(String name, String pwd) throws Exception {
		// The login page is fetched again on each login to read the module id.
		return action("devLogin", "devName", name, "devPwd", pwd, "mk", sysMkid());
	}

	protected HttpResponse<String> login() throws Exception {
		HttpResponse<String> r = login(DEV_NAME, DEV_PWD);
		// A successful login is recognised by the devUserToken element in the answer.
		assertTrue(r.body().contains("id=\"devUserToken\""), r.body());
		return r;
	}

	/** POST /devService?action=name with form fields. */
	protected HttpResponse<String> action(String name, String... nv) throws Exception {
		return post("/devService?action=" + name, nv);
	}

	/** A code of lower-case letters, new on every run: prefix + 8 letters. */
	protected static String code(String prefix) {
		StringBuilder sb = new StringBuilder(prefix);
		Random r = new Random();
		// Eight letters drawn from a through z, e.g. code("mk") gives something like "mkqzcfhabn";
		// Random is unseeded, so codes differ between runs.
		for (int i = 0; i < 8; i++) {
			sb.append((char) ('a' + r.nextInt(26)));
		}
		return sb.toString();
	}

	/** The id (first numeric cell) of the table row of a list page that contains text, or null. */
	protected static String rowId(String html, String text) {
		// The page is split at each "<tr>"; the first chunk holding text that also has a numeric
		// cell gives its first such cell, e.g. "<tr><td>42</td><td>abc</td>" with text "abc" gives
		// "42".
		for (String row : html.split("<tr>")) {
			Matcher m = Pattern.compile("<td>(\\d+)</td>").matcher(row);
			if (row.contains(text) && m.find()) {
				return m.group(1);
			}
		}
		return null;
	}
}
