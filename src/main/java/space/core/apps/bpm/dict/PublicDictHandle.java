/*
 * Picks audit persons for a process node from the person, person_roles and department_manage
 * tables, with each public method applying one selection rule. The rules read the applicant from
 * bpmApp and their options from the JSON in dictParamete. Every result list goes to
 * setAuditPersonList keyed by "personid". Role values are bound as numbered named parameters
 * instead of being written into the SQL text.
 */
package space.core.apps.bpm.dict;

import apps.pojo.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.common.BpmBaseTransaction;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.ListUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 公共处理人员选择
 * 千人千面----公用部分
 */
public class PublicDictHandle extends BpmBaseTransaction {

	private static final long serialVersionUID = 7131428958259642327L;
	/**
	 * Parsed form of dictParamete, refilled by getRoleids, getRoleList and specifiDeptPost;
	 * specifiDeptRole reads "dept" from the copy that getRoleList just filled.
	 */
	private Map<String, Object> dictDataMap;

	private String getRoleids() throws Exception {
		dictDataMap = GsonUtil.jsonToMap2(dictParamete);
		List<String> roleList = (ArrayList<String>) dictDataMap.get("role");
		String roleids = ListUtil.arrayToStringBeforeAfterComma(roleList, "'");
		return roleids;

	}

	/**
	 * A missing "role" entry yields an empty list rather than null.
	 */
	private List<?> getRoleList() throws Exception {
		dictDataMap = GsonUtil.jsonToMap2(dictParamete);
		List<?> roleList = (List<?>) dictDataMap.get("role");
		return roleList == null ? new ArrayList<>() : roleList;
	}

	/**
	 * Three roles give ":roleid0, :roleid1, :roleid2". setRoleids binds the same names, so both
	 * must be given the same list.
	 */
	private String getRolePlaceholders(List<?> roleList) {
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < roleList.size(); i++) {
			if (i > 0) {
				placeholders.append(", ");
			}
			placeholders.append(":roleid").append(i);
		}
		return placeholders.toString();
	}

	private void setRoleids(SqlCommandImpl sqlCmd, List<?> roleList) throws Exception {
		for (int i = 0; i < roleList.size(); i++) {
			// Each role is bound as a string through String.valueOf, whatever type the JSON parser
			// produced.
			sqlCmd.setString("roleid" + i, String.valueOf(roleList.get(i)));
		}
	}

	/**
	 * 上一级的人员
	 * 例如
	 *  部门主管  主管上级主管  其他上级的员工
	 * @throws Exception
	 */
	public void dept() throws Exception {
		// If the applicant has no superior, or the superior works in another department, the rule
		// falls back to setDeptTallestLeadership. Otherwise the direct superior is the only audit
		// person.
		GeneralDBAccess gdba = bpmApp.getGdba();
		Person person = new Person();
		person.setPersonid(bpmApp.getApply().getPersonid());
		gdba.selectById(person);
		if (StringUtil.isNull(person.getSuperiorPersonid())) {
			// 设置 部门的负责人
			setDeptTallestLeadership();
			return;
		}
		Person superiorPerson = new Person();
		superiorPerson.setPersonid(person.getSuperiorPersonid());
		gdba.selectById(superiorPerson);
		if (StringUtil.isNull(superiorPerson)) {
			throw new Exception("未找到上级人员");
		}
		if (!person.getDepartmentid().equals(superiorPerson.getDepartmentid())) {
			// 判断两者的部门 是否相同 如果不相同
			// 设置 部门的负责人
			setDeptTallestLeadership();
			return;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		// The JSON round trip turns the Person bean into a map, so setAuditPersonList can read its
		// "personid" key.
		list.add(GsonUtil.jsonToMap2(GsonUtil.toJson(superiorPerson)));
		setAuditPersonList(list, "personid");
	}

	/**
	 * 选择 指定角色部门
	 * 
	 * @throws Exception
	 */
	public void deptRole() throws Exception {
		// Finds persons in the applicant's department who hold any listed role; GROUP BY gives one
		// row per person even when several of their roles match.
		List<?> roleList = getRoleList();
		StringBuilder sqlbBuilder = new StringBuilder(" SELECT ");
		sqlbBuilder.append(" 	per.personid ");
		sqlbBuilder.append(" FROM person per ");
		sqlbBuilder.append(" LEFT JOIN person_roles pr ON per.personid = pr.personid ");
		sqlbBuilder.append(" WHERE per.departmentid IN ( ");
		sqlbBuilder.append(" 	SELECT per.departmentid FROM person per ");
		sqlbBuilder.append(" 	WHERE per.personid = :personid ) ");
		sqlbBuilder.append(" AND pr.roleid IN ( ").append(getRolePlaceholders(roleList)).append(" ) ");
		sqlbBuilder.append(" group by per.personid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlbBuilder.toString());
		sqlCmd.setInt("personid", bpmApp.getApply().getPersonid());
		setRoleids(sqlCmd, roleList);
		List<Map<String, Object>> deptRolePersonList = getGdbaInstance().selectAsMapList(sqlCmd);
		setAuditPersonList(deptRolePersonList, "personid");
	}

	/**
	 * 选择 指部某角色部门
	 * 
	 * @throws Exception
	 */
	public void specifiDeptRole() throws Exception {
		List<?> roleList = getRoleList();
		StringBuilder sqlBuilder = new StringBuilder(" select per.personid from person per ");
		sqlBuilder.append("	left join person_roles pr on per.personid = pr.personid ");
		sqlBuilder.append(" where per.departmentid = :departmentid ");
		sqlBuilder.append(" 	and pr.roleid in ( ").append(getRolePlaceholders(roleList)).append(" ) ");
		sqlBuilder.append("	group by per.personid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		// Reads the map that getRoleList filled on the first line of this method; calling this
		// before getRoleList would read a stale or null map.
		sqlCmd.setInt("departmentid", dictDataMap.get("dept"));
		setRoleids(sqlCmd, roleList);
		List<Map<String, Object>> deptRolePersonList = getGdbaInstance().selectAsMapList(sqlCmd);
		setAuditPersonList(deptRolePersonList, "personid");
	}

	/**
	 * 确切部门限制岗位
	 * 
	 * @throws Exception
	 */
	public void specifiDeptPost() throws Exception {
		dictDataMap = GsonUtil.jsonToMap2(dictParamete);
		StringBuilder sqlBuilder = new StringBuilder(" select per.personid from person per ");
		// Takes the department and post from the dict JSON and keeps only persons with dcode 61
		// and a pcode other than 10001, the same filter used in getDepartmentManageByMtcode.
		sqlBuilder.append("	where per.departmentid = :departmentid and per.postid = :postid and per.dcode = 61 and per.pcode != 10001 ");
		sqlBuilder.append("	group by per.personid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("departmentid", dictDataMap.get("dept"));
		sqlCmd.setInt("postid", dictDataMap.get("post"));
		List<Map<String, Object>> deptRolePersonList = getGdbaInstance().selectAsMapList(sqlCmd);
		setAuditPersonList(deptRolePersonList, "personid");

	}

	/**
	 * 所在部门、所在部门分管领导(可能是一个人员，可能是多个人员)
	 * 
	 * @throws Exception
	 */
	public void deptChargePerson() throws Exception {
		GeneralDBAccess gdba = bpmApp.getGdba();
		Person person = new Person();
		person.setPersonid(bpmApp.getApply().getPersonid());
		gdba.selectById(person);
		// Looks up the department_manage rows with mtcode 10030 for the applicant's own
		// department.
		List<Map<String, Object>> personList = getDepartmentManageByMtcode(gdba, 10030L, person.getDepartmentid());
		setAuditPersonList(personList, "personid");
	}

	private List<Map<String, Object>> getDepartmentManageByMtcode(GeneralDBAccess gdba, Long mtCode, Long departmentid)
			throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		// For 10030 the subquery is wrapped in a person query filtered on dcode and pcode. For any
		// other code the SQL is the bare subquery, whose rows carry objectid instead of personid.
		if (mtCode.equals(10030L)) {
			sqlBuilder.append(" select p.personid from person p ");
			sqlBuilder.append("	where p.dcode = 61 and p.pcode != 10001 and p.personid in ");
		}
		sqlBuilder.append("	(Select objectid from department_manage where departmentid = :departmentid and mtcode = :mtcode )");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setString("mtcode", mtCode).setString("departmentid", departmentid);

		return gdba.selectAsMapList(sqlCmd);
	}

}
