/*
 * Runs the bpmleave flow end to end through module sys services with BpmWebTest's helpers. After
 * each step it checks the apply, audit, bpm_leave and system_message rows in SQL. Each test makes
 * its own form with a nanoTime title, so tests neither depend on each other nor on rows left from
 * earlier runs. Logging in switches this instance's session, so steps by different users must run
 * in order.
 */
package space.core.apps.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.bpm.BpmWebTest;

/**
 * The leave flow bpmleave (部门主管, then 审批角色) started and audited through the predefined services of sys
 * (bpm.service.xml): startProcess, auditAgree, auditReject, startChangeProcess.
 */
class PredefineServiceImplFlowTest extends BpmWebTest {

	@Test
	void startMakesApplyAndFirstAuditInTheBacklogAndMessagesTheReviewer() throws Exception {
		String title = "请假-发起-" + System.nanoTime();
		long applyid = apply(USER, "bpmleave", title);
		Map<String, Object> apply = apply(applyid);
		// Right after the start, the apply has ascode 11 and the form's dcode has gone from 11 to
		// 21.
		assertEquals(11L, num(apply.get("ascode")));
		assertEquals("sys.bpmleave", apply.get("flow_key"));
		assertEquals("leaveId", apply.get("table_key"));
		assertEquals(21L, num(leaveOf(applyid).get("dcode")));
		long auditid = pendingAudit(applyid, HEAD);
		assertEquals("deptHead", query("apps", "select task_name from audit where auditid = :id", "id", auditid).get(0).get("task_name"));
		// The message to the head must carry this audit's id in its params JSON, and only one such
		// message may exist.
		assertEquals(1, query("apps", "select smid from system_message where to_pid = :to and create_pid = :from and smtcode = 10000 and params like :p",
				"to", HEAD, "from", USER, "p", "%\"auditID\":" + auditid + "%").size());

		Object leaveId = leaveOf(applyid).get("leave_id");
		// Opening the form through bpmLeaveStartBefore must fill its id field with the form's
		// leave_id.
		String form = get(SYS + "bpmLeaveStartBefore&destination=sys.bpm_leave.apply&leaveId=" + leaveId).body();
		assertTrue(form.contains("name=\"id\" value=\"" + leaveId + "\""), form);

		// As the head, the backlog lists the audit under the title given at the start.
		login(HEAD);
		assertTrue(ajax(SYS + "bpmAuditList").body().contains("请审核：" + title));
	}

	@Test
	void agreeThroughBothNodesEndsAgreedAndMessagesTheApplicant() throws Exception {
		long applyid = apply(USER, "bpmleave", "请假-同意-" + System.nanoTime());
		// After the first agree the apply stays at ascode 11, and the role member now holds the
		// pending audit.
		assertEquals("审核成功", audit(applyid, HEAD, true));
		assertEquals(11L, num(apply(applyid).get("ascode")));
		long roleAudit = pendingAudit(applyid, ROLE);
		assertEquals("审核成功", audit(applyid, ROLE, true));

		Map<String, Object> apply = apply(applyid);
		// Once both nodes agree, the apply is at 51 with an end time, the form is at 61 and the
		// role audit at 71. The applicant gets one message from the role member naming the
		// applyid.
		assertEquals(51L, num(apply.get("ascode")));
		assertNotNull(apply.get("end_time"));
		assertEquals(61L, num(leaveOf(applyid).get("dcode")));
		assertEquals(71L, num(query("apps", "select acode from audit where auditid = :id", "id", roleAudit).get(0).get("acode")));
		assertEquals(1, query("apps", "select smid from system_message where to_pid = :to and create_pid = :from and params like :p", "to", USER,
				"from", ROLE, "p", "%\"applyID\":" + applyid + "%").size());
	}

	@Test
	void rejectEndsRejectedAndReturnsTheForm() throws Exception {
		long applyid = apply(USER, "bpmleave", "请假-拒绝-" + System.nanoTime());
		assertEquals("审核成功", audit(applyid, HEAD, false));
		// A reject at the first node gives ascode 61, puts the form back to 11 and leaves no audit
		// pending.
		assertEquals(61L, num(apply(applyid).get("ascode")));
		assertEquals(11L, num(leaveOf(applyid).get("dcode")));
		assertTrue(query("apps", "select auditid from audit where applyid = :id and acode in (51, 61)", "id", applyid).isEmpty());
	}

	@Test
	void roleNodeWhoseReviewerIsTheApplicantPassesByItself() throws Exception {
		// ROLE is the applicant, so its own audit at the role node passes by itself with acode
		// 111, and the apply ends at 41 after only the head agrees.
		long applyid = apply(ROLE, "bpmleave", "请假-自动-" + System.nanoTime());
		assertEquals("审核成功", audit(applyid, HEAD, true));
		List<Map<String, Object>> own = query("apps", "select acode from audit where applyid = :id and personid = :pid", "id", applyid, "pid", ROLE);
		assertEquals(1, own.size());
		assertEquals(111L, num(own.get(0).get("acode")));
		assertEquals(41L, num(apply(applyid).get("ascode")));
		assertEquals(61L, num(leaveOf(applyid).get("dcode")));
	}

	@Test
	void onlyTheReviewerAuditsAndOnlyOnce() throws Exception {
		long applyid = apply(USER, "bpmleave", "请假-无权-" + System.nanoTime());
		long auditid = pendingAudit(applyid, HEAD);
		login(ROLE);
		// ROLE acting on the head's audit is refused, and the audit stays at 51.
		Map<String, Object> p = json(ajax(SYS + "bpmLeaveAgree", "auditid", String.valueOf(auditid), "applyid", String.valueOf(applyid)));
		assertEquals("审核失败：你无权审核", p.get("msg"));
		assertEquals(51L, num(query("apps", "select acode from audit where auditid = :id", "id", auditid).get(0).get("acode")));

		assertEquals("审核成功", audit(applyid, HEAD, true));
		// The session is still logged in as HEAD after audit(), so this second agree comes from
		// the right reviewer and is refused only because the audit was already handled.
		p = json(ajax(SYS + "bpmLeaveAgree", "auditid", String.valueOf(auditid), "applyid", String.valueOf(applyid)));
		assertEquals("审核失败：此流程已被审核，请刷新列表", p.get("msg"));
	}

	@Test
	void changeWithdrawsTheRunningApplyOfTheForm() throws Exception {
		String title = "请假-变更-" + System.nanoTime();
		long applyid = apply(USER, "bpmleave", title);
		long leaveId = num(leaveOf(applyid).get("leave_id"));
		// A change on the same form withdraws the running apply (ascode 31, audit acode 91) and
		// starts a new one, so exactly one apply of the form has ascode 11.
		Map<String, Object> p = json(ajax(SYS + "bpmLeaveChange", "changeId", String.valueOf(leaveId), "changeTitle", title + "-变更", "flowKey",
				"bpmleave"));
		assertEquals("发起成功", p.get("msg"), String.valueOf(p));
		assertEquals(31L, num(apply(applyid).get("ascode")));
		assertEquals(91L, num(query("apps", "select acode from audit where applyid = :id", "id", applyid).get(0).get("acode")));
		assertEquals(1, query("apps", "select applyid from apply where table_name = 'bpm_leave' and table_key_value = :id and ascode = 11", "id", leaveId).size());
	}

	@Test
	void unknownFlowKeyStartsNothing() throws Exception {
		login(USER);
		long leaveId = newLeave(USER, "请假-无流程-" + System.nanoTime());
		// An unknown flowKey must answer with a failure msg, leave the form at 11 and create no
		// apply row.
		Map<String, Object> p = json(ajax(SYS + "bpmLeaveStart", "id", String.valueOf(leaveId), "title", "x", "flowKey", "nosuchflow"));
		assertEquals("发起失败：\u4e0d\u5b58\u5728\u8be5\u6d41\u7a0b\u8bb0\u5f55", p.get("msg"));
		assertEquals(11L, num(query("apps", "select dcode from bpm_leave where leave_id = :id", "id", leaveId).get(0).get("dcode")));
		assertTrue(query("apps", "select applyid from apply where table_name = 'bpm_leave' and table_key_value = :id", "id", leaveId).isEmpty());
	}
}
