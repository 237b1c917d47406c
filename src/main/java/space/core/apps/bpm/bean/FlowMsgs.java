/*
 * Holds one msg entry of the flow message configuration: a type name, a description, a handler
 * class path, a method name and a parameter list, all set through setters.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;
import java.util.List;

import space.core.apps.common.bean.Param;

/**
 * 流程消息配置中的 msg 节点：消息类型对应的处理类、方法与参数
 */
public class FlowMsgs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 消息类型码
	private String desc; // 描述
	private String classPath; // 处理类
	private String method; // 处理方法
	/**
	 * The list is stored and returned as given, and stays null until setParamList is called.
	 */
	private List<Param> paramList; // 参数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public List<Param> getParamList() {
		return paramList;
	}

	public void setParamList(List<Param> paramList) {
		this.paramList = paramList;
	}
}
