/*
 * Drives the theme actions as the user tester. A system theme can be switched to, added, and
 * renamed, and both adding and renaming refuse a name already in use. A personal theme built from
 * the same colors becomes the user's theme, but its stid cannot be switched to or read and is
 * absent from the system list. A non-numeric stid fails input validation. Theme lookups go through
 * sys_theme_list, and the personal theme's id comes from the skin_theme table.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


class SkinThemeServiceTest extends AppSession {

	/**
	 * Flat name/value pairs: even indexes hold field names and odd ones their colors, the form
	 * passed on as request parameters.
	 */
	static final String[] COLORS = { "headerBgColor", "#111111", "headerCheckedBgColor", "#222222", "headerTextColor",
			"#333333", "asideBgColor", "#444444", "asideTextColor", "#555555", "asideCheckedBgColor", "#666666",
			"asideCheckedTextColor", "#777777" };

	/**
	 * Puts the caller's pairs before COLORS, e.g. with("name", n) gives a 16-element array that
	 * starts "name", n, "headerBgColor", "#111111".
	 */
	static String[] with(String... nv) {
		String[] all = new String[nv.length + COLORS.length];
		System.arraycopy(nv, 0, all, 0, nv.length);
		System.arraycopy(COLORS, 0, all, nv.length, COLORS.length);
		return all;
	}

	/** The stid of the system theme named name, or null. */
	String systemTheme(String name) throws Exception {
		// The first entry whose name matches wins, and null means no system theme carries that
		// name.
		for (JsonElement e : themes().getAsJsonArray("themeList")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				return e.getAsJsonObject().get("stid").getAsString();
			}
		}
		return null;
	}

	JsonObject themes() throws Exception {
		return call("sys_theme_list").getAsJsonObject("data");
	}

	@Test
	void systemAndPersonalThemes() throws Exception {
		enter("tester");
		assertEquals("success", call("sys_change_theme", "stid", "2").get("code").getAsString());
		assertEquals(10000, themes().get("userThemeType").getAsInt(), "a system theme in use");

		// The nanoTime suffix keeps the name new on each run, so the first add succeeds and only
		// the second gets the duplicate message.
		String name = "测试主题" + System.nanoTime();
		assertEquals("success", call("sys_add_theme", with("name", name)).get("code").getAsString());
		assertEquals("该主题已存在", call("sys_add_theme", with("name", name)).get("msg").getAsString());
		String stid = systemTheme(name);
		assertEquals("success", call("sys_upd_theme", "stid", stid, "name", name + "改", "headerBgColor", "#ABCDEF")
				.get("code").getAsString());
		JsonObject info = call("sys_theme_info", "stid", stid).getAsJsonObject("data");
		assertEquals(name + "改", info.get("name").getAsString());
		assertTrue(info.get("tone").getAsString().contains("#ABCDEF"), info.toString());
		// Renaming to the name of another existing theme is refused with the same message as
		// adding a duplicate.
		assertEquals("该主题已存在", call("sys_upd_theme", "stid", stid, "name", "默认主题").get("msg").getAsString());

		assertEquals("success", call("sys_add_person_theme", COLORS).get("code").getAsString());
		assertEquals(10010, themes().get("userThemeType").getAsInt(), "a personal theme in use");
		String personal = personalTheme();
		// The personal theme's stid is refused with "no permission" by both change and info.
		assertEquals("no permission", call("sys_change_theme", "stid", personal).get("msg").getAsString());
		assertEquals("no permission", call("sys_theme_info", "stid", personal).get("msg").getAsString());
		JsonArray list = themes().getAsJsonArray("themeList");
		assertFalse(values(list, "stid").contains(personal), "personal themes are not system themes");

		assertEquals("success", call("sys_change_theme", "stid", "1").get("code").getAsString());
		// A non-numeric stid is rejected by input validation before any theme is looked up.
		assertTrue(call("sys_change_theme", "stid", "x").get("msg").getAsString().contains("入参校验"));
	}

	/** tester's newest personal theme. */
	static String personalTheme() throws Exception {
		// An aggregate without GROUP BY returns one row even when nothing matches, so get(0) is
		// always there.
		return query("apps", " select max(stid) stid from skin_theme where create_pid = :pid and sttcode = 10010 ", "pid", 4L).get(0)
				.get("stid").toString();
	}
}
