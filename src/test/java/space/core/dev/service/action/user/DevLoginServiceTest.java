/*
 * Takes one developer session through a wrong login, a good login, skin switching and logout.
 * After each step it checks whether protected actions answer or ask the user to log in again.
 */
package space.core.dev.service.action.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class DevLoginServiceTest extends DevSession {

	@Test
	void loginSkinAndLogout() throws Exception {
		assertTrue(get("/dev").body().contains("name=\"devPwd\""), "/dev shows the login page");

		HttpResponse<String> wrong = login(DEV_NAME, "wrong");
		assertTrue(wrong.body().contains("账号密码错误"), wrong.body());
		// A wrong password leaves the session logged out, so devList answers 请登录后重试 (log in and
		// retry).
		assertTrue(action("devList").body().contains("请登录后重试"), "not logged in after a wrong password");

		login();
		assertTrue(action("devConsole").body().contains("（sys）"), "console on module sys");

		// The skin switches to 12202, which the console shows as 深色 (dark), and then back to
		// 12201.
		assertEquals("切换主题成功", action("saveDevSkin", "skinId", "12202").body());
		assertTrue(action("devConsole").body().contains("深色"));
		assertEquals("切换主题成功", action("saveDevSkin", "skinId", "12201").body());

		HttpResponse<String> exit = action("devExit");
		// Logout answers with a 302 to a Location ending in /dev and ends the session.
		assertEquals(302, exit.statusCode());
		assertTrue(exit.headers().firstValue("Location").orElse("").endsWith("/dev"));
		assertTrue(action("devList").body().contains("请登录后重试"), "logged out");
	}
}
