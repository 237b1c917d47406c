/*
 * Exercises the /wechat endpoint that the WeChat server calls: a GET verification handshake, and
 * POSTed event XML that binds an openid to a person row or clears it. Each test sends requests
 * through the helpers of WechatTestSupport, which resets the seeded persons before every test. It
 * then checks both the reply body and the wx_openid column, so a reply and its database effect are
 * verified together.
 */
package space.core.apps.sys.service.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import space.core.apps.common.CommonVars;
import space.core.common.utils.AESUtil;

/**
 * 微信服务器地址 /wechat：服务器验证（GET）与事件推送（POST）
 */
class WechatServerHostServicesTest extends WechatTestSupport {

	@Test
	void serverVerificationEchoesOnlyWithRightSignature() throws Exception {
		// The signature is built the way the endpoint checks it: token, timestamp and nonce are
		// sorted as strings, joined with no separator, hashed with SHA-1 and written as lower-case
		// hex, two digits per byte.
		String[] values = { CommonVars.wechats.getWechat().getToken(), "1700000000", "n0nce" };
		Arrays.sort(values);
		StringBuilder signature = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes("UTF-8"))) {
			signature.append(String.format("%02x", b));
		}
		assertEquals("echo-1", get("/wechat?signature=" + signature + "&timestamp=1700000000&nonce=n0nce&echostr=echo-1").body());
		// The same signature with the timestamp raised by one no longer matches, so the echo
		// string is withheld and the body is empty; with no signature parameters at all the answer
		// is also empty.
		assertEquals("", get("/wechat?signature=" + signature + "&timestamp=1700000001&nonce=n0nce&echostr=echo-1").body());
		assertEquals("", get("/wechat?echostr=echo-1").body());
	}

	@Test
	void subscribeAndScanBindUnsubscribeClears() throws Exception {
		// The scene value is the person id encrypted with AESUtil behind the qrscene_ prefix; the
		// reply XML is addressed back to the sender's openid.
		String reply = postEvent("subscribe", "qrscene_" + AESUtil.encrypt("9100"), "oWxUser9100").body();
		assertTrue(reply.contains("<ToUserName>oWxUser9100</ToUserName>") && reply.contains("<Content>账号绑定成功</Content>"), reply);
		assertEquals("oWxUser9100", openid(USER));

		// SCAN of a follower: EventKey is the scene without "qrscene_"
		assertTrue(postEvent("SCAN", AESUtil.encrypt("9104"), "oWxHolder9104").body().contains("<Content>账号绑定成功</Content>"));
		assertEquals("oWxHolder9104", openid(HOLDER));
		// A person who already has an openid keeps it: a scan by a different openid is answered
		// with the already-bound text and changes nothing.
		assertTrue(postEvent("SCAN", AESUtil.encrypt("9100"), "oWxOther").body().contains("<Content>你已经绑定了账号，无需再次绑定</Content>"));
		assertEquals("oWxUser9100", openid(USER));

		// Unsubscribe answers with an empty body and clears only the sender's openid, leaving the
		// other binding in place.
		assertEquals("", postEvent("unsubscribe", null, "oWxUser9100").body());
		assertNull(openid(USER));
		assertEquals("oWxHolder9104", openid(HOLDER));
	}

	@Test
	void bindingTakesTheOpenidFromItsFormerHolder() throws Exception {
		// HOLDER is given the openid first, so binding USER to that same openid must move it,
		// leaving exactly one holder.
		sql("update person set wx_openid = :openid where personid = :personid", "openid", "oWxMoved", "personid", HOLDER);
		postEvent("subscribe", "qrscene_" + AESUtil.encrypt("9100"), "oWxMoved");
		assertEquals("oWxMoved", openid(USER));
		assertNull(openid(HOLDER));
	}

	@Test
	void otherMessagesGetAnEmptyAnswer() throws Exception {
		// A subscribe without EventKey, another event type, a text message and a body that is not
		// XML all get an empty answer and bind nothing.
		assertEquals("", postEvent("subscribe", null, "oWxUser9100").body());
		assertEquals("", postEvent("LOCATION", null, "oWxUser9100").body());
		assertEquals("", postXml("<xml><FromUserName>oWxUser9100</FromUserName><MsgType>text</MsgType><Content>hi</Content></xml>").body());
		assertEquals("", postXml("not xml").body());
		assertNull(openid(USER));
	}
}
