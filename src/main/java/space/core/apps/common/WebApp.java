/*
 * Holds one module. Its identity (id, display name, code) is fixed by the constructor. Its CoreMk
 * record, services, named SQL entries and code books are attached later through setters. Until
 * those setters run, the matching getters return null.
 */
package space.core.apps.common;

import base.pojo.CoreMk;

import java.io.Serializable;
import java.util.Map;

import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.SQL;
import space.core.apps.common.service.Services;

/**
 * 模块：core_mk 中的一个模块及其服务、SQL 与码本配置，保存在 CommonVars.webAppMap 中（以模块代码为键）
 */
public class WebApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id; // 模块ID mkid
	private String name; // 显示名称 xsmc
	private String code; // 模块代码 dm
	/**
	 * mk, services, sqlMap and codeBookMap have no default value. Callers that read them before
	 * the module is fully loaded must handle null.
	 */
	private CoreMk mk;
	private Services services;
	private Map<String, SQL> sqlMap;
	private Map<String, CodeBook> codeBookMap;

	public WebApp(Long id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public CoreMk getMk() {
		return mk;
	}

	public void setMk(CoreMk mk) {
		this.mk = mk;
	}

	public Services getServices() {
		return services;
	}

	public void setServices(Services services) {
		this.services = services;
	}

	public Map<String, SQL> getSqlMap() {
		return sqlMap;
	}

	public void setSqlMap(Map<String, SQL> sqlMap) {
		this.sqlMap = sqlMap;
	}

	public Map<String, CodeBook> getCodeBookMap() {
		return codeBookMap;
	}

	public void setCodeBookMap(Map<String, CodeBook> codeBookMap) {
		this.codeBookMap = codeBookMap;
	}
}
