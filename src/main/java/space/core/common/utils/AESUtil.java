/*
 * Reversibly encodes strings with AES under one key built into the class. encrypt turns UTF-8 text
 * into cipher bytes and then into URL-safe Base64 without padding. decrypt reverses those steps in
 * the opposite order, so it expects a value produced by encrypt.
 */
package space.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密（用于页面、URL、文件路径中展示的id等），结果为 URL 安全的 Base64 串（无填充）
 */
public class AESUtil {

	/**
	 * AES 秘钥（16位）
	 */
	private static final String AES_KEY = "c0re#Apps@K3y!16";

	/**
	 * ECB mode with PKCS5 padding is deterministic: the same id always encodes to the same string,
	 * so encoded values can be compared directly.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 加密
	 * @param content
	 * @return
	 */
	public static String encrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		} catch (Exception e) {
			throw new RuntimeException("AESUtil.encrypt异常", e);
		}
	}

	/**
	 * 解密
	 * @param content
	 * @return
	 */
	public static String decrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			// Malformed Base64, a wrong block length or bad padding all surface as the
			// RuntimeException below, with the cause attached.
			byte[] bytes = cipher.doFinal(Base64.getUrlDecoder().decode(content));
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException("AESUtil.decrypt异常", e);
		}
	}
}
