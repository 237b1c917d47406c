/*
 * Builds trees of a module's authorizable services and answers request handlers with them as JSON
 * packages. Each public handler first looks up the module by the moduleCode parameter in
 * CommonVars.webAppMap. It stops with an error package if the module or its Services object is
 * missing, then walks the module's service map. Services without a parent become PermissionBean
 * roots, with children supplied by PermissionUtil. The department and post variants narrow the
 * services using role-permission rows read from the "base" database through AuthorizationUtil or
 * the core_jsqx query below. getAppUserPermission instead merges a user's service codes per module
 * from three role rows.
 */
package space.core.apps.sys.service;

import base.pojo.CoreMk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.Service;
import space.core.apps.common.service.Services;
import space.core.apps.sys.bean.PermissionBean;
import space.core.apps.sys.utils.AuthorizationUtil;
import space.core.apps.sys.utils.PermissionUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class PermissionService extends BaseTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * 获取模块服务授权权限集
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public void getModulePermission() throws IOException, Exception {
		// An unknown module code is reported through setResponsePackage, while the success path
		// below writes JSON directly with write.
		WebApp webApp = CommonVars.webAppMap.get(getParameter("moduleCode"));
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		Map<String, Service> serviceMap = s.getServiceMap();
		List<PermissionBean> retPermissionList = new ArrayList<PermissionBean>();
		Service service;
		PermissionBean permissionBean;
		// Roots are appended in the key order of serviceMap, so the order in the response follows
		// that map's iteration order.
		for (String key : serviceMap.keySet()) {
			service = serviceMap.get(key);
			// A service becomes a root only when StringUtil.notNull finds no parent and its
			// authorization value is not the exact string "false". Any other value, null included,
			// counts as authorizable.
			if (!StringUtil.notNull(service.getParent()) && !"false".equals(service.getAuthorization())) {
				permissionBean = new PermissionBean(service.getName(), service.getTitle());
				permissionBean.setChildren(
						PermissionUtil.getAuthorizationChildrenServiceByServiceName(service.getName(), serviceMap));
				retPermissionList.add(permissionBean);
			}
		}
		write(getResponseSuccessDataPackage(retPermissionList).toJson());
	}

	/**
	 * 获取系统单位部门默认授权最大权限树
	 * 
	 * @throws Exception
	 */
	public void getDepartmenMoudulePermission() throws Exception {
		WebApp webApp = CommonVars.webAppMap.get(getParameter("moduleCode"));
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		Map<String, Service> serviceMap = s.getServiceMap();
		List<PermissionBean> retPermissionList = new ArrayList<PermissionBean>();
		// Holds the service codes of the unit's department default tree (role type 10010), or null
		// when the unit has no such row.
		Set<String> sqsSet = getDepartmentCommonPermissionTreeService(getGdbaInstance("base"), webApp,
				getUnit().getUnitid());
		Service service;
		PermissionBean permissionBean;
		for (String key : serviceMap.keySet()) {
			// With no default-tree row nothing is excluded, so the result matches
			// getModulePermission. Otherwise every key in the set is skipped here, and the same
			// set is handed to the child lookup.
			if (sqsSet == null) {
				;// 不进行处理
			} else {
				if (sqsSet.contains(key)) {
					continue;
				}
			}
			service = serviceMap.get(key);
			if (!StringUtil.notNull(service.getParent()) && !"false".equals(service.getAuthorization())) {
				permissionBean = new PermissionBean(service.getName(), service.getTitle());
				permissionBean.setChildren(PermissionUtil
						.getAuthorizationChildrenServiceByServiceName(service.getName(), serviceMap, sqsSet));
				retPermissionList.add(permissionBean);
			}
		}
		write(getResponseSuccessDataPackage(retPermissionList).toJson());
	}

	/**
	 * 获取部门下所有子岗位的最大权限树
	 * 
	 * @throws Exception
	 */
	public void getPostMouduleAllPermission() throws Exception {
		WebApp webApp = CommonVars.webAppMap.get(getParameter("moduleCode"));
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		String departmentid = getParameter("departmentid");
		GeneralDBAccess gdbaBase = getGdbaInstance("base");

		ArrayList<PermissionBean> permissionList = new ArrayList<PermissionBean>();

		// Reads the department's permission row (role type 10000, keyed by the departmentid
		// parameter). Long.valueOf throws NumberFormatException when that parameter is absent or
		// not numeric. With no row the handler answers with an empty success list.
		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase,
				getUnit().getUnitid(), webApp.getId(), 10000L, Long.valueOf(departmentid));
		if (departmentPermissionMap == null) {
			write(getResponseSuccessDataPackage(permissionList).toJson());
			return;
		}

		Set<String> sqsydmSet = GsonUtil.jsonToSetAsString(departmentPermissionMap.get("sqsydm").toString());

		Map<String, Service> serviceMap = s.getServiceMap();
		Map<String, PermissionBean> allPermissionMap = new HashMap<>();
		// Each service code of the department row is passed to clearUpService together with the
		// shared allPermissionMap, which accumulates the beans across all calls.
		for (String fwm : sqsydmSet) {
			PermissionUtil.clearUpService(fwm, serviceMap, allPermissionMap);
		}

		Service service;
		PermissionBean pb;
		// Only beans whose service has an empty parent are returned. Each bean's id is used as the
		// service-map key to look that parent up.
		for (String key : allPermissionMap.keySet()) {
			pb = allPermissionMap.get(key);
			service = serviceMap.get(pb.getId());
			if (StringUtil.isNull(service.getParent())) {
				permissionList.add(pb);
			}
		}
		write(getResponseSuccessDataPackage(permissionList).toJson());
	}

	/**
	 * 获取模块岗位授权权限集
	 * 
	 * @throws Exception
	 */
	public void getPostMoudulePermission() throws Exception {
		WebApp webApp = CommonVars.webAppMap.get(getParameter("moduleCode"));
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		String departmentid = getParameter("departmentid");
		GeneralDBAccess gdbaBase = getGdbaInstance("base");

		ArrayList<PermissionBean> permissionList = new ArrayList<PermissionBean>();

		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase,
				getUnit().getUnitid(), webApp.getId(), 10000L, Long.valueOf(departmentid));
		if (departmentPermissionMap == null) {
			write(getResponseSuccessDataPackage(permissionList).toJson());
			return;
		}

		// Post common row for the same department (role type 10110). It may be missing, in which
		// case no codes are subtracted below.
		Map<String, Object> postCommonPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase,
				getUnit().getUnitid(), webApp.getId(), 10110L, Long.valueOf(departmentid));

		Set<String> sqsydmSet = GsonUtil.jsonToSetAsString(departmentPermissionMap.get("sqsydm").toString());
		Set<String> gwSqsydmSet = postCommonPermissionMap == null ? null
				: GsonUtil.jsonToSetAsString(postCommonPermissionMap.get("sqsydm").toString());

		Map<String, Service> serviceMap = s.getServiceMap();
		Map<String, PermissionBean> allPermissionMap = new HashMap<>();
		for (String fwm : sqsydmSet) {
			// The result is the department's codes minus the post common codes. For example,
			// department {a,b,c} and post common {b} leave only a and c for clearUpService.
			if (gwSqsydmSet != null && gwSqsydmSet.contains(fwm)) {
				continue;
			}
			PermissionUtil.clearUpService(fwm, serviceMap, allPermissionMap);
		}

		Service service;
		PermissionBean pb;
		for (String key : allPermissionMap.keySet()) {
			pb = allPermissionMap.get(key);
			service = serviceMap.get(pb.getId());
			if (StringUtil.isNull(service.getParent())) {
				permissionList.add(pb);
			}
		}
		write(getResponseSuccessDataPackage(permissionList).toJson());
	}

	/**
	 * 
	 * 根据输入的角色类别标志获得授权服务附加条件
	 * 
	 * @param gdba
	 * @param roleType
	 * @param roleId
	 * @return <字段值, 字段值>
	 * @throws Exception
	 */
	private Map<String, Object> getRolePermissionByType(GeneralDBAccess gdba, Long dwid, Long roleType, Long roleId,
			Long mkid) throws Exception {
		// Selects one core_jsqx row as a map, matching role type, role id, module id and unit id
		// together.
		String sql = " select * from core_jsqx where jsqxlbm = :jsqxlbm and jsid = :jsid and mkid = :mkid "
				+ " and dwid = :dwid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("jsqxlbm", roleType).setString("jsid", roleId).setString("mkid", mkid).setString("dwid", dwid);
		return gdba.selectAsMap(sqlCmd);
	}

	/**
	 * 通过dwid-部门获取该部门下默认最大授权树
	 * 
	 * @param baseGdba
	 * @param webApp
	 * @param dwid
	 * @return
	 * @throws Exception
	 */
	private Set<String> getDepartmentCommonPermissionTreeService(GeneralDBAccess baseGdba, WebApp webApp, Long dwid)
			throws Exception {
		// The unit id is passed as both the unit and the role id when querying role type 10010,
		// and a null result means the unit has no default tree for this module.
		Set<String> sqsSet = null;
		// 岗位下部门默认最大权限树
		Map<String, Object> rolePermissionMap = getRolePermissionByType(baseGdba, dwid, 10010L,
				dwid, webApp.getId());
		if (rolePermissionMap != null) {
			String sqsydm = rolePermissionMap.get("sqsydm").toString();
			sqsSet = GsonUtil.jsonToSetAsString(sqsydm);
		}
		return sqsSet;
	}

	/**
	 * 获得登陆用户的最大授权树权限
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	public Map<String, Set<String>> getAppUserPermission(GeneralDBAccess gdbaBase, Long unitId, Long postId,
			Long departmentId, List<CoreMk> mouduleList) throws Exception {
		// For each module the set is the union of the fwdm codes from up to three rows. These are
		// the post row (10100, postId), the post common row (10110, departmentId) and the
		// department common row (10010, unitId). A missing row adds nothing, so a module with no
		// rows maps to an empty set. Entries are keyed by module code, so a repeated code keeps
		// the last module's set.
		Map<String, Set<String>> userPermissionMap = new HashMap<String, Set<String>>();
		for (CoreMk coreMk : mouduleList) {
			Set<String> modulePermissionSet = new HashSet<String>();
			Map<String, Object> postPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase, unitId,
					coreMk.getMkid(), 10100L, postId);
			if (postPermissionMap != null) {
				modulePermissionSet.addAll(GsonUtil.jsonToSetAsString(postPermissionMap.get("fwdm").toString()));
			}
			Map<String, Object> postCommonPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase, unitId,
					coreMk.getMkid(), 10110L, departmentId);
			if (postCommonPermissionMap != null) {
				modulePermissionSet.addAll(GsonUtil.jsonToSetAsString(postCommonPermissionMap.get("fwdm").toString()));
			}
			Map<String, Object> departmentCommonPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase, unitId,
					coreMk.getMkid(), 10010L, unitId);
			if (departmentCommonPermissionMap != null) {
				modulePermissionSet
						.addAll(GsonUtil.jsonToSetAsString(departmentCommonPermissionMap.get("fwdm").toString()));
			}
			userPermissionMap.put(coreMk.getDm(), modulePermissionSet == null ? null : modulePermissionSet);
		}

		return userPermissionMap;
	}
}
