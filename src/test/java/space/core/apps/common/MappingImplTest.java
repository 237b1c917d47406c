/*
 * Checks that /core/articles, a virtual URL, runs the article list both as a page and as an AJAX
 * call.
 */
package space.core.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * A virtual URL of mapping.url.xml runs its service and destination.
 */
public class MappingImplTest extends AppsWebTest {

	@Test
	public void mappedUrlRunsItsServiceAndDestination() throws Exception {
		// The keyword filter is checked both ways: the matching article shows and the other known
		// one does not.
		HttpResponse<String> page = get("/core/articles?kw=%E6%AC%A2%E8%BF%8E");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<title>文章列表</title>"), page.body());
		assertTrue(page.body().contains("欢迎使用"), page.body());
		assertTrue(!page.body().contains("系统公告"), page.body());
		// The same URL called as AJAX answers with the JSON package, and exactly one article
		// matches the other keyword.
		List<?> rows = (List<?>) json(ajax("/core/articles", "kw", "系统公告")).get("articleList");
		assertEquals(1, rows.size());
	}
}
