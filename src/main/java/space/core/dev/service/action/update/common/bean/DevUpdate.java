/*
 * Serializable holder for remote-update settings: a token, a base path, a list of allowed IP
 * addresses and a string-to-string shells map. It is filled through constructors or setters, and
 * no checks are made on the values.
 */
package space.core.dev.service.action.update.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 远程更新 配置
 */
public class DevUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	String token;
	String basePath;
	List<String> ipWhiteList;
	/**
	 * Stays null unless the four-argument constructor or setShellsMap sets it.
	 */
	Map<String, String> shellsMap;



	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public List<String> getIpWhiteList() {
		return ipWhiteList;
	}

	public void setIpWhiteList(List<String> ipWhiteList) {
		this.ipWhiteList = ipWhiteList;
	}

	public Map<String, String> getShellsMap() {
		return shellsMap;
	}

	public void setShellsMap(Map<String, String> shellsMap) {
		this.shellsMap = shellsMap;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public DevUpdate() {
		super();
	}

	/**
	 * The shells map is not set here and remains null.
	 */
	public DevUpdate(String token, String basePath, List<String> ipWhiteList) {
		super();

		this.token = token;
		this.basePath = basePath;
		this.ipWhiteList = ipWhiteList;
	}

	public DevUpdate(String token, String basePath, List<String> ipWhiteList,
			Map<String, String> shellsMap) {
		super();

		this.token = token;
		this.basePath = basePath;
		this.ipWhiteList = ipWhiteList;
		this.shellsMap = shellsMap;
	}

	@Override
	public String toString() {
		// Every field is printed, the token included, so the token appears anywhere this string is
		// logged.
		return "DevUpdate [token=" + token + ", basePath=" + basePath
				+ ", ipWhiteList=" + ipWhiteList + ", shellsMap=" + shellsMap
				+ "]";
	}
	
	
}
