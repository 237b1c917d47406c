/*
 * Checks login and session handling through the AppSession helpers. login returns JSON with
 * resultCode and msg, and enter logs in and returns the console page. menuUrl finds a menu link by
 * its label, and call invokes a named service in the current session. The first test walks through
 * a wrong password, disabled and unknown accounts, console access and logout. The second shows
 * that an ordinary account sees only the menus and services its grants and roles allow.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

class LoginServiceTest extends AppSession {

	@Test
	void loginWorkbenchAndLogout() throws Exception {
		assertTrue(get("/").body().contains("name=\"upwd\""), "the site opens on the login page");
		// A wrong password gives resultCode 1000 with 密码错误. The disabled and unknown accounts are
		// told apart only by their msg text.
		JsonObject wrong = login("admin", "wrong");
		assertEquals(1000, wrong.get("resultCode").getAsInt());
		assertEquals("密码错误", wrong.get("msg").getAsString());
		assertEquals("您的账号已被停用", login("lisi", PWD).get("msg").getAsString());
		assertEquals("账号不存在", login("nobody", PWD).get("msg").getAsString());
		assertTrue(get("/apps?app=sys&ark=workbench").body().contains("登录信息已过期"), "no console before a login");

		String console = enter("admin");
		assertTrue(console.contains("当前用户：管理员"), "the user's name");
		assertNotNull(menuUrl(console, "部门授权"), "menu granted by sys_department_list");
		assertNotNull(menuUrl(console, "主题管理"), "menu of the role 系统管理员");
		String page = get(menuUrl(console, "部门授权")).body();
		assertTrue(page.contains("<title>部门授权</title>") && page.contains("综合办公室"), page);
		assertEquals("success", call("sys_module_permission", "moduleCode", "sys").get("code").getAsString());

		// After exit, the same session gets the login page again. The workbench and later service
		// calls both report the expired login, so exit ends the session rather than only
		// redirecting.
		assertTrue(get("/apps?app=sys&ark=exit").body().contains("name=\"upwd\""), "exit shows the login page");
		assertTrue(get("/apps?app=sys&ark=workbench").body().contains("登录信息已过期"), "no way back without a password");
		assertTrue(call("sys_message_list").get("msg").getAsString().contains("登录信息已过期"));
	}

	@Test
	void menusAndServicesFollowGrantsAndRoles() throws Exception {
		String console = enter("zhangsan");
		assertNotNull(menuUrl(console, "修改密码"));
		assertNull(menuUrl(console, "部门授权"), "no grant of sys_department_list");
		assertNull(menuUrl(console, "主题管理"), "not a role of the menu");
		// A menu folder whose children are all hidden is dropped as well, instead of being shown
		// empty.
		assertNull(menuUrl(console, "系统管理"), "a folder with nothing to show is left out");
		JsonObject denied = call("sys_module_permission", "moduleCode", "sys");
		assertEquals("warning", denied.get("code").getAsString());
		assertTrue(denied.get("msg").getAsString().contains("无权"), denied.toString());
	}
}
