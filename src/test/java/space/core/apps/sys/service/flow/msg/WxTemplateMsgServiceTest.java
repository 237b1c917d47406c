/*
 * Sends flow messages on channel 10010 outside the flow engine and checks which WeChat template
 * messages and system_message rows result. message builds a FlowMessage for apply and audit 9100
 * with a chosen type, sender, receiver and list of message types. send wraps the messages in a
 * BpmApp that carries the applicant as current user and a fresh apps connection, then binds it to
 * the current thread. It calls SendFlowMessageUtil and commits, and it always clears the thread's
 * BpmApp and closes the connection. onlyMessage asserts that a receiver got exactly one message
 * and returns that message's params.
 */
package space.core.apps.sys.service.flow.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import apps.pojo.Person;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.common.BpmConstVars.MessageType;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.SendFlowMessageUtil;
import space.core.apps.common.bean.AppUser;
import space.core.apps.sys.service.wechat.WechatTestSupport;
import space.core.common.utils.GsonUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 流程消息通道 10010（flow.msg.xml）：待审核与审批结果的微信模板消息，发送结果记入 system_message。
 * 流程引擎之外，按流程的方式准备 BpmApp 后调用 SendFlowMessageUtil。
 */
class WxTemplateMsgServiceTest extends WechatTestSupport {

	private static FlowMessage message(MessageType type, long from, long to, String... messageTypes) {
		FlowMessage fm = new FlowMessage();
		fm.setMessageType(type);
		fm.setSendPersonId(from);
		fm.setReceiverPersonId(to);
		fm.setApplyId(9100L);
		fm.setAuditId(9100L);
		fm.setNodeName("部门审核");
		fm.setNodeMessageTitle("微信催办测试申请");
		fm.setNodeMessageContent("请审核");
		// The varargs become the message type list. The tests pass 10010 alone, or 10010 together
		// with 10000 for the receiver without WeChat.
		fm.setMessageTypeList(Arrays.asList(messageTypes));
		return fm;
	}

	/** 以申请人身份、流程的数据库连接发送，再提交 */
	private static void send(List<FlowMessage> messages, String... channels) throws Exception {
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		BpmApp bpmApp = new BpmApp();
		AppUser appUser = new AppUser();
		Person person = new Person();
		person.setPersonid(APPLICANT);
		appUser.setPerson(person);
		bpmApp.setAppUser(appUser);
		bpmApp.setGdba(gdba);
		bpmApp.setFlowMessageList(messages);
		// The BpmApp is bound to the current thread before sending and cleared in finally, so no
		// later test on this thread inherits it.
		BpmAppUtil.setBpmApp(bpmApp);
		try {
			SendFlowMessageUtil.sendFlowMessage(messages, Arrays.asList(channels));
			gdba.commit();
		} finally {
			BpmAppUtil.clearCurrentThreadBpmApp();
			gdba.close();
		}
	}

	private static Map<String, Object> onlyMessage(long personid, String templateId, String openid) throws Exception {
		List<Map<String, Object>> sent = wxMessages(personid);
		assertEquals(1, sent.size(), "one message per receiver");
		assertEquals(10000L, ((Number) sent.get(0).get("smscode")).longValue());
		Map<String, Object> msg = GsonUtil.jsonToMap2(sent.get(0).get("content").toString());
		assertEquals(templateId, msg.get("template_id"));
		assertEquals(openid, msg.get("touser"));
		// The link must carry the stored row's smid as sid, which ties the WeChat url to that
		// system message row.
		assertEquals("http://localhost:8080/apps/wxlogin/?sid=" + sent.get(0).get("smid"), msg.get("url"));
		// Returns the params JSON of the stored message. In this test the caller expects its type
		// to be 10000 for the audit template and 10010 for the result template.
		return GsonUtil.jsonToMap2(sent.get(0).get("params").toString());
	}

	@Test
	void channelSendsAuditAndResultTemplates() throws Exception {
		send(Arrays.asList(message(MessageType.STAY_AUDIT_MESSAGE, APPLICANT, REVIEWER, "10010"),
				message(MessageType.AUDIT_RESULT_MESSAGE, REVIEWER, APPLICANT, "10010")), "10010");
		assertEquals(10000L, onlyMessage(REVIEWER, "flowExamineAndApprove_template", "oWxReviewer9101").get("type"));
		assertEquals(10010L, onlyMessage(APPLICANT, "flowProcessingResult_template", "oWxApplicant9103").get("type"));
	}

	@Test
	void receiverWithoutWechatGetsOnlyTheSiteMessage() throws Exception {
		// Both message types are listed, but only channel 10010 is sent. The receiver without an
		// openid gets no WeChat row, and a system_message row with smtcode 10000 for person 9102
		// is expected instead.
		send(Arrays.asList(message(MessageType.STAY_AUDIT_MESSAGE, APPLICANT, REVIEWER_NO_WX, "10010", "10000")), "10010");
		assertTrue(wxMessages(REVIEWER_NO_WX).isEmpty());
		assertEquals(1, query("apps", "select smid from system_message where smtcode = 10000 and to_pid = 9102").size());
	}

	/** A message's link (/apps/wxlogin/?sid=) opens, for its logged-in receiver, the page that bpmWxJump picks for it. */
	@Test
	@SuppressWarnings("unchecked")
	void linkOpensThePageOfItsMessage() throws Exception {
		// Gives USER an openid first, so the result message can be addressed on WeChat.
		sql("update person set wx_openid = 'oWxUser9100' where personid = :personid", "personid", USER);
		send(Arrays.asList(message(MessageType.AUDIT_RESULT_MESSAGE, REVIEWER, USER, "10010")), "10010");
		String link = GsonUtil.jsonToMap2(wxMessages(USER).get(0).get("content").toString()).get("url").toString();
		login();
		// sid is everything after sid= in the url, which is the message's smid.
		String sid = link.substring(link.indexOf("sid=") + 4);
		// The host prefix is cut off so the path is fetched from the test server. The returned
		// page must call bpmWxJump with the same sid, URI-encoded in its script.
		assertTrue(get(link.substring("http://localhost:8080".length())).body().contains("ark=bpmWxJump&sid=' + encodeURIComponent('" + sid + "')"));
		Map<String, Object> jump = (Map<String, Object>) json(ajax("/apps?app=sys&ark=bpmWxJump", "sid", sid)).get("data");
		// Because the apply is still pending, the jump's title is 我发起的信息 and its url opens the
		// 我的申请 page.
		assertEquals("我发起的信息", jump.get("title"), "the apply is still pending");
		assertTrue(get(jump.get("url").toString()).body().contains("<title>我的申请</title>"));
	}
}
