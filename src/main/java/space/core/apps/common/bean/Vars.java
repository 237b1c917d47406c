/*
 * A mutable pair of working strings. Only var0 can be read back here.
 */
package space.core.apps.common.bean;

/**
 * 发布组件时处理页面用的变量：var0 为页面内容，var1 为引用组件类别码
 */
public class Vars {

	private String var0;
	private String var1;

	public String getVar0() {
		return var0;
	}

	public void setVar0(String var0) {
		this.var0 = var0;
	}

	public void setVar1(String var1) {
		this.var1 = var1;
	}
}
