/*
 * Checks menu-to-role binding, the role chooser and the shortcut list against seeded data. It uses
 * two sessions: this one as admin and a second AppSession as an ordinary account. Binding menu 8
 * to roles 1 and 2 makes the menu appear for that account, and an empty role string clears the
 * binding. The finally block restores role 1, so the seed holds for other tests even when an
 * assertion fails. shortcuts reads one session's shortcut components and keeps only the seeded ids
 * 30 to 35.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Menus and roles (RoleMenuService, RoleSelectService) and shortcuts (ShortcutService). */
class RoleMenuServiceTest extends AppSession {

	/** core_yylm 8 主题管理, a menu shown to the roles bound to it (seeded: 系统管理员). */
	static final String THEME_MENU = "8";

	@Test
	void menuRolesRoleChooserAndShortcuts() throws Exception {
		String console = enter("admin");
		assertTrue(get(menuUrl(console, "快捷方式")).body().contains(">部门授权</a>"), "the shortcut page");
		assertTrue(get(menuUrl(console, "主题管理")).body().contains("<title>主题管理</title>"));
		AppSession user = new AppSession();
		try {
			assertEquals("success", call("sys_save_menu_role", "menuId", THEME_MENU, "role", "1,2").get("code").getAsString());
			assertEquals(Set.of("1", "2"), values(call("sys_get_menu_role", "menuId", THEME_MENU).getAsJsonArray("data"), "roleid"));
			// The second session logs in only after the binding is saved, so the console it
			// receives reflects roles 1 and 2. Entering again later fetches a fresh console.
			assertNotNull(menuUrl(user.enter("zhangsan"), "主题管理"), "zhangsan has the role 普通用户");
			assertEquals("success", call("sys_save_menu_role", "menuId", THEME_MENU, "role", "").get("code").getAsString());
			assertEquals(Set.of(), values(call("sys_get_menu_role", "menuId", THEME_MENU).getAsJsonArray("data"), "roleid"), "an empty list clears them");
		} finally {
			// Runs even when an assertion above fails, putting back the seeded binding to role 1
			// alone.
			assertEquals("success", call("sys_save_menu_role", "menuId", THEME_MENU, "role", "1").get("code").getAsString());
		}
		assertEquals(Set.of("1"), values(call("sys_get_menu_role", "menuId", THEME_MENU).getAsJsonArray("data"), "roleid"));
		assertNull(menuUrl(user.enter("zhangsan"), "主题管理"));

		JsonArray roles = call("sys_role_chooser_list").getAsJsonObject("data").getAsJsonArray("columnsList");
		// Without a name filter, the chooser lists exactly roles 1, 2 and 3.
		assertEquals(Set.of("1", "2", "3"), values(roles, "id"), "system roles and those of unit 1");
		roles = call("sys_role_chooser_list", "name", "经办").getAsJsonObject("data").getAsJsonArray("columnsList");
		assertEquals(1, roles.size());
		assertEquals("行政", roles.get(0).getAsJsonObject().get("tag").getAsString(), "a business role shows its business type");
		JsonArray info = call("sys_role_info_api", "ids", "1,3").getAsJsonArray("data");
		// Role info for ids 1 and 3 gives the tags 系统角色 and 行政 / 业务角色, so business roles carry
		// their business type in the tag.
		assertEquals(Set.of("系统角色", "行政 / 业务角色"), values(info, "tag"));

		assertEquals(Set.of("30", "31", "32", "35"), shortcuts(this));
		Set<String> plain = shortcuts(user);
		assertTrue(plain.containsAll(Set.of("30", "31")), "no grant needed, or a public service");
		// The admin session sees all four seeded shortcuts. The ordinary session sees 30 and 31
		// but not 32 or 35, whose services it was not granted.
		assertFalse(plain.contains("32") || plain.contains("35"), "sys_department_list and sys.sys_add_theme are not granted");
	}

	/** The seeded shortcut components (zjid 30-35) the session is shown. */
	static Set<String> shortcuts(AppSession s) throws Exception {
		JsonObject r = s.call("sys_shortcut_list");
		Set<String> ids = values(r.getAsJsonArray("subassemblyList"), "zjid");
		// Components outside 30 to 35 are removed, so the set comparisons depend only on the
		// seeded range. Each id is parsed as an integer, so a non-numeric zjid would throw
		// NumberFormatException.
		ids.removeIf(id -> Integer.parseInt(id) < 30 || Integer.parseInt(id) > 35);
		return ids;
	}
}
