/*
 * Creates, reads and edits a website record as the developer, and checks that a code containing a
 * digit is rejected and nothing is stored.
 */
package space.core.dev.service.action.website;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class WebSiteServiceTest extends DevSession {

	@Test
	void websites() throws Exception {
		login();
		String dm = code("w");
		// The domain is sent with an upper-cased code and a mixed-case suffix, and webSiteInfo
		// must show it in lower case.
		assertTrue(action("webSiteAdd", "dm", dm, "mc", "网站", "yum", dm.toUpperCase() + ".Example.TEST", "wzlbm", "1", "jlztm", "11")
				.body().contains("创建成功"));
		String id = rowId(get("/devService?action=selectWebSiteList&yum=" + dm).body(), dm);
		assertNotNull(id);
		String info = action("webSiteInfo", "wzid", id).body();
		assertTrue(info.contains(dm + ".example.test") && info.contains("/" + dm + "/config/"), "domain lower-cased, config dir");
		assertTrue(info.contains("name=\"pzwjml\""), "the edit form sends the config dir");
		// The old config dir is sent back, yet after the code changes to dm plus x the dir must
		// follow the new code.
		assertTrue(action("webSiteUpdate", "wzid", id, "dm", dm + "x", "yum", dm + ".example.test", "pzwjml", "/" + dm + "/config/")
				.body().contains("修改成功"));
		info = action("webSiteInfo", "wzid", id).body();
		assertTrue(info.contains("value=\"" + dm + "x\"") && info.contains("/" + dm + "x/config/"), "config dir follows the code");
	}

	@Test
	void codeMustBeLettersOnly() throws Exception {
		login();
		String dm = code("w");
		// dm plus 1 breaks the letters-only rule, and the answer holds 纯字母 (letters only).
		assertTrue(action("webSiteAdd", "dm", dm + "1", "yum", dm + ".example.test").body().contains("纯字母"));
		assertNull(rowId(get("/devService?action=selectWebSiteList&yum=" + dm).body(), dm), "nothing stored");
	}
}
