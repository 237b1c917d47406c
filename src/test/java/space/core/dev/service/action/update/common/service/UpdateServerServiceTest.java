/*
 * Calls serverRestart and serverShutdown against the test's own update configuration, whose
 * scripts only write trace files in the temp dir. It checks the traces and the update_logs rows. A
 * restart pointing at a script that does not exist returns an error with a message and is logged.
 * The configuration is swapped once for the class and restored, with the temp dir removed, at the
 * end.
 */
package space.core.dev.service.action.update.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import space.core.dev.common.DevWebApp;
import space.core.dev.service.action.update.UpdateTestSupport;

class UpdateServerServiceTest extends UpdateTestSupport {

	/**
	 * A timestamped name ties the log rows to this run, because each descriabe text starts with
	 * it.
	 */
	static final String UNAME = "upd" + System.currentTimeMillis();
	static Path dir;

	@BeforeAll
	static void config() throws Exception {
		dir = useOwnUpdateConfig();
	}

	@AfterAll
	static void restore() {
		restoreUpdateConfig();
		deleteTree(dir.toFile());
	}

	@Test
	void restartAndShutdownRunTheirScripts() throws Exception {
		assertEquals("success", json(ajax("/devService?action=serverRestart", "uname", UNAME)).get("code"));
		assertEquals("restart", Files.readString(dir.resolve("restart.trace")).trim());

		// Shutdown is judged by the HTTP status and its trace file only, not by a JSON code.
		assertEquals(200, ajax("/devService?action=serverShutdown", "uname", UNAME).statusCode());
		assertEquals("shutdown", Files.readString(dir.resolve("shutdown.trace")).trim());
		assertNotNull(row("select ulogid from update_logs where ultcode = 10010 and descriabe = :d", "d", UNAME + " 请求 服务器关机(serverShutdown)"));
	}

	@Test
	void missingScriptIsReportedAndLogged() throws Exception {
		// The shells map of the live config is changed in place, so finally puts the old path back
		// before the other test runs.
		Map<String, String> shells = DevWebApp.devUpdateObject.getShellsMap();
		String script = shells.put("serverRestartShellFilePath", dir.resolve("none.sh").toString());
		try {
			Map<String, Object> r = json(ajax("/devService?action=serverRestart", "uname", UNAME));
			assertEquals("error", r.get("code"));
			assertEquals("配置的脚本文件不存在", r.get("msg"));
			assertNotNull(row("select ulogid from update_logs where ultcode = 10080 and descriabe = :d",
					"d", UNAME + " 请求 服务器重启(serverRestart); ExceptionMsg: 配置的脚本文件不存在"));
		} finally {
			shells.put("serverRestartShellFilePath", script);
		}
	}
}
