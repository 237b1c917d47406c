/*
 * Serializable record of one flow condition for business data: its name, description, class path
 * and method name, plus the BpmLctj value tied to it. The five-argument constructor sets every
 * field at once, while the no-argument one leaves them all null for setters. toString includes
 * val, so its output depends on what BpmLctj.toString returns.
 */
package space.core.apps.bpm.bean;

import base.pojo.BpmLctj;

import java.io.Serializable;

/**
 * 
 * @Description: 存放业务自己的数据
 *
 */
public class FlowConditionsData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 执行的条件 */
	private String name;
	
	/** 描述 */
	private String desc;
	
	/** 对应的类路径 */
	private String classPath;
	
	/** 对应的类方法 */
	private String method;
	
	/** 关联的数据 */
	private BpmLctj val;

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

	public BpmLctj getVal() {
		return val;
	}

	public void setVal(BpmLctj val) {
		this.val = val;
	}

	public FlowConditionsData() {

	}

	/**
	 * Arguments are stored as given, with no null or format checks.
	 */
	public FlowConditionsData(String name, String desc, String classPath, String method, BpmLctj val) {
		super();
		this.name = name;
		this.desc = desc;
		this.classPath = classPath;
		this.method = method;
		this.val = val;
	}

	@Override
	public String toString() {
		return "FlowConditionsData [name=" + name + ", desc=" + desc + ", classPath=" + classPath + ", method=" + method
				+ ", val=" + val + "]";
	}

}
