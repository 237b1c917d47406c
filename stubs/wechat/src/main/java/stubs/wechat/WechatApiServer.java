// Stand-in for the WeChat API, written for this project: a local HTTP server (JDK com.sun.net.httpserver, Gson)
// that answers the WeChat calls the project makes, so that they can be run without the outside server.
package stubs.wechat;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * WeChat API stand-in. Paths follow the real API:
 * <ul>
 * <li>GET /cgi-bin/token?grant_type=client_credential&amp;appid&amp;secret: access token, valid for expires_in seconds.</li>
 * <li>GET /cgi-bin/user/info?access_token&amp;openid: a following user with that openid.</li>
 * <li>POST /cgi-bin/qrcode/create?access_token: a QR code ticket and url for a scene.</li>
 * <li>POST /cgi-bin/message/template/send?access_token: a msgid for a message with touser and template_id.</li>
 * </ul>
 */
public class WechatApiServer {

	static final long TOKEN_EXPIRES_IN = 7200;

	private static final Gson GSON = new Gson();

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();

	/** access_token - expiry millis */
	private final Map<String, Long> tokens = new HashMap<>();
	private long nextMsgid = 1000001;

	private WechatApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		start(port);
		System.out.println("WeChat API stand-in listening on http://127.0.0.1:" + port);
	}

	/**
	 * Starts a server on 127.0.0.1:port (0 = any free port).
	 */
	public static WechatApiServer start(int port) throws IOException {
		WechatApiServer stub = new WechatApiServer(port);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (ex.getRequestURI().getPath()) {
			case "/cgi-bin/token":
				json(ex, token(q));
				break;
			case "/cgi-bin/user/info":
				json(ex, userInfo(q));
				break;
			case "/cgi-bin/qrcode/create":
				json(ex, qrcodeCreate(ex, q));
				break;
			case "/cgi-bin/message/template/send":
				json(ex, templateSend(ex, q));
				break;
			case "/connect/oauth2/authorize":
				authorize(ex, q);
				break;
			default:
				send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> token(Map<String, String> q) {
		String appid = q.get("appid"), secret = q.get("secret");
		if (!"client_credential".equals(q.get("grant_type"))) {
			return error(40002, "invalid grant_type");
		}
		// Any non-empty appid and secret get a token here; WeChat rejects an unknown appid with
		// 40013 and a wrong secret with 40125.
		if (appid == null || appid.isEmpty() || secret == null || secret.isEmpty()) {
			return error(41002, "appid or secret missing");
		}
		String token = randomString(48);
		// Every token issued stays valid for its full lifetime, whereas WeChat retires the
		// previous token once a new one is fetched.
		tokens.put(token, System.currentTimeMillis() + TOKEN_EXPIRES_IN * 1000);
		Map<String, Object> resp = new LinkedHashMap<>();
		resp.put("access_token", token);
		resp.put("expires_in", TOKEN_EXPIRES_IN);
		return resp;
	}

	private Map<String, Object> userInfo(Map<String, String> q) {
		Map<String, Object> err = checkToken(q.get("access_token"));
		if (err != null) {
			return err;
		}
		String openid = q.get("openid");
		if (openid == null || openid.isEmpty()) {
			return error(40003, "invalid openid");
		}
		Map<String, Object> resp = new LinkedHashMap<>();
		// Any openid is reported as a following user with a made-up nickname; WeChat answers 40003
		// for an openid that does not belong to the account and returns only subscribe 0 for a
		// user who does not follow.
		resp.put("subscribe", 1);
		resp.put("openid", openid);
		resp.put("nickname", "wx-" + openid);
		resp.put("language", "zh_CN");
		return resp;
	}

	private Map<String, Object> qrcodeCreate(HttpExchange ex, Map<String, String> q) throws IOException {
		Map<String, Object> err = checkToken(q.get("access_token"));
		if (err != null) {
			return err;
		}
		Map<String, Object> body = jsonBody(ex);
		String action = body == null ? "" : String.valueOf(body.get("action_name"));
		Object scene = null;
		if (body != null && body.get("action_info") instanceof Map && ((Map<?, ?>) body.get("action_info")).get("scene") instanceof Map) {
			Map<?, ?> sceneMap = (Map<?, ?>) ((Map<?, ?>) body.get("action_info")).get("scene");
			scene = sceneMap.get(action.endsWith("STR_SCENE") ? "scene_str" : "scene_id");
		}
		if (!action.matches("QR_(LIMIT_)?(STR_)?SCENE") || scene == null || scene.toString().isEmpty()) {
			return error(40097, "invalid args");
		}
		String ticket = randomString(36);
		Map<String, Object> resp = new LinkedHashMap<>();
		resp.put("ticket", ticket);
		if (!action.startsWith("QR_LIMIT_")) {
			// The default of 60 seconds matches WeChat, but no upper limit is applied, whereas
			// WeChat caps expire_seconds at 2592000.
			resp.put("expire_seconds", body.get("expire_seconds") == null ? 60 : new BigDecimal(body.get("expire_seconds").toString()).longValue());
		}
		// The url points at this server's own Host header rather than at WeChat's domain.
		resp.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/q/" + ticket);
		return resp;
	}

	private Map<String, Object> templateSend(HttpExchange ex, Map<String, String> q) throws IOException {
		Map<String, Object> err = checkToken(q.get("access_token"));
		if (err != null) {
			return err;
		}
		Map<String, Object> body = jsonBody(ex);
		if (body == null) {
			return error(47001, "data format error");
		}
		if (body.get("touser") == null || body.get("touser").toString().isEmpty()) {
			return error(40003, "invalid openid");
		}
		if (body.get("template_id") == null || body.get("template_id").toString().isEmpty()) {
			return error(40037, "invalid template_id");
		}
		// Any non-empty template_id and touser is accepted, with sequential msgids; WeChat checks
		// that the template exists and that the user can receive it.
		Map<String, Object> resp = error(0, "ok");
		resp.put("msgid", nextMsgid++);
		return resp;
	}

	/**
	 * null when the access token is valid, else the error.
	 */
	private Map<String, Object> checkToken(String token) {
		Long expiry = token == null ? null : tokens.get(token);
		if (expiry == null) {
			return error(40001, "invalid credential, access_token is invalid or not latest");
		}
		if (System.currentTimeMillis() > expiry) {
			return error(42001, "access_token expired");
		}
		return null;
	}

	private static Map<String, Object> error(int errcode, String errmsg) {
		Map<String, Object> resp = new LinkedHashMap<>();
		resp.put("errcode", errcode);
		resp.put("errmsg", errmsg);
		return resp;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> jsonBody(HttpExchange ex) throws IOException {
		try {
			return GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				q.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private String randomString(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/**
	 * The authorization page: sends the browser back to redirect_uri with a new code and the state.
	 */
	private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
		String redirect = q.get("redirect_uri");
		if (redirect == null || redirect.isEmpty() || q.get("appid") == null) {
			send(ex, 400, "text/plain", "appid or redirect_uri missing");
			return;
		}
		String state = q.get("state") == null ? "" : q.get("state");
		if (!redirect.contains("://")) {
			redirect = "http://" + redirect; // an address without scheme, as a browser takes it
		}
		// The browser is redirected at once, with no consent page and no check of scope,
		// response_type or the redirect domain, and the code is not stored anywhere.
		ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code="
				+ randomString(24) + "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8));
		send(ex, 302, "text/plain", "");
	}

	private static void json(HttpExchange ex, Map<String, Object> body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
