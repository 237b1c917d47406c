/*
 * Binds HTTP request parameters onto bean properties by reflection. Every field declared on a
 * class and its superclasses is matched to a parameter of the same name. That parameter is
 * converted by one of the private toX methods, chosen through toTypeMethods by the field type's
 * lowercase simple name, and passed to the public setter "set" plus the capitalized name. One
 * variant creates a new instance and skips empty parameters, while the PageBean variant fills the
 * supplied object and sets present-but-empty parameters to null. Any failure on a field prints a
 * stack trace and leaves that field as it was.
 */
package space.core.dev.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;

public class WebUtil {
	

	/**
	 * Keys are lowercased simple type names, so "int" and "Integer" both reach toInteger; an
	 * unlisted type yields a null name, getDeclaredMethod then throws, and the field is skipped.
	 */
	private static final Map<String,String> toTypeMethods = new HashMap<String,String>();
	
	static {
		toTypeMethods.put("boolean", "toBoolean");
		toTypeMethods.put("byte", "toByte");
		toTypeMethods.put("char", "toString");
		toTypeMethods.put("character", "toString");
		toTypeMethods.put("string", "toString");
		toTypeMethods.put("int", "toInteger");
		toTypeMethods.put("integer", "toInteger");
		toTypeMethods.put("long", "toLong");
		toTypeMethods.put("float", "toFloat");
		toTypeMethods.put("double", "toDouble");
		toTypeMethods.put("timestamp", "toTimestamp");
		toTypeMethods.put("date", "toDate");
		toTypeMethods.put("bigdecimal", "toBigDecimal");
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; every other text gives false.
	 */
	private static Boolean toBoolean(String s) {
		return Boolean.parseBoolean(s);
	}
	
	private static Byte toByte(String s) {
		return Byte.parseByte(s);
	}
	
	private static String toString(String s) {
		return s;
	}
	private static Integer toInteger(String s) {
		if(StringUtil.notNull(s)) {
			return Integer.parseInt(s);
		}
		return null;
	}
	private static Long toLong(String s) {
		return Long.parseLong(s);
	}
	private static Float toFloat(String s) {
		return Float.parseFloat(s);
	}
	private static Double toDouble(String s) {
		return Double.parseDouble(s);
	}
	/**
	 * Patterns run from longest to shortest because SimpleDateFormat.parse ignores trailing text,
	 * so a shorter pattern tried first would silently drop the time; text matching none gives
	 * null.
	 */
	private static Date toDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (Exception e1) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
			} catch (Exception e2) {
				try {
					return new SimpleDateFormat("yyyy-MM-dd").parse(s);
				} catch (Exception e3) {
					return null;
				}
			}
		}
	}
	/**
	 * Timestamp.valueOf accepts only the "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form and throws
	 * IllegalArgumentException otherwise.
	 */
	private static Timestamp toTimestamp(String s) {
		return Timestamp.valueOf(s);
	}
	
	/**
	 * Unparsable text becomes zero instead of an exception.
	 */
	private static BigDecimal toBigDecimal(String s) {
		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return new BigDecimal(0);
		}
	}
	
	public static Object formatRequest(HttpServletRequest request, String cls) throws Exception {
		Class<?> c = Class.forName(cls);
		return formatRequest(request, c);
	}
	
	public static <T> T formatRequest(HttpServletRequest request, Class<T> cls) throws Exception {
		try {
			// Requires an accessible no-argument constructor.
			Object obj = cls.newInstance();
			Field[] fields = getAllFieldsFromClass(cls);
			for (int i = 0; i < fields.length; i++) {
				try {
					String fieldName = fields[i].getName();
					Class<?> fieldType = fields[i].getType();
					// 获取表单中属性的值
					String reqParam = request.getParameter(fieldName);
					// Empty parameters are skipped, so the bean keeps its constructor defaults for
					// them.
					if(!StringUtil.isNull(reqParam)) {	// 若获取的值为null时，则跳过(null值表示前台表单没有对应的属性，忽略跳过)
						// 根据请求中的key，设置bean中的属性映射
						String methodName = StringUtil.ConvertInitialLettersToUppercase(fieldName);
						// getMethod finds only public setters whose parameter type is exactly the
						// field type; a missing one throws NoSuchMethodException, caught below.
						Method setFieldMethod = cls.getMethod("set" + methodName, fieldType);
						String valType = fields[i].getType().getSimpleName().toLowerCase();
						// The converters are private static methods of this class, so they are
						// fetched with getDeclaredMethod and invoked with a null target.
						Method toTypeMethod = WebUtil.class.getDeclaredMethod(toTypeMethods.get(valType), new Class<?>[]{String.class});
						Object typeVal = toTypeMethod.invoke(null, request.getParameter(fieldName));
						setFieldMethod.invoke(obj, typeVal);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return (T) obj;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Fields and setters come from cls but are invoked on pageBean, so pageBean must be an
	 * instance of cls or the invoke fails for each field.
	 */
	public static Object formatRequest(HttpServletRequest request, Class<?> cls, PageBean pageBean) throws Exception {
		try {
			Field[] fields = getAllFieldsFromClass(cls);
			// 请求中是否包含需要格式化的数据
			Map<String, String[]> parameterMap = request.getParameterMap();
			for (int i = 0; i < fields.length; i++) {
				try {
					String fieldName = fields[i].getName();
					Class<?> fieldType = fields[i].getType();
					// containsKey separates an absent parameter, which is left alone, from one
					// sent empty, which is set to null.
					if(parameterMap.containsKey(fieldName)) {
						// 获取表单中属性的值
						String reqParam = request.getParameter(fieldName);
						// 根据请求中的key，设置bean中的属性映射
						String methodName = StringUtil.ConvertInitialLettersToUppercase(fieldName);
						Method setFieldMethod = cls.getMethod("set" + methodName, fieldType);
						if(StringUtil.isNull(reqParam)) {
							// new Object[1] passes one null argument; for a primitive-typed setter
							// the invoke throws and the field keeps its value.
							setFieldMethod.invoke(pageBean, new Object[1]);
						} else {
							String valType = fields[i].getType().getSimpleName().toLowerCase();
							Method toTypeMethod = WebUtil.class.getDeclaredMethod(toTypeMethods.get(valType), new Class<?>[]{String.class});
							Object typeVal = toTypeMethod.invoke(null, request.getParameter(fieldName));
							setFieldMethod.invoke(pageBean, typeVal);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return pageBean;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 获取类及其父类中所有属性（表结构中属性应通过此方法获取）
	 * 
	 * @return
	 */
	
	public static Field[] getAllFieldsFromClass(Class<?> cls) {
		// getDeclaredFields includes private and static fields; recursion ends at Object, whose
		// superclass is null.
		Field[] fields = cls.getDeclaredFields();
		Field[] result = fields;
		Class<?> superClass = cls.getSuperclass();
		if (superClass != null) {// 简单的递归一下
			Field[] superFields = getAllFieldsFromClass(superClass);
			// Subclass fields come first, then inherited ones, so a name declared at both levels
			// appears twice and is set twice.
			result = new Field[fields.length + superFields.length];
			System.arraycopy(fields, 0, result, 0, fields.length);
			System.arraycopy(superFields, 0, result, fields.length, superFields.length);
		}
		return result;
	}
}
