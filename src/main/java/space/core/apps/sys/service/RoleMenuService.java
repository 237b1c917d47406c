/*
 * Keeps the role bindings of an application menu in core_yylm_jsqx on the "base" database and
 * reads them back as JSON. saveMenuRole replaces a menu's bindings by deleting them through
 * deleteAllMenuRoleByMenuId and inserting one CoreYylmJsqx row per posted role id, then commits.
 * The delete helper does not commit itself, so it has to run inside a caller that commits.
 * getMenuRole works in two steps: it reads the bound role ids from "base", then fetches those
 * roles from the role table through the default database instance.
 */
package space.core.apps.sys.service;

import base.pojo.CoreYylmJsqx;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class RoleMenuService extends BaseTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * 应用菜单保存角色
	 * 
	 * @return
	 * @throws Exception
	 */
	public String saveMenuRole() throws Exception {
		String menuId = getParameter("menuId");
		String roleids = getParameter("role");
		// A missing menuId ends with an error package before any database work.
		if (StringUtil.isNull(menuId)) {
			setResponsePackage(getResponseErrorMsgPackage());
			return "default_forward";
		}

		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		// Old bindings are deleted before the new ones are written, so the posted list replaces
		// the existing bindings rather than adding to them. An empty role parameter commits right
		// after the delete.
		deleteAllMenuRoleByMenuId(gdbaBase, menuId);

		if (StringUtil.isNull(roleids)) {
			gdbaBase.commit();
			setResponsePackage(getResponseSuccessMsgPackage());
			return "default_forward";
		}

		AppUser appUser = getAppUser();
		// The role parameter is split on commas and each piece is parsed with Long.valueOf. "3,5"
		// inserts two rows, and a non-numeric piece throws before the commit. All rows of one save
		// share one creation timestamp.
		String[] roleAry = roleids.split(",");

		Timestamp nowTimestamp = DateTimeUtil.getNowTimestamp();
		for (String roleId : roleAry) {
			CoreYylmJsqx cyj = new CoreYylmJsqx();
			cyj.setYylmid(Long.valueOf(menuId));
			cyj.setJsid(Long.valueOf(roleId));
			cyj.setCjsj(nowTimestamp);
			cyj.setCjryid(appUser.getUserId());
			gdbaBase.insertByBean(cyj);
		}
		gdbaBase.commit();
		setResponsePackage(getResponseSuccessMsgPackage());
		return "default_forward";
	}

	/**
	 * 获取菜单绑定的角色
	 * 
	 * @throws Exception
	 */
	public void getMenuRole() throws Exception {
		String menuId = getParameter("menuId");

		GeneralDBAccess gdbaBase = getGdbaInstance("base");
		String sql = " Select jsid from core_yylm_jsqx where yylmid = :menuId ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("menuId", menuId);

		List<Map<String, Object>> roleList = gdbaBase.selectAsMapList(sqlCmd);
		// With no bindings an empty list is returned, and the second query, whose IN list would
		// otherwise be empty, is skipped.
		if (roleList == null || roleList.size() == 0) {
			write(getResponseSuccessDataPackage(new ArrayList<>()).toJson());
			return;
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" Select roleid from role where roleid in ( ");
		for (Map<String, Object> map : roleList) {
			String jsid = map.get("jsid").toString();
			sqlBuilder.append(jsid).append(",");
		}
		// Drops the trailing comma, so bound ids 3 and 5 give " Select roleid from role where
		// roleid in ( 3,5 ) ".
		sql = sqlBuilder.substring(0, sqlBuilder.length() - 1);
		sql += " ) ";

		GeneralDBAccess gdbaApps = getGdbaInstance();
		roleList = gdbaApps.selectAsMapList(new SqlCommandImpl(sql));

		write(getResponseSuccessDataPackage(roleList).toJson());
	}

	/**
	 * 清除应用原有角色
	 * 
	 * @throws Exception
	 */
	void deleteAllMenuRoleByMenuId(GeneralDBAccess gdbaBase, String menuId) throws Exception {
		// Only issues the delete; the caller's commit makes it permanent.
		String sql = " delete from core_yylm_jsqx where yylmid = :menuid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("menuid", menuId);
		gdbaBase.modify(sqlCmd);
	}
}
