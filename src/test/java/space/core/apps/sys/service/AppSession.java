package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import space.WebTest;

/**
 * A browser session on the runtime: logs in with the service sys.login, enters the console through
 * sys.workbench and calls sys services as AJAX requests (answered with a JSON package). The users are
 * those of src/main/sql/apps-users.sql, all with the password 123456.
 */
public class AppSession extends WebTest {

	protected static final String PWD = "123456";

	/** sys.login with type sysLogin: the data of the answer (resultCode 1010 logged in, 1000 refused; msg). */
	public JsonObject login(String name, String pwd) throws Exception {
		JsonObject r = call("login", "type", "sysLogin", "uname", name, "upwd", pwd);
		assertEquals("success", r.get("code").getAsString(), r.toString());
		return r.getAsJsonObject("data");
	}

	/** Logs in with PWD and opens sys.workbench; returns the console page. */
	public String enter(String name) throws Exception {
		assertEquals(1010, login(name, PWD).get("resultCode").getAsInt(), name);
		String console = get("/apps?app=sys&ark=workbench").body();
		assertTrue(console.contains("<title>控制台</title>"), console);
		return console;
	}

	/** An AJAX call of the sys service ark with form fields; the JSON package of the answer. */
	public JsonObject call(String ark, String... nv) throws Exception {
		HttpResponse<String> r = ajax("/apps?app=sys&ark=" + ark, nv);
		assertEquals(200, r.statusCode(), r.body());
		return JsonParser.parseString(r.body()).getAsJsonObject();
	}

	/** The values of member key of the objects in the array, as strings. */
	public static Set<String> values(JsonArray ary, String key) {
		Set<String> set = new HashSet<>();
		for (JsonElement e : ary) {
			set.add(e.getAsJsonObject().get(key).getAsString());
		}
		return set;
	}

	/** A set of strings kept as JSON text in the data of a package (sqsydm of the authorization reads). */
	public static Set<String> dataSet(JsonObject r) {
		assertEquals("success", r.get("code").getAsString(), r.toString());
		Set<String> set = new HashSet<>();
		JsonParser.parseString(r.get("data").getAsString()).getAsJsonArray().forEach(e -> set.add(e.getAsString()));
		return set;
	}

	/** The modules and menus of a console page (attribute data-modules, the request attribute moudulesData). */
	public static JsonArray modules(String console) {
		Matcher m = Pattern.compile("data-modules=\"([^\"]*)\"").matcher(console);
		assertTrue(m.find(), console);
		String text = m.group(1).replace("&#034;", "\"").replace("&#039;", "'").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
		return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
	}

	/** The url of the menu named name in the console page, or null when the user does not see it. */
	public static String menuUrl(String console, String name) {
		for (JsonElement mk : modules(console)) {
			String url = menuUrl(mk.getAsJsonObject().getAsJsonArray("menuList"), name);
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	private static String menuUrl(JsonArray menus, String name) {
		for (JsonElement e : menus) {
			JsonObject menu = e.getAsJsonObject();
			if (name.equals(menu.get("name").getAsString())) {
				return menu.get("url").getAsString();
			}
			if (menu.has("children")) {
				String url = menuUrl(menu.getAsJsonArray("children"), name);
				if (url != null) {
					return url;
				}
			}
		}
		return null;
	}
}
