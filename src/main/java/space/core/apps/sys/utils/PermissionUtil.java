/*
 * Builds permission trees and name sets from a map of Service definitions keyed by name, where
 * each Service names its parent. Downward walks scan the whole map for entries whose parent
 * matches the given name and recurse for each match. The upward walk follows parent links.
 * sortPermissionTreeListByMap gathers granted names from JSON, and clearUpService and
 * addParentService create one PermissionBean per name and per ancestor in a shared map, linking
 * each bean into its parent's children. The method then returns the beans whose service has no
 * parent.
 */
package space.core.apps.sys.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.core.apps.common.bean.Service;
import space.core.apps.sys.bean.PermissionBean;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

/**
 * 
 *	权限工具类
 */
public class PermissionUtil {
	
	/**
	 * 根据传入的服务获取子对象,对客户返回数据
	 * @param serviceName	传入的父服务
	 * @param serviceMap	服务的map
	 * @param filterServiceSet	需要过滤的权限（为空则不过滤）
	 * @return
	 */
	public static List<PermissionBean> getAuthorizationChildrenServiceByServiceName(String serviceName,Map<String, Service> serviceMap,Set<String> filterServiceSet){
		// Each level rescans the whole serviceMap, so cost grows with the number of services times
		// the number of tree nodes.
		List<PermissionBean> permissionBeanList = new ArrayList<PermissionBean>();
		PermissionBean permissionBean;
		Service service;
		for (String key : serviceMap.keySet()) {
			// A filtered key is skipped together with its whole subtree, since descendants are
			// reached only through their parent.
			if(filterServiceSet != null) {
				if(filterServiceSet.contains(key)) {
					continue;
				}
			}
			service = serviceMap.get(key);
			if(serviceName.equals(service.getParent())) {
				// Only the exact text "false" excludes a service and its subtree; any other value,
				// including null, keeps it.
				if("false".equals(service.getAuthorization())) {
					continue;
				}
				permissionBean = new PermissionBean(service.getName(), service.getTitle());
				permissionBean.setChildren(getAuthorizationChildrenServiceByServiceName(permissionBean.getId(),serviceMap,filterServiceSet));
				permissionBeanList.add(permissionBean);
			}
		}
		return permissionBeanList;
	}

	/**
	 * 根据传入的服务获取子对象,对客户返回数据（不过滤）
	 * @param serviceName	传入的父服务
	 * @param serviceMap	服务的map
	 * @return
	 */
	public static List<PermissionBean> getAuthorizationChildrenServiceByServiceName(String serviceName,Map<String, Service> serviceMap){
		// Same walk with no filter set.
		return getAuthorizationChildrenServiceByServiceName(serviceName,serviceMap,null);
	}
	
	/**
	 * 根据服务名获取服务的子服务（只返回子服务，没有组织结构）
	 * @param serviceName
	 * @param serviceSet
	 * @param serviceMap
	 * @param filterServiceSet
	 */
	public static void getAllChildrenServiceByServiceName(String serviceName, Set<String> serviceSet, Map<String, Service> serviceMap,Set<String> filterServiceSet) {
		// Unlike the tree version, this ignores the authorization value and adds every unfiltered
		// descendant name to the caller's serviceSet.
		Service service;
		for (String key : serviceMap.keySet()) {
			if(filterServiceSet != null) {
				if(filterServiceSet.contains(key)) {
					continue;
				}
			}
			service = serviceMap.get(key);
			if(serviceName.equals(service.getParent())) {
				serviceSet.add(service.getName());
				getAllChildrenServiceByServiceName(service.getName(), serviceSet,serviceMap,filterServiceSet);
			}
		}
	}
	
	/**
	 * 根据服务名获取服务的子服务，允许授权且不是范围内的权限则不添加到子服务中,但会继续循环
	 * @param serviceName
	 * @param serviceSet
	 * @param scopeServiceSet
	 * @param serviceMap
	 * @param filterServiceSet
	 */
	public static void getAllChildrenServiceByServiceName(String serviceName, Set<String> serviceSet, Set<String> scopeServiceSet,Map<String, Service> serviceMap,Set<String> filterServiceSet) {
		Service service;
		for (String key : serviceMap.keySet()) {
			if(filterServiceSet != null) {
				if(filterServiceSet.contains(key)) {
					continue;
				}
			}
			service = serviceMap.get(key);
			if(serviceName.equals(service.getParent())) {
				//不在范围内且Authorization值为true的权限不添加，也不再从其下级寻找
				if(!scopeServiceSet.contains(service.getName()) && "true".equals(service.getAuthorization())) {
					continue;
				}
				// Services that pass the check are added and searched further. Services outside
				// the scope with an authorization other than "true" are still included.
				serviceSet.add(service.getName());
				getAllChildrenServiceByServiceName(service.getName(), serviceSet,scopeServiceSet,serviceMap,filterServiceSet);
			}
		}
	}
	
	/**
	 * 所有的父权限
	 */
	public static void getAllParentServiceByServiceName(String serviceName, Set<String> serviceSet,Map<String, Service> serviceMap) {
		// Adds the ancestor names, nearest first, into serviceSet, but never serviceName itself.
		// It stops at a service with an empty parent, or at a name missing from the map.
		Service service = serviceMap.get(serviceName);
		System.out.println(service);
		if(service == null) {
			return;
		}
		if(StringUtil.notNull(service.getParent())) {
			Service parentService = serviceMap.get(service.getParent());
			serviceSet.add(parentService.getName());
			getAllParentServiceByServiceName(parentService.getName(), serviceSet,serviceMap);
		}
	}

	/**
	 * A bean is created only for a name not yet in allPermissionMap, so a name already created as
	 * someone's ancestor is neither duplicated nor relinked.
	 */
	public static void clearUpService(String serviceName, Map<String, Service> serviceMap,Map<String, PermissionBean> allPermissionMap) {
		Service service = serviceMap.get(serviceName);
		if(service == null) {
			return;
		}
		PermissionBean pb = allPermissionMap.get(serviceName);
		if(pb == null) {
			pb = new PermissionBean(service.getName(), service.getTitle());
			allPermissionMap.put(service.getName(), pb);
			addParentService(service,serviceMap,allPermissionMap);
		}
	}
	
	// 将服务挂到父服务的子列表下，父服务不存在时逐级向上创建
	static void addParentService(Service service,Map<String, Service> serviceMap,Map<String, PermissionBean> allPermissionMap) {
		if(StringUtil.isNull(service.getParent())) {
			return;
		}
		Service parentService = serviceMap.get(service.getParent());
		PermissionBean parentPb = allPermissionMap.get(service.getParent());
		// A missing parent is created holding this child and the climb continues upward. An
		// existing parent just gets the child appended, and the climb stops because its ancestors
		// are already linked. Example: with c and d both under b, and b under a, granting c
		// creates c, b[c] and a[b]; granting d then only appends d, giving b[c, d].
		if(parentPb == null) {
			parentPb = new PermissionBean(parentService.getName(), parentService.getTitle());
			List<PermissionBean> childrenList = new ArrayList<PermissionBean>();
			childrenList.add(allPermissionMap.get(service.getName()));
			parentPb.setChildren(childrenList);
			allPermissionMap.put(parentService.getName(), parentPb);
			addParentService(parentService,serviceMap,allPermissionMap);
		}else {
			List<PermissionBean> childrenList = parentPb.getChildren();
			if(childrenList == null) {
				childrenList = new ArrayList<PermissionBean>();
				parentPb.setChildren(childrenList);
			}
			childrenList.add(allPermissionMap.get(service.getName()));
		}
	}

	/**
	 * 根据权限map整理出权限树，返回顶级权限列表
	 * @param serviceMap
	 * @param permissionMap
	 * @return
	 */
	public static List<PermissionBean> sortPermissionTreeListByMap(Map<String, Service> serviceMap,Map<String, Object>... permissionMap){
		Set<String> allPermissionSet = new HashSet<String>();
		ArrayList<PermissionBean> permissionList = new ArrayList<>();
		Map<String, PermissionBean> allPermissionMap = new HashMap<String, PermissionBean>();
		for (int i = 0; i < permissionMap.length; i++) {
			if(permissionMap[i]!= null) {
				// Each non-null map must carry sqsydm as a JSON list of names; the lists are
				// merged, so duplicates across maps count once.
				allPermissionSet.addAll( GsonUtil.jsonToSetAsString(permissionMap[i].get("sqsydm").toString()));
			}
		}
		// Nothing granted yields an empty list rather than null.
		if(allPermissionSet.size() == 0) {
			return permissionList;
		}
		for (String serviceName : allPermissionSet) {
			//清洗权限树
			clearUpService(serviceName,serviceMap,allPermissionMap);
		}
		// Roots are the beans whose service has an empty parent; every other bean is reachable
		// from them through children lists.
		for (String key : allPermissionMap.keySet()) {
			PermissionBean pb = allPermissionMap.get(key);
			Service service = serviceMap.get(pb.getId());
			if(StringUtil.isNull(service.getParent())) {
				permissionList.add(pb);
			}
		}
		return permissionList;
	}
}
