/*
 * Combines HTTP calls in a logged-in session with direct SQL on the apps database. login() clears
 * the cookies and logs in as one of five flow users. apply() inserts a leave form row and starts
 * its flow over AJAX, and pendingAudit(), audit(), apply(long) and leaveOf() read or act on the
 * rows the flow produced. Methods that log in change this instance's session, so each apply or
 * audit call may switch the user.
 */
package space.core.apps.bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import space.core.apps.AppsWebTest;

/**
 * A browser session on the flows of module sys (apps-bpmdata.sql, base-bpm.sql): log in as one of the flow users, make
 * a leave form (bpm_leave) and start, audit and read its flow through the sys services.
 */
public abstract class BpmWebTest extends AppsWebTest {

	/** apps-bpmdata.sql: head of 甲, applicant under him, role member of 甲, applicant of 乙, head of 乙 (role member) */
	protected static final long HEAD = 9200, USER = 9201, ROLE = 9202, TRIP = 9203, HEAD2 = 9204;

	/**
	 * Indexed by personid - HEAD, so the order must follow the ids 9200 to 9204; TRIP (9203) gives
	 * index 3, "bpmtrip". Any other personid is out of range and throws.
	 */
	private static final String[] LOGIN = { "bpmhead", "bpmuser", "bpmrole", "bpmtrip", "bpmhead2" };

	/** Logs this session in as the person (a new session per person: use one test instance per user). */
	protected BpmWebTest login(long personid) throws Exception {
		// Dropping the cookies discards the previous user's session, so the login starts a new
		// one.
		client.cookieHandler().ifPresent(h -> ((java.net.CookieManager) h).getCookieStore().removeAll());
		enterConsole(LOGIN[(int) (personid - HEAD)], "bpm123456");
		return this;
	}

	/** A new leave form (status 11) created by personid. */
	protected static long newLeave(long personid, String title) throws Exception {
		// The form is inserted directly with fixed days and reason; only the title and creator
		// vary.
		update("apps", "insert into bpm_leave (title, days, reason, dcode, create_pid) values (:title, 2, '事假', 11, :pid)", "title", title,
				"pid", personid);
		// max(leave_id) picks the newest form if a title was ever reused.
		return id("select max(leave_id) id from bpm_leave where title = :title", "title", title);
	}

	/** Logs in as the applicant and starts the flow on a new leave form; returns the applyid. */
	protected long apply(long applicant, String flowKey, String title) throws Exception {
		login(applicant);
		long leaveId = newLeave(applicant, title);
		Map<String, Object> p = json(ajax(SYS + "bpmLeaveStart", "id", String.valueOf(leaveId), "title", title, "flowKey", flowKey));
		assertEquals("发起成功", p.get("msg"), String.valueOf(p));
		// The applyid is read from the apply row linked to this form, since the answer is checked
		// only for its msg.
		return id("select applyid id from apply where table_name = 'bpm_leave' and table_key_value = :id", "id", leaveId);
	}

	/** The pending audit (acode 51/61) of personid on the apply. */
	protected static long pendingAudit(long applyid, long personid) throws Exception {
		// When no pending audit exists, id() fails on get(0), so tests call this just to assert
		// that the person has one.
		return id("select auditid id from audit where applyid = :applyid and personid = :pid and acode in (51, 61)", "applyid", applyid,
				"pid", personid);
	}

	/** Logs in as the reviewer and agrees (or rejects) the pending audit; returns the answer's msg. */
	protected String audit(long applyid, long reviewer, boolean agree) throws Exception {
		login(reviewer);
		long auditid = pendingAudit(applyid, reviewer);
		// The auditid must be looked up as the pending audit of the reviewer; agree picks
		// bpmLeaveAgree, otherwise bpmLeaveReject.
		return String.valueOf(json(ajax(SYS + (agree ? "bpmLeaveAgree" : "bpmLeaveReject"), "auditid", String.valueOf(auditid), "applyid",
				String.valueOf(applyid))).get("msg"));
	}

	protected static Map<String, Object> apply(long applyid) throws Exception {
		return query("apps", "select * from apply where applyid = :id", "id", applyid).get(0);
	}

	protected static Map<String, Object> leaveOf(long applyid) throws Exception {
		// Joins through apply.table_key_value, so the form is found from the applyid alone.
		return query("apps", "select l.* from bpm_leave l join apply a on a.table_key_value = l.leave_id where a.applyid = :id", "id", applyid).get(0);
	}

	protected static long id(String sql, Object... nv) throws Exception {
		// The SQL must alias its column as id, and num() accepts both numbers and numeric text.
		return num(query("apps", sql, nv).get(0).get("id"));
	}
}
