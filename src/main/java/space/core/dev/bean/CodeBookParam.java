/*
 * Immutable name/value/scope triple, set once in the constructor and read through getters; the
 * code that reads it decides how scope changes the meaning of value.
 */
package space.core.dev.bean;

import java.io.Serializable;

/**
 * 动态密码参数：codeBook 下的 param 节点
 */
public class CodeBookParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;//参数名称
	private String value;//参数值，scope 不为空时为取值的属性名
	private String scope;//取值范围：request、session 或空

	public CodeBookParam(String name, String value, String scope) {
		this.name = name;
		this.value = value;
		this.scope = scope;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getScope() {
		return scope;
	}
}
