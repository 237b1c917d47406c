/*
 * Drives column packaging end to end as a logged-in developer. It reads the column tree of module
 * fx.mkid, previews the columns fx.lmid and fx.childLmid, then packages them into a LANMU archive
 * and reads it back through entries and entryText. The archive path is kept in the inherited zip
 * field.
 */
package space.core.dev.service.action.update.lanmu.packaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import space.core.dev.service.action.update.UpdateTestSupport;
import space.core.dev.service.action.update.common.ConstVars;

class LanmuServiceTest extends UpdateTestSupport.PackagingTest {

	@SuppressWarnings("unchecked")
	@Test
	void listPreviewAndPackage() throws Exception {
		devLogin(fx.mkid);

		// The tree is nested, so size 1 proves the child sits inside the root's children list
		// rather than standing as a second root.
		List<Map<String, Object>> tree = (List<Map<String, Object>>) json(ajax("/devService?action=getLanmuList", "mkid", String.valueOf(fx.mkid))).get("data");
		assertEquals(1, tree.size());
		assertEquals(fx.lmid, num(tree.get(0).get("id")));
		assertEquals(fx.childLmid, num(((List<Map<String, Object>>) tree.get(0).get("children")).get(0).get("id")));

		// Both ids travel as one comma-separated lmids value, e.g. ids 5 and 6 give "5,6". Preview
		// and packaging take the same string.
		String lmids = fx.lmid + "," + fx.childLmid;
		String preview = post("/devService?action=lanmuPackagingPrview", "lmids", lmids).body();
		assertTrue(preview.contains("上级栏目（上级）") && preview.contains("下级栏目（下级）"), preview);

		zip = zipDownPath(post("/devService?action=lanmuPackaging", "lmids", lmids, "updateDesc", "更新测试栏目"));
		File f = webFile(zip);
		assertTrue(entries(f, ConstVars.updateType.LANMU).containsAll(List.of("files/detailedList.txt", "files/lanmu/LanmuDataDetail.json")));
		// No loose files folder may remain beside the archive, so packaging must remove its
		// working folder after zipping.
		assertFalse(new File(f.getParentFile(), "files").exists());
		// Gson gives untyped maps here. The first entry must be the parent column, since its
		// LANMU_CODE is fx.code plus _lm.
		List<Map<String, Object>> detail = new Gson().fromJson(entryText(f, ConstVars.updateType.LANMU, "files/lanmu/LanmuDataDetail.json"), List.class);
		assertEquals(2, detail.size());
		Map<String, Object> root = detail.get(0);
		assertEquals(fx.code + "_lm", root.get("LANMU_CODE"));
		assertEquals(fx.code, root.get("MODULE_CODE"));
		// The UPDATE finds the row by module code and column code, not by a numeric id. The check
		// expects two spaces after WHERE and a trailing space.
		assertTrue(root.get("UPDATE").toString().endsWith("WHERE  `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '" + fx.code + "') AND `DM` = '" + fx.code + "_lm' "),
				root.get("UPDATE").toString());
		assertTrue(root.get("INSERT").toString().startsWith("INSERT INTO `core_yylm`"), root.get("INSERT").toString());
	}
}
