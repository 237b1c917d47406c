/*
 * Binds a token string to the user who created it, a service, a target component, a module code
 * and parameters. userId, url, name and mkDm are fixed at construction. The page and parameters
 * may be replaced later.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Token：随机串 url 对应的服务、目标组件、模块与参数。存于内存或 Redis，须可序列化
 */
public class Token implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId; // 创建者用户ID
	private String url; // token 值
	private String name; // 服务
	private String page; // 目标组件ID
	private String mkDm; // 模块代码
	/**
	 * Starts null. Because the token is serialized, every value placed in this map must be
	 * serializable as well.
	 */
	private Map<String, Object> paramsMap; // 参数

	public Token(Long userId, String url, String name, String page, String mkDm) {
		this.userId = userId;
		this.url = url;
		this.name = name;
		this.page = page;
		this.mkDm = mkDm;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getMkDm() {
		return mkDm;
	}

	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(Map<String, Object> paramsMap) {
		this.paramsMap = paramsMap;
	}
}
