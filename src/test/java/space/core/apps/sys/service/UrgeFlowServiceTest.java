/*
 * Drives a leave application through the BpmWebTest helpers. apply creates it as USER, audit
 * approves the department head step, and pendingAudit finds the role step now waiting. The first
 * test withdraws the application and checks the apply, audit, leave and engine task rows. The
 * second lists it, reads its dealt and ongoing audits, checks the node states in the flow chart
 * data, and counts unhandled steps on the urge page.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.bpm.BpmWebTest;

/**
 * My applications (UrgeFlowService): withdraw one in progress, its list, audit timeline and flow chart.
 */
class UrgeFlowServiceTest extends BpmWebTest {

	@Test
	void withdrawClosesTheAuditsAndReturnsTheFormToItsFirstStatus() throws Exception {
		long applyid = apply(USER, "bpmleave", "请假-收回-" + System.nanoTime());
		audit(applyid, HEAD, true);
		long roleAudit = pendingAudit(applyid, ROLE);
		// The engine task id must be read before withdrawing, because afterwards that row has to
		// be gone from jbpm4_task.
		String taskid = query("apps", "select taskid from audit where auditid = :id", "id", roleAudit).get(0).get("taskid").toString();

		login(USER);
		assertEquals("收回成功", json(ajax(SYS + "bpmWithdrawApply", "applyid", String.valueOf(applyid))).get("msg"));
		// After withdrawal the apply's ascode is 31, the pending audit's acode is 91 and the leave
		// form's dcode is 11.
		assertEquals(31L, num(apply(applyid).get("ascode")));
		assertEquals(91L, num(query("apps", "select acode from audit where auditid = :id", "id", roleAudit).get(0).get("acode")));
		assertEquals(11L, num(leaveOf(applyid).get("dcode")));
		assertTrue(query("apps", "select id from jbpm4_task where id = :id", "id", taskid).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	void myApplicationShowsItsTimelineAndFlowChart() throws Exception {
		String title = "请假-我的申请-" + System.nanoTime();
		long applyid = apply(USER, "bpmleave", title);
		audit(applyid, HEAD, true);

		login(USER);
		assertTrue(ajax(SYS + "bpmApplyList").body().contains(title));
		List<Map<String, Object>> dealt = (List<Map<String, Object>>) json(ajax(SYS + "bpmApplyDealt", "applyid", String.valueOf(applyid)))
				.get("auditDataList");
		// Only the head's approval counts as dealt. The role step is still pending and appears on
		// the ongoing page instead.
		assertEquals(1, dealt.size(), String.valueOf(dealt));
		assertTrue(String.valueOf(dealt.get(0)).contains("甲部门主管"), String.valueOf(dealt));
		assertTrue(ajax(SYS + "bpmApplyOngoing", "applyid", String.valueOf(applyid)).body().contains("甲部门角色审核人"));

		Map<String, Object> chart = (Map<String, Object>) json(ajax(SYS + "bpmFlowChart", "applyid", String.valueOf(applyid))).get("gooflowData");
		Map<String, Map<String, Object>> nodes = (Map<String, Map<String, Object>>) chart.get("nodes");
		// Each node's audit_state follows the walk so far: the head step is done, the role step is
		// in progress and the end is not reached.
		assertEquals("已审", nodes.get("deptHead").get("audit_state"));
		assertEquals("审核中", nodes.get("roleAudit").get("audit_state"));
		assertEquals("未审", nodes.get("end").get("audit_state"));

		String page = get(SYS + "sys_apply_info&destination=sys.common_audit.urge&applyid=" + applyid).body();
		// Exactly one step, the role audit, is counted as not handled.
		assertTrue(page.contains("<span id=\"notHandle\">1</span>"), page);
	}
}
