/*
 * Checks that the webapp starts under Jetty through WebTest and that startup filled the program's
 * static configuration. The checks cover the DEV environment, the JDBC properties of the base and
 * apps databases, the dev services, module sys and the toResult forward.
 */
package space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import space.core.apps.common.CommonVars;
import space.core.dev.common.DevWebApp;

/**
 * Startup: the webapp comes up from its own web.xml; application.xml, the JDBC properties, the dev console
 * and the runtime configuration are loaded, and it serves over HTTP.
 */
public class StartupTest extends WebTest {

	@Test
	public void startsAndServes() throws Exception {
		// The first request starts the server through port(), so the static values checked below
		// are read only after the webapp's startup has set them.
		HttpResponse<String> r = get("/dev/login.jsp");
		assertEquals(200, r.statusCode());
		// The fully qualified name is needed because the imported CommonVars is the one in
		// space.core.apps.common, while the environment lives in space.core.common.
		assertEquals("DEV", String.valueOf(space.core.common.CommonVars.getProjectEnvironment()));
		assertTrue(CommonVars.druidDBPropertiesMap.containsKey("base"));
		assertTrue(CommonVars.druidDBPropertiesMap.containsKey("apps"));
		assertNotNull(DevWebApp.devServices);
		assertTrue(CommonVars.webAppMap.containsKey("sys"));
		assertNotNull(CommonVars.forwardMap.get("toResult"));
	}
}
