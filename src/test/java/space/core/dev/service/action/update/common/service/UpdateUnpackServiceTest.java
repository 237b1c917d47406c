/*
 * Packages files and rows of the class's Fixture on the developer console, downloads them, and
 * feeds them to the update API. It then unpacks, recalls and repeats updates, checking files,
 * update_zips, update_record and update_logs rows and their status codes. zips and projects
 * collect every package and sync so @AfterAll can remove package folders, their rows, the synced
 * trees, the Fixture and the temp config dir. The config swap is made first and restored first.
 */
package space.core.dev.service.action.update.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import space.core.dev.service.action.update.UpdateTestSupport;

/**
 * 更新接口：开发者平台打的包，经本程序自己的 /devService 更新接口上传、解包、撤回（DEV 环境不验签）
 */
class UpdateUnpackServiceTest extends UpdateTestSupport {

	static final String UNAME = "upd" + System.currentTimeMillis();
	static Fixture fx;
	static Path dir;
	static final List<String> zips = new ArrayList<>();
	static final List<Long> projects = new ArrayList<>();

	/** 更新工具：没有开发者会话 */
	final UpdateTestSupport api = new UpdateTestSupport() {};

	@BeforeAll
	static void data() throws Exception {
		dir = useOwnUpdateConfig();
		fx = new Fixture();
	}

	@AfterAll
	static void clean() throws Exception {
		restoreUpdateConfig();
		for (String zip : zips) {
			deletePackage(zip);
			String name = new File(zip).getName();
			// update_record and update_logs point at uzipid, so they are deleted before the
			// update_zips row. All three are found by the package file name.
			exec("delete from update_record where uzipid in (select uzipid from update_zips where filename = :f)", "f", name);
			exec("delete from update_logs where uzipid in (select uzipid from update_zips where filename = :f)", "f", name);
			exec("delete from update_zips where filename = :f", "f", name);
		}
		for (long p : projects) {
			dropSync(p);
		}
		fx.drop();
		deleteTree(dir.toFile());
	}

	/** 开发者平台打一个资源文件包，返回 zipDownPath */
	@SuppressWarnings("unchecked")
	String sourcePackage(String path) throws Exception {
		devLogin(fx.mkid);
		projects.add(syncResource());
		// Searching with the fixture code narrows the tree, and fileId then picks the node whose
		// path equals the file to package.
		Map<String, Object> tree = (Map<String, Object>) json(ajax("/devService?action=searchTree", "pathName", fx.code)).get("data");
		String zip = zipDownPath(post("/devService?action=confirmPackaging", "selectedNode",
				fileId((List<Map<String, Object>>) tree.get("fileAttrList"), path), "updateDesc", "更新测试资源"));
		zips.add(zip);
		return zip;
	}

	String uploadZip(String name, byte[] data) throws Exception {
		// UNAME is sent with every API request as uname.
		return api.upload("/devService?action=uploadZipSbumit&uname=" + UNAME, name, data).body();
	}

	Map<String, Object> call(String action, String... nv) throws Exception {
		return json(api.ajax("/devService?action=" + action + "&uname=" + UNAME, nv));
	}

	static Map<String, Object> zipRow(String name) throws Exception {
		return row("select * from update_zips where filename = :f", "f", name);
	}

	static String text(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	@SuppressWarnings("unchecked")
	@Test
	void uploadUnpackRecallAndRepeatSourcePackage() throws Exception {
		// The path is relative to the web root and lies in the fixture folder, so the fixture's
		// drop removes the file.
		String path = "main/dev/updtest/" + fx.code + "/page.txt";
		File live = webFile(path);
		Files.writeString(live.toPath(), "v1");
		String zip = sourcePackage(path);
		byte[] pkg = download(zip);
		String name = new File(zip).getName();
		// 目标上的文件已不同于包里的
		Files.writeString(live.toPath(), "v2");

		assertEquals("success", call("connectionTest").get("code"));
		// connectionTest leaves a desc.txt somewhere under the temp basePath.
		assertTrue(Files.walk(dir.resolve("base")).anyMatch(p -> p.endsWith("desc.txt")));

		assertTrue(uploadZip(name, pkg).contains("上传成功"));
		Map<String, Object> uz = zipRow(name);
		assertEquals("资源文件", uz.get("type"));
		// The package zip's uscode then moves 10010 after upload, 10020 after unpack, 10021 after
		// one record is recalled, and 10030 after recall-all. The record's uscode goes 10100, then
		// 10030 on recall, then 10120 on repeat.
		assertEquals(10010L, num(uz.get("uscode")));
		assertTrue(new File(uz.get("filepath").toString()).isFile());

		List<Map<String, Object>> uzList = (List<Map<String, Object>>) ((Map<String, Object>) call("getZipList", "filename", name).get("data")).get("uzList");
		assertEquals(1, uzList.size());
		String zid = String.valueOf(num(uzList.get(0).get("zid")));
		// The zid in the zip list is the uzipid of the same update_zips row.
		assertEquals(num(uz.get("uzipid")), Long.parseLong(zid));

		// 解包：文件被包里的替换，原文件进备份，写记录与更新日志
		assertEquals("success", call("unpack", "zid", zid).get("code"));
		assertEquals("v1", text(live));
		uz = zipRow(name);
		// The replaced v2 file is kept under backup_catalog at the same relative path.
		assertEquals("v2", text(new File(uz.get("backup_catalog").toString(), path)));
		assertEquals(10020L, num(uz.get("uscode")));
		assertNotNull(uz.get("dispose_time"));
		Map<String, Object> ur = row("select * from update_record where uzipid = :z", "z", zid);
		assertEquals(path, ur.get("name"));
		assertEquals(10100L, num(ur.get("uscode")));
		assertNotNull(row("select ulogid from update_logs where ultcode = 10020 and uzipid = :z", "z", zid));

		List<Map<String, Object>> urList = (List<Map<String, Object>>) ((Map<String, Object>) call("getURList", "zid", zid).get("data")).get("urList");
		assertEquals(1, urList.size());
		String urid = String.valueOf(num(urList.get(0).get("urid")));

		// 撤回一条、重新更新、撤回全部
		assertEquals("success", call("recall", "urid", urid).get("code"));
		// Recalling one record puts the backed-up v2 back on disk.
		assertEquals("v2", text(live));
		assertEquals(10030L, num(row("select uscode from update_record where urecordid = :u", "u", urid).get("uscode")));
		assertEquals(10021L, num(zipRow(name).get("uscode")));
		assertEquals("success", call("repeatUpdate", "urid", urid).get("code"));
		assertEquals("v1", text(live));
		assertEquals(10120L, num(row("select uscode from update_record where urecordid = :u", "u", urid).get("uscode")));
		assertEquals("success", call("recallAllUpdate", "zid", zid).get("code"));
		// Recall-all again leaves the target at its pre-unpack content.
		assertEquals("v2", text(live));
		assertEquals(10030L, num(zipRow(name).get("uscode")));

		// 同名的包不能再上传
		assertTrue(uploadZip(name, pkg).contains("更新包已存在"));
		// The refused second upload adds no row, so the file name stays unique in update_zips.
		assertEquals(1, query("base", "select uzipid from update_zips where filename = :f", "f", name).size());

		// 日志
		assertFalse(logs("getOperationLog", name).isEmpty());
		assertFalse(logs("getUpdateLog", path).isEmpty());
		assertFalse(logs("getErrorLog", name).isEmpty());
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> logs(String action, String str) throws Exception {
		// Unwraps data.logList; str is the search text, here a package name or a file path.
		return (List<Map<String, Object>>) ((Map<String, Object>) call(action, "str", str).get("data")).get("logList");
	}

	@SuppressWarnings("unchecked")
	@Test
	void lanmuPackageRunsItsSqlAndRecallRestoresTheRow() throws Exception {
		devLogin(fx.mkid);
		String zip = zipDownPath(post("/devService?action=lanmuPackaging", "lmids", String.valueOf(fx.lmid), "updateDesc", "更新测试栏目"));
		zips.add(zip);
		String name = new File(zip).getName();
		// Renaming the row after packaging lets the unpack show its SQL ran, by restoring the
		// packaged name.
		exec("update core_yylm set mc = '改过的栏目' where yylmid = :id", "id", fx.lmid);

		assertTrue(uploadZip(name, download(zip)).contains("上传成功"));
		String zid = String.valueOf(num(zipRow(name).get("uzipid")));
		assertEquals("success", call("unpack", "zid", zid).get("code"));
		// The fixture's original name is back, so the package SQL rewrote the row.
		assertEquals("上级栏目", row("select mc from core_yylm where yylmid = :id", "id", fx.lmid).get("mc"));
		Map<String, Object> ur = row("select * from update_record where uzipid = :z", "z", zid);
		assertEquals("栏目", ur.get("type"));
		assertEquals(10100L, num(ur.get("uscode")));

		assertEquals("success", call("recall", "urid", String.valueOf(num(ur.get("urecordid")))).get("code"));
		// Recall returns the row to its state just before the unpack, which is the renamed value.
		assertEquals("改过的栏目", row("select mc from core_yylm where yylmid = :id", "id", fx.lmid).get("mc"));
		// Puts the fixture name back for the other tests in the class, which share fx.
		exec("update core_yylm set mc = '上级栏目' where yylmid = :id", "id", fx.lmid);
	}

	@Test
	void renamedPackageIsRefused() throws Exception {
		devLogin(fx.mkid);
		String zip = zipDownPath(post("/devService?action=lanmuPackaging", "lmids", String.valueOf(fx.lmid), "updateDesc", "更新测试栏目"));
		zips.add(zip);
		// Keeps the first eight characters of the real name and replaces the rest, giving a
		// different file name for the same bytes.
		String renamed = new File(zip).getName().substring(0, 8) + "_LANMU_renamed1.zip";
		// Added so cleanup also deletes update rows filed under the renamed name.
		zips.add(zip.substring(0, zip.lastIndexOf('/') + 1) + renamed);

		// 解压密码由包名得出，改名的包读不出 detailedList.txt
		assertTrue(uploadZip(renamed, download(zip)).contains("detailedList.txt 文件不存在"));
		// The refused upload leaves no update_zips row for the renamed file.
		assertNull(zipRow(renamed));
	}
}
