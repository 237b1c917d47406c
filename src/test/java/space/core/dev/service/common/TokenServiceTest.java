/*
 * Checks that getToken explains a token: one made in the test JVM for service sys.login must be
 * shown with its page path and service file.
 */
package space.core.dev.service.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import space.core.apps.util.TokenUtil;
import space.core.dev.DevSession;

class TokenServiceTest extends DevSession {

	@Test
	void getToken() throws Exception {
		login();
		// the webapp runs in this JVM: a token as a page of module sys makes it for service sys.login on component 1
		String token = TokenUtil.createToken("sys.login", "1", (String) null, 1L, "sys");
		// The token is made in this JVM and read by the webapp, which works only because both run
		// in the same process.
		String body = get("/devService?action=getToken&token=" + token).body();
		assertTrue(body.contains("sys(系统).common(公共页面).result(结果页)"), body);
		assertTrue(body.contains("sys.service.xml"), "service of the token");
	}
}
