/*
 * Serves the post-authorization screens: it reads, saves, trims and rebuilds permission rows for
 * posts and for a department's common post permissions. Every row goes through AuthorizationUtil
 * and is keyed by unit, module, a numeric category and a role id. The role id is a post id for
 * category 10100 and a department id for categories 10110 and 10000. Each row holds two JSON
 * string sets, fwdm (service names) and sqsydm (tree nodes). Save paths expand the selected
 * services against the module's serviceMap, replace or merge the stored row, then trim post rows
 * so they stay inside the common or department sets. Nothing is written until the final commit on
 * the "base" handle.
 */
package space.core.apps.sys.service;

import apps.pojo.Post;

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
 * Request handlers read their input through getParameter and answer through write or
 * setResponsePackage, both inherited from BaseTransaction.
 */
public class PostAuthorizationService extends BaseTransaction {
	static Logger log = LogManager.getLogger(PostAuthorizationService.class);
	private static final long serialVersionUID = 1L;

	/**
	 * 为岗位权限服务补齐所有父服务
	 * @param postFwdmSet 岗位权限服务
	 * @param serviceMap
	 */
	private void addParentPermissionServices(Set<String> postFwdmSet, 
			Map<String, Service> serviceMap) {
		// Returns at once on null or empty input, so the caller's set stays exactly as it was.
		if ((postFwdmSet == null) || (postFwdmSet.size() == 0)) {return;}
				
		// Parents go into a separate set and are merged at the end, because adding to postFwdmSet
		// while the loop iterates over it would throw ConcurrentModificationException.
		Set<String> postAllFwdmSet = new HashSet<String>();

		for (String serviceName : postFwdmSet) {
			postAllFwdmSet.add(serviceName);
			PermissionUtil.getAllParentServiceByServiceName(serviceName, postAllFwdmSet, serviceMap);
		}
		
		// The result is a superset of the input: every original entry plus all ancestors that
		// serviceMap resolves.
		postFwdmSet.addAll(postAllFwdmSet);
	}
	
	/**
	 * 根据ServiceName查询所有的父服务及子服务
	 * @param serviceAry serviceName数组
	 * @param serviceSet
	 * @param serviceMap
	 * @param departmentServiceSet 部门权限的sqsydm
	 * @param filterServiceSet 需排除的服务
	 */
	private void getAllService(String[] serviceAry, Set<String> serviceSet, Map<String, Service> serviceMap,
			Set<String> departmentServiceSet, Set<String> filterServiceSet) {
		// Each kept name is added together with all of its ancestors and its descendants. The
		// department set and the filter are passed on to the descendant walk in PermissionUtil.
		for (int i = 0; i < serviceAry.length; i++) {
			// Skips names that StringUtil.isNull rejects and names in the filter set. A null
			// filter set excludes nothing.
			if (StringUtil.isNull(serviceAry[i]) || 
					((filterServiceSet != null) && filterServiceSet.contains(serviceAry[i]))) {continue;}
			
			serviceSet.add(serviceAry[i]);
			// 查询所有父类
			PermissionUtil.getAllParentServiceByServiceName(serviceAry[i], serviceSet, serviceMap);
			// 查询所有子类
			PermissionUtil.getAllChildrenServiceByServiceName(serviceAry[i], serviceSet,
					departmentServiceSet, serviceMap, filterServiceSet);
		}
	}
	
	public void getPostCommonPermission() throws Exception {
		String departmentid = getParameter("departmentid");
		String moduleCode = getParameter("moduleCode");
		
		// An unknown module code ends the request with an error package and reads nothing from the
		// database.
		WebApp webApp = CommonVars.webAppMap.get(moduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		// Looks up the category 10110 row keyed by the department id. Long.valueOf throws
		// NumberFormatException if departmentid is missing or not numeric.
		Map<String, Object> sqsydmMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, getUnit().getUnitid(), webApp.getId(), 10110L, Long.valueOf(departmentid));
		Object sqsydm = sqsydmMap == null ? null : sqsydmMap.get("sqsydm");
		// Returns the stored sqsydm JSON text unchanged, or "[]" when there is no row or the
		// column is empty.
		write(getResponseSuccessDataPackage(StringUtil.notNull(sqsydm) ? sqsydm.toString() : "[]").toJson());
	}
	
	public void getPostList_API() throws SQLException, Exception {
		// Lists only rows with dcode 61, and only for the logged-in user's department. No request
		// parameter affects this query.
		String sql = " SELECT * FROM post where departmentid = :departmentid and dcode = 61 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("departmentid", getAppUser().getDepartment().getDepartmentid());
		List<Map<String, Object>> postList = getGdbaInstance().selectAsMapList(sqlCmd);
		write(getResponseSuccessDataPackage(postList).toJson());
	}
	
	/**
	 * 岗位授权：查询岗位权限
	 * @throws Exception 
	 */
	public void getPostPermission() throws Exception {
		String moduleCode = getParameter("moduleCode");
		String postid = getParameter("postid");
		
		WebApp webApp = CommonVars.webAppMap.get(moduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		
		GeneralDBAccess gdba = getGdbaInstance("base");
		// Same pattern as getPostCommonPermission, but reads the category 10100 row keyed by the
		// post id.
		Map<String, Object> sqsydmMap = AuthorizationUtil.selectRolePermission(gdba, 
				getUnit().getUnitid(), webApp.getId(), 10100L, Long.valueOf(postid));
		Object sqsydm = sqsydmMap == null ? null : sqsydmMap.get("sqsydm");
		
		write(getResponseSuccessDataPackage(StringUtil.notNull(sqsydm) ? sqsydm.toString() : "[]").toJson());
	}
	
	/**
	 * 查询岗位权限树及其对应所属的部门、单位权限树
	 * @throws Exception
	 */
	public void getPostPermissionTree() throws Exception {
		Long postId = Long.valueOf(getParameter("postid"));
		String mouduleCode = getParameter("moduleCode");
		Long unitId = getUnit().getUnitid();
		
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		
		// A module with no Services object is rejected, because serviceMap is needed to build the
		// trees.
		Services s = webApp.getServices();
		
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		Map<String, Service> serviceMap = s.getServiceMap();
		
		GeneralDBAccess gdbaApps = getGdbaInstance("apps");
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		
		Post p = new Post();
		p.setPostid(postId);
		// The Post is read from the "apps" handle, while all permission rows come from "base". The
		// department id used below is the one this lookup loads into p.
		gdbaApps.selectById(p);
		
		
		// This row is keyed by the unit id, not by a department id.
		Map<String, Object> departmentCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, getUnit().getUnitid(), webApp.getId(), 10010L, unitId);
		Map<String, Object> postCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, getUnit().getUnitid(), webApp.getId(), 10110L, p.getDepartmentid());
		Map<String, Object> postPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, getUnit().getUnitid(), webApp.getId(), 10100L, p.getPostid());
		
		// 查询所有权限，包括部门常用、岗位常用、岗位权限
		List<PermissionBean> allPermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap, 
				departmentCommonPermissionMap, postCommonPermissionMap, postPermissionMap);
		// 该单位常用部门权限
		List<PermissionBean> departmentCommonPermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap,
				departmentCommonPermissionMap);
		// 该部门常用岗位
		List<PermissionBean> postCommonPermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap, 
				postCommonPermissionMap);
		// 岗位自己权限
		List<PermissionBean> mePermissionList = PermissionUtil.sortPermissionTreeListByMap(serviceMap, postPermissionMap);
		
		// The JSON response has four keys: all, departmentCommon, postCommon and me.
		Map<String, Object> retPermissionMap = new HashMap<String, Object>();
		retPermissionMap.put("all", allPermissionList);
		retPermissionMap.put("departmentCommon", departmentCommonPermissionList);
		retPermissionMap.put("postCommon", postCommonPermissionList);
		retPermissionMap.put("me", mePermissionList);
		
		write(getResponseSuccessDataPackage(retPermissionMap).toJson());
	}
	
	public String postList() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		PageBean appsPageBean = getAppsPageBean();
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append("	po.*, dept.name d_name, ut.name unit_name "); // 岗位
		sqlBuilder.append("	FROM post po ");
		sqlBuilder.append("	left join department dept on dept.departmentid = po.departmentid ");
		sqlBuilder.append("	left join unit ut on ut.unitid = dept.unitid ");
		sqlBuilder.append("	where po.departmentid = :departmentid and po.dcode = 61 ");
		
		sqlCmd.setString("departmentid", getAppUser().getDepartment().getDepartmentid());
		// GdbaQueryUtil adds the name filter on po.name to the SQL and the bound parameters
		// together, so the builder and sqlCmd must stay paired.
		GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "po.name", getParameter("name"));
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		
		// Results are paged with the request's PageBean. The method returns the forward name
		// "default_forward" instead of writing JSON.
		List<Map<String, Object>> postList = gdba.selectAsMapList(sqlCmd, appsPageBean);
		setRequestAttribute("departmentid",  getAppUser().getDepartment().getDepartmentid());
		setRequestAttribute("postList", postList);
		
		return "default_forward";
	}
	
	/**
	 * 批量设置岗位权限
	 * <pre>
	 * 1、岗位权限服务不能超出所属部门的常用权限；
	 * 2、岗位权限树不能超出所属部门的权限树；
	 * </pre>
	 * @throws Exception 
	 */
	public void saveBatchPostPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		Long departmentid = Long.valueOf(getParameter("departmentid"));
		// Post ids and service names arrive '^'-separated. For example "5^7" selects posts 5 and
		// 7, and split yields ["5", "7"].
		String postIdListStr = getParameter("postIdList"); // 岗位ID列表
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();
		
		// Stops before any database work if no service was selected.
		if (StringUtil.isNull(serviceNameData)) {
			setResponsePackage(getResponseWarningMsgPackage("至少需要选择一个服务才可进行授权"));
			return;
		}
		
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		
		String[] postIdAry = postIdListStr.split("\\^");
		
		GeneralDBAccess gdba = getGdbaInstance("base");
		// The department row must exist. If it does not, the request fails without touching any
		// post.
		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(gdba, unitId, webApp.getId(), 
				10000L, departmentid);
		
		if (departmentPermissionMap == null) {
			setResponsePackage(getResponseErrorMsgPackage());
			return;
		}
		
		Map<String, Object> postCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdba, unitId, webApp.getId(), 10110L, departmentid);
		
		Set<String> departmentServiceSet = GsonUtil.jsonToSetAsString(
				departmentPermissionMap.get("sqsydm").toString());
		// 岗位常用服务，已在岗位常用服务中的服务不再重复授权
		Set<String> filterServiceSet = postCommonPermissionMap == null ? null : GsonUtil.jsonToSetAsString(
				postCommonPermissionMap.get("sqsydm").toString());
		Map<String, Service> serviceMap = s.getServiceMap();
		
		String[] serviceAry = serviceNameData.split("\\^");
		
		// 将当前选中的权限覆盖到权限上
		Set<String> newFwdmSet = new HashSet<String>();
		// Expanded once and reused for every post, because the selection and the filters are the
		// same for every post in the batch.
		getAllService(serviceAry, newFwdmSet, serviceMap, departmentServiceSet, filterServiceSet);
		
		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(leafData.split("\\^"));
		
		// Batch grants only add. For example, if post 5 already holds fwdm ["C"] and the new set
		// is {A, B}, post 5 is saved with {A, B, C}. Nothing a post already had is removed.
		for (int i = 0; i < postIdAry.length; i++) {
			if (StringUtil.isNull(postIdAry[i])) {continue;}
			
			Set<String> mergeFwdmSet = new HashSet<String>();
			Set<String> mergeSqsydmSet = new HashSet<String>(); // 授权树
			mergeFwdmSet.addAll(newFwdmSet);
			mergeSqsydmSet.addAll(newSqsydmSet);

			Map<String, Object> postPermissionMap = AuthorizationUtil.selectRolePermission(
					gdba, unitId, webApp.getId(), 10100L, Long.valueOf(postIdAry[i]));
			
			if (postPermissionMap == null) {postPermissionMap = new HashMap<String, Object>();}
			
			Object fwdmObj = postPermissionMap.get("fwdm");
			Object sqsydmObj = postPermissionMap.get("sqsydm");
			
			// Old values are merged only when both columns are present. A row with just one of
			// them is overwritten by the new selection alone.
			if (StringUtil.notNull(fwdmObj) && StringUtil.notNull(sqsydmObj)) {
				Set<String> oldFwdmSet = GsonUtil.jsonToSetAsString(fwdmObj.toString());
				mergeFwdmSet.addAll(oldFwdmSet);
				
				Set<String> oldSqsydmSet = GsonUtil.jsonToSetAsString(sqsydmObj.toString());
				mergeSqsydmSet.addAll(oldSqsydmSet);
			}
			
			CoreJsqx jsqx  = new CoreJsqx();
			jsqx.setDwid(unitId);
			jsqx.setMkid(webApp.getMk().getMkid());
			jsqx.setJsid(Long.valueOf(postIdAry[i]));
			jsqx.setJsqxlbm(10100L);
			jsqx.setCjryid(getAppUser().getUserId());
			jsqx.setFwdm(GsonUtil.toJson(mergeFwdmSet));
			jsqx.setSqsydm(GsonUtil.toJson(mergeSqsydmSet));
			
			// Delete-then-insert replaces any existing row for this post and module. It also works
			// when the post has no row yet.
			AuthorizationUtil.delRolePermission(gdba, unitId, jsqx.getJsqxlbm(), 
					jsqx.getJsid(), jsqx.getMkid());
			gdba.insertByBean(jsqx);
		}
		
		// A single commit after the loop, so posts whose rows were written before an exception are
		// not committed.
		gdba.commit();
		
		setResponsePackage(getResponseSuccessMsgPackage("批量授权成功"));
	}
	
	/**
	 * 保存岗位常用权限
	 * <pre>
	 * 1、岗位权限服务不能超出所属部门的常用权限；
	 * 2、岗位权限树不能超出所属部门的权限树；
	 * </pre>
	 * @throws Exception 
	 */
	public void savePostCommonPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		Long departmentId = Long.valueOf(getParameter("departmentid"));
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();
		
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		
		// The default handle reads the department's post list, and "base" holds every permission
		// row.
		GeneralDBAccess gdbaApp = getGdbaInstance();
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		
		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, unitId, webApp.getId(), 10000L, departmentId);
		
		if (departmentPermissionMap == null) {
			setResponsePackage(getResponseErrorMsgPackage());
			return;
		}
		
		Map<String, Service> serviceMap = s.getServiceMap();
		// 回收岗位的部分权限
		withdrawPostPermission(gdbaApp, gdbaBase, webApp.getId(), departmentId, serviceMap);
		
		// 部门服务
		Set<String> departmentServiceSet = GsonUtil.jsonToSetAsString(departmentPermissionMap.get("sqsydm").toString());
		
		// 将当前选中的权限覆盖到权限上
		Set<String> serviceSet = new HashSet<String>();
		String[] serviceAry = serviceNameData.split("\\^");
		// Only the department set limits the expansion. Unlike the post save paths, no filter is
		// applied.
		getAllService(serviceAry, serviceSet, serviceMap, departmentServiceSet, null);
		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(leafData.split("\\^"));
		
		// 将常用岗位作为角色权限存到DB
		CoreJsqx jsqx  = new CoreJsqx();
		jsqx.setDwid(unitId);
		jsqx.setMkid(webApp.getMk().getMkid());
		jsqx.setJsid(departmentId);
		jsqx.setJsqxlbm(10110L);
		jsqx.setCjryid(getAppUser().getUserId());
		jsqx.setFwdm(GsonUtil.toJson(serviceSet));
		jsqx.setSqsydm(GsonUtil.toJson(newSqsydmSet)); // 授权树
		
		// 有可能没有岗位常用权限
		AuthorizationUtil.delRolePermission(gdbaBase, unitId, jsqx.getJsqxlbm(), 
				jsqx.getJsid(), jsqx.getMkid());
		
		if (StringUtil.notNull(serviceNameData)) {
			gdbaBase.insertByBean(jsqx);
		}
		
		// 回收岗位的部分权限
		withdrawPostPermission(gdbaApp, gdbaBase, webApp.getId(), departmentId, serviceMap);
		
		gdbaBase.commit();
		
		setResponsePackage(getResponseSuccessMsgPackage());
	}

	/**
	 * 绑定岗位权限
	 * @throws Exception 
	 */
	public void savePostPermission() throws Exception {
		String mouduleCode = getParameter("moduleCode");
		String postid = getParameter("postid");
		String serviceNameData = getParameter("data");
		String leafData = getParameter("leafData");
		Long unitId = getUnit().getUnitid();
		
		WebApp webApp = CommonVars.webAppMap.get(mouduleCode);
		if (webApp == null) {
			setResponsePackage(getResponseErrorMsgPackage("模块不存在"));
			return;
		}
		Services s = webApp.getServices();
		if (s == null) {
			setResponsePackage(getResponseErrorMsgPackage("服务对象为空"));
			return;
		}
		
		GeneralDBAccess gdbaApp = getGdbaInstance();
		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		
		// The post's department is loaded first, because both the limit and the filter are
		// department rows.
		Post p = new Post();
		p.setPostid(Long.valueOf(postid));
		gdbaApp.selectById(p);
		
		Map<String, Object> departmentPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, unitId, webApp.getId(), 10000L, p.getDepartmentid());
		
		if (departmentPermissionMap == null) {
			setResponsePackage(getResponseErrorMsgPackage());
			return;
		}
		
		Map<String, Object> postCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, unitId, webApp.getId(), 10110L, p.getDepartmentid());
		
		Set<String> departmentServiceSet = GsonUtil.jsonToSetAsString(
				departmentPermissionMap.get("sqsydm").toString());
		// 岗位常用服务，已在岗位常用服务中的服务不再重复授权
		Set<String> filterServiceSet = postCommonPermissionMap == null ? null : GsonUtil.jsonToSetAsString(
				postCommonPermissionMap.get("sqsydm").toString());
		Set<String> serviceSet = new HashSet<String>();
		String[] serviceAry = serviceNameData.split("\\^");
		Map<String, Service> serviceMap = s.getServiceMap();
		getAllService(serviceAry, serviceSet, serviceMap, departmentServiceSet, filterServiceSet);
		Set<String> newSqsydmSet = AuthorizationUtil.arrayToSet(leafData.split("\\^"));
		
		// 将岗位权限作为角色权限存到DB
		CoreJsqx jsqx  = new CoreJsqx();
		jsqx.setDwid(unitId);
		jsqx.setMkid(webApp.getMk().getMkid());
		jsqx.setJsid(p.getPostid());
		jsqx.setJsqxlbm(10100L);
		jsqx.setCjryid(getAppUser().getUserId());
		jsqx.setFwdm(GsonUtil.toJson(serviceSet));
		jsqx.setSqsydm(GsonUtil.toJson(newSqsydmSet)); // 授权树
		
		// 有可能没有岗位权限
		AuthorizationUtil.delRolePermission(gdbaBase, unitId, jsqx.getJsqxlbm(), 
				jsqx.getJsid(), jsqx.getMkid());
		
		// The post's row is replaced, not merged: the earlier stored services are dropped. An
		// empty data parameter leaves the post with no row at all.
		if (StringUtil.notNull(serviceNameData)) {
			gdbaBase.insertByBean(jsqx);
		}
		
		gdbaBase.commit();
		
		setResponsePackage(getResponseSuccessMsgPackage());
	}
	
	/**
	 * 岗位的部分权限回收，依据岗位常用权限回收部门下各岗位的权限
	 * @param gdbaApp
	 * @param gdbaBase
	 * @param mkid 模块id
	 * @param departmentId 部门id
	 * @param serviceMap 安装所有系统服务的Map
	 * @throws Exception 
	 */
	private void withdrawPostPermission(GeneralDBAccess gdbaApp, GeneralDBAccess gdbaBase,
			Long mkid, Long departmentId, Map<String, Service> serviceMap) throws Exception {
		Long dwid = getUnit().getUnitid();
		// With no common row there is nothing to withdraw, and posts are left as they are.
		Map<String, Object> psotCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, dwid, mkid, 10110L, departmentId);
		
		if (psotCommonPermissionMap == null) {
			return;
		}
		
		Set<String> fwdmSet = GsonUtil.jsonToSetAsString(psotCommonPermissionMap.get("fwdm").toString());
		Set<String> sqsydmSet = GsonUtil.jsonToSetAsString(psotCommonPermissionMap.get("sqsydm").toString());
		
		// 补齐所有父权限
		Set<String> serviceSet = new HashSet<String>();
		// Ancestors of the common tree nodes are added to the set being removed. For example, with
		// common sqsydm {x} and x's parent p, both x and p leave every post's tree.
		for (String sqsydm : sqsydmSet) {
			PermissionUtil.getAllParentServiceByServiceName(sqsydm, serviceSet, serviceMap);
		}
		sqsydmSet.addAll(serviceSet);
		
		// Covers every post in the department, whatever its dcode. Posts without a category 10100
		// row are skipped.
		List<Map<String, Object>> postList = getPostListByDepartmentId(gdbaApp, departmentId);
		for (Map<String, Object> pMap : postList) {
			Long postId = Long.valueOf(pMap.get("postid").toString());
			
			Map<String, Object> postRolePermissionMap = AuthorizationUtil.selectRolePermission(
					gdbaBase, dwid, mkid, 10100L, postId);
			if (postRolePermissionMap == null) {continue;}
			
			Long jsqxid = Long.valueOf(postRolePermissionMap.get("jsqxid").toString());
			
			// 依据岗位常用权限回收岗位权限服务
			Set<String> postFwdmSet = GsonUtil.jsonToSetAsString(postRolePermissionMap.get("fwdm").toString());
			// Removes the common services first, then restores the ancestors of the services that
			// remain. A parent removed with a common child therefore comes back if another kept
			// child still needs it.
			withdrawPostPermissionServices(fwdmSet, postFwdmSet);
			
			// 补齐所有父权限
			addParentPermissionServices(postFwdmSet, serviceMap);
			
			// 依据岗位常用权限回收岗位权限树
			Set<String> postSqsydmSet = GsonUtil.jsonToSetAsString(postRolePermissionMap.get("sqsydm").toString());
			withdrawPostPermissionTree(sqsydmSet, postSqsydmSet);
			
			// 如果服务及树都为空，则删除权限
			if (postFwdmSet.size() == 0 && postSqsydmSet.size() == 0) {
				CoreJsqx cj = new CoreJsqx();
				cj.setJsqxid(jsqxid);
				gdbaBase.deleteById(cj);
				continue;
			}
			
			// 更新岗位权限
			int updRow = AuthorizationUtil.updateRolePermission(gdbaBase, jsqxid, postFwdmSet, postSqsydmSet);
			// Exactly one row must change. Any other count throws, which aborts the request before
			// the caller's commit.
			if (updRow != 1) {
				throw new RuntimeException("收回岗位权限时发生异常，原因：受影响行数=" + updRow + "; " + GsonUtil.toJson(pMap));
			}
		}
	}
	
	/**
	 * 从岗位权限服务中移除指定的服务
	 * @param deptAreaFwdmSet
	 * @param postFwdmSet
	 */
	private void withdrawPostPermissionServices(Set<String> deptAreaFwdmSet, 
			Set<String> postFwdmSet) {
		// In-place set difference: postFwdmSet loses every entry that is in deptAreaFwdmSet.
		// Entries absent from postFwdmSet are ignored.
		for (String fwdm : deptAreaFwdmSet) {
			postFwdmSet.remove(fwdm);
		}
	}
	
	/**
	 * 从岗位权限树中移除指定的树节点
	 * @param deptAreaSqsydmSet
	 * @param postSqsydmSet
	 */
	private void withdrawPostPermissionTree(Set<String> deptAreaSqsydmSet, 
			Set<String> postSqsydmSet) {
		// Same set difference as withdrawPostPermissionServices, but applied to the tree-node set.
		for (String fwdm : deptAreaSqsydmSet) {
			postSqsydmSet.remove(fwdm);	
		}
	}
	
	/**
	 * 岗位洗牌，依据部门权限重新分配权限。
	 * <pre>
	 * 部门无权限时，删除部门下所有岗位权限及岗位常用权限；
	 * 否则移除各岗位权限及岗位常用权限中不在部门权限内的服务和树。
	 * </pre>
	 * 
	 * @param gdbaApp
	 * @param gdbaBase
	 * @param mkid
	 * @param dwid
	 * @param departmentId
	 * @param serviceMap
	 * @throws Exception 
	 */
	public void postPermissionShuffle(GeneralDBAccess gdbaApp, GeneralDBAccess gdbaBase,
			Long mkid, Long dwid, Long departmentId, Map<String, Service> serviceMap) throws Exception {
		// Public entry point that takes its database handles from the caller. It commits nothing
		// itself, so its deletes and updates take effect only when the caller commits gdbaBase.
		List<Map<String, Object>> postList = getPostListByDepartmentId(gdbaApp, departmentId);
		if (postList == null || postList.size() == 0) {return;}
		
		Map<String, Object> departmentRolePermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, dwid, mkid, 10000L, departmentId);
		// When the department has no row, all of its post rows and its common row are removed,
		// because nothing is left to bound them.
		if (departmentRolePermissionMap == null) {
			// 删除部门下所有岗位带权限的权限，即数据不一致，需要删除
			delPostPermissionByDepartmentId(gdbaBase, dwid, mkid, departmentId, postList);
			return;
		}
		
		Set<String> departmentFwdmSet = GsonUtil.jsonToSetAsString(departmentRolePermissionMap.get("fwdm").toString());
		Set<String> departmentSqsydmSet = GsonUtil.jsonToSetAsString(
				departmentRolePermissionMap.get("sqsydm").toString());
		
		// Each post row is cut down to the department's fwdm and sqsydm sets. The common row is
		// handled the same way afterwards.
		for (Map<String, Object> pMap : postList) {
			Long postId = Long.valueOf(pMap.get("postid").toString());
			
			Map<String, Object> postRolePermissionMap = AuthorizationUtil.selectRolePermission(
					gdbaBase, dwid, mkid, 10100L, postId);
			if (postRolePermissionMap == null) {continue;}
			
			Long jsqxid = Long.valueOf(postRolePermissionMap.get("jsqxid").toString());
			
			// 核心流程
			postPermissionShuffleByRole(gdbaBase, jsqxid, postRolePermissionMap, 
					departmentFwdmSet, departmentSqsydmSet, serviceMap);
		}
		
		// 岗位常用权限对比
		Map<String, Object> psotCommonPermissionMap = AuthorizationUtil.selectRolePermission(
				gdbaBase, dwid, mkid, 10110L, departmentId);
		if (psotCommonPermissionMap != null) {
			Long gwGgQxJsqxid = Long.valueOf(psotCommonPermissionMap.get("jsqxid").toString());
			postPermissionShuffleByRole(gdbaBase, gwGgQxJsqxid, psotCommonPermissionMap, 
					departmentFwdmSet, departmentSqsydmSet, serviceMap);
		}
	}
	
	/**
	 * Deletes by category and role id for each listed post, then deletes the department-keyed
	 * common row.
	 */
	private void delPostPermissionByDepartmentId(GeneralDBAccess gdbaBase, Long dwid, Long mkid,
			Long departmentId, List<Map<String, Object>> postList) throws Exception {
		// 删除岗位权限
		if (postList != null && postList.size() > 0) {
			for (Map<String, Object> pMap : postList) {
				AuthorizationUtil.delRolePermission(gdbaBase, dwid, 10100L,
						Long.valueOf(pMap.get("postid").toString()), mkid);
			}
		}
		// 删除岗位常用权限
		AuthorizationUtil.delRolePermission(gdbaBase, dwid, 10110L, departmentId, mkid);
	}
	
	/**
	 * 岗位权限服务比较
	 * <pre>
	 * 以部门权限为基准，移除不在部门权限中的岗位权限服务
	 * </pre>
	 * @param departmentFwdmSet
	 * @param postFwdmSet
	 */
	private void postPermissionShuffleServices(Set<String> departmentFwdmSet, 
			Set<String> postFwdmSet) {
		// Iterates over a copy made by a JSON round-trip, because removing from postFwdmSet while
		// iterating over that same set would throw ConcurrentModificationException.
		Set<String> postFwdmCloneSet = GsonUtil.jsonToSetAsString(GsonUtil.toJson(postFwdmSet));
		
		for (String fwdm : postFwdmCloneSet) {
			// Keeps only the intersection. For example, post {A, B, C} against department {A, C}
			// leaves {A, C}.
			if (!departmentFwdmSet.contains(fwdm)) {
				postFwdmSet.remove(fwdm);
			}
		}
	}
	
	/**
	 * 岗位树比较
	 * <pre>
	 * 以部门权限为基准，移除不在部门权限树中的岗位权限树
	 * </pre>
	 * @param departmentSqsydmSet
	 * @param postSqsydmSet
	 */
	private void postPermissionShuffleTree(Set<String> departmentSqsydmSet, Set<String> postSqsydmSet) {
		// Same copy-then-remove intersection as postPermissionShuffleServices, but over tree
		// nodes.
		Set<String> postSqsydmCloneSet = GsonUtil.jsonToSetAsString(GsonUtil.toJson(postSqsydmSet));
		
		for (String fwdm : postSqsydmCloneSet) {
			if (!departmentSqsydmSet.contains(fwdm)) {
				postSqsydmSet.remove(fwdm);
			}
		}
	}
	
	/**
	 * 岗位权限洗牌
	 * @param gdbaBase
	 * @param jsqxid
	 * @param postRolePermissionMap
	 * @param departmentFwdmSet
	 * @param departmentSqsydmSet
	 * @param serviceMap
	 * @throws Exception 
	 */
	private void postPermissionShuffleByRole(GeneralDBAccess gdbaBase, Long jsqxid, 
			Map<String, Object> postRolePermissionMap, Set<String> departmentFwdmSet, 
			Set<String> departmentSqsydmSet, Map<String, Service> serviceMap) throws Exception {
		Set<String> postFwdmSet = GsonUtil.jsonToSetAsString(postRolePermissionMap.get("fwdm").toString());
		Set<String> postSqsydmSet = GsonUtil.jsonToSetAsString(postRolePermissionMap.get("sqsydm").toString());
		
		// The filter runs before the ancestors are re-added. Ancestors of kept services therefore
		// come back from serviceMap even if the department's fwdm set does not list them.
		postPermissionShuffleServices(departmentFwdmSet, postFwdmSet);
		// 补齐所有父权限
		addParentPermissionServices(postFwdmSet, serviceMap);
		postPermissionShuffleTree(departmentSqsydmSet, postSqsydmSet);
		
		// 如果树为空，则删除权限
		if (postSqsydmSet.size() == 0) {
			CoreJsqx cj = new CoreJsqx();
			cj.setJsqxid(jsqxid);
			gdbaBase.deleteById(cj);
			return;
		}
		
		// 更新岗位权限
		int updRow = AuthorizationUtil.updateRolePermission(gdbaBase, jsqxid, postFwdmSet, postSqsydmSet);
		// Exactly one row must be updated through jsqxid. Any other count throws a
		// RuntimeException that names the jsqxid.
		if (updRow != 1) {
			throw new RuntimeException("收回岗位权限时发生异常，原因：受影响行数=" + updRow + "; JSQXID=" + jsqxid);
		}
	}
	
	List<Map<String, Object>> getPostListByDepartmentId(GeneralDBAccess gdbaApp, 
			Long departmentId) throws SQLException, Exception {
		// Returns only the postid column for every post of the department. There is no dcode
		// filter here, unlike postList and getPostList_API.
		String sql = "SELECT postid FROM post where departmentid = :departmentid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("departmentid", departmentId);
		return gdbaApp.selectAsMapList(sqlCmd);
	}
}
