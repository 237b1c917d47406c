package space;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the webapp once per test JVM the way the program runs: its own web.xml and web root
 * (src/main/webapp), context path "/", in Jetty 9.4 with JSP, and talks to it over HTTP.
 * A new instance is one browser: it keeps its own cookies (session).
 */
public class WebTest {

	private static Server server;
	private static int port;

	protected final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NEVER).build();

	public static synchronized int port() throws Exception {
		if (server == null) {
			server = new Server(0);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setResourceBase(new File("src/main/webapp").getAbsolutePath());
			ctx.setParentLoaderPriority(true);
			ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/[^/]*jstl.*\\.jar$|.*/[^/]*taglibs.*\\.jar$");
			File tmp = new File("target/jetty-tmp");
			tmp.mkdirs();
			ctx.setAttribute("javax.servlet.context.tempdir", tmp);
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			ctx.setThrowUnavailableOnStartupException(true);
			server.setHandler(ctx);
			server.start();
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return port;
	}

	public static String url(String pathAndQuery) throws Exception {
		return "http://127.0.0.1:" + port() + pathAndQuery;
	}

	/** Form-encodes name/value pairs: form("a", "1", "b", "2"). */
	public static String form(String... nv) {
		StringJoiner sj = new StringJoiner("&");
		for (int i = 0; i + 1 < nv.length; i += 2) {
			sj.add(URLEncoder.encode(nv[i], StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(nv[i + 1] == null ? "" : nv[i + 1], StandardCharsets.UTF_8));
		}
		return sj.toString();
	}

	public HttpResponse<String> get(String pathAndQuery) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery))).GET().build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** A GET marked as an AJAX call (the code answers these with a JSON package). */
	public HttpResponse<String> ajax(String pathAndQuery, String... nv) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery)))
				.header("X-Requested-With", "XMLHttpRequest")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form(nv))).build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpResponse<String> post(String pathAndQuery, String... nv) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery)))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form(nv))).build(), HttpResponse.BodyHandlers.ofString());
	}
}
