/*
 * Joins string lists into one string, with commas or a given separator and optionally wrapping
 * each element, and tests lists for null or emptiness.
 */
package space.core.common.utils;

import java.util.List;

public class ListUtil {
	/*
	 * 为集合中元素多加一个前缀和后缀，元素之间用逗号分隔
	 * 
	 * eg: List<String> areaList = new ArrayList<String>(); areaList.add("area1");
	 * areaList.add("area2");
	 * 
	 * ListUtil.arrayToStringBeforeAfterComma(areaList, "'")
	 * 
	 * 结果：'area1','area2'
	 */
	public static String arrayToStringBeforeAfterComma(String elementBefore, List<String> listElement,
			String elementAfter) {
		StringBuilder sb = new StringBuilder();
		int i = 0;

		for (String str : listElement) {
			sb.append(elementBefore).append(str).append(elementAfter);

			// A comma goes after every element except the last. For example, ["a","b"] with "("
			// and ")" gives "(a),(b)", and an empty list gives "".
			if (listElement.size() - 1 != i)
				sb.append(",");

			i++;
		}

		return sb.toString();
	}

	/*
	 * 将集合转换为前后使用同一字符包裹、逗号分割的字符串（'acr1','acr2'）
	 */
	public static String arrayToStringBeforeAfterComma(List<String> listElement, String beforeAfter) {
		return arrayToStringBeforeAfterComma(beforeAfter, listElement, beforeAfter);
	}

	public static String arrayToString(List<String> listArr, String concat) {
		StringBuilder sb = new StringBuilder();
		for (String key : listArr) {
			sb.append(key).append(concat);
		}
		String str = sb.toString();
		// The separator is appended after each element, then one trailing copy is cut off. For
		// example, ["x","y"] with "-" gives "x-y-" and then "x-y"; with "" nothing is trimmed.
		if (!"".equals(concat) && concat != null) {
			if (str.endsWith(concat)) {
				str = str.substring(0, str.length() - (concat).length());
			}
		}
		return str;
	}
	
    /**
     * 判断null或者长度为0集合
     * @param objList
     * @return
     */
	public static boolean isNull(List<?> objList) {
		if (objList == null || objList.size() == 0) {
			return true;
		}
		return false;
	}
	
    /**
     * 判断非null且长度不为0集合
     * @param objList
     * @return
     */
	public static boolean notNull(List<?> objList) {
		return (!isNull(objList));
	}
}
