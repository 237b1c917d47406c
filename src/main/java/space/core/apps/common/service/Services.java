/*
 * Holds one group's services by name, the services that need permission, and a map from
 * no-permission service names to parent names. All three start empty. Only the service map can be
 * replaced; the other two are filled in place through their getters.
 */
package space.core.apps.common.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.Permission;
import space.core.apps.common.bean.Service;

/**
 * 一组服务配置：服务名到服务的映射、需要授权的服务列表、免权限服务（服务名 → 父服务名）
 */
public class Services implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are service names, so a second service with the same name replaces the first.
	 */
	private Map<String, Service> serviceMap = new HashMap<String, Service>();
	private List<Permission> permissionList = new ArrayList<Permission>();
	private Map<String, String> noPermissionMap = new HashMap<String, String>();

	public Map<String, Service> getServiceMap() {
		return serviceMap;
	}

	public void setServiceMap(Map<String, Service> serviceMap) {
		this.serviceMap = serviceMap;
	}

	public List<Permission> getPermissionList() {
		return permissionList;
	}

	public Map<String, String> getNoPermissionMap() {
		return noPermissionMap;
	}
}
