/*
 * Three tests send requests through the AppsWebTest helpers to the running app. A token made by
 * TokenUtil for a service and its parameters is resolved on /apps both as an AJAX call, which
 * answers with a JSON package, and as a plain GET, which renders the page. An unknown token gets a
 * warning package, and a listed JSP path gets the not-found page.
 */
package space.core.apps.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.TokenUtil;

/**
 * Requests by token (kept in Redis), and the URI blacklist (uri.filter.xml).
 */
public class AppServiceFilterTest extends AppsWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void createdTokenRunsItsServiceWithItsParams() throws Exception {
		// storageCenter=jedis: the token is kept in Redis
		String token = TokenUtil.createToken("sys.coreArticleGet", "sys.core.view", Map.of("articleid", "1"), null, "sys");
		// The token has to be in Redis before the request.
		assertTrue(JedisUtil.exists(token));

		Map<String, Object> p = json(ajax("/apps?token=" + token));
		assertEquals("欢迎使用", ((Map<String, Object>) p.get("data")).get("title"));
		// The same token is sent a second time, so the test expects it to stay valid after its
		// first use.
		HttpResponse<String> page = get("/apps?token=" + token);
		assertTrue(page.body().contains("<h3 id=\"title\">欢迎使用</h3>"), page.body());
	}

	@Test
	public void unknownTokenIsRefused() throws Exception {
		Map<String, Object> p = json(ajax("/apps?token=nosuchtoken1"));
		assertEquals("warning", p.get("code"));
		assertEquals("此次会话请求已过期，请刷新页面", p.get("msg"));
	}

	@Test
	public void blacklistedUriGetsThe404Page() throws Exception {
		// The test checks the body, not the status: the JSP must not run, so the article page text
		// must be absent.
		HttpResponse<String> r = get("/web/subassembly/app/pc/10/11/1011_run.jsp");
		assertTrue(r.body().contains("您访问的页面不存在"), r.body());
		assertFalse(r.body().contains("文章详情"));
	}
}
