/*
 * Immutable name/value pair, set in the constructor and read through getters; a Service holds
 * these in its paramList.
 */
package space.core.dev.bean;

import java.io.Serializable;

/**
 * 开发者平台服务参数：service 下的 param 节点
 */
public class Param implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;//参数名称
	private String value;//参数值

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
