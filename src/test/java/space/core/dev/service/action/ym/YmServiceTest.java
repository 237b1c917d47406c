/*
 * Tests page records of module sys: listing, adding, editing and the page-code rule. A code must
 * be unique, except against the page that already owns it.
 */
package space.core.dev.service.action.ym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class YmServiceTest extends DevSession {

	@Test
	void pages() throws Exception {
		login();
		// Page common must already exist. The second test uses it as the code to clash with.
		assertNotNull(rowId(get("/devService?action=ymList&mc=common").body(), "<td>common</td>"), "page common of module sys");
		String dm = code("p");
		assertTrue(action("ymAdd", "mc", "页面" + dm, "xsmc", "显示" + dm, "dm", dm, "ymlbm", "21").body().contains("新增成功"));
		String id = rowId(get("/devService?action=ymList&mc=" + dm).body(), dm);
		assertNotNull(id);
		assertTrue(action("ymInfo", "ymid", id).body().contains("value=\"" + dm + "\""));
		assertTrue(action("ymUpdate", "ymid", id, "dm", dm, "mc", "改名" + dm).body().contains("修改成功"));
		assertTrue(action("ymInfo", "ymid", id).body().contains("改名" + dm));

		// verifyPageCodeRepetition answers false for a taken code and true for a free one. Passing
		// the page's own ymid makes its code free.
		assertEquals("false", action("verifyPageCodeRepetition", "ymdm", dm).body());
		assertEquals("true", action("verifyPageCodeRepetition", "ymdm", dm, "ymid", id).body(), "own code is free");
		assertTrue(action("ymAdd", "mc", "重复", "dm", dm, "ymlbm", "21").body().contains("已存在"));
		// This counts ymInfo links. split gives one more piece than there are matches, so 1 means
		// exactly one page.
		assertEquals(1, get("/devService?action=ymList&mc=" + dm).body().split("action=ymInfo").length - 1, "no second page");
	}

	@Test
	void updateRefusesTheCodeOfAnotherPage() throws Exception {
		login();
		String dm = code("p");
		assertTrue(action("ymAdd", "mc", "页面" + dm, "dm", dm + "x", "ymlbm", "21").body().contains("新增成功"));
		String id = rowId(get("/devService?action=ymList&mc=" + dm + "x").body(), dm + "x");
		// Renaming to a code another page holds is refused, and the stored code stays as it was.
		assertTrue(action("ymUpdate", "ymid", id, "dm", "common").body().contains("已存在"));
		assertTrue(action("ymInfo", "ymid", id).body().contains("value=\"" + dm + "x\""), "code unchanged");
	}
}
