/*
 * Converts text to a primitive boolean, returning false for input that StringUtil.isNull accepts
 * instead of passing it to Boolean.valueOf.
 */
package space.core.common.utils;

public class BooleanUtil {

	/**
	 * 将String转换成boolean
	 * 如果字符串不是一个null且为true时候将该booleanStr转换成一个true，应为是转换boolean的包装类Boolean，也就是java.lang.Boolean
	 * 所以boolean的值allowNullValue不会有null；而java.lang.Boolean是可以defaultValue:null，
	 * 所以转换成boolean必须not null，否则空指针异常
	 * @param booleanStr
	 * @return
	 */
	public static boolean strToBoolean(String booleanStr){
		// Boolean.valueOf ignores case, so "TRUE" gives true and any other text, such as "yes",
		// gives false.
		boolean allowNullValue = false;
		//字符串为空时直接返回false
		if(StringUtil.isNull(booleanStr)) return allowNullValue;
		else allowNullValue = Boolean.valueOf(booleanStr);
        return allowNullValue;
	}
}
