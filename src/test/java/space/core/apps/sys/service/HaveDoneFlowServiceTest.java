package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.BindException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import space.core.apps.bpm.BpmWebTest;
import space.core.common.utils.AESUtil;
import stubs.wechat.WechatApiServer;

/**
 * Urging a pending audit of the leave flow (HaveDoneFlowService.urgedProcessing, service sys.wechatUrge): an urged
 * row and a WeChat template message to the reviewer (who has WeChat, apps-bpmdata.sql); the count grows per urge.
 */
class HaveDoneFlowServiceTest extends BpmWebTest {

	@BeforeAll
	static void wechatApi() throws Exception {
		try {
			WechatApiServer.start(8091);
		} catch (BindException e) {
			// already listening
		}
	}

	@Test
	void urgeTwiceCountsUp() throws Exception {
		long applyid = apply(USER, "bpmleave", "请假-催办-" + System.nanoTime());
		long auditid = pendingAudit(applyid, HEAD);
		for (long n = 1; n <= 2; n++) {
			Map<String, Object> p = json(ajax(SYS + "wechatUrge", "auditIds", AESUtil.encrypt(String.valueOf(auditid)), "content", "请尽快"));
			assertEquals("催促成功", p.get("msg"), String.valueOf(p));
			List<Map<String, Object>> urged = rows("select number, personid from urged where auditid = :id order by urgedid", "id", auditid);
			assertEquals(n, urged.size());
			assertEquals(n, num(urged.get((int) n - 1).get("number")));
			assertEquals(USER, num(urged.get((int) n - 1).get("personid")));
		}
		assertEquals(2, rows("select smid from system_message where smtcode = 10010 and to_pid = :to and params like :p", "to", HEAD, "p",
				"%\"auditID\":" + auditid + "%").size());
	}
}
