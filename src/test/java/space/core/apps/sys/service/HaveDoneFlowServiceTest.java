/*
 * Exercises the wechatUrge service end to end. Each test logs in and posts AES-encrypted audit ids
 * plus a content string through ajax. It then checks the reply message, the WeChat messages
 * recorded for each receiver through wxMessages, and the urged rows in the apps database. The
 * fixture has apply 9100 with audits 9100 and 9101. REVIEWER has a WeChat openid and
 * REVIEWER_NO_WX does not.
 */
package space.core.apps.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.apps.sys.service.wechat.WechatTestSupport;
import space.core.common.utils.AESUtil;
import space.core.common.utils.GsonUtil;

/**
 * 催办待审核流程（HaveDoneFlowService.urgedProcessing，服务 sys.wechatUrge）：微信模板消息 flowUrge 发给审核人，
 * 每次催办记一行 urged，次数递增（apps-wechat.sql 的申请 9100，审核 9100 / 9101）
 */
class HaveDoneFlowServiceTest extends WechatTestSupport {

	@Test
	void urgeSendsFlowUrgeToTheReviewer() throws Exception {
		login();
		// The id goes out encrypted with AESUtil rather than as plain 9100. The paragraph tags
		// wrapped around the content are expected to be gone by the time it reaches keyword3.
		Map<String, Object> r = json(ajax("/apps?app=sys&ark=wechatUrge", "auditIds", AESUtil.encrypt("9100"), "content", "<p>请尽快审核</p>"));
		assertEquals("催促成功", r.get("msg"));

		List<Map<String, Object>> sent = wxMessages(REVIEWER);
		assertEquals(1, sent.size());
		assertEquals(10000L, ((Number) sent.get(0).get("smscode")).longValue());
		Map<String, Object> msg = GsonUtil.jsonToMap2(sent.get(0).get("content").toString());
		assertEquals("oWxReviewer9101", msg.get("touser"));
		assertEquals("flowUrge_template", msg.get("template_id"));
		Map<?, ?> data = (Map<?, ?>) msg.get("data");
		assertEquals("请审核：微信催办测试申请", ((Map<?, ?>) data.get("keyword1")).get("value"));
		assertEquals("请尽快审核", ((Map<?, ?>) data.get("keyword3")).get("value"));
		// A single urge leaves exactly one urged row linking this apply and this audit.
		assertEquals(1, query("apps", "select urgedid from urged where applyid = 9100 and auditid = 9100").size());
	}

	@Test
	void urgeTwiceCountsUp() throws Exception {
		login();
		// The rows are checked after every call, so row n must carry number n: the first urge
		// writes 1 and the second writes 2. Both rows are recorded with the applicant as personid.
		for (long n = 1; n <= 2; n++) {
			Map<String, Object> p = json(ajax("/apps?app=sys&ark=wechatUrge", "auditIds", AESUtil.encrypt("9100"), "content", "请尽快"));
			assertEquals("催促成功", p.get("msg"), String.valueOf(p));
			List<Map<String, Object>> urged = query("apps", "select number, personid from urged where auditid = 9100 order by urgedid");
			assertEquals(n, urged.size());
			assertEquals(n, num(urged.get((int) n - 1).get("number")));
			assertEquals(APPLICANT, num(urged.get((int) n - 1).get("personid")));
		}
		assertEquals(2, wxMessages(REVIEWER).size());
	}

	@Test
	void urgeNamesReviewersWithoutWechat() throws Exception {
		login();
		Map<String, Object> r = json(ajax("/apps?app=sys&ark=wechatUrge", "auditIds",
				AESUtil.encrypt("9100") + "," + AESUtil.encrypt("9101"), "content", "请尽快"));
		assertEquals("催促失败，未绑定微信的用户：审核人乙", r.get("msg"));
		assertEquals(1, wxMessages(REVIEWER).size());
		assertTrue(wxMessages(REVIEWER_NO_WX).isEmpty());
	}
}
