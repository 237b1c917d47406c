/*
 * Checks the logged-in side of WeChat binding and the service that builds authorization URLs. The
 * binding flow runs end to end: the QR code page, a subscribe event posted as the WeChat server
 * would send it, the status service, and the cancel service, with wx_openid read back from the
 * database after each step.
 */
package space.core.apps.sys.service.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import space.core.common.utils.AESUtil;

/**
 * 微信绑定（二维码、绑定状态、解除绑定）与网页授权地址
 */
class WechatServiceTest extends WechatTestSupport {

	/**
	 * The status service answers with a JSON msg of "no" or "ok".
	 */
	private String bindingStatus() throws Exception {
		return (String) json(ajax("/apps?app=sys&ark=wechatBindingStatus")).get("msg");
	}

	@Test
	void qrCodeBindingStatusAndCancel() throws Exception {
		login();
		assertEquals("no", bindingStatus());
		String page = get("/apps?app=sys&ark=wechatBindingQrcode&destination=wechat.binding").body();
		// Before binding, the page carries a QR code URL served by the WeChat API server on port
		// 8091.
		assertTrue(page.matches("(?s).*<p id=\"qrcodeUrl\">http://127\\.0\\.0\\.1:8091/q/[\\w-]+</p>.*"), page);

		postEvent("subscribe", "qrscene_" + AESUtil.encrypt("9100"), "oWxUser9100");
		assertEquals("ok", bindingStatus());
		page = get("/apps?app=sys&ark=wechatBindingQrcode&destination=wechat.binding").body();
		// Once bound, the page shows a nickname formed from the openid with a wx- prefix instead
		// of the QR code.
		assertTrue(page.contains("<span id=\"nickname\">wx-oWxUser9100</span>"), page);

		assertEquals("成功解除和微信的绑定", json(ajax("/apps?app=sys&ark=wechatCancelBinding")).get("msg"));
		assertNull(openid(USER));
		assertEquals("no", bindingStatus());
	}

	@Test
	void bindingNeedsLogin() throws Exception {
		// Without a login, the status service answers with the session-expired text instead of a
		// status.
		assertTrue(ajax("/apps?app=sys&ark=wechatBindingStatus").body().contains("登录信息已过期"));
	}

	@Test
	void authorizationURLOfTheWebsite() throws Exception {
		// base stops at "scope=" so each case appends its own scope; the redirect_uri is
		// URL-encoded inside the query.
		String base = "http://127.0.0.1:8091/connect/oauth2/authorize?appid=wx5d1a8c0e3b7f9260&redirect_uri=localhost%3A8080%2Fapps%2Fwxlogin%2F&response_type=code&scope=";
		String url = (String) json(ajax("/apps?app=sys&ark=wechatAuthorizationURL")).get("data");
		assertEquals(base + "snsapi_base#wechat_redirect", url);
		// the stand-in's authorization page sends the browser back to the callback with a code
		String back = client.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).build(),
				java.net.http.HttpResponse.BodyHandlers.ofString()).headers().firstValue("Location").orElse("");
		// The authorization page on port 8091 answers with a Location pointing to the callback,
		// carrying a code and an empty state.
		assertTrue(back.matches("http://localhost:8080/apps/wxlogin/\\?code=[\\w-]+&state="), back);
		// The host part is cut off so that the callback path is requested on the program under
		// test.
		assertTrue(get(back.substring("http://localhost:8080".length())).body().contains("微信授权已返回"), "the callback is a page of the program");
		assertEquals(base + "snsapi_userinfo#wechat_redirect",
				json(ajax("/apps?app=sys&ark=wechatAuthorizationURL", "wechatName", "space", "scope", "snsapi_userinfo")).get("data"));
		// An unknown wechatName gives code error, and msg is the name followed by " undefined "
		// with a trailing space.
		Map<String, Object> unknown = json(ajax("/apps?app=sys&ark=wechatAuthorizationURL", "wechatName", "nobody"));
		assertEquals("error", unknown.get("code"));
		assertEquals("nobody undefined ", unknown.get("msg"));
	}
}
