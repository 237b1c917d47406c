/*
 * Checks resource-file updates against a real file written under the web root. The file is synced,
 * found in the browse tree both whole and filtered by path, previewed, confirmed, packaged and
 * downloaded. CODE gives each run its own folder. Each step that leaves server state adds an undo
 * task to cleanup, and clean runs those tasks after all tests before it deletes the folder. A
 * second test sends a node id that is not a number and expects packaging to fail.
 */
package space.core.dev.service.action.update.source.packaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import space.core.dev.service.action.update.UpdateTestSupport;
import space.core.dev.service.action.update.common.ConstVars;

class SourceFileServiceTest extends UpdateTestSupport {

	/**
	 * Eight characters of a random UUID make the folder and path unique for each run.
	 */
	static final String CODE = "upd" + UUID.randomUUID().toString().substring(0, 8);
	static final String PATH = "main/dev/updtest/" + CODE + "/a.txt";
	static final List<Runnable> cleanup = new ArrayList<>();

	@AfterAll
	static void clean() {
		// Tasks run before the folder is deleted. A task that throws stops the tasks after it and
		// also skips deleteTree.
		cleanup.forEach(Runnable::run);
		deleteTree(webFile("main/dev/updtest/" + CODE));
	}

	@SuppressWarnings("unchecked")
	@Test
	void syncBrowsePreviewPackageAndDownload() throws Exception {
		File src = webFile(PATH);
		// The file is written before syncResource so that the synced tree can contain it.
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "v1");
		devLogin(1);

		long projectid = syncResource();
		// dropSync throws checked exceptions, so the lambda wraps them to fit Runnable.
		cleanup.add(() -> { try { dropSync(projectid); } catch (Exception e) { throw new RuntimeException(e); } });

		// 浏览：整棵树（同步写下的树文件）与按路径过滤后的树都有这个文件
		Map<String, Object> all = (Map<String, Object>) json(ajax("/devService?action=searchTree")).get("data");
		// The id that fileId finds for PATH becomes the selectedNode for preview, confirm and
		// packaging below.
		String fileId = fileId((List<Map<String, Object>>) all.get("fileAttrList"), PATH);
		assertNotNull(fileId);
		// Filtering with pathName CODE must return the same id, which shows the filter keeps this
		// file.
		Map<String, Object> found = (Map<String, Object>) json(ajax("/devService?action=searchTree", "pathName", CODE)).get("data");
		assertEquals(fileId, fileId((List<Map<String, Object>>) found.get("fileAttrList"), PATH));

		// 预览
		List<Map<String, Object>> preview = (List<Map<String, Object>>) json(ajax("/devService?action=previewUpdateFile", "selectedNode", fileId)).get("data");
		assertEquals(1, preview.size());
		assertEquals(PATH, preview.get(0).get("path"));
		assertTrue(post("/devService?action=confirmUpdateFile", "selectedNode", fileId).body().contains(PATH));

		// 打包：加密包 = files/detailedList.txt + 内层 zip（普通 zip，条目为所选文件）
		String zip = zipDownPath(post("/devService?action=confirmPackaging", "selectedNode", fileId, "updateDesc", "更新测试资源"));
		cleanup.add(() -> deletePackage(zip));
		File outer = webFile(zip);
		// detailedList.txt holds JSON with type, desc and a data map. That map names the inner zip
		// in UPDATEZIPNAME and lists the chosen files under SOURCES.
		Map<String, Object> desc = new Gson().fromJson(entryText(outer, ConstVars.updateType.SOURCES, "files/detailedList.txt"), Map.class);
		assertEquals("SOURCES", desc.get("type"));
		assertEquals("更新测试资源", desc.get("desc"));
		Map<String, Object> data = (Map<String, Object>) desc.get("data");
		String inner = data.get("UPDATEZIPNAME").toString();
		assertEquals(PATH, ((List<Map<String, Object>>) data.get("SOURCES")).get(0).get("path"));
		assertTrue(entries(outer, ConstVars.updateType.SOURCES).contains(inner));
		List<String> innerEntries = new ArrayList<>();
		// The inner zip is opened from the folder of the outer package, where packaging left it,
		// and no password is given.
		try (ZipFile zf = new ZipFile(new File(outer.getParentFile(), inner))) {
			for (FileHeader h : zf.getFileHeaders()) {
				innerEntries.add(h.getFileName());
			}
		}
		assertEquals(1, innerEntries.size());
		// The check uses endsWith, so the entry name may carry a prefix before PATH.
		assertTrue(innerEntries.get(0).endsWith(PATH));

		// 下载：流出的是所请求的这个包
		assertArrayEquals(Files.readAllBytes(outer.toPath()), download(zip));
	}

	@Test
	void packagingRefusesIdsThatAreNotNumbers() throws Exception {
		devLogin(1);
		// The value is shaped like an SQL condition. The answer must hold the failure text 调用失败
		// and must have no zipDownPath.
		String body = post("/devService?action=confirmPackaging", "selectedNode", "1) or (1=1", "updateDesc", "x").body();
		assertTrue(body.contains("调用失败"), body);
		assertFalse(body.contains("zipDownPath"));
	}
}
