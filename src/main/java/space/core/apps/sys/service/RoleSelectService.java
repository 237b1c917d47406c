/*
 * Feeds a role chooser from the role table of the default database and writes the result as JSON.
 * getRoleChooserList lists roles visible to the current unit, filtered by request-derived
 * conditions and labelled with a type tag. getChoolseRoleInfoApi returns id, name and tag for the
 * comma-separated ids in the ids parameter.
 */
package space.core.apps.sys.service;

import apps.pojo.Role;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ChooserData;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.util.GdbaQueryUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class RoleSelectService extends BaseTransaction {
	private static final long serialVersionUID = 1575868361656664546L;

	/**
	 * 获取角色列表
	 *
	 */
	public void getRoleChooserList() throws Exception {
		String name = getParameter("name");

		GeneralDBAccess gdba = getGdbaInstance();
		List<Map<String, Object>> roleList = getRoleListByName(gdba, name);

		// The roles go in the second position of ChooserData, with an empty list first and null
		// third.
		ChooserData cd = new ChooserData(new ArrayList<Map<String, Object>>(), roleList, null);
		ResponsePackage rp = getResponseSuccessDataPackage(cd);
		write(rp.toJson());
	}

	/**
	 * 通过名称检索角色
	 *
	 * @param gdba
	 * @param name
	 * @return
	 */
	private List<Map<String, Object>> getRoleListByName(GeneralDBAccess gdba, String name) throws Exception {
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		// The tag is the business type name for roles with rtcode 10010 and the role type name for
		// all other rows. Both come from left joins, so a role without a matching code row gets a
		// null tag.
		sqlBuilder.append("		rl.roleid, rl.roleid as 'id', rl.name, "
				+ "case when rl.rtcode = 10010 then rbtc.name else rtc.name end tag ");
		sqlBuilder.append("	FROM role rl ");
		sqlBuilder.append("	left join role_type_code rtc on rl.rtcode = rtc.rtcode ");
		sqlBuilder.append("	left join role_business_type_code rbtc on rl.rbtcode = rbtc.rbtcode ");
		// Rows belong to the current unit, or have rtcode 10000 with unitid 0, and must also pass
		// the fixed dcode conditions.
		sqlBuilder.append(
				"	WHERE (rl.unitid = :unitid OR (rl.rtcode = 10000 AND rl.unitid = 0)) AND rl.dcode NOT IN (72) AND rl.dcode IN ('61') ");
		sqlCmd.setString("unitid", getUnit().getUnitid());
		// Extra WHERE conditions are built from the request against the Role class with alias rl,
		// and their values are bound into the same sqlCmd as unitid.
		sqlBuilder.append(gdba.getSqlConditonBearFromRequest(getRequest(), Role.class, "rl", sqlCmd));
		sqlBuilder.append(" ORDER BY rl.dcode ASC , rl.rtcode ASC, rbtc.rbtcode ASC, rl.sort_number ASC ");
		sqlCmd.setExecuteSql(sqlBuilder);

		List<Map<String, Object>> roleList = gdba.selectAsMapList(sqlCmd);

		return roleList;
	}

	/**
	 * 角色选择器
	 *
	 * @throws Exception
	 */
	public void getChoolseRoleInfoApi() throws Exception {
		String roleIDS = getParameter("ids");

		StringBuilder sqlBuilder = new StringBuilder();
		// The tag is "business type / role type" when the role has a business type. Otherwise
		// ifnull turns the missing part into an empty string and only the role type name remains.
		sqlBuilder.append(" Select r.roleid as 'id', r.name, "
				+ "concat(ifnull((Select concat(rbt.name, ' / ') from role_business_type_code rbt ");
		sqlBuilder.append(
				" where rbt.rbtcode = r.rbtcode), ''), rt.name) as 'tag' from role r, role_type_code rt where r.rtcode = rt.rtcode ");

		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		// Appends an IN condition on r.roleid built from the comma-split ids, with binding handled
		// through sqlCmd.
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "r.roleid", roleIDS.split(","));
		sqlCmd.setExecuteSql(sqlBuilder);

		List<Map<String, Object>> roleList = getGdbaInstance().selectAsMapList(sqlCmd);

		ResponsePackage rsp = getResponseSuccessDataPackage(roleList);
		write(rsp.toJson());
	}
}
