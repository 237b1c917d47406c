/*
 * Holds the parsed XSS rules as a whitelist set and a blacklist map. Both are created empty and
 * filled in place by the parser.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * XSS 过滤配置：白名单中的参数不过滤，其余参数值按黑名单依次替换（from → to，保持配置顺序）
 */
public class XssFilterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<String> whiteList = new HashSet<String>(); // 不过滤的参数名
	/**
	 * Returned by reference, so the parser and the filter work on this same map.
	 */
	private Map<String, String> blackList = new LinkedHashMap<String, String>(); // 替换规则 from → to

	public Set<String> getWhiteList() {
		return whiteList;
	}

	public Map<String, String> getBlackList() {
		return blackList;
	}
}
