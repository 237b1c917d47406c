/*
 * Stores role permissions in table core_jsqx and prunes sets of granted service names. The delete,
 * select and update methods each build one SQL statement with named parameters in a
 * SqlCommandImpl. The row key is unit (dwid), module (mkid), permission class (jsqxlbm) and role
 * (jsid), and the service sets are written back as JSON. The pruning helpers walk parent links in
 * a name-to-Service map and remove entries from the caller's set in place. One helper removes
 * every ancestor of each granted service; the other removes only top-level ones.
 */
package space.core.apps.sys.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import space.core.apps.common.bean.Service;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class AuthorizationUtil {
	/* 删除角色权限 */
	public static int delRolePermission(GeneralDBAccess gdba, Long dwid,
			Long jsqxlbm, Long jsid, Long mkid) throws Exception {

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder
				.append(" delete from core_jsqx where dwid = :dwid and mkid = :mkid and jsqxlbm = :jsqxlbm")
				.append(" and  jsid = :jsid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("dwid", dwid).setString("mkid", mkid)
				.setString("jsqxlbm", jsqxlbm).setString("jsid", jsid);
		sqlCmd.setExecuteSql(sqlBuilder.toString());

		// The result is whatever gdba.modify reports for the delete.
		return gdba.modify(sqlCmd);
	}

	/* 查询角色权限 */
	public static Map<String, Object> selectRolePermission(
			GeneralDBAccess gdbaBase, Long dwid, Long mkid, Long jsqxlbm,
			Long jsid) throws Exception {

		String sql = " select * from core_jsqx where jsqxlbm = :jsqxlbm and mkid = :mkid and jsid = :jsid "
				+ " and dwid = :dwid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", mkid).setString("dwid", dwid)
				.setString("jsqxlbm", jsqxlbm).setString("jsid", jsid);

		// selectAsMap gives back a single row as a column-to-value map.
		return gdbaBase.selectAsMap(sqlCmd);
	}

	/* 更新角色权限 */
	public static int updateRolePermission(GeneralDBAccess gdba, Long jsqxid,
			Set<String> fwdmSet, Set<String> sqsydmSet) throws Exception {

		String sql = " update core_jsqx set fwdm = :fwdm, sqsydm = :sqsydm where jsqxid = :jsqxid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		// Both sets are saved as JSON text through GsonUtil, so readers must parse them back with
		// the same format.
		sqlCmd.setString("fwdm", GsonUtil.toJson(fwdmSet))
				.setString("sqsydm", GsonUtil.toJson(sqsydmSet))
				.setString("jsqxid", jsqxid);

		return gdba.modify(sqlCmd);
	}

	/* 删除所有父级服务（遍历副本，在原集合上删除） */
	public static void removeAllParentService(Set<String> sqsydmSet,
			Map<String, Service> serviceMap) {
		// The loop runs over a JSON round-trip copy because it removes from sqsydmSet; removing
		// from the set it is iterating would make a HashSet iterator throw
		// ConcurrentModificationException.
		Set<String> newSqsydmSet = GsonUtil.jsonToSetAsString(GsonUtil
				.toJson(sqsydmSet));
		for (String serviceName : newSqsydmSet) {
			removeAllParentService(serviceName, sqsydmSet, serviceMap);
		}
	}

	/**
	 * Copies the array into a new set, which drops duplicates, prunes that set and returns it; the
	 * array itself is left unchanged.
	 */
	public static Set<String> removeAllParentService(String[] sqsydmAry,
			Map<String, Service> serviceMap) {

		Set<String> newSqsydmSet = new HashSet<String>();
		for (int i = 0; i < sqsydmAry.length; i++) {
			newSqsydmSet.add(sqsydmAry[i]);
		}

		removeAllParentService(newSqsydmSet, serviceMap);

		return newSqsydmSet;
	}

	/* 删除所有父级菜单 */
	private static void removeAllParentService(String serviceName,
			Set<String> sqsydmSet, Map<String, Service> serviceMap) {

		// 当前服务
		Service service = serviceMap.get(serviceName);
		// A name with no Service entry stops the walk and nothing is removed for it.
		if (service == null)
			return;

		// 如果当前服务parent为空，表明当前服务本身处于顶级目录
		if (StringUtil.isNull(service.getParent())) {
			// A service with no parent removes its own name. For a chain C→B→A with A on top and
			// {A,B,C} granted, walking C removes B, then A, and the result is {C}.
			sqsydmSet.remove(service.getName());
			return;
		}

		// The parent is removed before recursing, so every ancestor up to the top is taken out.
		sqsydmSet.remove(service.getParent());
		removeAllParentService(service.getParent(), sqsydmSet, serviceMap);
	}

	/**
	 * 说明：迭代删除所有顶层父服务
	 */
	public static void removeTopParentService(Set<String> sqsydmSet,
			Map<String, Service> serviceMap) {
		Set<String> newSqsydmSet = GsonUtil.jsonToSetAsString(GsonUtil
				.toJson(sqsydmSet));
		for (String serviceName : newSqsydmSet) {
			removeTopParentService(serviceName, sqsydmSet, serviceMap);
		}
	}

	/**
	 * 说明：数据转换
	 */
	public static Set<String> arrayToSet(String[] ary) {
		// Duplicate entries collapse into one and order is not kept.
		Set<String> newSet = new HashSet<String>();
		for (int i = 0; i < ary.length; i++) {
			newSet.add(ary[i]);
		}
		return newSet;
	}

	/**
	 * 说明：删除所有顶层父级菜单
	 */
	private static void removeTopParentService(String serviceName,
			Set<String> sqsydmSet, Map<String, Service> serviceMap) {

		// 当前服务
		Service service = serviceMap.get(serviceName);
		if (service == null)
			return;

		// 如果当前服务parent为空，表明当前服务本身处于顶级目录
		if (StringUtil.isNull(service.getParent())) {
			sqsydmSet.remove(service.getName());
			return;
		}

		Service parService = serviceMap.get(service.getParent());
		// Only a parent whose own parent is empty is removed. For C→B→A, walking C removes nothing
		// at B and then removes A, so {A,B,C} becomes {B,C}.
		if (StringUtil.isNull(parService.getParent())) { // 父服务就是顶级服务
			sqsydmSet.remove(service.getParent());
		}

		removeTopParentService(service.getParent(), sqsydmSet, serviceMap);
	}
}
