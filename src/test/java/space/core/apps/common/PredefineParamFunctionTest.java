/*
 * Checks that predefined params of coreArticlePublish are resolved before the article is stored.
 * The client's createTime is replaced by today's date, and the content is written to an html file
 * whose path is stored instead.
 */
package space.core.apps.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.AppsWebTest;

/**
 * Service params with predefined values (predefine.param.xml) reach the service resolved.
 */
public class PredefineParamFunctionTest extends AppsWebTest {

	@Test
	public void paramsWithAndWithoutArgumentsAreResolved() throws Exception {
		String title = "param" + System.nanoTime();
		Map<String, Object> p = json(ajax(SYS + "coreArticlePublish", "title", title,
				"content", "<p>正文 <b>粗体</b></p>", "createTime", "2001-01-01 00:00:00"));
		assertTrue("success".equals(p.get("code")), String.valueOf(p));
		long id = ((Number) articles(title).get(0).get("articleid")).longValue();

		HttpResponse<String> page = get(SYS + "coreArticleGet&destination=core.view&articleid=" + id);
		// getNowDate replaced the createTime sent by the client
		assertTrue(page.body().contains("<span id=\"createTime\">" + LocalDate.now()), page.body());
		// getEditorFilePath(content) stored the content in a file and passed on its path
		File file = contentFile(id);
		// The stored path follows web/upload/yyyy/MM/dd/name.html under the web root.
		assertTrue(file.getPath().matches("src/main/webapp/web/upload/\\d{4}/\\d{2}/\\d{2}/\\w+\\.html"), file.getPath());
		assertTrue(file.isFile());
		assertTrue(page.body().contains("<p>正文 <b>粗体</b></p>"), page.body());
		// Removes the file the test made; the database row stays.
		file.delete();
	}
}
