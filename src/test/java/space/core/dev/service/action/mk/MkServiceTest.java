/*
 * Exercises the module pages: filtering the list by code and status, paging with one row per page,
 * adding a module, reversing the module order through the sort form, and editing two modules.
 * sortedIds reads the comma-separated id list from the dataIds field of the sort page, so the
 * submitted order can be compared with the stored one.
 */
package space.core.dev.service.action.mk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.dev.DevSession;

class MkServiceTest extends DevSession {

	private String sortedIds() throws Exception {
		// [\d,]* also accepts an empty list; the assertion fails only if the field is absent.
		Matcher m = Pattern.compile("name=\"dataIds\" size=\"60\" value=\"([\\d,]*)\"").matcher(action("mkSortBefore").body());
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	void modules() throws Exception {
		login();
		String sys = sysMkid();
		assertEquals(sys, rowId(get("/devService?action=mkList&dm=sys&jlztm=21").body(), "<td>sys</td>"));
		String onePage = get("/devService?action=mkList&rowCountPerPage=1&currentPageNo=1").body();
		// n pager links split the page into n+1 pieces, so subtracting one counts the links;
		// exactly one is expected.
		assertEquals(1, onePage.split("action=mkList&amp;currentPageNo").length - 1, "one row per page");
		assertTrue(onePage.contains("loadPage(\""), "pager");

		String dm = code("m");
		assertTrue(action("mkAdd", "mc", "模块" + dm, "xsmc", "显示" + dm, "dm", dm, "sfxs", "11", "zdlbm", "21").body().contains("创建成功"));
		String list = get("/devService?action=mkList&dm=" + dm).body();
		String id = rowId(list, dm);
		assertNotNull(id);
		// The new module's upload path is listed as <dm>//data/upload/.
		assertTrue(list.contains(dm + "//data/upload/"));

		List<String> ids = new ArrayList<>(Arrays.asList(sortedIds().split(",")));
		assertTrue(ids.contains(id) && ids.contains(sys));
		// With at least two distinct ids, reversing always moves the first one, so the stored
		// order must change for the check that follows to pass.
		Collections.reverse(ids);
		assertTrue(action("mkSortSubmit", "dataIds", String.join(",", ids)).body().contains("排序成功"));
		assertEquals(String.join(",", ids), sortedIds());

		// edit: the new module is disabled (so it is not loaded at the next start); mkUpd/mkAdd clear the
		// default flag (mrxs) of every module, so sys gets it back
		assertTrue(action("mkUpd", "mkid", id, "xsmc", "改名" + dm, "jlztm", "11").body().contains("修改成功"));
		assertTrue(action("mkUpd", "mkid", sys, "mrxs", "11").body().contains("修改成功"));
		// jlztm=11 together with the name filter finds the module under the disabled status and
		// its new display name.
		list = get("/devService?action=mkList&jlztm=11&mc=" + dm).body();
		assertEquals(id, rowId(list, "改名" + dm));
	}
}
