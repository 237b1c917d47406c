/*
 * String helpers for the db package: null-or-empty tests, an ASCII-letter check, and a split on a
 * literal separator.
 */
package space.core.db.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 判断字符串是否为null或长度为0
	 * @param str
	 * @return 是否为空
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断字符串是否不为空
	 * @param str
	 * @return 是否不为空
	 */
	public static boolean notNull(String str) {
		return !isNull(str);
	}

	/**
	 * 判断字符串是否为纯字母
	 * @param str
	 * @return
	 */
	public static boolean isLetter(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}

	/**
	 * 按分隔符(非正则)拆分字符串，保留空串及末尾的空串
	 * eg: split("a''b'", "'") 结果：["a", "", "b", ""]
	 * @param str
	 * @param separator
	 * @return
	 */
	public static String[] split(String str, String separator) {
		// Pattern.quote makes the separator literal, so "." or "|" split as written, and limit -1
		// keeps the trailing empty strings that split would drop. A null str throws.
		return str.split(Pattern.quote(separator), -1);
	}
}
