/*
 * Checks, with one add and get, that the title comes back HTML-escaped while the whitelisted
 * content comes back unchanged.
 */
package space.core.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * Parameters not on the XSS whitelist (xss.filter.xml) arrive escaped; whitelisted ones as sent.
 */
public class XSSFilterImplTest extends AppsWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void onlyWhitelistedParamsArriveAsSent() throws Exception {
		String kw = "xss" + System.nanoTime();
		// Title and content go through the filter in the same request, so only the whitelist tells
		// them apart.
		long id = addArticle(kw + "<b>t</b>", "content", "<i>c</i>");
		Map<String, Object> a = (Map<String, Object>) json(ajax(SYS + "coreArticleGet", "articleid", String.valueOf(id))).get("data");
		assertEquals(kw + "&lt;b&gt;t&lt;/b&gt;", a.get("title"));
		assertEquals("<i>c</i>", a.get("content"));
	}
}
