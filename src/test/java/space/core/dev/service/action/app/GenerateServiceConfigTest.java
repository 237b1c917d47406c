/*
 * Registers a table description for apps.skin_theme through devAppTableAdd, finds its ctccid
 * through devAppTableList, then asks devAppServiceConfigCode for the generated service XML and SQL
 * XML. It checks the two file names, that no brace placeholder survives, that both texts parse as
 * XML, and that certain fragments are present. clean runs before and after each test, so
 * skin_theme column comments from one run never reach the next.
 */
package space.core.dev.service.action.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Service XML and SQL XML generated from the table description of apps.skin_theme. */
class GenerateServiceConfigTest extends AppToolsSession {

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		sql("base", "delete from core_table_column_comment where database_catalog = 'apps' and table_name = 'skin_theme'");
	}

	/**
	 * A default DOM builder throws on malformed input, so returning normally is the assertion; the
	 * parsed document is discarded.
	 */
	private static void wellFormed(String xml) throws Exception {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void serviceConfigCode() throws Exception {
		login();
		assertEquals("success", json("devAppTableAdd", "pojoName", "apps.pojo.SkinTheme", "dbName", "apps", "desc", "皮肤主题", "ttcode", "11").get("code").getAsString());
		String id = null;
		// The loop keeps the ctccid of the last listed row. If the list is empty, id stays null
		// and the code request is sent with a null id.
		for (JsonElement e : json("devAppTableList", "objectName", "skin_theme").getAsJsonArray("data")) {
			id = e.getAsJsonObject().get("ctccid").getAsString();
		}

		JsonObject code = json("devAppServiceConfigCode", "id", id);
		assertEquals("success", code.get("code").getAsString(), code.toString());
		assertEquals("skinTheme.service.xml", code.get("objectServiceFileName").getAsString());
		assertEquals("skinTheme.sql.xml", code.get("objectSqlFileName").getAsString());
		String service = code.get("serviceXmlCode").getAsString();
		String sql = code.get("sqlXmlCode").getAsString();
		// (?s) lets the dot cross line breaks, so an opening brace followed by one of these names
		// anywhere in the text fails the check.
		assertFalse(service.matches("(?s).*\\{(对象|主键|userInfo|add|change).*"), service);
		assertFalse(sql.matches("(?s).*\\{(对象|数据库|userInfo).*"), sql);
		wellFormed(service);
		wellFormed(sql);

		assertTrue(service.contains("<service name=\"skinThemeAdd\"") && service.contains("value=\"apps.pojo.SkinTheme\""), service);
		assertTrue(service.contains("生成人：开发者"), service);
		// int columns are checked as numbers, the key on change only; create_pid/create_time/dcode are set on add
		assertTrue(service.contains("<verify  number=\"sttcode\" />"), service);
		// On change the key stid is checked as a number along with sttcode; on add only sttcode is
		// checked.
		assertTrue(service.contains("<verify  number=\"stid,sttcode\" />"), service);
		// The CRLF and five tabs fix the generated layout: another param line must follow the
		// createPid parameter directly.
		assertTrue(service.contains("<param name=\"createPid\" value=\"getPersonId()\" />\r\n\t\t\t\t\t<param name="), service);
		assertTrue(service.contains("<verify required=\"stid\" number=\"stid\" />"), service);
		assertTrue(sql.contains("from skin_theme t") && sql.contains("objClass=\"apps.pojo.SkinTheme\""), sql);
	}
}
