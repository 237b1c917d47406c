/*
 * Tests the description records the dev console keeps for a table mapped by an entity bean, here
 * core_zt in base. Records are deleted before and after each test, so the first add always
 * succeeds. The tests then add a table description, read its columns, save a column description,
 * rename the table and check list order, paging and refusals.
 */
package space.core.dev.service.action.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Table descriptions (core_table_column_comment) of the entity bean base.pojo.CoreZt. */
class DataBaseTableColumnServiceTest extends AppToolsSession {

	/**
	 * Deletes only the description rows of core_zt in base.
	 */
	private static final String DROP = "delete from core_table_column_comment where database_catalog = 'base' and table_name = 'core_zt'";

	/**
	 * Both annotations sit on one method, so cleanup runs before and after every test.
	 */
	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		sql("base", DROP);
	}

	/**
	 * Returns the first element whose field key equals value as a string; otherwise the test fails
	 * with the whole array in the message.
	 */
	private static JsonObject row(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(key + "=" + value + " not in " + list);
	}

	@Test
	void tableDescription() throws Exception {
		login();
		// The column list works before the table has any description, and ztid is already in it.
		row(json("devAppTableColumn", "pojoName", "base.pojo.CoreZt", "dbName", "base").getAsJsonArray("data"), "column_name", "ztid"); // not described yet
		assertEquals("success", json("devAppTableAdd", "pojoName", "base.pojo.CoreZt", "dbName", "base", "desc", "主题", "ttcode", "11").get("code").getAsString());
		JsonObject listed = row(json("devAppTableList", "objectName", "core_zt").getAsJsonArray("data"), "table_name", "core_zt");
		assertEquals("主题", listed.get("table_desc").getAsString());
		assertEquals("业务表", listed.get("table_type_name").getAsString());
		// ctccid identifies the description record and is used by all later calls.
		String id = listed.get("ctccid").getAsString();

		JsonObject columns = json("devAppTableColumn", "pojoName", "base.pojo.CoreZt", "dbName", "base");
		// ztid comes back with column_key PRI, and the same column is reported as primary_key.
		assertEquals("PRI", row(columns.getAsJsonArray("data"), "column_name", "ztid").get("column_key").getAsString());
		assertEquals("ztid", columns.getAsJsonObject("dbTableColumn").get("primary_key").getAsString());

		// java_field_name and the fixed parameters come from the bean, not from the request
		assertEquals("success", json("devAppTableColumnSave", "ctccid", id, "column_name", "mc", "column_desc", "名称", "java_field_name", "x").get("code").getAsString());
		JsonObject mc = json("devAppTableInfo", "id", id).getAsJsonObject("data").getAsJsonObject("mc");
		assertEquals("名称", mc.get("column_desc").getAsString());
		assertEquals("mc", mc.get("java_field_name").getAsString());
		assertEquals("coreZt", mc.get("java_bean_name").getAsString());
		// The request fields ctccid and action are not stored into the column record.
		assertTrue(!mc.has("ctccid") && !mc.has("action"), mc.toString());
		assertEquals("名称", row(json("devAppTableColumnById", "id", id).getAsJsonArray("data"), "column_name", "mc").get("column_desc").getAsString());

		JsonObject changed = json("devAppTableDescUpdate", "ctccid", id, "tableDesc", "皮肤");
		// The rename answers with its time formatted as year/month/day hour:minute.
		assertTrue(changed.get("data").getAsString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"), changed.toString());
		JsonArray page = json("devAppTableList").getAsJsonArray("data");
		// Without a filter the list gives the first page of at most 12 rows, latest change first,
		// so the renamed record comes on top.
		assertTrue(page.size() <= 12, "12 rows per page");
		assertEquals("皮肤", page.get(0).getAsJsonObject().get("table_desc").getAsString(), "latest change first");

		assertEquals("代码表", row(json("devAppTableTypeList").getAsJsonArray("data"), "ttcode", "21").get("name").getAsString());
	}

	@Test
	void refusals() throws Exception {
		login();
		assertEquals("success", json("devAppTableAdd", "pojoName", "base.pojo.CoreZt", "dbName", "base", "desc", "主题", "ttcode", "11").get("code").getAsString());
		// A second add of the same bean is refused even with a different description.
		assertEquals("对象已存在，无需再次录入", json("devAppTableAdd", "pojoName", "base.pojo.CoreZt", "dbName", "base", "desc", "again").get("msg").getAsString());
		// An unknown bean class is refused with a message starting ClassNotFound.
		assertTrue(json("devAppTableAdd", "pojoName", "base.pojo.NoSuchBean", "dbName", "base").get("msg").getAsString().startsWith("ClassNotFound"));
		String id = row(json("devAppTableList", "objectName", "core_zt").getAsJsonArray("data"), "table_name", "core_zt").get("ctccid").getAsString();
		// A column the table doesn't have is refused, and no entry for it appears in the info.
		assertEquals("指定的字段不存在", json("devAppTableColumnSave", "ctccid", id, "column_name", "nosuch", "column_desc", "x").get("msg").getAsString());
		assertTrue(!json("devAppTableInfo", "id", id).getAsJsonObject("data").has("nosuch"));
	}
}
