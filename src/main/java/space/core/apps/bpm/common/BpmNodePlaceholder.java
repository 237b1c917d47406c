/*
 * Expands {key} placeholders in a node title. It collects every brace match, looks up each
 * distinct trimmed key once through BpmNodeTitlePlaceholder, then replaces each match with its
 * value. A key with no value is reported on standard output, and its placeholder stays in the
 * title as written.
 */
package space.core.apps.bpm.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.common.bpm.BpmNodeTitlePlaceholder;
import space.core.common.utils.RegexUtil;
import space.core.common.utils.StringUtil;

/**
 * 节点标题占位符替换
 */
public class BpmNodePlaceholder implements Serializable {

	private static final long serialVersionUID = -2866799014986866665L;

	/**
	 * 替换形如{占位符}的内容
	 */
	public static String replacePlaceholder(String sourceNodeTitle) throws Exception {
		// Titles that StringUtil.isNull rejects are returned as they came, before any matching.
		if (StringUtil.isNull(sourceNodeTitle))
			return sourceNodeTitle;
		// Lazy match from a '{' to the nearest '}', so "{a}{b}" yields two matches, and [\s\S]
		// lets a placeholder span line breaks.
		String placeholderRegex = "\\{[\\s\\S]*?}";
		List<String> allPlaceholderList = RegexUtil.matchAllToList(sourceNodeTitle, placeholderRegex);
		// 获取所有占位符的键名
		Set<String> placeholderSet = new HashSet<>();
		for (String key : allPlaceholderList) {
			// The key is the text after the last '{' up to the first '}', trimmed: "{ dept }"
			// gives "dept", and "{x{y}" gives "y".
			key = key.substring(key.lastIndexOf("{") + 1, key.indexOf("}")).trim();
			placeholderSet.add(key);
		}
		// 根据所有占位符的键名获取替换的值
		Map<String, String> placeholderMap = new HashMap<>();
		for (String key : placeholderSet) {
			// The set makes a key that appears several times be looked up only once.
			String placeholderValue = BpmNodeTitlePlaceholder.getTranslatorPlaceholder(key);
			placeholderMap.put(key, placeholderValue);
		}
		// 替换原字符串中占位符部分
		for (String key : allPlaceholderList) {
			String placeholderKey = key.substring(key.lastIndexOf("{") + 1, key.indexOf("}")).trim();
			// The replaced text starts at the last '{', so for the match "{x{y}" only "{y}" is
			// replaced and "{x" stays.
			String replaceKey = key.substring(key.lastIndexOf("{"));
			if (placeholderMap.get(placeholderKey) == null) {
				System.out.println("翻译占位符失败，没有 “" + replaceKey + "” 占位符");
				continue;
			}
			// String.replace swaps every occurrence, so a repeated placeholder is fully handled on
			// its first pass and later passes find nothing to replace.
			sourceNodeTitle = sourceNodeTitle.replace(replaceKey, placeholderMap.get(placeholderKey));
		}
		return sourceNodeTitle;
	}

}
