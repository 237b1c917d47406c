/*
 * Checks that the bpmtrip flow files an application under the child flow sys.bpmtripdept when the
 * applicant is the person set as flow 3's condition, and under sys.bpmtripdef otherwise, each
 * waiting on its own auditor. It also checks that invoking a condition method that does not exist
 * returns false call after call, and which codes an application by HEAD2 ends up with. Conditions
 * are set over HTTP as HEAD before any application is filed.
 */
package space.core.apps.bpm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.bpm.BpmWebTest;
import space.core.apps.bpm.bean.FlowConditionsData;
import space.core.apps.bpm.conditions.BpmConditionsInvoke;
import space.core.apps.bpm.conditions.BpmPredefineConditionsBpmCs;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * The flow bpmtrip picks its child flow: bpmtripdept when the applicant matches its conditions (bpm_lctj, set through
 * ConditionsService), else the default child bpmtripdef.
 */
class ApplyFlowServiceTest extends BpmWebTest {

	@Test
	void childFlowChosenByItsConditionsElseTheDefaultOne() throws Exception {
		login(HEAD);
		// Clearing flow 3's conditions first leaves the person condition added next as its only
		// one, whatever earlier runs left behind.
		assertEquals("success", json(ajax(SYS + "bpmConditionsDel", "flowId", "3")).get("code"));
		assertEquals("success", json(ajax(SYS + "bpmConditionsAdd", "flowId", "3", "name", "person", "value", String.valueOf(TRIP))).get("code"));
		assertTrue(ajax(SYS + "bpmConditionsList", "flowId", "3").body().contains("\"val\":\"" + TRIP + "\""));

		// The nanoTime suffix gives each run's application a title of its own.
		long matched = apply(TRIP, "bpmtrip", "出差-条件-" + System.nanoTime());
		Map<String, Object> apply = apply(matched);
		assertEquals("sys.bpmtripdept", apply.get("flow_key"));
		// Flow 3 is the flow whose condition was just set, so TRIP matching it lands here.
		assertEquals(3L, num(apply.get("flowid")));
		pendingAudit(matched, HEAD2);

		// USER is not the person in flow 3's condition, so the default child flow, flow 4, is
		// expected.
		long other = apply(USER, "bpmtrip", "出差-默认-" + System.nanoTime());
		apply = apply(other);
		assertEquals("sys.bpmtripdef", apply.get("flow_key"));
		assertEquals(4L, num(apply.get("flowid")));
		pendingAudit(other, ROLE);
	}

	@Test
	void conditionWithAMissingMethodIsFalseAndReleasesItsConnection() throws Exception {
		port();
		FlowConditionsData data = new FlowConditionsData();
		data.setClassPath(BpmPredefineConditionsBpmCs.class.getName());
		data.setMethod("noSuchCondition");
		// more calls than the pool of apps has connections (maxActive=20)
		for (int i = 0; i < 21; i++) {
			// Both leading arguments are null; only the missing method name decides the result.
			assertFalse(BpmConditionsInvoke.invoke(null, null, data));
		}
		GeneralDBAccessUtil.getInstance("apps").close();
	}

	@Test
	void headWhoIsAlsoTheRoleMemberPassesBothNodesOfTheDefaultFlow() throws Exception {
		// HEAD2 is not the person in flow 3's condition, so this application takes the default
		// child flow.
		long applyid = apply(HEAD2, "bpmtrip", "出差-主管-" + System.nanoTime());
		assertEquals(41L, num(apply(applyid).get("ascode")));
		assertEquals(111L, num(query("apps", "select acode from audit where applyid = :id", "id", applyid).get(0).get("acode")));
		assertEquals(61L, num(leaveOf(applyid).get("dcode")));
	}
}
