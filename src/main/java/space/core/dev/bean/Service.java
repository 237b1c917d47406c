/*
 * Mutable description of one service. Name and description are fixed at construction. Class,
 * method, page, predefined-service name, access flags, parameter check and parameters are set
 * later through setters. Anything never set stays null, so readers must handle null for every
 * field except name and desc.
 */
package space.core.dev.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开发者平台服务配置：一个 service 节点（dev.service.xml / dev.predefine.service.xml）
 */
public class Service implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;//服务名称
	private String desc;//服务描述
	private String className;//服务类
	private String method;//服务方法
	private String jsp;//跳转页面
	private String predefineService;//预定义服务名称
	/**
	 * Stored as a String, not a boolean, so the code that reads it decides which text means
	 * enabled.
	 */
	private String publicKey;//public：是否无需登录
	private String publicAll;//publicAll：非 DEV 环境是否可访问
	private String paramVerify;//参数校验
	/**
	 * setParamList stores the caller's list by reference without copying, so later changes to that
	 * list show through getParamList.
	 */
	private List<Param> paramList;//参数集合

	public Service(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getJsp() {
		return jsp;
	}

	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	public String getPredefineService() {
		return predefineService;
	}

	public void setPredefineService(String predefineService) {
		this.predefineService = predefineService;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPublicAll() {
		return publicAll;
	}

	public void setPublicAll(String publicAll) {
		this.publicAll = publicAll;
	}

	public String getParamVerify() {
		return paramVerify;
	}

	public void setParamVerify(String paramVerify) {
		this.paramVerify = paramVerify;
	}

	public List<Param> getParamList() {
		return paramList;
	}

	public void setParamList(List<Param> paramList) {
		this.paramList = paramList;
	}
}
