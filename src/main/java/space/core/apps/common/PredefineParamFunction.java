/*
 * Resolves configured parameter values into a name-to-value map, replacing each value whose
 * leading name matches a predefined parameter with the String returned by a method called through
 * reflection. Lookups read the shared CommonVars.predefineParamMap; initPredefineParamConfig
 * builds a map of the same shape, keyed by method name, from an XML config. At resolve time a
 * value such as getEditorFilePath(content) is cut to the key getEditorFilePath. The configured
 * class is instantiated and given the web app, user, website and request. Each name inside the
 * parentheses is then read from the request and passed as a String argument.
 */
package space.core.apps.common;

import apps.pojo.Website;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.PredefineParam;
import space.core.apps.common.bean.Service;
import space.core.common.SpaceRequest;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class PredefineParamFunction {


	/**
	 * 获取系统服务配置参数值Map
	 */
	public static Map<String, String> getServiceSettingParamMap(SpaceRequest request, Service service, AppUser appUser, WebApp webApp, Website website) {
		// A null service yields null rather than an empty map, so callers must check for it.
		if (service == null) {
			return null;
		}
		return getServiceSettingParamMap(request, service.getParamList(), appUser, webApp, website);
	}


	/**
	 * 获取动态服务配置参数值Map
	 */
	public static Map<String, String> getServiceSettingParamMap(SpaceRequest request, List<Param> paramList, AppUser appUser, WebApp webApp, Website website) {
		// A null list gives null, while an empty list reaches getParamValMap and gives an empty
		// map.
		if (paramList == null) {
			return null;
		}
		return getParamValMap(paramList, request, appUser, webApp, website);
	}

	/**
	 * Param 数据转 Map
	 */
	static Map<String, String> getParamValMap(List<Param> paramList, SpaceRequest request, AppUser appUser, WebApp webApp, Website website) {
		Map<String, String> serviceParamMap = new HashMap<String, String>();
		for (Param p : paramList) {
			try {
				// The value is cut at its first '(' to find the lookup key, so getNowDate and
				// getNowDate(x) both look up getNowDate; values with no match are copied through
				// unchanged.
				if(CommonVars.predefineParamMap.containsKey(getMehtodByParamVal(p.getValue()))) {
					serviceParamMap.put(p.getName(), invokePredefineParam(CommonVars.predefineParamMap.get(getMehtodByParamVal(p.getValue())), p.getValue(), request, appUser, webApp, website));
				}else {
					serviceParamMap.put(p.getName(), p.getValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serviceParamMap;
	}

	/**
	 * 调用 预定义参数 实现方法获取返回值
	 */
	public static String invokePredefineParam(String val, SpaceRequest request, AppUser appUser, WebApp webApp, Website website) throws Exception {
		// If the derived key has no entry, get returns null and the overload below fails with a
		// NullPointerException on pp.getClassPath().
		return invokePredefineParam(CommonVars.predefineParamMap.get(getMehtodByParamVal(val)), val, request, appUser, webApp, website);
	}

	/**
	 * 调用 预定义参数 实现方法获取返回值
	 */
	public static String invokePredefineParam(PredefineParam pp, String val, SpaceRequest request, AppUser appUser, WebApp webApp, Website website) throws Exception {
		// A fresh instance is created on every call through the no-argument constructor, so no
		// instance state carries over between resolutions.
		Class<?> cls = Class.forName(pp.getClassPath());
		Object obj = cls.getDeclaredConstructor().newInstance();

		BasePredefineParamFunction bfpf = new BasePredefineParamFunction();

		Class<?> bpfpfCls = BasePredefineParamFunction.class;

		// The class must extend BasePredefineParamFunction so that init can hand it the request
		// context; the check runs before any method lookup.
		if(bpfpfCls.isAssignableFrom(cls)) {
			bfpf = (BasePredefineParamFunction)obj;
			bfpf.init(webApp, appUser, website, request);
		}else {
			throw new ClassCastException("目标类必须继承 BasePredefineParamFunction!");
		}

		// The class array is non-null only for keys declared with parentheses, and it decides both
		// which overload is looked up and whether request arguments are passed.
		boolean isExistParamFlag = (pp.getMethodParamClassAry() != null);

		// getDeclaredMethod finds only methods declared on the class itself, not inherited ones,
		// and setAccessible lets non-public ones be called.
		Method method = isExistParamFlag ? cls.getDeclaredMethod(pp.getMethod(), pp.getMethodParamClassAry()) : cls.getDeclaredMethod(pp.getMethod());
		method.setAccessible(true);

		// The argument count comes from the runtime value, not the config, so it must match the
		// configured count or invoke throws IllegalArgumentException; a value without parentheses
		// throws from substring.
		Object result = isExistParamFlag ? method.invoke(obj, getParamValueAry(request, pp, val)) : method.invoke(obj);

		// A null result and a non-String result both throw SpaceNullPointerException, so a method
		// that returns null, as getEditorFilePath does on failure, makes the whole parameter fail.
		if(result == null) {
			throw new SpaceNullPointerException("预定义参数的实现方法必须有返回值，PredefineParam="+pp.toString());
		}else {
			
			if(!(result instanceof String)) {
				throw new SpaceNullPointerException("预定义参数的实现方法的返回值必须是 String 类型，PredefineParam="+pp.toString());
			}
			
		}
		return result.toString();
	}

	/**
	 * 获取该请求传入参数
	 */
	private static Object[] getParamValueAry(SpaceRequest request, PredefineParam pp, String val) {
		// Takes the text between the first '(' and the first ')' and splits it on commas;
		// getEditorFilePath(content) yields one request parameter named content, trimmed before
		// lookup.
		String param = val.substring(val.indexOf("(")+1, val.indexOf(")"));
		String[] paramAry = param.split(",");

		Object[] valAry = new Object[paramAry.length];

		for(int i=0; i < paramAry.length; i++) {
			// A true xssFilterFlag selects getParameter and false selects getParameterNotXSS; the
			// flag is true when the config omits it.
			valAry[i] = pp.isXssFilterFlag() ? request.getParameter(paramAry[i].trim()) : request.getParameterNotXSS(paramAry[i].trim());
		}

		return valAry;
	}

	/**
	 * 初始化调用类、及方法
	 */
	public static Map<String, PredefineParam> initPredefineParamConfig(String predefineParamXmlPath) throws Exception {

		if(!FileUtil.fileExist(predefineParamXmlPath))
			throw new FileNotFoundException("预定义参数配置文件不存在，path="+predefineParamXmlPath);

		Map<String, PredefineParam> predefineParamMap = new HashMap<String, PredefineParam>();

		Element element = XmlUtil.getXmlDocument(predefineParamXmlPath).getRootElement();
		Iterator<?> item = element.elementIterator("predefineParam");

		while (item.hasNext()) {
			Element foo = (Element) item.next();

			PredefineParam pp = new PredefineParam();

			// A predefineParam element without a key attribute makes getMehtodByParamVal throw a
			// NullPointerException from indexOf, which aborts the whole load.
			String key = foo.attributeValue("key");

			pp.setKeyStr(key);
			pp.setKey(getMehtodByParamVal(key));
			pp.setDesc(foo.attributeValue("desc"));
			pp.setClassPath(foo.attributeValue("class"));
			pp.setMethod(foo.attributeValue("method"));

			String xssFilterFlag = foo.attributeValue("xssFilter");
			// An absent or blank xssFilter means true; otherwise Boolean.valueOf applies, so only
			// a case-insensitive "true" keeps filtering and any other text turns it off.
			pp.setXssFilterFlag(StringUtil.isNull(xssFilterFlag) ? true : Boolean.valueOf(xssFilterFlag).booleanValue());

			// Every declared argument is typed String, so the key getEditorFilePath(content)
			// produces one String.class and needs a method getEditorFilePath(String).
			if(key.indexOf("(") != -1) {
				String[] paramAry = getParamAryByParamVal(key);
				Class[] paramClsAry = new Class[paramAry.length];
				for(int i=0; i < paramAry.length; i++) {
					paramClsAry[i] = String.class;
				}
				pp.setMethodParamClassAry(paramClsAry);
			}

			validationPP(pp);

			// Entries are keyed by name only, so two keys with the same name but different
			// argument lists collide and the later element wins.
			predefineParamMap.put(pp.getKey(), pp);
		}

		return predefineParamMap;
	}

	/**
	 * 获取方法名称
	 */
	public static String getMehtodByParamVal(String val) throws NullPointerException {
		// getEditorFilePath(content) gives getEditorFilePath and getNowDate gives itself; (x)
		// gives an empty string, which is rejected below, and a null val throws from indexOf.
		String method = val.indexOf("(") != -1 ? val.substring(0, val.indexOf("(")) : val;

		if(StringUtil.isNull(method)) {
			throw new NullPointerException("预定义参数值格式错误，val="+val);
		}
		return method;
	}

	/**
	 * 获取方法参数
	 */
	private static String[] getParamAryByParamVal(String val) throws Exception {
		// Unlike the request-time parser, this rejects blank entries: f(a,,b) fails, and f() also
		// fails because splitting an empty string yields one empty element.
		String param = val.substring(val.indexOf("(")+1, val.indexOf(")"));
		String[] paramAry = param.split(",");
		for(int i=0; i < paramAry.length; i++) {
			if(StringUtil.isNull(paramAry[i].trim())) {
				throw new SpaceNullPointerException("PredefineParam 参数格式错误，val="+val);
			}
		}
		return paramAry;
	}

	/**
	 * Property 校验
	 */
	private static void validationPP(PredefineParam pp) {

		if(StringUtil.isNull(pp.getKey()))
			throw new NullPointerException("PredefineParam 属性 Key 不能为空");

		if(StringUtil.isNull(pp.getDesc()))
			throw new NullPointerException("PredefineParam 属性 Desc 不能为空，PredefineParam="+pp.toString());

		if(StringUtil.isNull(pp.getClassPath()))
			throw new NullPointerException("PredefineParam 属性 Class 不能为空, PredefineParam="+pp.toString());

		if(StringUtil.isNull(pp.getMethod()))
			throw new NullPointerException("PredefineParam 属性 method 不能为空, PredefineParam="+pp.toString());
	}
}
