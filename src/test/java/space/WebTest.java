/*
 * Starts one embedded Jetty server per test JVM on a free port, serving src/main/webapp with JSP
 * support, and gives tests HTTP helpers and direct database access. port() starts the server
 * lazily, and url(), query() and update() all call it first, so any helper brings the server up.
 * Standard output is teed into a shared buffer before startup, so console() and awaitConsole() can
 * search everything the program printed. Each instance owns an HttpClient with its own
 * CookieManager, so one instance is one session. Redirects are not followed, so tests see the raw
 * response.
 */
package space;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import space.core.common.utils.GsonUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * Starts the webapp once per test JVM the way the program runs: its own web.xml and web root
 * (src/main/webapp), context path "/", in Jetty 9.4 with JSP, and talks to it over HTTP.
 * A new instance is one browser: it keeps its own cookies (session).
 */
public class WebTest {

	/**
	 * Shared by every test class in the JVM, set once by port() under the class lock and never
	 * stopped here.
	 */
	private static Server server;
	/**
	 * The port Jetty bound, valid only once server is set.
	 */
	private static int port;
	/** Everything the program printed since the test JVM started it. */
	private static final StringBuffer console = new StringBuffer();

	/**
	 * A redirect comes back as is, with its Location header, instead of being followed, so tests
	 * can check the first answer.
	 */
	protected final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NEVER).build();

	/**
	 * Synchronized on the class, so concurrent first callers start the server only once; later
	 * calls return the cached port.
	 */
	public static synchronized int port() throws Exception {
		if (server == null) {
			PrintStream out = System.out;
			// System.out is replaced before the server starts, so output printed during startup is
			// captured too; every byte still goes to the real stream as well.
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.write(b);
					console.append((char) b);
				}

				public void write(byte[] b, int off, int len) {
					out.write(b, off, len);
					// Bulk writes are decoded as UTF-8, the same charset the wrapping PrintStream
					// encodes with.
					console.append(new String(b, off, len, StandardCharsets.UTF_8));
				}
			}, true, "UTF-8"));
			// Port 0 lets the OS pick a free port; the real one is read from the connector after
			// start.
			server = new Server(0);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setResourceBase(new File("src/main/webapp").getAbsolutePath());
			// Parent-first loading makes the webapp use the classes on the test classpath, so the
			// statics the tests read are the ones the webapp filled.
			ctx.setParentLoaderPriority(true);
			// Only jars whose names contain jstl or taglibs are scanned for tag libraries, which
			// keeps container scanning to what the JSPs need.
			ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/[^/]*jstl.*\\.jar$|.*/[^/]*taglibs.*\\.jar$");
			// Jasper compiles JSPs into a fresh temp directory, so each run starts without pages
			// compiled before.
			ctx.setAttribute("javax.servlet.context.tempdir", Files.createTempDirectory("jetty-jsp").toFile());
			// These two lines register the Jasper initializer and the starter that runs it, which
			// enables JSP in embedded Jetty 9.4.
			ctx.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
			// A failing startup component makes server.start() throw instead of leaving a
			// half-started webapp, so port() fails at once.
			ctx.setThrowUnavailableOnStartupException(true);
			server.setHandler(ctx);
			server.start();
			// Read after start, because port 0 is only resolved when the connector binds.
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return port;
	}

	public static String console() {
		return console.toString();
	}

	/** Waits up to the given seconds for the console to show the text, and tells whether it did. */
	public static boolean awaitConsole(String text, int seconds) throws InterruptedException {
		// Polls every 100 ms, so there are seconds * 10 tries; 5 seconds gives up to 50 sleeps.
		// Text already present returns without sleeping.
		for (int i = 0; i < seconds * 10 && console.indexOf(text) < 0; i++) {
			Thread.sleep(100);
		}
		// Checked once more, so text that appeared during the last sleep still counts.
		return console.indexOf(text) >= 0;
	}

	/** Logs this client in to the runtime (sys.login, type sysLogin) and opens the console (sys.workbench). */
	public void enterConsole(String uname, String pwd) throws Exception {
		// The answer body must contain the text 1010; otherwise the whole body is put in the
		// exception.
		String r = ajax("/apps?app=sys&ark=login", "type", "sysLogin", "uname", uname, "upwd", pwd).body();
		if (!r.contains("1010")) {
			throw new IllegalStateException("login failed: " + r);
		}
		get("/apps?app=sys&ark=workbench");
	}

	/** The rows of a query on one of the program's databases ("base" or "apps"); nv are :name, value pairs. */
	public static List<Map<String, Object>> query(String db, String sql, Object... nv) throws Exception {
		// Called for its side effect: the webapp's startup has run before getInstance(db) is asked
		// for a connection.
		port();
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance(db);
		try {
			return gdba.selectAsMapList(command(sql, nv));
		} finally {
			// Closed in finally, so a failing select still releases the access; nothing is
			// committed.
			gdba.close();
		}
	}

	/** Runs and commits an insert, update or delete on one of the program's databases; gives the rows changed. */
	public static int update(String db, String sql, Object... nv) throws Exception {
		port();
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance(db);
		try {
			// The commit comes before the finally closes the access, and the count returned is the
			// one modify reported.
			int n = gdba.modify(command(sql, nv));
			gdba.commit();
			return n;
		} finally {
			gdba.close();
		}
	}

	/** A number read from a row or a JSON package (JSON numbers come as Double, some ids as text) as a long. */
	public static long num(Object o) {
		// Numbers are cut to long, so a JSON 2.0 gives 2. Anything else is parsed from its text,
		// so "9201" gives 9201, and null or non-numeric text throws.
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString());
	}

	protected static SqlCommandImpl command(String sql, Object... nv) {
		SqlCommandImpl cmd = new SqlCommandImpl(sql);
		// Pairs are read two at a time, and a trailing name without a value is ignored; ("a", 1,
		// "b") binds only :a.
		for (int i = 0; i + 1 < nv.length; i += 2) {
			cmd.setString((String) nv[i], nv[i + 1]);
		}
		return cmd;
	}

	/**
	 * Every HTTP helper builds its URI here, so any request also starts the server.
	 */
	public static String url(String pathAndQuery) throws Exception {
		return "http://127.0.0.1:" + port() + pathAndQuery;
	}

	/** Form-encodes name/value pairs: form("a", "1", "b", "2"). */
	public static String form(String... nv) {
		StringJoiner sj = new StringJoiner("&");
		// A null value is sent as an empty string, so form("kw", null) gives "kw="; an odd
		// trailing name is dropped.
		for (int i = 0; i + 1 < nv.length; i += 2) {
			sj.add(URLEncoder.encode(nv[i], StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(nv[i + 1] == null ? "" : nv[i + 1], StandardCharsets.UTF_8));
		}
		return sj.toString();
	}

	/** The JSON package of an AJAX answer (numbers come back as Double). */
	public static Map<String, Object> json(HttpResponse<String> r) {
		return GsonUtil.jsonToMap(r.body());
	}

	public HttpResponse<String> get(String pathAndQuery) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery))).GET().build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** A form POST marked as an AJAX call (the code answers these with a JSON package). */
	public HttpResponse<String> ajax(String pathAndQuery, String... nv) throws Exception {
		// Unlike post(), this sends X-Requested-With, so the same URL sent through post() gets the
		// page answer instead.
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

	/** An AJAX multipart/form-data POST: the fields nv, then one part "file" per fileName/byte[] pair in files. */
	public HttpResponse<String> multipart(String pathAndQuery, String[] nv, Object... files) throws Exception {
		// The boundary carries the nano time, so it is unlikely to occur inside field values or
		// file bytes.
		String b = "----b" + System.nanoTime();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i + 1 < nv.length; i += 2) {
			// Field values are written as raw UTF-8 text between boundaries, with no transfer
			// encoding.
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + nv[i] + "\"\r\n\r\n" + nv[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		for (int i = 0; i + 1 < files.length; i += 2) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + files[i]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// The file entry must be a byte[]; anything else throws ClassCastException here.
			out.write((byte[]) files[i + 1]);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary, with its trailing --, ends the body; without it the multipart has
		// no end.
		out.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return client.send(HttpRequest.newBuilder(URI.create(url(pathAndQuery))).header("X-Requested-With", "XMLHttpRequest")
				.header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
	}
}
