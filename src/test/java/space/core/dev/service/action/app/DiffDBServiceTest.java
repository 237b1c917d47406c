/*
 * Tests the dev service that compares the tables and columns of two databases. A probe table is
 * created in both base and apps, with one column differing in type and one column found only on
 * each side. The comparison is then checked for its table lists, the per-table flag and count, and
 * the per-column messages; the probe tables are dropped after each test.
 */
package space.core.dev.service.action.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Table and column comparison of the databases base and apps. */
class DiffDBServiceTest extends AppToolsSession {

	/**
	 * "if exists" lets cleanup run even when a test failed before creating the table.
	 */
	private static final String DROP = "drop table if exists diff_probe";

	@AfterEach
	void clean() throws Exception {
		sql("base", DROP);
		sql("apps", DROP);
	}

	@Test
	void diffBaseAndApps() throws Exception {
		// a table in both databases: a differs in type, b only in base, c only in apps
		sql("base", DROP, "create table diff_probe (id bigint not null auto_increment primary key, a varchar(10), b int)");
		// The table is dropped before it is created, so a table left by an aborted run doesn't
		// make the create fail.
		sql("apps", DROP, "create table diff_probe (id bigint not null auto_increment primary key, a varchar(20), c int)");
		login();
		// Tables matching core_* are moved into filterTableList and left out of the lack and
		// surplus lists, as core_mk shows.
		JsonObject diff = json("devAppDiff_DB", "db1", "base", "db2", "apps", "filter", "core_*").getAsJsonObject("data");

		assertTrue(diff.getAsJsonArray("filterTableList").toString().contains("\"core_mk\""), "filtered");
		assertFalse(diff.getAsJsonArray("lackTableList").toString().contains("\"core_mk\""));
		// lackTableList holds tables found only in db1, surplusTableList those found only in db2.
		assertTrue(diff.getAsJsonArray("lackTableList").toString().contains("\"bpm_lc\""), "only in base");
		assertTrue(diff.getAsJsonArray("surplusTableList").toString().contains("\"users\""), "only in apps");

		JsonObject probe = null;
		for (JsonElement e : diff.getAsJsonArray("normalTableList")) {
			if ("diff_probe".equals(e.getAsJsonObject().get("tableName").getAsString())) {
				probe = e.getAsJsonObject();
			}
		}
		assertTrue(probe.get("diff").getAsBoolean());
		// msg counts the differing columns: a, b and c make 3, while id is identical and carries
		// no diffMsg.
		assertEquals("3", probe.get("msg").getAsString());
		Map<String, String> msgs = new HashMap<>();
		for (JsonElement e : probe.getAsJsonArray("columnList")) {
			JsonObject c = e.getAsJsonObject();
			msgs.put(c.get("column_name").getAsString(), c.has("diffMsg") ? c.get("diffMsg").getAsString() : null);
		}
		assertEquals(null, msgs.get("id"));
		assertEquals("字段类型的设定不一致,`base`的设定为'varchar(10)', `apps`的设定为'varchar(20)'", msgs.get("a"));
		assertEquals("`base`中有这个字段，`apps`中没有这个字段", msgs.get("b"));
		assertEquals("`base`中没有这个字段，`apps`中有这个字段", msgs.get("c"));
	}

	@Test
	void unknownDatabase() throws Exception {
		login();
		// An unknown database name is refused with the name in backquotes.
		assertEquals("`nosuchdb`数据库对象不存在", json("devAppDiff_DB", "db1", "base", "db2", "nosuchdb").get("msg").getAsString());
	}
}
