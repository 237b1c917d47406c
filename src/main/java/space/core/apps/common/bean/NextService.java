/*
 * Describes where to go after a service: the next service, the target page, the opening type, a
 * refresh flag and parameters. All fields are fixed by one of three constructors, which differ
 * only in how many of these they set.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 下一跳服务：由 NextServiceUtil 生成，放在请求属性 nextServiceDataKey 中供 token 标签使用
 */
public class NextService implements Serializable {

	private static final long serialVersionUID = 1L;

	private String service; // 服务
	private String page; // 目标组件
	private String type; // 打开方式，如 layer
	private boolean refresh; // 是否刷新
	private Map<String, Object> paramsMap; // 参数

	/**
	 * This form leaves refresh false and paramsMap null.
	 */
	public NextService(String service, String page, String type) {
		this.service = service;
		this.page = page;
		this.type = type;
	}

	/**
	 * This form leaves refresh false.
	 */
	public NextService(String service, String page, String type, Map<String, Object> paramsMap) {
		this.service = service;
		this.page = page;
		this.type = type;
		this.paramsMap = paramsMap;
	}

	public NextService(String service, String page, String type, boolean refresh, Map<String, Object> paramsMap) {
		this.service = service;
		this.page = page;
		this.type = type;
		this.refresh = refresh;
		this.paramsMap = paramsMap;
	}

	public String getService() {
		return service;
	}

	public String getPage() {
		return page;
	}

	public String getType() {
		return type;
	}

	public boolean isRefresh() {
		return refresh;
	}

	/**
	 * Returns the caller's map itself, so later changes to that map are visible here.
	 */
	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}
}
