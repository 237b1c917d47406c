/*
 * Answers a server-address check. It reads signature, timestamp and nonce from the request and
 * recomputes a SHA-1 digest with the token of each configured Wechat entry. On the first match it
 * echoes echostr back; otherwise it logs a warning and writes an empty body.
 */
package space.core.apps.sys.service.wechat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Wechat;

/**
 * 微信服务器地址验证
 * <br>token、timestamp、nonce 按字典序排序拼接后 SHA-1，与 signature 相同时原样返回 echostr
 */
public class WechatVerifyServerService
{
	static Logger log = LogManager.getLogger(WechatVerifyServerService.class);

	public void verifyServer(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String signature = request.getParameter("signature");
		String timestamp = request.getParameter("timestamp");
		String nonce = request.getParameter("nonce");
		String echostr = request.getParameter("echostr");

		if(signature != null && timestamp != null && nonce != null){
			for(Wechat wechat : CommonVars.wechats.getWechatMap().values()){
				// The digest is lowercase hex, so equalsIgnoreCase also accepts an uppercase
				// signature; entries with a null token are skipped.
				if(wechat.getToken() != null && signature.equalsIgnoreCase(sha1(wechat.getToken(), timestamp, nonce))){
					response.getWriter().write(echostr == null ? "" : echostr);
					return;
				}
			}
		}
		log.warn("微信服务器验证失败，signature=" + signature);
		response.getWriter().write("");
	}

	private String sha1(String... values) throws Exception
	{
		// Sorting the varargs array in place gives the lexicographic order the check needs, e.g.
		// values "b", "a", "c" are joined as "abc" before hashing.
		Arrays.sort(values);
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for(byte b : digest){
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

}
