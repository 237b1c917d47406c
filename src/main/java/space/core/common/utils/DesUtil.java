/*
 * Encrypts strings with DES under the key given at construction and returns standard Base64; the
 * key spec is rebuilt from the key's UTF-8 bytes on every call.
 */
package space.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding，取秘钥前8个字节，相同输入得到相同结果）
 */
public class DesUtil {

	private String key;

	public DesUtil(String key) {
		this.key = key;
	}

	/**
	 * 加密，返回 Base64 字符串
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String content) throws Exception {
		// DESKeySpec uses the first eight bytes of the key, so a key shorter than eight UTF-8
		// bytes throws InvalidKeyException.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(bytes);
	}
}
