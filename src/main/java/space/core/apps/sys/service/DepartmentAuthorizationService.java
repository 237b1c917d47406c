/*
 * Lists a unit's departments and reads and saves per-module permission records for departments.
 * Each record is a CoreJsqx row holding a JSON set of service names (fwdm) and a JSON set of tree
 * node ids (sqsydm). Rows with jsqxlbm 10010 keyed by the unit id hold the unit default, and rows
 * with jsqxlbm 10000 keyed by a department id hold one department's own grants. Save methods
 * expand the chosen services with their tree parents and children through PermissionUtil, replace
 * the stored row by delete then insert, reshuffle departments through PostAuthorizationService,
 * and commit the "base" connection once. Changing the default first withdraws the old default from
 * department rows, so the step order matters.
 */
package space.core.apps.sys.service;

import base.pojo.CoreJsqx;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.Service;
import space.core.apps.common.service.Services;
import space.core.apps.sys.bean.PermissionBean;
import space.core.apps.sys.utils.AuthorizationUtil;
import space.core.apps.sys.utils.PermissionUtil;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * Request handlers read input through getParameter and getUnit, then answer with a forward name, a
 * response package, or JSON written straight to the writer.
 */
public class DepartmentAuthorizationService extends BaseTransaction {

	static Logger log = LogManager.getLogger(DepartmentAuthorizationService.class);
	private static final long serialVersionUID = 1L;

	/**
	 * 补齐所有权限的父级
	 * 
	 * @param departmentFwdmSet
	 * @param serviceMap
	 */
	private void addParentPermissionServices(Set<String> departmentFwdmSet,
			Map<String, Service> serviceMap) {
		// A null or empty set has nothing to complete, and returning early also avoids touching a
		// null argument.
		if (departmentFwdmSet == null || departmentFwdmSet.size() == 0)
			return;

		// Parents are gathered in a separate set because adding to departmentFwdmSet while
		// iterating over it would throw ConcurrentModificationException.
		Set<String> departmentAllFwdmSet = new HashSet<>();
		for (String serviceName : departmentFwdmSet) {
			departmentAllFwdmSet.add(serviceName);
			// 补齐所有权限的父级
			PermissionUtil.getAllParentServiceByServiceName(serviceName, departmentAllFwdmSet, serviceMap);
		}

		// Merging afterwards grows the caller's set in place, so the caller sees the completed set
		// without a return value.
		departmentFwdmSet.addAll(departmentAllFwdmSet);
	}

	/**
	 * 查询单位下的所有部门集合
	 * 
	 * @return 默认转发页面
	 * @throws Exception
	 */
	public String departmentList() throws Exception {

		// Department and unit tables are read through the default connection, while permission
		// rows elsewhere in this class go through the "base" one.
		GeneralDBAccess gdba = getGdbaInstance();

		// Paging state taken from the request and passed to selectAsMapList below, so the listing
		// is read one page at a time.
		PageBean appsPageBean = getAppsPageBean();

		/***************************************
		 * 
		 * 获取部门信息
		 * 
		 **************************************/
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("Select ");
		sqlBuilder.append("		dept.*");
		sqlBuilder.append(", ut.name unit_name");
		sqlBuilder.append(
				", (Select d.name from department d where d.departmentid = dept.parent_departmentid) as p_name ");
		sqlBuilder.append("	from department dept ");
		sqlBuilder.append(" left join unit ut on ut.unitid = dept.unitid ");
		sqlBuilder.append(" where dept.dcode = ");
		// The dcode filter is a fixed literal, the same value getDepartmentList_API uses.
		sqlBuilder.append("61");
		// The trailing space keeps the conditions appended below from running into the literal.
		sqlBuilder.append(" ");

		/**
		 * SQL语句组装对象
		 */
		SqlCommandImpl sqlCmd = new SqlCommandImpl();

		/***************************************
		 * GDBA中的查询条件拼接工具类
		 * 
		 **************************************/
		// 单位ID数组条件查询
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "dept.unitid", getParameter("unitid"), ",");
		// 部门名称模糊查询
		GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "dept.name", getParameter("name"));

		// Departments with no parent come first, because the boolean "is null" sorts true above
		// false under desc; then rows sort by sort_number, and rows with equal sort numbers put
		// the highest departmentid first.
		sqlBuilder.append(
				" order by dept.parent_departmentid is null desc, dept.sort_number asc, dept.departmentid desc ");

		// set sql语句：
		sqlCmd.setExecuteSql(sqlBuilder.toString());

		/**
		 * 部门列表对象List<br>
		 */
		List<Map<String, Object>> departmentList = gdba.selectAsMapList(sqlCmd, appsPageBean);
		// Rows reach the forwarded view through this attribute name.
		setRequestAttribute("departmentList", departmentList);

		return "default_forward";
	}

	/**
	 * 获取所选分组的所有子节点权限
	 * 
	 * @param serviceAry
	 * @param serviceSet
	 * @param serviceMap
	 * @param filterServiceSet
	 */
	private void getAllService(String[] serviceAry, Set<String> serviceSet, Map<String, Service> serviceMap,
			Set<String> filterServiceSet) {
		// Each chosen service adds itself, its descendants and its ancestors to the set, so a
		// partial tree selection still keeps the path up through its parents.
		for (int i = 0; i < serviceAry.length; i++) {
			// Skips entries that the isNull check rejects, such as the empty piece split leaves
			// between two adjacent carets.
			if (StringUtil.isNull(serviceAry[i]))
				continue;
			// A service already in the filter set is left out together with its whole subtree,
			// because the children call below is skipped too; a null filter lets everything
			// through.
			if (filterServiceSet != null && filterServiceSet.contains(serviceAry[i]))
				continue;
			// Set semantics drop duplicates where trees overlap, for example a parent shared by
			// two chosen siblings is stored once.
			serviceSet.add(serviceAry[i]);

			// 获取当前服务下所有子节点
			PermissionUtil.getAllChildrenServiceByServiceName(serviceAry[i], serviceSet, serviceMap, filterServiceSet);

			// 获取当前服务下所有父节点
			PermissionUtil.getAllParentServiceByServiceName(serviceAry[i], serviceSet, serviceMap);
		}
	}

	/**
	 * 获取默认部门权限
	 * 
	 * @throws SQLException
	 * @throws Exception
	 */
	public void getDepartmentCommonPermission() throws SQLException, Exception {
		String moduleCode = getParameter("moduleCode");
		/** 模块对象 */
		WebApp webApp = CommonVars.webAppMap.get(moduleCode);
		// An unknown module code produces an error package instead of JSON data.
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}

		// Permission rows are kept behind the "base" connection.
		GeneralDBAccess gdba = getGdbaInstance("base");

		/** 默认部门权限 */
		Map<String, Object> sqsydmMap = AuthorizationUtil.selectRolePermission(gdba, getUnit().getUnitid(),
				webApp.getId(), 10010L, getUnit().getUnitid());
		// A missing record is treated as no value rather than dereferenced.
		Object sqsydm = sqsydmMap == null ? null : sqsydmMap.get("sqsydm");
		// Falls back to the text "[]", so the client always receives a JSON array of tree node
		// ids, even before any default has been saved.
		getWriter().write(getResponseSuccessDataPackage(StringUtil.notNull(sqsydm) ? sqsydm.toString() : "[]").toJson());
	}

	/**
	 * 获取默认部门共用的权限树
	 * 
	 * @param gdba
	 * @param dwid
	 * @param mkid
	 * @throws Exception
	 */
	private Set<String> getDepartmentCommonPermissionTreeService(GeneralDBAccess gdba, Long dwid, Long mkid)
			throws Exception {
		// Stays null when the unit has no default record, and getAllService treats a null filter
		// as no filter.
		Set<String> sqsSet = null;
		Map<String, Object> rolePermissionMap = AuthorizationUtil.selectRolePermission(gdba, dwid, mkid,
				10010L, dwid);
		if (rolePermissionMap != null) {
			// Only sqsydm, the tree node ids, becomes the filter; the fwdm column of the default
			// is not used here.
			String sqsydm = rolePermissionMap.get("sqsydm").toString();
			sqsSet = GsonUtil.jsonToSetAsString(sqsydm);
		}

		return sqsSet;
	}

	/**
	 * 获取单位下所有部门的权限
	 * 
	 * @param gdbaBase
	 * @param dwid
	 * @param mkid
	 * @return 部门权限记录列表
	 * @throws Exception
	 * @throws SQLException
	 */
	List<Map<String, Object>> getDepartmentList(GeneralDBAccess gdbaBase, Long dwid, Long mkid)
			throws SQLException, Exception {
		// 获取所有部门权限
		String sql = " SELECT * FROM core_jsqx where jsqxlbm = 10000 and dwid = :dwid and mkid = :mkid ";
		// Named parameters bind the unit and the module; jsqxlbm 10000 selects department rows, so
		// each row is one department's record for this module.
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("dwid", dwid).setString("mkid", mkid);

		// Rows come back as column-name maps, which withdrawDepartmentPermission reads through
		// jsqxid, fwdm and sqsydm.
		return gdbaBase.selectAsMapList(sqlCmd);
	}

	/**
	 * 获取部门列表
	 * 
	 * @throws Exception
	 */
	public void getDepartmentList_API() throws Exception {
		// Same dcode and ordering as departmentList, but it returns only id and name, scoped to
		// the current unit rather than to request parameters.
		String sql = " Select departmentid, name from department where unitid = :unitid and dcode = 61"
				+ " order by parent_departmentid is null desc, sort_number asc, departmentid desc ";

		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("unitid", getUnit().getUnitid());
		sqlCmd.setExecuteSql(sql);

		List<Map<String, Object>> departmentList = getGdbaInstance().selectAsMapList(sqlCmd);
		write(getResponseSuccessDataPackage(departmentList).toJson());
	}

	/**
	 * 获取部门权限
	 * 
	 * @throws SQLException
	 * @throws Exception
	 */
	public void getDepartmentPermission() throws SQLException, Exception {
		String moduleCode = getParameter("moduleCode");
		// departmentid must be numeric: a missing or non-numeric value makes Long.valueOf below
		// throw NumberFormatException before any response is written.
		String departmentid = getParameter("departmentid");

		/** 模块对象 */
		WebApp webApp = CommonVars.webAppMap.get(moduleCode);
		if (webApp == null) {
			// This method answers an unknown module with a warning package, where the other
			// handlers use an error package.
			setResponsePackage(getResponseWarningMsgPackage("模块不存在"));
			return;
		}

		GeneralDBAccess gdba = getGdbaInstance("base");

		/** 部门权限 */
		Map<String, Object> sqsydmMap = AuthorizationUtil.selectRolePermission(gdba, getUnit().getUnitid(),
				webApp.getId(), 10000L, Long.valueOf(departmentid));
		Object sqsydm = sqsydmMap == null ? null : sqsydmMap.get("sqsydm");
		// Same "[]" fallback as the default lookup, so a department without a record reads as an
		// empty array.
		getWriter().write(getResponseSuccessDataPackage(StringUtil.notNull(sqsydm) ? sqsydm.toString() : "[]").toJson());
	}

	/**
	 * 部门某个模块所有权限树
	 * 
	 * @throws Exception
	 */
	public void getDepartmentPermissionTree() throws Exception {
		// Parsed before the module check, so a bad departmentid fails with an exception even when
		// the module is valid.
		Long departmentId = Long.valueOf(getParameter("departmentid"));
		String mouduleCode = getParameter("moduleCode");
		Long unitId = getUnit().getUnitid();

		/***************************************
		 * 
		 * 获取模块对象
		 * 
		 **************************************/
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}

		/***************************************
		 * 
		 * 服务对象集合
		 * 
		 **************************************/
		Services services = webApp.getServices();
		if (services == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		Map<String, Service> serviceMap = services.getServiceMap();

		/***************************************
		 * 
		 * 查询默认部门权限与部门权限
		 * 
		 **************************************/
		GeneralDBAccess gdbaBase = getGdbaInstance("base");

		/** 单位默认权限 */
		Map<String, Object> departmentCommonPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase,
				getUnit().getUnitid(), webApp.getId(), 10010L, unitId);
		/** 部门权限 */
		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase,
				getUnit().getUnitid(), webApp.getId(), 10000L, departmentId);

		/** 部门所有权限树 */
		List<PermissionBean> allPermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap,
				departmentCommonPermissionMap, departmentPermissionMap);
		/** 默认部门权限树 */
		List<PermissionBean> commonPermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap,
				departmentCommonPermissionMap);
		/** 部门权限 */
		List<PermissionBean> mePermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap,
				departmentPermissionMap);

		/***************************************
		 * 
		 * 返回结果集
		 * 
		 **************************************/
		Map<String, Object> retPermissionMap = new HashMap<>();
		// "all" is built from the default and department records together, "common" from the
		// default alone and "me" from the department record alone; the client gets all three trees
		// side by side.
		retPermissionMap.put("all", allPermissionList);
		retPermissionMap.put("common", commonPermissionList);
		retPermissionMap.put("me", mePermissionList);

		write(getResponseSuccessDataPackage(retPermissionMap).toJson());
	}

	/**
	 * 批量部门权限授权
	 * 
	 * @throws Exception
	 */
	public void saveBatchDepartmentPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		String departmentidListStr = getParameter("departmentidList");
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();
		// Only data is checked here; an empty selection is refused before any record is touched.
		if (StringUtil.isNull(serviceNameData)) {
			setResponsePackage(getResponseWarningMsgPackage("至少需要选择一个服务才可进行授权"));
			return;
		}

		/** 模块对象 */
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}

		/** 服务对象 */
		Services services = webApp.getServices();
		if (services == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}

		/** 所有服务Map */
		Map<String, Service> serviceMap = services.getServiceMap();

		// The caret is escaped because a bare ^ is a regex anchor, and split would then not divide
		// the text at carets at all.
		String[] newServiceAry = serviceNameData.split("\\^");
		String[] newLeafDataAry = leafData.split("\\^");
		String[] departmentIdAry = departmentidListStr.split("\\^");

		Set<String> newFwdmSet = new HashSet<>();
		// Expansion runs once for all departments, with the unit default's tree node ids as the
		// filter, so services the default already grants are not copied into department records.
		getAllService(newServiceAry, newFwdmSet, serviceMap,
				getDepartmentCommonPermissionTreeService(getGdbaInstance("base"),
						unitId, webApp.getId()));

		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(newLeafDataAry);

		/***************************************
		 * 
		 * 循环 部门授权
		 * 
		 **************************************/
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		// Each listed department is merged and rewritten on its own, but all of them share one
		// transaction.
		for (int i = 0; i < departmentIdAry.length; i++) {
			if (StringUtil.isNull(departmentIdAry[i]))
				continue;

			Long departmentId = Long.valueOf(departmentIdAry[i]);
			// Fresh copies for each department keep one department's old grants from leaking into
			// the next department's merge.
			Set<String> mergeFwdmSet = new HashSet<>();
			Set<String> mergeSqsydmSet = new HashSet<>();
			mergeFwdmSet.addAll(newFwdmSet);
			mergeSqsydmSet.addAll(newSqsydmSet);

			/** 部门旧权限 */
			Map<String, Object> rolePermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase, unitId,
					webApp.getId(), 10000L, departmentId);
			// A department without a record starts from an empty map, so only the new selection is
			// saved for it.
			if (rolePermissionMap == null) {
				rolePermissionMap = new HashMap<>();
			}

			/** 旧权限服务 */
			Object fwdmObj = rolePermissionMap.get("fwdm");
			/** 旧权限树节点 */
			Object sqsydmObj = rolePermissionMap.get("sqsydm");

			// Old grants are merged only when both JSON columns are present; a batch grant only
			// adds to existing permissions and removes none.
			if (StringUtil.notNull(fwdmObj) && StringUtil.notNull(sqsydmObj)) {

				// 获取旧的授权服务列表
				Set<String> oldFwdmSet = GsonUtil.jsonToSetAsString(fwdmObj.toString());
				mergeFwdmSet.addAll(oldFwdmSet);

				// 获取旧的授权Id列表
				Set<String> oldSqsydmSet = GsonUtil.jsonToSetAsString(sqsydmObj.toString());
				mergeSqsydmSet.addAll(oldSqsydmSet);
			}

			CoreJsqx jsqx = new CoreJsqx();
			jsqx.setDwid(unitId);
			jsqx.setMkid(webApp.getMk().getMkid());
			jsqx.setJsid(departmentId);
			// jsqxlbm 10000 with jsid set to the department id is the key that
			// getDepartmentPermission and the delete below use.
			jsqx.setJsqxlbm(10000L);
			jsqx.setCjryid(getAppUser().getUserId());
			jsqx.setFwdm(GsonUtil.toJson(mergeFwdmSet));
			jsqx.setSqsydm(GsonUtil.toJson(mergeSqsydmSet));

			/** 删除权限 */
			AuthorizationUtil.delRolePermission(gdbaBase, unitId, jsqx.getJsqxlbm(), jsqx.getJsid(), jsqx.getMkid());

			/** 新增权限 */
			gdbaBase.insertByBean(jsqx);

			/** 部门授权 */
			new PostAuthorizationService().postPermissionShuffle(getGdbaInstance(), gdbaBase, webApp.getId(), unitId,
					departmentId, serviceMap);
		}

		// One commit after the loop, so an exception for any department leaves every earlier
		// delete and insert on this connection uncommitted.
		gdbaBase.commit();
		setResponsePackage(getResponseSuccessMsgPackage("批量授权成功"));
	}

	/**
	 * 部门默认权限授权
	 * 
	 * @throws Exception
	 */
	public void saveDepartmentCommonPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();

		/** 模块对象 */
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}

		/** 服务对象 */
		Services services = webApp.getServices();
		if (services == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}

		/** 所有服务Map */
		Map<String, Service> serviceMap = services.getServiceMap();

		/***************************************
		 * 
		 * 先收回部门中与旧默认权限重叠的部分，再写入新的默认权限
		 * 
		 **************************************/
		/** 需要先获取新权限，但不能先插入，否则无法获取到旧权限做一个对比 */
		Set<String> serviceSet = new HashSet<>();
		String[] serviceAry = serviceNameData.split("\\^");
		// No filter here: the default itself is being defined, so every chosen service is expanded
		// in full.
		getAllService(serviceAry, serviceSet, serviceMap, null);
		// The steps below must keep their order. The first withdrawal reads the old default before
		// the delete replaces it, and the second strips the new default; with old default {A,B}
		// and new default {B,C}, each department loses A, B and C before the reshuffle.
		GeneralDBAccess gdbaBase = getGdbaInstance("base");

		/***************************************
		 * 
		 * 按旧默认权限收回部门权限
		 * 
		 **************************************/
		/** 收回部门权限 */
		withdrawDepartmentPermission(gdbaBase, webApp.getId(), serviceMap);

		/***************************************
		 * 
		 * 创建新部门默认权限
		 * 
		 **************************************/
		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(leafData.split("\\^"));
		CoreJsqx jsqx = new CoreJsqx();
		jsqx.setDwid(unitId);
		jsqx.setMkid(webApp.getMk().getMkid());
		// jsid holds the unit id, not a department id, which is the key the default lookups select
		// with jsqxlbm 10010.
		jsqx.setJsid(unitId);
		jsqx.setJsqxlbm(10010L);
		jsqx.setCjryid(getAppUser().getUserId());
		jsqx.setFwdm(GsonUtil.toJson(serviceSet));
		// When data is empty, the old default is deleted and no new one is inserted, so the second
		// withdrawal finds no record and returns early.
		jsqx.setSqsydm(GsonUtil.toJson(newSqsydmSet));

		/***************************************
		 * 
		 * 删除并新增权限
		 * 
		 **************************************/
		/** 删除权限 */
		AuthorizationUtil.delRolePermission(gdbaBase, unitId, jsqx.getJsqxlbm(), jsqx.getJsid(), jsqx.getMkid());

		/** 新增权限 */
		if (StringUtil.notNull(serviceNameData))
			gdbaBase.insertByBean(jsqx);

		/***************************************
		 * 
		 * 按新默认权限收回部门权限
		 * 
		 **************************************/
		withdrawDepartmentPermission(gdbaBase, webApp.getId(), webApp.getServices().getServiceMap());

		/***************************************
		 * 
		 * 部门授权
		 * 
		 **************************************/
		shuffleAllDepartment(gdbaBase, webApp.getId(), unitId, serviceMap);

		// 提交事务
		gdbaBase.commit();

		// Reached only after both withdrawals, the insert and the reshuffle have run without
		// throwing.
		setResponsePackage(getResponseSuccessMsgPackage("保存成功"));
	}

	/**
	 * 修改部门授权
	 * 
	 * @throws Exception
	 */
	public void saveDepartmentPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		Long departmentId = Long.valueOf(getParameter("departmentid"));
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();

		/***************************************
		 * 
		 * 获取模块对象
		 * 
		 **************************************/
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}

		/***************************************
		 * 
		 * 服务对象集合
		 * 
		 **************************************/
		Services services = webApp.getServices();
		if (services == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		Map<String, Service> serviceMap = services.getServiceMap();

		/***************************************
		 * 
		 * 循环添加服务所有子节点，父节点，过滤掉部门的默认权限
		 * 
		 **************************************/
		Set<String> serviceSet = new HashSet<>();
		String[] serviceAry = serviceNameData.split("\\^");
		// The unit default's tree node ids act as the filter, so the department record keeps only
		// grants beyond the default.
		getAllService(serviceAry, serviceSet, serviceMap,
				getDepartmentCommonPermissionTreeService(getGdbaInstance("base"),
						unitId, webApp.getId()));

		// Leaf ids are stored as sent, with no expansion and no filtering against the default.
		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(leafData.split("\\^"));
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		CoreJsqx jsqx = new CoreJsqx();
		jsqx.setDwid(unitId);
		jsqx.setMkid(webApp.getMk().getMkid());
		jsqx.setJsid(departmentId);
		jsqx.setJsqxlbm(10000L);
		jsqx.setCjryid(getAppUser().getUserId());
		jsqx.setFwdm(GsonUtil.toJson(serviceSet));
		jsqx.setSqsydm(GsonUtil.toJson(newSqsydmSet));

		/***************************************
		 * 
		 * 删除并新增权限
		 * 
		 **************************************/
		/** 删除权限 */
		AuthorizationUtil.delRolePermission(gdbaBase, unitId, jsqx.getJsqxlbm(), jsqx.getJsid(), jsqx.getMkid());

		/** 新增权限 */
		if (StringUtil.notNull(serviceNameData))
			gdbaBase.insertByBean(jsqx);

		/***************************************
		 * 
		 * 部门授权
		 * 
		 **************************************/
		new PostAuthorizationService().postPermissionShuffle(getGdbaInstance(), gdbaBase, webApp.getId(), unitId,
				departmentId, serviceMap);

		// 提交事务
		gdbaBase.commit();

		// Unlike the batch save, this replaces the department's record outright: old grants are
		// not merged, and an empty data parameter deletes the record without inserting a new one.
		setResponsePackage(getResponseSuccessMsgPackage());
	}

	/**
	 * 系统所有部门授权
	 * 
	 * @param gdbaBase
	 * @param mkid
	 * @param dwid
	 * @param serviceMap
	 * @throws Exception
	 */
	private void shuffleAllDepartment(GeneralDBAccess gdbaBase, Long mkid, Long dwid, Map<String, Service> serviceMap)
			throws Exception {

		/** 全部门 */
		SqlCommandImpl sqlCmd = new SqlCommandImpl(
				" Select departmentid from department where unitid = :unitid ");
		sqlCmd.setString("unitid", dwid);
		// Departments are read through the default connection, while the shuffle writes through
		// gdbaBase.
		List<Map<String, Object>> departmentList = getGdbaInstance().selectAsMapList(sqlCmd);
		// A unit with no departments has nothing to reshuffle.
		if (departmentList == null || departmentList.size() == 0)
			return;

		// One PostAuthorizationService instance is reused for the whole loop.
		PostAuthorizationService pas = new PostAuthorizationService();
		for (Map<String, Object> dMap : departmentList) {
			// Every department of the unit is reshuffled, whether or not it has its own record.
			Long departmentId = Long.valueOf(dMap.get("departmentid").toString());

			// 部门授权
			pas.postPermissionShuffle(getGdbaInstance(), gdbaBase, mkid, dwid, departmentId, serviceMap);
		}
	}

	/**
	 * 收回所有部门授权
	 * 
	 * @param gdbaBase
	 * @param mkid
	 * @param serviceMap
	 * @throws Exception
	 */
	private void withdrawDepartmentPermission(GeneralDBAccess gdbaBase, Long mkid, Map<String, Service> serviceMap)
			throws Exception {
		// The unit comes from getUnit() rather than from a parameter, so only the current unit's
		// department rows are changed.
		Long dwid = getUnit().getUnitid();

		/** 旧默认权限 */
		Map<String, Object> departmentCommonPermissionMap = AuthorizationUtil.selectRolePermission(gdbaBase, dwid, mkid,
				10010L, dwid);

		// Without a default record there is nothing to withdraw, and returning here also keeps the
		// get("fwdm").toString() calls below from seeing a missing row.
		if (departmentCommonPermissionMap == null)
			return;

		// 旧服务
		Set<String> fwdmSet = GsonUtil.jsonToSetAsString(departmentCommonPermissionMap.get("fwdm").toString());
		// 旧权限树
		Set<String> sqsydmSet = GsonUtil.jsonToSetAsString(departmentCommonPermissionMap.get("sqsydm").toString());

		// Ancestors of the default tree nodes are collected separately and merged after the loop,
		// because adding to sqsydmSet while iterating over it would throw
		// ConcurrentModificationException.
		Set<String> serviceSet = new HashSet<>();
		for (String sqsydm : sqsydmSet) {
			// 获取当前服务下所有父节点
			PermissionUtil.getAllParentServiceByServiceName(sqsydm, serviceSet, serviceMap);
		}

		// 将权限树节点的所有父节点加入旧权限树
		sqsydmSet.addAll(serviceSet);

		/***************************************
		 * 
		 * 从已有的部门权限中去掉旧默认权限
		 * 
		 **************************************/
		/** 全部门权限 */
		List<Map<String, Object>> departmentList = getDepartmentList(gdbaBase, dwid, mkid);
		// No department rows for this unit and module means nothing to strip.
		if (departmentList == null || departmentList.size() == 0)
			return;
		// Example: with default fwdm {A,B} and department fwdm {A,C}, removal leaves {C}, and then
		// C's parents are added back, so a parent shared with the default stays when C still needs
		// it.
		for (Map<String, Object> dMap : departmentList) {
			// jsqxid identifies the row to delete or update below.
			Long jsqxid = Long.valueOf(dMap.get("jsqxid").toString());

			// 全部门服务
			Set<String> departmentFwdmSet = GsonUtil.jsonToSetAsString(dMap.get("fwdm").toString());
			// 收回授权服务值
			withdrawDepartmentPermissionServices(fwdmSet, departmentFwdmSet);
			// 添加父权限，补齐所有权限的父级
			addParentPermissionServices(departmentFwdmSet, serviceMap);

			// 全部门权限树
			Set<String> departmentSqsydmSet = GsonUtil.jsonToSetAsString(dMap.get("sqsydm").toString());
			// 收回授权树
			withdrawDepartmentPermissionTree(sqsydmSet, departmentSqsydmSet);

			/***************************************
			 * 
			 * 如果服务与权限树都为空，则删除权限对象
			 * 
			 **************************************/
			if (departmentFwdmSet.size() == 0 && departmentSqsydmSet.size() == 0) {
				// Both sets empty means the department kept nothing beyond the default, so its row
				// is deleted instead of being stored as two empty arrays.
				CoreJsqx cj = new CoreJsqx();
				cj.setJsqxid(jsqxid);
				gdbaBase.deleteById(cj);
				continue;
			}

			/** 更新权限服务 */
			int updRow = AuthorizationUtil.updateRolePermission(gdbaBase, jsqxid, departmentFwdmSet, departmentSqsydmSet);
			// Exactly one row must change for this jsqxid; any other count throws a
			// RuntimeException, which reaches the caller before its commit.
			if(updRow != 1) {
				throw new RuntimeException("收回部门权限时发生异常，原因：受影响行数=" + updRow + "; " +GsonUtil.toJson(dMap));
			}
		}
	}

	/**
	 * 收回部门授权服务
	 * 
	 * @param fwdmSet
	 * @param departmentFwdmSet
	 */
	private void withdrawDepartmentPermissionServices(Set<String> fwdmSet, Set<String> departmentFwdmSet) {
		// Set difference done in place; removing a name the department never had changes nothing.
		for (String fwdm : fwdmSet) {
			departmentFwdmSet.remove(fwdm);
		}
	}

	/**
	 * 收回部门授权树
	 * 
	 * @param sqsydmSet
	 * @param departmentSqsydmSet
	 */
	private void withdrawDepartmentPermissionTree(Set<String> sqsydmSet, Set<String> departmentSqsydmSet) {
		// Removes the default's tree ids, including the ancestors the caller added, from the
		// department's tree ids in place.
		for (String sqsydm : sqsydmSet) {
			departmentSqsydmSet.remove(sqsydm);
		}
	}
}
