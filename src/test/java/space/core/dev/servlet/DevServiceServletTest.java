/*
 * Checks the servlet's checks before an action runs: a missing or non-numeric kfzId is refused and
 * a numeric one passes, and without login a non-public action is refused as a page or as JSON,
 * while an unknown action is reported.
 */
package space.core.dev.servlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class DevServiceServletTest extends DevSession {

	@Test
	void paramVerifyRefusesMissingOrNonNumericParameter() throws Exception {
		login();
		assertTrue(action("devInfoById").body().contains("参数校验未通过"));
		// "1a" fails the numeric check the same way as a missing parameter.
		assertTrue(action("devInfoById", "kfzId", "1a").body().contains("参数校验未通过"));
		assertTrue(action("devInfoById", "kfzId", "1").body().contains("开发者信息"));
	}

	@Test
	void nonPublicServiceRefusesRequestWithoutLogin() throws Exception {
		// No login here, so devList must be refused.
		assertTrue(action("devList").body().contains("请登录后重试"));
		assertTrue(ajax("/devService?action=devList").body().contains("\"code\":\"error\""), "JSON answer to an AJAX call");
		// An action name with no service gives a page saying it does not exist.
		assertTrue(action("nope").body().contains("不存在"));
	}
}
