/*
 * Static string helpers in a few groups: emptiness checks for any object, digit and letter tests
 * by regex, random strings from one shared SecureRandom, and helpers for case, padding, line
 * breaks and HTML tags.
 */
package space.core.common.utils;

import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串常用工具：判空、数字/字母判断、随机串、首字母大小写转换等
 */
public class StringUtil {

	private static final String LETTERS_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final String DIGITS = "0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 判断对象是否为空：null、长度为0的字符串(CharSequence)、空集合、空Map、长度为0的数组
	 * @param obj
	 * @return 是否为空
	 */
	public static boolean isNull(Object obj) {
		if (obj == null)
			return true;
		// Only length counts, so a single space is not empty.
		if (obj instanceof CharSequence)
			return ((CharSequence) obj).length() == 0;
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		if (obj.getClass().isArray())
			return Array.getLength(obj) == 0;
		// Any other type, e.g. Integer 0, counts as non-empty.
		return false;
	}

	/**
	 * 判断对象是否不为空
	 * @param obj
	 * @return 是否不为空
	 */
	public static boolean notNull(Object obj) {
		return !isNull(obj);
	}

	/**
	 * 判断字符串是否为纯数字
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		// The "+" needs at least one digit, so "" fails, and so do "-1" and "1.5".
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 判断字符串是否不为纯数字
	 * @param str
	 * @return
	 */
	public static boolean notNumber(String str) {
		return !isNumber(str);
	}

	/**
	 * 判断字符串是否为纯字母
	 * @param str
	 * @return
	 */
	public static boolean isAlpha(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}

	/**
	 * 获取指定长度的随机字符串(字母和数字)
	 * @param length
	 * @return
	 */
	public static String getNonceStr(int length) {
		return randomString(LETTERS_AND_DIGITS, length);
	}

	/**
	 * 获取指定长度的随机字符串(字母和数字)
	 * @param length
	 * @return
	 */
	public static String getNonceString(int length) {
		return randomString(LETTERS_AND_DIGITS, length);
	}

	/**
	 * 获取32位随机字符串
	 * @return
	 */
	public static String getNonceStr32() {
		return getNonceStr(32);
	}

	/**
	 * 获取16位随机字符串
	 * @return
	 */
	public static String getNonceString16() {
		return getNonceString(16);
	}

	/**
	 * 获取指定长度的随机数字串
	 * @param length
	 * @return
	 */
	public static String getNonceDigital(int length) {
		return randomString(DIGITS, length);
	}

	/**
	 * Each character is drawn independently from chars. A length of 0 gives an empty string, and a
	 * negative length throws from the StringBuilder capacity.
	 */
	private static String randomString(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 首字母转大写
	 * @param str
	 * @return
	 */
	public static String ConvertInitialLettersToUppercase(String str) {
		if (isNull(str))
			return str;
		// Only the first character changes, e.g. "userName" becomes "UserName"; null and "" are
		// returned as given.
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 首字母转小写
	 * @param str
	 * @return
	 */
	public static String ConvertInitialLettersToLowerCase(String str) {
		if (isNull(str))
			return str;
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 字符串长度不足length时在末尾补空格
	 * eg: appendRemainSpaceChar("GET", 4) 结果："GET "
	 * @param str
	 * @param length
	 * @return
	 */
	public static String appendRemainSpaceChar(String str, int length) {
		// Null is padded as "", and a string already at or beyond length is returned unchanged,
		// never cut.
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * 将换行符替换为空格
	 * @param str
	 * @return
	 */
	public static String clearJavaLine(String str) {
		if (str == null)
			return null;
		// The CRLF alternative comes first, so a Windows line break becomes one space, not two.
		return str.replaceAll("\r\n|\r|\n", " ");
	}

	/**
	 * 去除HTML标签(含script、style内容)
	 * @param htmlStr
	 * @return
	 */
	public static String delHTMLTag(String htmlStr) {
		if (htmlStr == null)
			return null;
		// Script and style blocks are removed with their content before the generic tag pass,
		// which would otherwise leave their code text. The (?is) flag makes matching
		// case-insensitive and lets "." span newlines, and the lazy ".*?" stops at the first
		// closing tag.
		htmlStr = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		htmlStr = htmlStr.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		htmlStr = htmlStr.replaceAll("(?s)<[^>]+>", "");
		return htmlStr;
	}
}
