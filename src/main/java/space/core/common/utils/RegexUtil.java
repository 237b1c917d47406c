/*
 * Collects the substrings of a text that a regular expression finds, as a map or a list, and tests
 * for a single occurrence.
 */
package space.core.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串正则表达式处理工具类  
 * String|Pattern|Matcher都有find方法
 */
public class RegexUtil {

	/**
	 * 正则表达式中，这些标点符号有特殊用途，
	 * 用作其他目的使用时需要用反斜杠进行转义。
	 * [、 ]、 \、 ^、 $、 .、 |、 ?、 *、 +、 ()、 {、 }
	 * return 使用方法: resMap.get(m.group(0));
	 */
	public static Map<String,String> matchAll(String str, final String regex) {
		Pattern p = Pattern.compile(regex);// 封装正则表达式的信息
		Matcher m = p.matcher(str);
		Map<String,String> resMap = new HashMap<>();
		while (m.find()) {// m.matches()匹配不了这个
			// Key and value are the same matched text, so repeated matches collapse into one
			// entry, and the HashMap keeps no order.
			resMap.put(m.group(0), m.group(0));// 将找到的结果输出。group(0)代表输出整组值
		}
		return resMap;
	}
	
	public static List<String> matchAllToList(String str, final String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		List<String> resList = new ArrayList<String>();
		while (m.find()) {
			resList.add(m.group(0));
		}
		return resList;
	}
	
	/**
	 * 判断是否恰好匹配到一项
	 * @param str
	 * @param regex
	 * @return
	 */
	public static boolean isMatch(String str, final String regex) {
		// Counts non-overlapping find() hits anywhere in str rather than requiring a full match.
		// For example, "\\d+" gives true for "a12b" and false for "1a2", which has two hits.
		return ((matchAllToList(str, regex).size() == 1) ? true : false);
	}
}
