/*
 * Renders two JSP pages of the sys app with no one logged in and checks the HTML the app tags
 * write. The view test publishes an article through the public service, looks up its id and
 * renders the view page, then checks codebook options, the HTML content, permission-dependent
 * markup and token links. The list test searches by keyword and checks a translated code and the
 * pager call.
 */
package space.core.apps.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * The app JSP tags (app.tld) on the pages sys.core.list and sys.core.view, with no user logged in:
 * services sys.coreArticle* are public, sys.coreArticleRemove is not.
 */
public class AppTagsTest extends AppsWebTest {

	@Test
	public void viewPageRendersCodebookPermissionTokenAndHtmlContent() throws Exception {
		// nanoTime makes the title unique, so articles(title) finds only the article published
		// here.
		String title = "tags" + System.nanoTime();
		ajax(SYS + "coreArticlePublish", "title", title, "content", "<h4>正文</h4>");
		long id = ((Number) articles(title).get(0).get("articleid")).longValue();
		String body = get(SYS + "coreArticleGet&destination=core.view&articleid=" + id).body();

		// codeBookOption from core.codebook.xml
		assertTrue(body.contains("<el-option label=\"使用\" value=\"61\"></el-option><el-option label=\"停用\" value=\"71\"></el-option></select>"), body);
		// getHtmlContent: the file written for the content
		assertTrue(body.contains("<h4>正文</h4>"), body);
		// permission / permissionAttr
		assertTrue(body.contains("<a id=\"reload\""), body);
		// The remove link is dropped entirely, while the remove button stays in the page but is
		// marked appAttr="no"; the update button, being permitted, has no mark.
		assertFalse(body.contains("<a id=\"remove\""), body);
		assertTrue(body.contains("<button id=\"btnUpdate\" >"), body);
		assertTrue(body.contains("<button id=\"btnRemove\" appAttr=\"no\">"), body);
		assertTrue(body.contains("data-perm=\"no\""), body);
		// token: a permitted service gets a token URL, the other the no-permission mark
		assertTrue(body.contains("var removeArticle = \"app-nopermission\";"), body);
		// The reload link carries a token; requesting /apps with that token runs the get service
		// again and must show the same title.
		Matcher m = Pattern.compile("<a id=\"reload\" href=\"/apps\\?token=(\\w+)\">").matcher(body);
		assertTrue(m.find(), body);
		assertTrue(get("/apps?token=" + m.group(1)).body().contains("<h3 id=\"title\">" + title + "</h3>"));
		// Only the content file written for the article is removed here.
		contentFile(id).delete();
	}

	@Test
	public void listPageRendersTranslationAndPager() throws Exception {
		// kw is a percent-encoded UTF-8 keyword.
		HttpResponse<String> r = get(SYS + "coreArticleList&destination=core.list&kw=%E7%B3%BB%E7%BB%9F%E5%85%AC%E5%91%8A");
		// Whitespace is stripped from the body before matching, so the cell layout of the page
		// doesn't matter.
		assertEquals(200, r.statusCode());
		// codeBookTranslate: the status of article 2
		assertTrue(r.body().replaceAll("\\s+", "").contains("<td>系统公告</td><td>使用</td>"), r.body());
		// appPage
		assertTrue(r.body().contains("space.forms.appPage(\"1\", \"10\", \"1\")"), r.body());
	}
}
