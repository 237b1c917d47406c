package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import space.core.apps.bpm.BpmWebTest;

/**
 * The flow lists of module sys along one flow: the reviewer's backlog (pending audits of a batch flow grouped into
 * one entry), have-done while the flow runs, have-been after it ends, and my processes of the applicant.
 */
class BacklogFlowServiceTest extends BpmWebTest {

	@Test
	@SuppressWarnings("unchecked")
	void listsFollowTheFlow() throws Exception {
		String title = "请假-列表-" + System.nanoTime();
		long first = apply(USER, "bpmleave", title + "-1");
		long second = apply(USER, "bpmleave", title + "-2");

		login(HEAD);
		List<Map<String, Object>> backlog = (List<Map<String, Object>>) json(ajax(SYS + "bpmAuditList")).get("auditListData");
		Map<String, Object> batch = backlog.stream().filter(m -> Boolean.TRUE.equals(m.get("isBatch")) && "人事请假".equals(m.get("flowTitle")))
				.findFirst().orElseThrow(() -> new AssertionError(String.valueOf(backlog)));
		String children = String.valueOf(batch.get("child"));
		assertTrue(children.contains(title + "-1") && children.contains(title + "-2"), children);
		Map<String, Object> batchList = json(ajax(SYS + "bpmBatchAuditList", "flowid", String.valueOf(batch.get("flowid"))));
		assertTrue(String.valueOf(batchList.get("batchAuditList")).contains(title + "-2"), String.valueOf(batchList));

		audit(first, HEAD, true);
		assertTrue(ajax(SYS + "bpmHaveDoneList").body().contains(title + "-1"));
		assertFalse(ajax(SYS + "bpmHaveBeenList").body().contains(title + "-1"));

		audit(first, ROLE, true);
		login(HEAD);
		assertTrue(ajax(SYS + "bpmHaveBeenList").body().contains(title + "-1"));
		assertTrue(ajax(SYS + "bpmMyProcessList", "typeCode", "participate").body().contains(title + "-1"));
		Map<String, Object> numbers = json(ajax(SYS + "bpmBacklogNumber"));
		assertTrue(num(numbers.get("auditNumber")) >= 1, String.valueOf(numbers));

		login(USER);
		String mine = ajax(SYS + "bpmMyProcessList", "typeCode", "release").body();
		assertTrue(mine.contains(title + "-1") && mine.contains("审核通过"), mine);
		assertEquals(11L, num(apply(second).get("ascode")));
	}

	/** The backlog item's token opens the audit form (seeded task nodes name the leave's page); agree works from it. */
	@Test
	@SuppressWarnings("unchecked")
	void backlogLinkOpensTheAuditForm() throws Exception {
		String title = "请假-待办链接-" + System.nanoTime();
		long applyid = apply(USER, "bpmleave", title);
		login(HEAD);
		String token = null;
		for (Map<String, Object> entry : (List<Map<String, Object>>) json(ajax(SYS + "bpmAuditList")).get("auditListData")) {
			for (Map<String, Object> item : (List<Map<String, Object>>) entry.getOrDefault("child", List.of(entry))) {
				if (("请审核：" + title).equals(item.get("title"))) {
					token = (String) item.get("token");
				}
			}
		}
		String form = get(token).body();
		Matcher info = Pattern.compile("id=\"applyInfo\" href=\"([^\"]+)\"").matcher(form);
		assertTrue(info.find(), form);
		assertTrue(get(info.group(1).replace("&amp;", "&")).body().contains(title), "the leave's details");
		long auditid = pendingAudit(applyid, HEAD);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
		assertTrue(action.find() && form.contains("name=\"auditid\" value=\"" + auditid + "\""), form);
		post(action.group(1).replace("&amp;", "&"), "applyid", String.valueOf(applyid), "auditid", String.valueOf(auditid));
		assertTrue(pendingAudit(applyid, ROLE) > 0, "agreed: the role member audits next");
	}
}
