/*
 * Describes a predefined parameter. When a parameter's value equals the key, its value is computed
 * by calling the configured class and method through reflection. Unlike the sibling beans, it does
 * not implement Serializable.
 */
package space.core.apps.common.bean;

import java.util.Arrays;

/**
 * 预定义参数配置中的 predefineParam 节点：参数值为 key 时通过反射调用 class.method 取值
 */
public class PredefineParam {

	/**
	 * keyStr keeps the configured text whole, while key holds only the method-name part. For
	 * getEditorFilePath(content), key is getEditorFilePath.
	 */
	private String keyStr; // 配置的原始 key，如 getEditorFilePath(content)
	private String key; // 方法名部分
	private String desc; // 描述
	private String classPath; // 实现类
	private String method; // 实现方法
	private Class<?>[] methodParamClassAry; // 方法参数类型，无参时为 null
	private boolean xssFilterFlag; // 方法参数是否经 XSS 过滤

	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Class<?>[] getMethodParamClassAry() {
		return methodParamClassAry;
	}

	public void setMethodParamClassAry(Class<?>[] methodParamClassAry) {
		this.methodParamClassAry = methodParamClassAry;
	}

	public boolean isXssFilterFlag() {
		return xssFilterFlag;
	}

	/**
	 * When this flag is true, the method arguments are expected to pass through XSS filtering
	 * before the call.
	 */
	public void setXssFilterFlag(boolean xssFilterFlag) {
		this.xssFilterFlag = xssFilterFlag;
	}

	@Override
	public String toString() {
		// Arrays.toString lists the parameter types, and a null array prints as null instead of
		// throwing.
		return "PredefineParam [keyStr=" + keyStr + ", key=" + key + ", desc=" + desc + ", classPath=" + classPath + ", method=" + method
				+ ", methodParamClassAry=" + Arrays.toString(methodParamClassAry) + ", xssFilterFlag=" + xssFilterFlag + "]";
	}
}
