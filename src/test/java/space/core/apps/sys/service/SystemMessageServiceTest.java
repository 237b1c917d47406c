/*
 * Sends a system message to tester straight through SystemMessageUtil on its own apps connection,
 * then follows it through the message services. The message must be listed unread with a jump
 * target and shown on the message page. It is then marked read on its own, and after that
 * everything is marked read at once. message scans sys_message_list for the title, and notRead
 * wraps the unread-count service.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import space.core.apps.sys.utils.SystemMessageUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

class SystemMessageServiceTest extends AppSession {

	/** tester's message titled title in the list, or null. */
	JsonObject message(String title) throws Exception {
		for (JsonElement e : call("sys_message_list").getAsJsonArray("sysMsgList")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject notRead() throws Exception {
		return call("sys_message_not_read");
	}

	@Test
	void messagesFromSystemMessageUtil() throws Exception {
		enter("tester");
		// The nanoTime suffix makes the title unique, so message finds this run's row.
		String title = "测试消息" + System.nanoTime();
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		try {
			SystemMessageUtil.sendSystemMsg(gdba, 4L, 1L, title, "请查看", Map.of("page", "sys.message.list", "service",
					"sys_message_list", "params", Map.of("applyID", "1")), "测试", null);
			// The lookups run in separate requests and see only committed rows, so the commit must
			// come first. close runs in finally whether or not sending fails.
			gdba.commit();
		} finally {
			gdba.close();
		}

		JsonObject msg = message(title);
		assertNotNull(msg, "the new message is listed");
		assertFalse(msg.get("isView").getAsBoolean());
		assertTrue(msg.get("jump_flag").getAsBoolean());
		// The page named in the jump map comes back as the numeric zjid 31, and name carries the
		// service.
		assertEquals(31, msg.get("page").getAsInt(), "zjid of sys.message.list");
		assertEquals("sys_message_list", msg.get("name").getAsString());
		assertTrue(notRead().get("notReadFlag").getAsBoolean());
		assertTrue(get("/apps?app=sys&destination=message.list").body().contains(title), "the message page");

		assertEquals("success", call("sys_message_read", "smid", msg.get("smid").getAsString()).get("code").getAsString());
		assertTrue(message(title).get("isView").getAsBoolean());

		assertEquals("success", call("sys_message_read_all").get("code").getAsString());
		JsonObject none = notRead();
		// After read-all, the count is 0 and the flag is false. This covers every message of
		// tester, not only the one sent here.
		assertEquals(0, none.get("notReadNumber").getAsInt());
		assertFalse(none.get("notReadFlag").getAsBoolean());
	}
}
