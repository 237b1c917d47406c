/*
 * Signs a parameter map, and verifies a signature by recomputing it with the same token.
 */
package space.core.common.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 签名：参数按名称排序后拼接为 k1=v1&k2=v2&...&key=token 再做 MD5；
 * sign、sign_type 以及值为空的参数不参与签名
 */
public class SignatureUtil {

	/**
	 * 生成签名
	 * @param data 参数
	 * @param token 秘钥
	 * @return
	 */
	public static String generateMD5Signature(Map<String, String> data, String token) {
		// TreeMap sorts keys in natural String order, e.g. {b=2, a=1} with token t becomes
		// "a=1&b=2&key=t" before hashing.
		Map<String, String> sortedMap = new TreeMap<String, String>(data);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sortedMap.entrySet()) {
			// Skipping sign lets a map that still carries its own signature be verified as is.
			if ("sign".equals(e.getKey()) || "sign_type".equals(e.getKey()) || StringUtil.isNull(e.getValue())) {
				continue;
			}
			sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
		}
		sb.append("key=").append(token);
		return Md5Util.encryption(sb.toString());
	}

	/**
	 * 验证签名
	 * @param data 参数（可包含 sign）
	 * @param sign 签名
	 * @param token 秘钥
	 * @return
	 */
	public static boolean isMD5SignatureValid(Map<String, String> data, String sign, String token) {
		// A null sign never matches; the comparison is case-sensitive against Md5Util's lowercase
		// hex.
		return sign != null && sign.equals(generateMD5Signature(data, token));
	}
}
