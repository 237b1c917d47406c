/*
 * Covers component packaging for page fx.ymid of module fx.mkid. It lists the module's pages and
 * then the page's components, previews component fx.zjid, packages it and reads the SUBASSEMBLY
 * archive back. Each component gets its own folder holding both JSP files and its SQL, while the
 * page SQL goes under files/pages. A second test checks that the page list refuses a request
 * without jlztm.
 */
package space.core.dev.service.action.update.subassembly.packaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import space.core.dev.service.action.update.UpdateTestSupport;
import space.core.dev.service.action.update.common.ConstVars;

class SubassemblyServiceTest extends UpdateTestSupport.PackagingTest {

	@SuppressWarnings("unchecked")
	@Test
	void listPreviewAndPackage() throws Exception {
		devLogin(fx.mkid);

		// The page list needs mkid, ymlbm and jlztm together. pageListNeedsModuleTypeAndState
		// leaves out jlztm and gets a warning.
		List<Map<String, Object>> pages = (List<Map<String, Object>>) json(ajax("/devService?action=getPageListByModule",
				"mkid", String.valueOf(fx.mkid), "ymlbm", "21", "jlztm", "21")).get("data");
		assertEquals(1, pages.size());
		assertEquals(fx.ymid, num(pages.get(0).get("ymid")));
		List<Map<String, Object>> zjs = (List<Map<String, Object>>) json(ajax("/devService?action=getSubassemblyList",
				"ymid", String.valueOf(fx.ymid), "jlztm", "21")).get("data");
		assertEquals(1, zjs.size());
		assertEquals(fx.zjid, num(zjs.get(0).get("zjid")));

		String zjids = String.valueOf(fx.zjid);
		String preview = post("/devService?action=prviewSubassemblyList", "zjids", zjids).body();
		// The preview is HTML. Its count span must read 1 and the code fx.code plus _zj must
		// appear.
		assertTrue(preview.contains("<span id=\"subassemblyListSize\">1</span>") && preview.contains(fx.code + "_zj"), preview);

		zip = zipDownPath(post("/devService?action=subassemblyPackaging", "zjids", zjids, "updateDesc", "更新测试组件"));
		File f = webFile(zip);
		// The folder is keyed by component id, e.g. zjid 7 gives files/subassembly/7/.
		String dir = "files/subassembly/" + fx.zjid + "/";
		assertTrue(entries(f, ConstVars.updateType.SUBASSEMBLY).containsAll(List.of("files/detailedList.txt", "files/pages/" + fx.ymid + "_page.sql",
				dir + "SubassemblyEdit.jsp", dir + "SubassemblyRun.jsp", dir + "subassembly.sql")));
		// The run JSP must read back as the text run, which shows packaging copies the component's
		// file content.
		assertEquals("run", entryText(f, ConstVars.updateType.SUBASSEMBLY, dir + "SubassemblyRun.jsp"));
		Map<String, Object> sql = new Gson().fromJson(entryText(f, ConstVars.updateType.SUBASSEMBLY, dir + "subassembly.sql"), Map.class);
		// As with columns, the UPDATE ends by matching the component code rather than an id.
		assertTrue(sql.get("UPDATE").toString().endsWith("AND `DM` = '" + fx.code + "_zj'"), sql.get("UPDATE").toString());
		Map<String, Object> desc = new Gson().fromJson(entryText(f, ConstVars.updateType.SUBASSEMBLY, "files/detailedList.txt"), Map.class);
		Map<String, Object> zj = ((List<Map<String, Object>>) ((Map<String, Object>) desc.get("data")).get("SUBASSEMBLY")).get(0);
		// The description records the folder relative to files, with a slash at both ends.
		assertEquals("/subassembly/" + fx.zjid + "/", zj.get("SUBASSEMBLY_EXCLUSIVE_CATALOG"));
	}

	@Test
	void pageListNeedsModuleTypeAndState() throws Exception {
		devLogin(fx.mkid);
		// Only jlztm is left out. The answer is code warning with msg 参数不足 (not enough
		// parameters), not an empty list.
		Map<String, Object> r = json(ajax("/devService?action=getPageListByModule", "mkid", String.valueOf(fx.mkid), "ymlbm", "21"));
		assertEquals("warning", r.get("code"));
		assertEquals("参数不足", r.get("msg"));
	}
}
