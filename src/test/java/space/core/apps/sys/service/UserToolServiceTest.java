/*
 * Tests password changes and cache flushing through service calls. The password test checks
 * old-password verification and both a refused and an accepted change. It confirms with a second
 * session that only the new password logs in, and restores PWD in finally so later tests can still
 * log in. The flush test shows that an ungranted account is refused, and that an admin flush
 * empties Redis and invalidates menu links fetched before it.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

class UserToolServiceTest extends AppSession {

	@Test
	void passwordAndModules() throws Exception {
		enter("tester");
		assertEquals("warning", call("sys_verify_old_password", "oldPass", "wrong").get("code").getAsString());
		assertEquals("success", call("sys_verify_old_password", "oldPass", PWD).get("code").getAsString());
		JsonObject refused = call("sys_update_password", "oldPass", "wrong", "pass", "654321");
		assertEquals("原密码不匹配", refused.get("msg").getAsString());

		assertEquals("success", call("sys_update_password", "oldPass", PWD, "pass", "654321").get("code").getAsString());
		try {
			AppSession other = new AppSession();
			// A fresh AppSession leaves this session logged in. The old password must give
			// resultCode 1000 and the new one 1010.
			assertEquals(1000, other.login("tester", PWD).get("resultCode").getAsInt(), "the old password is gone");
			assertEquals(1010, other.login("tester", "654321").get("resultCode").getAsInt());
		} finally {
			assertEquals("success", call("sys_update_password", "oldPass", "654321", "pass", PWD).get("code").getAsString());
		}
		// Without oldPass the call fails input validation before any password comparison.
		assertTrue(call("sys_update_password", "pass", "x").get("msg").getAsString().contains("入参校验"), "oldPass is required");

		JsonObject modules = call("sys_module_list_api");
		assertTrue(values(modules.getAsJsonArray("data"), "dm").contains("sys"), modules.toString());
	}

	@Test
	void flushCacheNeedsAGrantAndEmptiesRedis() throws Exception {
		AppSession user = new AppSession();
		user.enter("zhangsan");
		assertTrue(user.call("sys_flush_cache").get("msg").getAsString().contains("无权"), "zhangsan has no grant");

		String menu = menuUrl(enter("admin"), "修改密码");
		assertTrue(get(menu).body().contains("<title>修改密码</title>"));
		assertEquals("清理成功，请重新登录", call("sys_flush_cache").get("msg").getAsString());
		// The menu link fetched before the flush now reports expiry, since its token lived in the
		// flushed cache.
		assertTrue(get(menu).body().contains("已过期"), "the menu tokens lived in Redis");
	}
}
