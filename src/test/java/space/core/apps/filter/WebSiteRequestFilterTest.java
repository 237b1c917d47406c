/*
 * The tests send GET requests for the website pages and check the status and the rendered text. A
 * fixed key URL and a pattern URL each run their service; an id that does not fit the pattern, and
 * a URL with no entry, get 404. The last test checks where a codebook comes from: it preheats it
 * into Redis, replaces it with a fake list that the page must show, then deletes it. The page must
 * then read the database again and put the key back in Redis.
 */
package space.core.apps.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.WebTest;
import space.core.apps.common.CachePreheatImpl;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.CacheUtil;

/**
 * Website pages of template "default" (url.config.xml): keys, patterns, unknown URLs and the Redis codebook.
 */
public class WebSiteRequestFilterTest extends WebTest {

	@Test
	public void keyRunsItsServiceAndRendersItsPage() throws Exception {
		HttpResponse<String> r = get("/navigation.html");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("data-id=\"1\">首页") && r.body().contains("新闻"), r.body());
		assertFalse(r.body().contains("已停用"));
	}

	@Test
	public void patternRunsItsServiceAndRendersItsPage() throws Exception {
		HttpResponse<String> r = get("/channel/7.html");
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("栏目") && r.body().contains("新闻"), r.body());
		// Here "x7" does not fit the pattern, so the same route answers 404.
		assertEquals(404, get("/channel/x7.html").statusCode());
	}

	@Test
	public void unknownURLIsNotFound() throws Exception {
		assertEquals(404, get("/no-such-page.html").statusCode());
	}

	@Test
	public void cachedCodeBookIsServedFromRedis() throws Exception {
		String key = CacheUtil.getCacheKey("sys", "websiteDataStatus", "websiteDataStatus");
		assertTrue(console().contains("|------> " + key), "preheated at startup");
		// Preheating runs again because other tests may have emptied Redis since startup.
		new CachePreheatImpl().preheat(); // again: other jobs flush Redis
		assertTrue(JedisUtil.exists(key));
		try {
			// The page can only show the label "fromRedis" and value 999 if it reads the codebook
			// from Redis rather than from the database.
			JedisUtil.obj.setMinute1(key, List.of(new java.util.HashMap<>(Map.of("dcode", 999, "name", "fromRedis"))));
			assertTrue(get("/navigation.html").body().contains("label=\"fromRedis\" value=\"999\""));
		} finally {
			// The fake value is deleted in finally so that later requests do not see it.
			JedisUtil.del(key);
		}
		// a miss reads the database and caches it again
		assertTrue(get("/navigation.html").body().contains("label=\"停用\" value=\"71\""));
		assertTrue(JedisUtil.exists(key));
	}
}
