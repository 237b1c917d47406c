/*
 * Checks the generic predefined services on articles. They cover add, get, update and delete, a
 * list with keyword, sort and paging as AJAX and as a page, and the refusal of an empty required
 * param. Every title carries System.nanoTime(), so the keyword filters see only this test's rows.
 */
package space.core.apps.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * Generic CRUD through the predefined services configured in core.service.xml / core.sql.xml on apps.article.
 */
public class PredefineServiceImplTest extends AppsWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void insertSelectUpdateDeleteAsAjax() throws Exception {
		String title = "crud" + System.nanoTime();
		long id = addArticle(title, "navigationid", "1", "content", "c1");

		Map<String, Object> got = json(ajax(SYS + "coreArticleGet", "articleid", String.valueOf(id)));
		assertEquals("success", got.get("code"));
		assertEquals(title, ((Map<String, Object>) got.get("data")).get("title"));

		// Only articleid and title are sent; the get below shows the content from the add was
		// kept, so fields not sent stay as stored.
		Map<String, Object> upd = json(ajax(SYS + "coreArticleUpdate", "articleid", String.valueOf(id), "title", title + "u"));
		assertEquals("操作成功", upd.get("msg"));
		got = json(ajax(SYS + "coreArticleGet", "articleid", String.valueOf(id)));
		assertEquals(title + "u", ((Map<String, Object>) got.get("data")).get("title"));
		assertEquals("c1", ((Map<String, Object>) got.get("data")).get("content"));

		assertEquals("删除成功", json(ajax(SYS + "coreArticleDelete", "articleid", String.valueOf(id))).get("msg"));
		// After the delete, the title no longer appears in the list.
		assertTrue(articles(title).isEmpty());
	}

	@Test
	public void listWithWhereSortAndPagingAsAjaxAndPage() throws Exception {
		String kw = "page" + System.nanoTime();
		// Added in the order 1, 2, 3, so newest first lists -3, then -2.
		for (int i = 1; i <= 3; i++) addArticle(kw + "-" + i);

		List<Map<String, Object>> p1 = articles(kw, "rowCountPerPage", "2", "currentPageNo", "1");
		assertEquals(2, p1.size());
		assertEquals(kw + "-3", p1.get(0).get("title"));
		assertEquals(kw + "-2", p1.get(1).get("title"));
		// With 2 rows per page, page 2 holds the single remaining row.
		List<Map<String, Object>> p2 = articles(kw, "rowCountPerPage", "2", "currentPageNo", "2");
		assertEquals(1, p2.size());
		assertEquals(kw + "-1", p2.get(0).get("title"));
		@SuppressWarnings("unchecked")
		Map<String, Object> appsPage = (Map<String, Object>) json(ajax(SYS + "coreArticleList", "kw", kw, "rowCountPerPage", "2")).get("appsPage");
		assertEquals(3, ((Number) appsPage.get("rowCount")).intValue());

		HttpResponse<String> page = get(SYS + "coreArticleList&destination=core.list&rowCountPerPage=2&kw=" + kw);
		assertEquals(200, page.statusCode());
		// The page shows only the first page of 2: -3 is present and -1 is absent.
		assertTrue(page.body().contains(kw + "-3"), page.body());
		assertFalse(page.body().contains(kw + "-1"));
		assertTrue(page.body().contains("space.forms.appPage(\"3\", \"2\", \"1\")"), page.body());
	}

	@Test
	public void emptyRequiredParamIsRefused() throws Exception {
		// An empty title fails the param check both ways: as AJAX a warning package, as a page a
		// body with the same message.
		Map<String, Object> p = json(ajax(SYS + "coreArticleAdd", "title", ""));
		assertEquals("warning", p.get("code"));
		assertEquals("^_^ 请求未通过入参校验，请检查", p.get("msg"));
		HttpResponse<String> page = post(SYS + "coreArticleAdd&destination=core.saved", "title", "");
		assertTrue(page.body().contains("请求未通过入参校验"), page.body());
	}
}
