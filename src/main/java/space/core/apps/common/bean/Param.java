/*
 * An immutable name and value pair with an optional scope such as request, session or defined.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 服务、SQL、码本、流程消息配置中的 param 节点：name、value 与作用域 scope
 */
public class Param implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 参数名称
	private String value; // 参数值
	private String scope; // 作用域 request|session|defined

	/**
	 * This constructor leaves the scope null.
	 */
	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Param(String name, String value, String scope) {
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
