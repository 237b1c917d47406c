/*
 * Serializable description of one selectable condition: a unique name, a description, UI content
 * and a tip, plus a class path, a method name and a data source string. The constructors fill only
 * name and desc, and optionally ui; every other field must be set through setters. toString prints
 * all seven fields.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;

/**
 * 条件pojo
 */
public class Conditions implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** 唯一字段 */
	private String name;
	/** 描述 */
	private String desc;
	/** 在前台展示时所用的UI内容 */
	private String ui;
	
	/** 提示语 */
	private String tips;
	/** 对应的类路径 */
	private String vClass;
	/** 对应的类方法 */
	private String vMethod;
	/** 数据来源 */
	private String dataService;
	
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

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	/**
	 * The accessor names keep the lower-case v, as in getvClass and setvClass, so callers must use
	 * that exact spelling.
	 */
	public String getvClass() {
		return vClass;
	}

	public void setvClass(String vClass) {
		this.vClass = vClass;
	}

	public String getvMethod() {
		return vMethod;
	}

	public void setvMethod(String vMethod) {
		this.vMethod = vMethod;
	}

	public String getDataService() {
		return dataService;
	}

	public void setDataService(String dataService) {
		this.dataService = dataService;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Conditions() {

	}

	public Conditions(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public Conditions(String name, String desc, String ui) {
		this.name = name;
		this.desc = desc;
		this.ui = ui;
	}

	@Override
	public String toString() {
		return "Conditions [name=" + name + ", desc=" + desc + ", ui=" + ui + ", tips=" + tips + ", vClass=" + vClass
				+ ", vMethod=" + vMethod + ", dataService=" + dataService + "]";
	}
}
