/*
 * Converts between JSON text and Java collections and arrays through Gson. Most methods share one
 * static Gson instance with raw or token types. The Map and List readers catch syntax errors,
 * print them and return null, while the Set, array and toJson methods let exceptions propagate.
 * jsonToMap2 instead builds its own Gson whose reader keeps key order and separates whole numbers
 * from fractions.
 */
package space.core.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtil {
	static Gson gson = new Gson();

	public static Map<String,Object> jsonToMap(String jsonStr){
		try{
			// With the raw Map type, Gson's default object handling reads every JSON number as a
			// Double, so 3 comes back as 3.0.
			return gson.fromJson(jsonStr, Map.class);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
	}

	public static List<?> jsonToList(String jsonStr){
		try{
			return gson.fromJson(jsonStr, List.class);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
	}

	public static Map<String,String> jsonToMapString(String jsonStr){
		try{
			// Values are read as strings, so numbers and booleans come back as their JSON text.
			return gson.fromJson(jsonStr, new TypeToken<Map<String,String>>(){}.getType());
		}catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
	}

	public static Set<Object> jsonToSet(String jsonStr){
		return gson.fromJson(jsonStr, Set.class);
	}

	public static Set<String> jsonToSetAsString(String jsonStr){
		return gson.fromJson(jsonStr, new TypeToken<Set<String>>(){}.getType());
	}

	public static String[] jsonToStringArray(String json){
		return gson.fromJson(json, String[].class);
	}

	public static String toJson(Object obj){
		return gson.toJson(obj);
	}

	public static Map<String,Object> jsonToMap2(String jsonStr) {
		// The adapter is bound to the Map<String,Object> token, so the top-level value must be a
		// JSON object for the returned cast to hold.
		Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String,Object>>(){}.getType(), new TypeAdapter<Object>() {
			@Override
			public Object read(JsonReader in) throws IOException {
				JsonToken token = in.peek();
				switch (token) {
					case BEGIN_ARRAY:
						List<Object> list = new ArrayList<Object>();
						in.beginArray();
						while (in.hasNext()) {
							// Recursing into read gives nested arrays and objects the same
							// Long/Double number handling.
							Object o = read(in);
							list.add(o);
						}
						in.endArray();
						return list;

					case BEGIN_OBJECT:
						// LinkedHashMap keeps the keys in document order.
						Map<String, Object> map = new LinkedHashMap<String, Object>();
						in.beginObject();
						while (in.hasNext()) {
							map.put(in.nextName(), read(in));
						}
						in.endObject();
						return map;

					case STRING:
						return in.nextString();

					case NUMBER:
						/**
						 * 改写数字的处理逻辑，将数字值分为整型与浮点型。
						 */
						double dbNum = in.nextDouble();

						// 数字超过long的最大值，返回浮点类型
						if (dbNum > Long.MAX_VALUE) {
							return dbNum;
						}

						// 判断数字是否为整数值
						long lngNum = (long) dbNum;
						// Example: 5 casts to 5 and matches, returning Long 5, while 5.5 casts to
						// 5, fails the match and stays Double.
						if (dbNum == lngNum) {
							return lngNum;
						} else {
							return dbNum;
						}

					case BOOLEAN:
						return in.nextBoolean();

					case NULL:
						in.nextNull();
						return null;

					default:
						throw new IllegalStateException();
				}
			}

			@Override
			public void write(JsonWriter writer, Object value) throws IOException {

			}
		}).create();
		Map<String,Object> obj = gson.fromJson(jsonStr, new TypeToken<Map<String,Object>>(){}.getType());
		return obj;
	}
}
