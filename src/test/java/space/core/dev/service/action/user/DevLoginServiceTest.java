/*
 * Exercises the developer console login over HTTP. It covers the login page, a wrong password,
 * switching skins, and logging out with a 302 back to /dev. It also logs in with the token shown
 * on the page after a login: that token works again at once, but one rebuilt with the same name
 * and an old suffix is refused.
 */
package space.core.dev.service.action.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.common.utils.AESUtil;
import space.core.dev.DevSession;

class DevLoginServiceTest extends DevSession {

	@Test
	void loginSkinAndLogout() throws Exception {
		assertTrue(get("/dev").body().contains("name=\"devPwd\""), "/dev shows the login page");

		HttpResponse<String> wrong = login(DEV_NAME, "wrong");
		assertTrue(wrong.body().contains("账号密码错误"), wrong.body());
		// After a failed login, a protected action still answers with the login prompt.
		assertTrue(action("devList").body().contains("请登录后重试"), "not logged in after a wrong password");

		login();
		assertTrue(action("devConsole").body().contains("（sys）"), "console on module sys");

		assertEquals("切换主题成功", action("saveDevSkin", "skinId", "12202").body());
		assertTrue(action("devConsole").body().contains("深色"));
		assertEquals("切换主题成功", action("saveDevSkin", "skinId", "12201").body());

		HttpResponse<String> exit = action("devExit");
		assertEquals(302, exit.statusCode());
		assertTrue(exit.headers().firstValue("Location").orElse("").endsWith("/dev"));
		assertTrue(action("devList").body().contains("请登录后重试"), "logged out");
	}

	@Test
	void tokenLogsInOnlyWhileItIsNew() throws Exception {
		// The token is taken from the devUserToken input on the page that login() returns.
		Matcher m = Pattern.compile("id=\"devUserToken\" value=\"([^\"]+)\"").matcher(login().body());
		assertTrue(m.find());
		String token = m.group(1);
		action("devExit");
		assertTrue(action("devLogin", "devName", DEV_NAME, "inputToken", token, "mk", sysMkid()).body().contains("id=\"devUserToken\""));
		action("devExit");

		// The decrypted token holds the name before the first underscore. Keeping the name but
		// changing the part after it must be refused, so the server checks more than the name.
		String name = AESUtil.decrypt(token).split("_")[0];
		String old = AESUtil.encrypt(name + "_2020010100000000");
		assertTrue(action("devLogin", "devName", DEV_NAME, "inputToken", old, "mk", sysMkid()).body().contains("账号密码错误"));
	}
}
