/*
 * Shared base of the update-package tests, built on WebTest. It logs in as the developer account,
 * syncs the resource tree, uploads and downloads packages over HTTP, and reads password-protected
 * package zips. It also swaps the running update configuration for one in a temp directory, runs
 * SQL on the base database, and builds a Fixture holding a module, two levels of yylm rows, a page
 * and a component. useOwnUpdateConfig and restoreUpdateConfig must be paired: the first saves the
 * live DevWebApp.devUpdateObject, the second puts it back. PackagingTest binds a Fixture and a
 * package zip to one test class's lifetime.
 */
package space.core.dev.service.action.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import space.WebTest;
import space.core.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevUpdateConfigInitImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.DevUpdate;
import space.core.dev.service.action.update.common.util.UpdateUtil;

/**
 * 更新包测试的共用部分：开发者登录、数据库、multipart 上传、读加密包、测试自己的更新配置、测试数据（模块/栏目/页面/组件）
 */
public abstract class UpdateTestSupport extends WebTest {

	/** base-dev.sql 中的开发者账号 */
	protected static final String DEV_NAME = "dev";
	protected static final String DEV_PWD = "dev123";

	/**
	 * Holds the configuration that was live before the first swap; null means nothing is swapped
	 * out. It is static, so one saved value serves every subclass in the JVM.
	 */
	private static DevUpdate savedUpdateConfig;

	// ---------- 开发者平台 ----------

	/** 以 base-dev.sql 的开发者登录，工作模块为 mkid */
	public void devLogin(long mkid) throws Exception {
		HttpResponse<String> r = post("/devService?action=devLogin", "devName", DEV_NAME, "devPwd", DEV_PWD, "mk", String.valueOf(mkid));
		// The page counts as logged in only when it contains devExit; otherwise the body is put in
		// the exception.
		if (!r.body().contains("devExit")) {
			throw new IllegalStateException("dev login failed: " + r.body());
		}
	}

	/** 同步资源文件，返回本次同步的 project_warehouse.projectid */
	public long syncResource() throws Exception {
		Map<String, Object> r = json(ajax("/devService?action=syncResource"));
		if (!"success".equals(r.get("code"))) {
			throw new IllegalStateException("sync failed: " + r);
		}
		// max(projectid), joined on the account's kfzid, takes the newest warehouse row of this
		// developer as the one just synced.
		return num(row("select max(p.projectid) as id from project_warehouse p, core_kfz k where p.personid = k.kfzid and k.yhm = :yhm",
				"yhm", DEV_NAME).get("id"));
	}

	/** 删除一次同步留下的行与树文件 */
	public static void dropSync(long projectid) throws Exception {
		// When the row is absent, row returns null and the file delete is skipped, but both SQL
		// deletes still run. project_file rows go before their warehouse row.
		Map<String, Object> p = row("select path from project_warehouse where projectid = :id", "id", projectid);
		if (p != null) {
			webFile(p.get("path").toString()).delete();
		}
		exec("delete from project_file where projectid = :id", "id", projectid);
		exec("delete from project_warehouse where projectid = :id", "id", projectid);
	}

	/** 资源文件树（searchTree 的 data.fileAttrList）中路径为 path 的文件的 ID */
	@SuppressWarnings("unchecked")
	public static String fileId(List<Map<String, Object>> nodes, String path) {
		// Depth-first: a node's own path is tested before its children, and the first match in
		// list order wins. Returns null when no node matches.
		for (Map<String, Object> n : nodes) {
			if (path.equals(n.get("path"))) {
				return n.get("id").toString();
			}
			if (n.get("children") != null) {
				String id = fileId((List<Map<String, Object>>) n.get("children"), path);
				if (id != null) {
					return id;
				}
			}
		}
		return null;
	}

	/** 打包结果页中的更新包路径（相对 web 根目录） */
	public static String zipDownPath(HttpResponse<String> r) {
		// The path is the link text of the element with id zipDownPath; [^<]+ stops at the closing
		// tag. A missing link throws with the page.
		Matcher m = Pattern.compile("id=\"zipDownPath\"[^>]*>([^<]+)</a>").matcher(r.body());
		if (!m.find()) {
			throw new IllegalStateException("no zipDownPath: " + r.body());
		}
		return m.group(1);
	}

	/** 经 downloadUpdateFile 下载更新包 */
	public byte[] download(String zipDownPath) throws Exception {
		// The body is read as raw bytes, so the package comes back exactly as served.
		return client.send(HttpRequest.newBuilder(URI.create(url("/devService?action=downloadUpdateFile&zipDownPath=" + zipDownPath))).GET().build(),
				HttpResponse.BodyHandlers.ofByteArray()).body();
	}

	/** multipart 上传一个文件（字段 uzip） */
	public HttpResponse<String> upload(String pathAndQuery, String fileName, byte[] data) throws Exception {
		// The nanoTime suffix makes it unlikely that the boundary text occurs inside the zip
		// bytes.
		String boundary = "----upd" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Builds one part named uzip: the header block and a blank line, then the raw bytes, then
		// CRLF and the closing boundary ending in --.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uzip\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery)))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
	}

	// ---------- 文件 ----------

	public static File webFile(String path) {
		// Paths given with or without a leading slash both resolve under the web root.
		return new File(CommonVars.getWebRootPath(), path);
	}

	/** 更新包（文件名即压缩包名）内的条目名 */
	public static List<String> entries(File zip, ConstVars.updateType type) throws Exception {
		List<String> names = new ArrayList<>();
		// The password depends on the update type and on the zip's own file name, so the file must
		// keep the name it was packaged under.
		try (ZipFile zf = new ZipFile(zip, UpdateUtil.getPackagingZipPassword(type, zip.getName()).toCharArray())) {
			for (FileHeader h : zf.getFileHeaders()) {
				names.add(h.getFileName());
			}
		}
		return names;
	}

	/** 读更新包内一个条目的文本 */
	public static String entryText(File zip, ConstVars.updateType type, String entry) throws Exception {
		try (ZipFile zf = new ZipFile(zip, UpdateUtil.getPackagingZipPassword(type, zip.getName()).toCharArray())) {
			// The entry's bytes are decoded as UTF-8.
			return new String(zf.getInputStream(zf.getFileHeader(entry)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---------- 更新配置 ----------

	/**
	 * 以测试自己的更新配置运行程序：basePath 在临时目录，重启、关机脚本只留下痕迹文件（restart.trace、shutdown.trace）
	 * @return 临时目录
	 */
	public static Path useOwnUpdateConfig() throws Exception {
		port();
		Path dir = Files.createTempDirectory("update-test");
		// Each script only writes one word into a trace file in the temp dir, so a test can see
		// the script ran without the server restarting or stopping.
		Files.writeString(dir.resolve("restart.sh"), "echo restart > \"" + dir + "/restart.trace\"\n");
		Files.writeString(dir.resolve("shutdown.sh"), "echo shutdown > \"" + dir + "/shutdown.trace\"\n");
		Files.writeString(dir.resolve("dev.update.xml"), "<update><token value=\"updtoken\"/><basePath value=\"" + dir + "/base/\"/>"
				+ "<ipWhiteList><ip value=\"127.0.0.1\"/></ipWhiteList><shells>"
				+ "<serverRestartShellFilePath value=\"" + dir + "/restart.sh\"/>"
				+ "<serverShutdownShellFilePath value=\"" + dir + "/shutdown.sh\"/></shells></update>");
		// Only the first swap saves the live object, so two swaps in a row still restore the
		// original.
		if (savedUpdateConfig == null) {
			savedUpdateConfig = DevWebApp.devUpdateObject;
		}
		// Parses the file just written and installs it in the static field for the running
		// program.
		DevWebApp.devUpdateObject = DevUpdateConfigInitImpl.initDevUpdateConfig(dir.resolve("dev.update.xml").toString());
		return dir;
	}

	public static void restoreUpdateConfig() {
		// Clears the saved value so a later swap saves afresh; with no swap in effect this does
		// nothing.
		if (savedUpdateConfig != null) {
			DevWebApp.devUpdateObject = savedUpdateConfig;
			savedUpdateConfig = null;
		}
	}

	// ---------- 数据库 ----------

	public static Map<String, Object> row(String sql, Object... nv) throws Exception {
		List<Map<String, Object>> l = query("base", sql, nv);
		// Returns null when there are no rows, otherwise the first row.
		return l.isEmpty() ? null : l.get(0);
	}

	/** 执行 insert 并返回生成的主键 */
	public static long insert(String sql, Object... nv) throws Exception {
		port();
		// Each insert uses its own connection. modify returns the generated value of column id,
		// commit makes the row visible to the server's connections, and close runs even when the
		// insert fails.
		GeneralDBAccess g = new GeneralDBAccess("base");
		try {
			long id = g.modify(command(sql, nv), "id");
			g.commit();
			return id;
		} finally {
			g.close();
		}
	}

	public static int exec(String sql, Object... nv) throws Exception {
		// Returns the count of affected rows.
		return update("base", sql, nv);
	}

	// ---------- 测试数据 ----------

	/** 测试自己的模块：上下两级栏目、一个 PC 应用页面及其一个组件（编辑、运行文件在 web 根目录 main/dev/updtest/ 下） */
	public static class Fixture {
		/**
		 * upd plus the first eight characters of a random UUID. It serves as the module code, as
		 * the prefix of every child code, and as the directory name.
		 */
		public final String code = "upd" + UUID.randomUUID().toString().substring(0, 8);
		public long mkid, lmid, childLmid, ymid, zjid;
		public final File dir = webFile("main/dev/updtest/" + code);

		public Fixture() throws Exception {
			// Parents are inserted first because each child row takes the generated mkid, lmid or
			// ymid of the row before it.
			mkid = insert("insert into core_mk (mc, xsmc, dm, xh, sfxs, zdlbm, mrxs, jlztm) values (:mc, :mc2, :dm, 999, 11, 100, 21, 21)",
					"mc", "更新测试模块", "mc2", "更新测试模块", "dm", code);
			lmid = insert("insert into core_yylm (mkid, mc, xsmc, dm, xh, jlztm) values (:mkid, '上级栏目', '上级', :dm, 1, 21)",
					"mkid", mkid, "dm", code + "_lm");
			childLmid = insert("insert into core_yylm (mkid, sjyylmid, mc, xsmc, dm, xh, jlztm) values (:mkid, :p, '下级栏目', '下级', :dm, 1, 21)",
					"mkid", mkid, "p", lmid, "dm", code + "_lm2");
			ymid = insert("insert into core_ym (mkid, mc, xsmc, dm, ymlbm, jlztm) values (:mkid, '更新测试页面', '更新测试页面', :dm, 21, 21)",
					"mkid", mkid, "dm", code + "_ym");
			// The component's edit and run files must exist on disk at the paths stored in bjwj
			// and yxwj.
			dir.mkdirs();
			Files.writeString(new File(dir, "edit.jsp").toPath(), "edit");
			Files.writeString(new File(dir, "run.jsp").toPath(), "run");
			String base = "/main/dev/updtest/" + code + "/";
			zjid = insert("insert into core_zj (mkid, ymid, mc, dm, zjlbm, zdlbm, zjztm, jlztm, mrxs, bjwj, yxwj, xgsj) "
					+ "values (:mkid, :ymid, '更新测试组件', :dm, 11, 21, 21, 21, 21, :bjwj, :yxwj, now())",
					"mkid", mkid, "ymid", ymid, "dm", code + "_zj", "bjwj", base + "edit.jsp", "yxwj", base + "run.jsp");
		}

		public void drop() throws Exception {
			// Children are deleted before the module, the reverse of creation, all matched by
			// mkid.
			exec("delete from core_zj where mkid = :mkid", "mkid", mkid);
			exec("delete from core_ym where mkid = :mkid", "mkid", mkid);
			exec("delete from core_yylm where mkid = :mkid", "mkid", mkid);
			exec("delete from core_mk where mkid = :mkid", "mkid", mkid);
			deleteTree(dir);
		}
	}

	/** 打包测试：每个测试类一份 Fixture，类结束时删除它与打出的更新包 zip */
	public abstract static class PackagingTest extends UpdateTestSupport {
		protected static Fixture fx;
		protected static String zip;

		@BeforeAll
		static void data() throws Exception {
			fx = new Fixture();
			// Resetting zip stops a class that never packages from deleting the previous class's
			// package a second time.
			zip = null;
		}

		@AfterAll
		static void clean() throws Exception {
			if (zip != null) {
				deletePackage(zip);
			}
			fx.drop();
		}
	}

	public static void deleteTree(File f) {
		// listFiles returns null for plain files and for missing paths, which ends the recursion.
		// Delete results are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** 删除打包产生的目录（更新包所在的 HHmmss 目录） */
	public static void deletePackage(String zipDownPath) {
		// Deletes the zip's whole parent folder, not only the zip.
		deleteTree(webFile(zipDownPath).getParentFile());
	}
}
