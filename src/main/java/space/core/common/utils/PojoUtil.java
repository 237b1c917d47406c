/*
 * Fills a bean from servlet request parameters by reflection. Every field of the class and its
 * superclasses, except names in blackFieldList, is matched to the parameter of the same name. The
 * text is converted by a private to* method chosen through toTypeMethods, and the public setter
 * "set" plus the capitalised field name is invoked. One overload creates a new instance and skips
 * empty parameters; the other updates an existing object and can clear its fields.
 */
package space.core.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.common.SpaceRequest;
import space.core.db.bean.base.PageBean;

public class PojoUtil {
	static Logger log = LogManager.getLogger(PojoUtil.class);
	
	// 类型名 -> 转换方法名
	private static final Map<String,String> toTypeMethods;
    // 静态代码块
    static {
    	// Keys are lowercased simple type names, so Integer and int both map to toInteger. A field
    	// type missing here has no converter: getDeclaredMethod then receives a null name and
    	// throws, which aborts the whole call.
    	toTypeMethods=new HashMap<>();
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
    
    private static Boolean toBoolean(String s) {
        return Boolean.parseBoolean(s);
    }
    private static Byte toByte(String s) {
        return Byte.parseByte(s);
    }
    private static String toString(String s) {
        return s;
    }
    
    /**
     * Returns null for text that StringUtil.notNull rejects. The other numeric converters parse
     * directly, and their NumberFormatException reaches the caller wrapped in
     * InvocationTargetException because they run through Method.invoke.
     */
    private static Integer toInteger(String s) {
    	if(StringUtil.notNull(s)){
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
    // 依次尝试 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"，都失败时返回null
    private static Date toDate(String s) {
    	// Each attempt uses a new SimpleDateFormat, so no formatter is shared between threads.
    	// parse accepts a matching prefix, so any trailing text is ignored.
    	try {
    		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
    	} catch (Exception e) {
    		try {
    			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
    		} catch (Exception e1) {
    			try {
					return new SimpleDateFormat("yyyy-MM-dd").parse(s);
    			} catch (Exception e2) {
    				return null;
    			}
    		}
    	}
    }
    
    private static Timestamp toTimestamp(String s) {
        // Timestamp.valueOf needs the JDBC escape form that includes a time part; any other text
        // throws IllegalArgumentException.
        return Timestamp.valueOf(s);
    }
    private static BigDecimal toBigDecimal(String s) {
        try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return new BigDecimal(0);
		}
    }
	    
    public static Object formatRequest(HttpServletRequest request, String cls) throws Exception {
	    // The name must be fully qualified and loadable by Class.forName; the Class overload does
	    // the work.
	    Class<?> c = Class.forName(cls);
	    return formatRequest(request, c);
	}
    
    public static void formatRequest(HttpServletRequest request, Object obj) throws Exception {
    	Class<? extends Object> cls = obj.getClass();
	    Field[] fields = getAllFieldsFromClass(cls);
	    for (int i = 0; i < fields.length; i++) {
	        String fieldName = fields[i].getName();
	        Class<?> fieldType = fields[i].getType();
	        if(blackFieldList.contains(fieldName)){//更新时 黑名单字段 不赋值
	        } else {
	            String reqParam = request.getParameter(fieldName);
	            // A field is left untouched only when its parameter is both empty and absent from
	            // the parameter map. A parameter that is present but empty, such as "?name=",
	            // falls through and clears the field.
	            if(StringUtil.isNull(reqParam) && !request.getParameterMap().containsKey(fieldName)){//1.前端没修改输入 2.bean原有属性值不想被改变
	            } else {
	                String methodName = StringUtil.ConvertInitialLettersToUppercase(fieldName);
	                
	                // getMethod finds public setters only, inherited ones included, and needs a
	                // parameter of exactly the field's declared type. A missing setter throws
	                // NoSuchMethodException.
	                Method setFieldMethod = cls.getMethod("set" + methodName,fieldType);

	                String valType = fields[i].getType().getSimpleName().toLowerCase();
	                Method toTypeMethod=PojoUtil.class.getDeclaredMethod(toTypeMethods.get(valType), String.class);
	                
	                if(StringUtil.isNull(reqParam)){
	                    // Primitive fields cannot hold null, so an empty value leaves them
	                    // unchanged, while object fields are set to null.
	                    if(!fieldType.isPrimitive()){
	                        setFieldMethod.invoke(obj, (Object) null);
	                    }
	                } else {
	                    Object typeVal=toTypeMethod.invoke(null, reqParam);
	                    setFieldMethod.invoke(obj, typeVal);
	                }
	            }
	        }
	    }
	}
	public static Object formatRequest(HttpServletRequest request, Class<?> cls) throws Exception { 
	    Object obj = cls.newInstance();
	    Field[] fields = getAllFieldsFromClass(cls);
	    
	    PageBean pb = null; boolean isPb = false; String objId = null;
	    SpaceRequest sR = null;
	    // Id handling applies only when the new object is a PageBean and the request is also a
	    // SpaceRequest. Otherwise the id is converted as sent.
	    if(obj instanceof PageBean && request instanceof SpaceRequest) {
	    	sR = (SpaceRequest) request;
	    	pb = (PageBean)obj;
	    	objId = pb.getObjectIdName();
	    	isPb = true;
	    }
	    
	    for (int i = 0; i < fields.length; i++) {
	        String fieldName = fields[i].getName();
	        Class<?> fieldType = fields[i].getType();
	        if(blackFieldList.contains(fieldName)){
	        } else {
	            String reqParam = request.getParameter(fieldName);
	            // Unlike the object overload, empty or absent parameters are always skipped here,
	            // so the new instance keeps its field initialisers.
	            if(StringUtil.isNull(reqParam)){//1.前端没修改输入 2.bean原有属性值不想被改变
	            } else {
	            	//解密id
	            	if(isPb && fieldName.equals(objId) && StringUtil.isNumber(reqParam)) {
	            		// Numeric id: it is replaced by what SpaceRequest.getPageBeanPKParameter
	            		// returns for this field.
	            		sR = (SpaceRequest) request;
		    			reqParam = sR.getPageBeanPKParameter(fieldName);
	            	} else if(isPb && fieldName.equals(objId) && !StringUtil.isNumber(reqParam)) {
	            		// Non-numeric id: it is decrypted with AESUtil.decrypt before conversion.
	            		reqParam = AESUtil.decrypt(reqParam);
	            	}
	            	
	                String methodName = StringUtil.ConvertInitialLettersToUppercase(fieldName);
	                
	                Method setFieldMethod = cls.getMethod("set" + methodName,fieldType);
	
	                String valType = fields[i].getType().getSimpleName().toLowerCase();
	                Method toTypeMethod=PojoUtil.class.getDeclaredMethod(toTypeMethods.get(valType), String.class);
	                
	                Object typeVal=toTypeMethod.invoke(null, reqParam);
	                setFieldMethod.invoke(obj, typeVal);
	            }
	        }
	    }
	    return obj;
	}
	
   /**
    * Neither formatRequest overload ever reads these field names from the request. The list is
    * filled once, when the class loads.
    */
   static List<String> blackFieldList = new ArrayList<String>();
	static {
		blackFieldList.add("clsInfo");
	}
   
	// 获取所有成员属性包括父类
	public static Field[] getAllFieldsFromClass(Class<?> cls) {
		Field[] fields = cls.getDeclaredFields();
		Field[] result = fields;

		Class<?> superClass = cls.getSuperclass();
		// The recursion ends at Object, whose superclass is null, and the subclass's fields come
		// first. A name declared at two levels appears twice, so its setter runs twice.
		if (superClass != null)// 简单的递归一下
		{
			Field[] superFields = getAllFieldsFromClass(superClass);
			result = new Field[fields.length + superFields.length];
			System.arraycopy(fields, 0, result, 0, fields.length);
			System.arraycopy(superFields, 0, result, fields.length, superFields.length);
		}
		return result;
	}
}
