/*
 * Serializes any object to JSON with fastjson, writing numbers, booleans and other non-string
 * values as quoted strings.
 */
package space.core.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class FastjsonUtil {

	/**
	 * Object转Json类型String,非String类型的值也输出成String
	 * @param obj
	 * @return
	 */
	public static String toStringJSON(Object obj) {
		return JSON.toJSONString(obj,SerializerFeature.WriteNonStringValueAsString);
	}
}
