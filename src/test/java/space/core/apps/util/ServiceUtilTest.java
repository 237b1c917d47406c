/*
 * Checks the gate that configured services pass before they run: login required, permission
 * grants, the allowed HTTP method, existence of the service and validation of parameters. Each
 * refusal is seen as a warning JSON for AJAX calls, or as a message inside the page for plain
 * GETs.
 */
package space.core.apps.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * Login gate and permission of configured services (core.service.xml); user zhangsan (apps-users.sql) has no grants.
 */
public class ServiceUtilTest extends AppsWebTest {

	@Test
	public void serviceWithoutLoginFalseAnswersNotLoggedIn() throws Exception {
		Map<String, Object> p = json(ajax(SYS + "coreArticleManage"));
		assertEquals("warning", p.get("code"));
		assertEquals("^_^ 登录信息已过期，请您重新登录", p.get("msg"));
		// The same refusal for a plain GET comes back as a page containing the text, not as JSON.
		HttpResponse<String> page = get(SYS + "coreArticleManage");
		assertTrue(page.body().contains("登录信息已过期"), page.body());
	}

	@Test
	public void publicServiceRunsWithoutGrantsOthersAreRefused() throws Exception {
		assertEquals("success", json(ajax(SYS + "coreArticleList", "kw", "欢迎")).get("code"));
		Map<String, Object> p = json(ajax(SYS + "coreArticleRemove", "articleid", "1"));
		assertEquals("warning", p.get("code"));
		assertEquals("^_^ 你无权请求此服务", p.get("msg"));
		// Counting the article afterwards shows the refused remove left the row in place.
		assertEquals(1, articles("欢迎使用").size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loggedInUserRunsLoginServicesButNotUngrantedOnes() throws Exception {
		Map<String, Object> login = json(post(SYS + "login", "type", "sysLogin", "uname", "zhangsan", "upwd", "123456"));
		// The login must answer resultCode 1010 before anything else is checked; the whole login
		// answer is shown if it does not.
		assertEquals(1010, ((Number) ((Map<String, Object>) login.get("data")).get("resultCode")).intValue(), String.valueOf(login));
		get(SYS + "workbench");
		// For a logged-in user without grants, a login-only service runs while a grant-gated one
		// is still refused.
		assertEquals("success", json(ajax(SYS + "coreArticleManage")).get("code"));
		assertEquals("^_^ 你无权请求此服务", json(ajax(SYS + "coreArticleRemove", "articleid", "1")).get("msg"));
	}

	@Test
	public void unknownServiceWrongMethodAndNonNumberAreRefused() throws Exception {
		// The message text is compared exactly as the service writes it.
		assertEquals("^_^ sys Service not exits", json(ajax(SYS + "coreArticleNone")).get("msg"));
		// The add service may not be called with GET, so a plain GET gets the refusal page.
		assertTrue(get(SYS + "coreArticleAdd&title=x").body().contains("此服务不允许使用 GET 方式请求"));
		// "1x" is not a number, so the get service stops at parameter validation.
		assertEquals("^_^ 请求未通过入参校验，请检查", json(ajax(SYS + "coreArticleGet", "articleid", "1x")).get("msg"));
	}
}
