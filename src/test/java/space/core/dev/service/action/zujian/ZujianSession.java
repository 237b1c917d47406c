/*
 * Shared helpers for the component tests: logging into module zjtest, adding a component and
 * finding its zjid, building field lists with defaults, reading the core_zj and core_zjfbjl rows,
 * and reading files under src/main/webapp. add depends on fields for its defaults and on the
 * zujianList page to find the new id, so a component must be listed on its page right after
 * creation.
 */
package space.core.dev.service.action.zujian;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import space.core.dev.DevSession;

/**
 * A developer console session on the module zjtest of src/main/sql/base-zujian.sql: its pages 70 (PC),
 * 71 (mobile), 72 (website) and 73 (PC, for components that do not publish).
 */
abstract class ZujianSession extends DevSession {

	/**
	 * The page ids 70 to 73 and module id 5 must match the rows of the base database the webapp
	 * runs on.
	 */
	static final String MKID = "5", MK = "zjtest", PC = "70", MOBILE = "71", SITE = "72", PC_BAD = "73";

	void loginZjtest() throws Exception {
		// The page carries a devUserToken element only after a successful login.
		assertTrue(action("devLogin", "devName", DEV_NAME, "devPwd", DEV_PWD, "mk", MKID).body().contains("id=\"devUserToken\""));
	}

	/** Adds a component through zujianAdd and returns its zjid, read from the list; nv override the default fields ("" drops one). */
	String add(String ymid, String dm, String zjlbm, String... nv) throws Exception {
		// zjlbm goes in as given and yyzjlbm defaults to 11; passing "yyzjlbm", "" leaves it out
		// entirely.
		String page = action("zujianAdd", fields(new String[] { "ymid", ymid, "mc", "组件" + dm, "dm", dm, "zjlbm", zjlbm,
				"yyzjlbm", "11", "mrxs", "21", "jlztm", "21", "sfdzd", "21" }, nv)).body();
		assertTrue(page.contains("创建成功"), page);
		// The list is filtered by mc=dm and rowId picks the row for dm; assertNotNull fails the
		// test if the component was not listed.
		String zjid = rowId(get("/devService?action=zujianList&ymid=" + ymid + "&mc=" + dm).body(), dm);
		assertNotNull(zjid, dm);
		return zjid;
	}

	/** Name/value pairs: the defaults, replaced or extended by nv; a pair with the value "" is left out. */
	static String[] fields(String[] defaults, String... nv) {
		Map<String, String> m = new LinkedHashMap<>();
		// defaults go in first, then nv, so an nv pair replaces a default but keeps its position,
		// and new keys follow in order; an odd last element is skipped by i + 1 < length.
		for (String[] a : new String[][] { defaults, nv }) {
			for (int i = 0; i + 1 < a.length; i += 2) {
				m.put(a[i], a[i + 1]);
			}
		}
		// Drops whole pairs: fields({"a","1","b","2"}, "b", "", "c", "3") gives a, 1, c, 3.
		m.values().removeIf(String::isEmpty);
		List<String> l = new ArrayList<>();
		m.forEach((k, v) -> {
			l.add(k);
			l.add(v);
		});
		return l.toArray(new String[0]);
	}

	static Map<String, Object> zj(String zjid) throws Exception {
		// get(0) throws when no row has this zjid.
		return query("base", "select * from core_zj where zjid = :id", "id", zjid).get(0);
	}

	/** Publish records of a component, newest first. */
	static List<Map<String, Object>> records(String zjid) throws Exception {
		return query("base", "select * from core_zjfbjl where zjid = :id order by zjfbjlid desc", "id", zjid);
	}

	static File web(Object path) {
		// Relative to the working directory; the stored paths start with "/", so they join without
		// a separator.
		return new File("src/main/webapp" + path);
	}

	static String read(Object path) throws Exception {
		return Files.readString(web(path).toPath(), StandardCharsets.UTF_8);
	}

	/** A file's text without trailing line ends (FileUtil.writeFile ends every file it writes with one). */
	static String text(Object path) throws Exception {
		return read(path).stripTrailing();
	}

	static boolean ok(HttpResponse<String> r, String text) {
		return r.body().contains(text);
	}
}
