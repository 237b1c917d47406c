/*
 * Calls WeChat HTTP APIs: appendAccessToken fetches or reuses a per-app access_token and adds it
 * to a URL, get and post send requests through HttpClientUtil, and the verify methods judge the
 * parsed JSON reply. Tokens live in a static map keyed by app ID, read and written only inside the
 * synchronized getAccessToken.
 */
package space.apps.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Wechat;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.HttpClientUtil;

/**
 * 微信接口调用工具：access_token 获取与缓存、URL 参数拼接、GET / JSON POST 请求、返回结果校验
 * <br>接口地址来自微信配置（wechat.xml 的 apis），access_token 接口名为 getAccessToken
 */
public class WechatUtil
{
	/**
	 * access_token 缓存 Key-Value : appID - {access_token, 过期时间(毫秒)}
	 */
	private static Map<String, Object[]> accessTokenMap = new HashMap<String, Object[]>();

	/**
	 * URL 追加 access_token 参数（access_token 过期或未获取时重新获取）
	 * @param url
	 * @param wechat
	 * @return
	 */
	public static String appendAccessToken(String url, Wechat wechat)
	{
		return appendURIParam(url, "access_token", getAccessToken(wechat));
	}

	/**
	 * 获取 access_token（缓存至过期前 60 秒）
	 * @param wechat
	 * @return
	 */
	private static synchronized String getAccessToken(Wechat wechat)
	{
		Object[] token = accessTokenMap.get(wechat.getAppID());
		// A cached token is reused only while the current time is before its stored expiry; a
		// missing or expired entry falls through to a new request.
		if(token != null && System.currentTimeMillis() < (Long) token[1]) {
			return (String) token[0];
		}
		try {
			String url = CommonVars.wechats.getApi("getAccessToken").getUrl();
			url = appendURIParam(url, "grant_type", "client_credential");
			url = appendURIParam(url, "appid", wechat.getAppID());
			url = appendURIParam(url, "secret", wechat.getAppSecret());

			String resp = get(url);
			Map<String,Object> respMap = GsonUtil.jsonToMap2(resp);
			// A reply with a non-zero errcode or without access_token is rejected, and nothing is
			// cached.
			if(verifyRespErr(respMap) || respMap.get("access_token") == null) {
				throw new IllegalStateException("getAccessToken ERROR, " + resp);
			}
			long expiresIn = ((Number) respMap.get("expires_in")).longValue();
			// expires_in is in seconds and 60 are subtracted before converting to milliseconds, so
			// expires_in 7200 caches the token for 7140000 ms; under 60 the expiry already lies in
			// the past and the next call fetches again.
			token = new Object[]{respMap.get("access_token").toString(), System.currentTimeMillis() + (expiresIn - 60) * 1000};
			accessTokenMap.put(wechat.getAppID(), token);
			return (String) token[0];
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("getAccessToken ERROR", e);
		}
	}

	/**
	 * URL 追加参数（参数值 UTF-8 编码）
	 * @param url
	 * @param name
	 * @param value
	 * @return
	 */
	public static String appendURIParam(String url, String name, String value)
	{
		try {
			return new StringBuilder(url).append(url.indexOf('?') == -1 ? "?" : "&").append(name).append("=")
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET 请求
	 * @param url
	 * @return 响应内容
	 * @throws Exception
	 */
	public static String get(String url) throws Exception
	{
		CloseableHttpClient httpClient = HttpClientUtil.getHttpClient();
		CloseableHttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(new HttpGet(url));
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} finally {
			// Release runs even when execute throws, in which case httpResponse is still null.
			HttpClientUtil.release(httpResponse, httpClient);
		}
	}

	/**
	 * POST 请求（JSON 请求体）
	 * @param url
	 * @param json
	 * @return 响应内容
	 * @throws Exception
	 */
	public static String post(String url, String json) throws Exception
	{
		CloseableHttpClient httpClient = HttpClientUtil.getHttpClient();
		CloseableHttpResponse httpResponse = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
			httpResponse = httpClient.execute(httpPost);
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} finally {
			HttpClientUtil.release(httpResponse, httpClient);
		}
	}

	/**
	 * 返回结果是否为错误（含非 0 的 errcode）
	 * @param respMap
	 * @return true 错误
	 */
	public static boolean verifyRespErr(Map<String,Object> respMap)
	{
		if(respMap == null) {
			return true;
		}
		Object errcode = respMap.get("errcode");
		// A reply with no errcode, such as the token reply, counts as success here; the Number
		// cast accepts whatever numeric type the JSON parser produced.
		return errcode != null && ((Number) errcode).longValue() != 0;
	}

	/**
	 * 请求是否成功（errcode 为 0，如模板消息发送）
	 * @param respMap
	 * @return true 成功
	 */
	public static boolean verifyRequestResult(Map<String,Object> respMap)
	{
		// Stricter than verifyRespErr: errcode must be present and zero.
		return respMap != null && respMap.get("errcode") != null && !verifyRespErr(respMap);
	}

}
