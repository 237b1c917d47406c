/*
 * Checks what happens after a service runs: a configured next service reached through a token, and
 * a string result forwarded to its page.
 */
package space.core.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * After the service: its &lt;next&gt; and forwards by result string (forward.xml).
 */
public class AppServiceServletTest extends AppsWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void nextServiceOpensTheSavedArticle() throws Exception {
		String title = "next" + System.nanoTime();
		// A plain POST without the AJAX header, so the answer is the core.saved page rather than
		// JSON.
		HttpResponse<String> saved = post(SYS + "coreArticleAdd&destination=core.saved", "title", title);
		assertTrue(saved.body().contains("<p id=\"msg\">增加成功</p>"), saved.body());
		// The token comes from the openPage call the saved page emits; the regex needs that exact
		// title and url shape, and group 1 holds the token's word characters.
		Matcher m = Pattern.compile("top\\.space\\.plugins\\.layer\\.openPage\\(\\{ open:true, title:\"文章详情\", .*url:\"/apps\\?token=(\\w+)\"")
				.matcher(saved.body());
		assertTrue(m.find(), saved.body());

		// Requesting /apps with only that token, as AJAX, runs the next service and returns the
		// saved article.
		Map<String, Object> p = json(ajax("/apps?token=" + m.group(1)));
		assertEquals(title, ((Map<String, Object>) p.get("data")).get("title"));
	}

	@Test
	public void stringResultForwardsToItsPage() throws Exception {
		// The exit service's string result forwards to the login page, recognised by its
		// loginForm.
		HttpResponse<String> r = get(SYS + "exit");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("<form id=\"loginForm\""), r.body());
	}
}
