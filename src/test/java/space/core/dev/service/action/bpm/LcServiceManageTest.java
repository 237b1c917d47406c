/*
 * Drives the process pages of the developer console. A fresh key is checked free, then added,
 * which writes <key>.bpm.xml and one child directory under WEB-INF/apps/sys/bpm/<key>. The test
 * then edits the XML, reads the current file and the logged old version, and disables and
 * re-enables the process. The process directory is deleted in finally even when an assertion
 * fails. A key containing a digit is reported as taken by lcKeyUq and refused by lcAdd.
 */
package space.core.dev.service.action.bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import space.core.common.utils.FileUtil;
import space.core.dev.DevSession;

/** Process categories and processes on the developer console: list, add, edit, disable, enable, log, file contents. */
class LcServiceManageTest extends DevSession {

	@Test
	void processes() throws Exception {
		login();
		assertTrue(action("lclbList").body().contains("添加流程分类"));
		String key = code("k");
		// lcKeyUq answers 0 for a usable key and 1 otherwise; a key that is already taken and a
		// key containing a digit both give 1.
		assertEquals("0", action("lcKeyUq", "key", key).body());
		File dir = new File("src/main/webapp/WEB-INF/apps/sys/bpm/" + key);
		try {
			assertTrue(action("lcAdd", "mc", "流程" + key, "key", key, "plbl", "21", "hslc", "21").body().contains("增加成功"));
			assertEquals("1", action("lcKeyUq", "key", key).body(), "key taken");
			assertTrue(action("lcAdd", "mc", "重复", "key", key).body().contains("已存在"));
			String id = rowId(get("/devService?action=lcList&key=" + key).body(), key);
			assertNotNull(id);
			Path xml = dir.toPath().resolve(key + ".bpm.xml");
			String text = Files.readString(xml);
			assertTrue(text.contains("key=\"" + key + "\"") && text.contains("\"流程" + key + "\""), "bpm.xml from the template");
			// Right after the add, exactly one subdirectory whose name starts with the key is
			// expected. The bak folder only appears with the first edit.
			assertEquals(1, dir.listFiles(f -> f.isDirectory() && f.getName().startsWith(key)).length, "default child process");

			assertTrue(action("updateAfterSelect", "lcid", id).body().contains("key=\"" + key + "\""), "edit form with the xml");
			assertTrue(action("lcUpdate", "lcid", id, "mc", "流程" + key, "plbl", "21", "bpm_xml", "<bpms><!-- v2 --></bpms>")
					.body().contains("修改成功"));
			assertEquals("<bpms><!-- v2 --></bpms>", Files.readString(xml).strip(), "stored as submitted");
			// The edit copies the previous bpm.xml into bak, so bak holds one file after one
			// update.
			assertEquals(1, new File(dir, "bak").list().length, "old file backed up");
			// A cell of 2 followed by a cell of 21 shows the version raised to 2 by a single edit.
			assertTrue(get("/devService?action=lcList&key=" + key).body().contains("<td>2</td><td>21</td>"), "version 2");
			String logId = rowId(action("lcLogList", "lcid", id).body(), key);
			assertNotNull(logId, "log row");
			assertTrue(action("getLcEditFileContent", "lcid", id).body().contains("v2"));
			// The log entry keeps the template text from before the edit, which contains the key.
			// The current file holds only the v2 comment.
			assertTrue(action("getLcLogEditFileContent", "lclogid", logId).body().contains(key), "old version");

			assertTrue(action("lcDisable", "lcid", id).body().contains("停用成功"));
			assertTrue(get("/devService?action=lcList&jlztm=11&key=" + key).body().contains(key));
			assertTrue(action("lcEnable", "lcid", id).body().contains("启用成功"));
			assertTrue(get("/devService?action=lcList&jlztm=21&key=" + key).body().contains(key));
		} finally {
			FileUtil.deleteDir(dir);
		}
	}

	@Test
	void keyMustBeLettersOnly() throws Exception {
		login();
		assertEquals("1", action("lcKeyUq", "key", "ab1").body());
		assertTrue(action("lcAdd", "mc", "流程", "key", "ab1").body().contains("非纯字母"));
		// No <td> in the key-filtered list means the refused add stored no row.
		assertFalse(get("/devService?action=lcList&key=ab1").body().contains("<td>"), "nothing stored");
	}
}
