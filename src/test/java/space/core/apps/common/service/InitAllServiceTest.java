/*
 * Checks that reloading configuration from the dev console picks up a service file written to
 * module sys at runtime, and that dev services still answer after the dev reload. It extends
 * AppToolsSession, whose login(), action() and json() drive the dev console.
 */
package space.core.apps.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import space.core.dev.service.action.app.AppToolsSession;

/** Reload of the runtime configuration from the dev console: a service added to module sys answers afterwards. */
class InitAllServiceTest extends AppToolsSession {

	private static final Path PROBE = Paths.get("src/main/webapp/WEB-INF/apps/sys/config/services/reloadprobe.service.xml");

	/**
	 * Runs before and after each test, so a probe file left by a failed run cannot make the first
	 * call find the service.
	 */
	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		Files.deleteIfExists(PROBE);
	}

	@Test
	void reloadModuleServices() throws Exception {
		login();
		String probe = "/apps?app=sys&ark=reloadProbe";
		String before = ajax(probe).body();
		assertTrue(before.contains("Service not exits"), before);

		// The probe points at an existing TokenService method, with login and authorization off,
		// so the call in this session can run it.
		Files.write(PROBE, ("<services><service name=\"reloadProbe\" desc=\"reload probe\" class=\"space.core.apps.sys.service.TokenService\""
				+ " method=\"removeTokenList\" login=\"false\" public=\"true\" authorization=\"false\"/></services>").getBytes(StandardCharsets.UTF_8));
		assertEquals("Module 全局配置文件初始化完成", action("devAppModuleInitAll").body());
		HttpResponse<String> after = ajax(probe);
		assertEquals(200, after.statusCode());
		// A 200 with an empty body is what running the probe gives, unlike the not-exists text
		// before the reload.
		assertEquals("", after.body());

		// The dev reload runs after the module reload, and the table type list checks that dev
		// services still work.
		assertEquals("Dev全局配置文件初始化完成", action("devAppInitAll").body());
		assertEquals("success", json("devAppTableTypeList").get("code").getAsString(), "dev services after the dev reload");
	}
}
