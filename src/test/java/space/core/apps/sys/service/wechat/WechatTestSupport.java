/*
 * Shared base for the WeChat tests. Once per class it starts the WeChat API server on port 8091;
 * before every test it resets the openids, messages and urge rows of persons 9100 to 9104, so
 * tests don't depend on their order. Helpers post event XML to /wechat as the WeChat server would,
 * read a person's openid or WeChat messages, and run SQL on the apps database.
 */
package space.core.apps.sys.service.wechat;

import java.net.BindException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import space.WebTest;
import stubs.wechat.WechatApiServer;

/**
 * 微信测试的共用部分：微信接口替身（8091）、apps-wechat.sql 的人员（每个测试前恢复）、登录、推送微信事件 XML、数据库
 */
public abstract class WechatTestSupport extends WebTest {

	/** apps-wechat.sql：9100 登录用户（wxuser），9101 有微信的审核人，9102 无微信的审核人，9103 有微信的申请人，9104 另一人员 */
	protected static final long USER = 9100, REVIEWER = 9101, REVIEWER_NO_WX = 9102, APPLICANT = 9103, HOLDER = 9104;

	@BeforeAll
	static void wechatApi() throws Exception {
		try {
			// Every test class calls this; the exception lets a later class in the same JVM go on
			// with the server an earlier class started.
			WechatApiServer.start(8091);
		} catch (BindException e) {
			// already listening
		}
	}

	@BeforeEach
	void resetSeed() throws Exception {
		port();
		// All five persons are cleared first, then only the reviewer and the applicant get their
		// seeded openids back, so USER, REVIEWER_NO_WX and HOLDER always start unbound.
		sql("update person set wx_openid = null where personid between 9100 and 9104");
		sql("update person set wx_openid = :openid where personid = :personid", "openid", "oWxReviewer9101", "personid", REVIEWER);
		sql("update person set wx_openid = :openid where personid = :personid", "openid", "oWxApplicant9103", "personid", APPLICANT);
		// Messages and urge rows written by earlier tests are removed, so message counts start
		// from zero.
		sql("delete from system_message where to_pid between 9100 and 9104");
		sql("delete from urged where applyid = 9100");
	}

	/** 以 wxuser 登录 */
	protected void login() throws Exception {
		enterConsole("wxuser", "wx123456");
	}

	/** 以微信服务器的身份推送事件消息（eventKey 为 null 时不带 EventKey） */
	protected HttpResponse<String> postEvent(String event, String eventKey, String openid) throws Exception {
		// Every text value is wrapped in CDATA and CreateTime is fixed; e.g.
		// postEvent("unsubscribe", null, "oWxUser9100") sends no EventKey element at all.
		return postXml("<xml><ToUserName><![CDATA[gh_space]]></ToUserName><FromUserName><![CDATA[" + openid
				+ "]]></FromUserName><CreateTime>1700000000</CreateTime><MsgType><![CDATA[event]]></MsgType><Event><![CDATA["
				+ event + "]]></Event>" + (eventKey == null ? "" : "<EventKey><![CDATA[" + eventKey + "]]></EventKey>") + "</xml>");
	}

	protected HttpResponse<String> postXml(String xml) throws Exception {
		// Sent as text/xml to /wechat, the same path the WeChat server posts events to.
		return client.send(HttpRequest.newBuilder(URI.create(url("/wechat"))).header("Content-Type", "text/xml")
				.POST(HttpRequest.BodyPublishers.ofString(xml)).build(), HttpResponse.BodyHandlers.ofString());
	}

	protected static String openid(long personid) throws Exception {
		// get(0) requires the person row to exist; a NULL column gives null, any other value is
		// turned into a string.
		Object openid = query("apps", "select wx_openid openid from person where personid = :personid", "personid", personid).get(0).get("openid");
		return openid == null ? null : openid.toString();
	}

	/** 发给 personid 的微信模板消息记录（system_message，smtcode 10010） */
	protected static List<Map<String, Object>> wxMessages(long personid) throws Exception {
		// Rows come back ordered by smid, so a test can check the messages in the order they were
		// stored.
		return query("apps", "select smid, content, smscode, params from system_message where smtcode = 10010 and to_pid = :personid order by smid",
				"personid", personid);
	}

	protected static void sql(String sql, Object... nv) throws Exception {
		// Name-value pairs follow the statement, e.g. sql(s, "openid", "x", "personid", 9104)
		// binds :openid and :personid.
		update("apps", sql, nv);
	}
}
