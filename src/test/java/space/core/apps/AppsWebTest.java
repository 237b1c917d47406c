/*
 * Adds helpers that drive module sys's article services over AJAX. They list articles by keyword,
 * add one and recover its id by listing it back, and locate the html file a published article's
 * content points to.
 */
package space.core.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import space.WebTest;

/**
 * Helpers for the runtime tests on the article services of module sys (core.service.xml).
 */
public abstract class AppsWebTest extends WebTest {

	public static final String SYS = "/apps?app=sys&ark=";

	/** The rows of sys.coreArticleList whose title contains kw, newest first, plus paging params. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> articles(String kw, String... nv) throws Exception {
		// The keyword goes first, then the caller's pairs; articles("k", "rowCountPerPage", "2")
		// sends kw=k&rowCountPerPage=2.
		String[] all = new String[nv.length + 2];
		all[0] = "kw";
		all[1] = kw;
		System.arraycopy(nv, 0, all, 2, nv.length);
		return (List<Map<String, Object>>) json(ajax(SYS + "coreArticleList", all)).get("articleList");
	}

	/** Adds an article through sys.coreArticleAdd (AJAX) and returns its id, found by its unique title. */
	public long addArticle(String title, String... nv) throws Exception {
		String[] all = new String[nv.length + 2];
		all[0] = "title";
		all[1] = title;
		System.arraycopy(nv, 0, all, 2, nv.length);
		Map<String, Object> p = json(ajax(SYS + "coreArticleAdd", all));
		// The whole package is the failure message, so a refused add shows its reason.
		assertEquals("success", p.get("code"), String.valueOf(p));
		List<Map<String, Object>> rows = articles(title);
		// Exactly one match is required, which holds while callers pass unique titles, as the
		// tests do with System.nanoTime().
		assertEquals(1, rows.size());
		return ((Number) rows.get(0).get("articleid")).longValue();
	}

	/** The html file under the web root named by the content of an article published by sys.coreArticlePublish. */
	@SuppressWarnings("unchecked")
	public File contentFile(long id) throws Exception {
		Map<String, Object> a = (Map<String, Object>) json(ajax(SYS + "coreArticleGet", "articleid", String.valueOf(id))).get("data");
		// The content field is appended as is to the web root path, so it is expected to start
		// with a slash.
		return new File("src/main/webapp" + a.get("content"));
	}
}
