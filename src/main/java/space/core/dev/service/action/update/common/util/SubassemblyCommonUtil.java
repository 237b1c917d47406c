/*
 * Builds MySQL statement text for pages (CORE_YM) and components (CORE_ZJ) that finds rows by the
 * DM codes of module, page and component, resolving MKID, YMID and ZJID through nested subqueries
 * on CORE_MK, CORE_YM and CORE_ZJ instead of embedding IDs. The insert and update-SET parts come
 * from MySQLTableUtil, and this class appends the WHERE clauses, mark-delete and select
 * statements, and GLZDZJID link updates. Two lookup methods read existing page and component rows
 * by code with bound parameters.
 */
package space.core.dev.service.action.update.common.util;

import java.util.HashMap;
import java.util.Map;

import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.action.update.subassembly.packaging.util.MySQLTableUtil;
import space.core.dev.util.SubassemblyUtil;

public class SubassemblyCommonUtil {
	
	/**
	 * 插入组件信息
	 */
	public static String generateSubassemblyInsertSQL(GeneralDBAccess gdba, Map<String, Object> zjMap, HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, String mkDm, String ymDm) throws Exception {
		return MySQLTableUtil.generateInsertSQL(gdba, tableName, fieldMap, primaryKeyName, mkDm, ymDm, zjMap).toString();
	}
	
	/**
	 * 更新组件信息
	 */
	public static String generateSubassemblyUpdateSQL(GeneralDBAccess gdba, Map<String, Object> zjMap, HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, String mkDm, String ymDm) throws Exception {
		// The WHERE clause pins the row by three codes. With mkDm "m1", ymDm "p1" and dm "z1", it
		// reads: MKID = module m1, YMID = page p1 whose MKID is also module m1, and DM = 'z1'.
		// Restricting the page subquery to the module keeps that "=" subquery to one YMID when the
		// same page code exists under other modules.
		StringBuilder sqlBuilder = MySQLTableUtil.generateUpdateSetSQL(gdba, tableName, fieldMap, primaryKeyName, mkDm, ymDm, zjMap);
		
		String mkIdSql = new StringBuilder(" `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("')").toString();
		
		sqlBuilder.append(" WHERE ").append(mkIdSql);
		sqlBuilder.append(" AND `YMID` = (SELECT YMID FROM CORE_YM WHERE `DM` = '").append(ymDm).append("'")
			      .append(" AND ")
			      .append(mkIdSql).append(")");
		// zjMap must hold a non-null "dm", because toString is called on it directly.
		sqlBuilder.append(" AND `DM` = '").append(zjMap.get("dm").toString()).append("'");
		return sqlBuilder.toString();
	}
	
	/**
	 * 终端定制 - 更新组件信息
	 */
	public static String generateSubassemblyUpdateTerminalSQL(GeneralDBAccess gdba, Map<String, Object> zjMap, String mkDm, String ymDm) throws Exception {
		// Returns null, meaning no statement, when the component has no linked ID or when the
		// linked component cannot be found. Callers must skip null results.
		if (StringUtil.isNull(zjMap.get("glzdzjid"))) {
			return null;
		}
		
		String zjDm = zjMap.get("dm").toString();
		String glzjId = zjMap.get("glzdzjid").toString();
		
		Map<String, Object> glzjMap = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, glzjId);
		if (glzjMap == null) {
			System.err.println("未能查询到关联组件(ID="+ glzjId +")的数据");
			return null;
		}
		
		StringBuilder sqlBuilder = new StringBuilder();
		// Both the new GLZDZJID value and the target ZJID are resolved from codes through
		// generateSelectSubassemblySQL, so no ZJID value appears in the text.
		sqlBuilder.append(" UPDATE CORE_ZJ SET GLZDZJID = "); //关联终端源组件ID
		sqlBuilder.append(generateSelectSubassemblySQL(glzjMap.get("zjdm").toString(), glzjMap.get("ymdm").toString(), glzjMap.get("mkdm").toString())); //拼接查询子查询SQL
		sqlBuilder.append("  WHERE ZJID = ").append(generateSelectSubassemblySQL(zjDm, ymDm, mkDm));
		
		return sqlBuilder.toString();
	}
	
	/**
	 * Takes a component ID, reads its module, page and component codes and its linked ID, and
	 * builds the same GLZDZJID update while also setting SFDZD to 11. It has no null checks, so
	 * the component must exist, glzdzjid must be set, and the linked component must exist too.
	 */
	public static String generateSubassemblyUpdateTerminalTargetSQL(GeneralDBAccess gdba, String zjID) throws Exception {
		Map<String, Object> zjMap = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, zjID);
		String mkDm = zjMap.get("mkdm").toString();
		String ymDm = zjMap.get("ymdm").toString();
		String zjDm = zjMap.get("zjdm").toString();
		String glzjId = zjMap.get("glzdzjid").toString();
		
		Map<String, Object> glzjMap = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, glzjId);
		
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" UPDATE CORE_ZJ SET SFDZD = 11, GLZDZJID = "); //关联终端源组件ID
		sqlBuilder.append(generateSelectSubassemblySQL(glzjMap.get("zjdm").toString(), glzjMap.get("ymdm").toString(), glzjMap.get("mkdm").toString())); //拼接查询子查询SQL
		sqlBuilder.append("  WHERE ZJID = ").append(generateSelectSubassemblySQL(zjDm, ymDm, mkDm));
		
		return sqlBuilder.toString();
	}
	
	/**
	 * 拼接查询组件子查询SQL
	 */
	private static String generateSelectSubassemblySQL(String zjDm, String ymDm, String mkDm) {
		// The inner query is wrapped in a derived table (AS TEMPTB) because MySQL rejects an
		// UPDATE of CORE_ZJ whose subquery reads CORE_ZJ directly. The joins also require the page
		// to belong to the same module as the component.
		return new StringBuilder("(SELECT ZJID FROM (SELECT Z.ZJID FROM CORE_ZJ Z, CORE_YM Y, CORE_MK M")
				.append(" WHERE Z.MKID = M.MKID AND Z.YMID = Y.YMID AND Y.MKID = M.MKID AND Z.DM = '")
				.append(zjDm)
				.append("' AND Y.DM = '")
				.append(ymDm)
				.append("' AND M.DM = '")
				.append(mkDm)
				.append("') AS TEMPTB)")
				.toString();
	}
	
	/**
	 * 插入页面信息
	 */
	public static String generatePageInsertSQL(Map<String, Object> ymMap, HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, String mkDm) throws Exception {
		return MySQLTableUtil.generateInsertSQL(null, tableName, fieldMap, primaryKeyName, mkDm, ymMap.get("dm").toString(), ymMap).toString();
	}
	
	/**
	 * 更新页面信息
	 */
	public static String generatePageUpdateSQL(Map<String, Object> ymMap, HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, String mkDm) throws Exception {
		// A page is matched only by module code and page DM, and as in generatePageInsertSQL, a
		// null database handle is passed to MySQLTableUtil.
		StringBuilder sqlBuilder = MySQLTableUtil.generateUpdateSetSQL(null, tableName, fieldMap, primaryKeyName, mkDm, ymMap.get("dm").toString(), ymMap);
		sqlBuilder.append(" WHERE `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("')");
		sqlBuilder.append(" AND `DM` = '").append(ymMap.get("dm").toString()).append("'");
		return sqlBuilder.toString();
	}
	
	/**
	 * 拼接删除页面SQL - 标记删除
	 */
	public static String generatePageDeleteSQL(String tableName, String mkDm, String ymDm) {
		StringBuilder sqlBuilder = new StringBuilder();
		generateCommonDeleteSQL(sqlBuilder, tableName);
		sqlBuilder.append(" WHERE DM = '").append(ymDm).append("' AND `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("')"); //核心模块id
		
		return sqlBuilder.toString();
	}
	
	/**
	 * 拼接删除组件SQL - 标记删除
	 */
	public static String generateSubassemblyDeleteSQL(String tableName, String mkDm, String ymDm, String zjDm) {
		StringBuilder sqlBuilder = new StringBuilder();
		generateCommonDeleteSQL(sqlBuilder, tableName);
		// Uses the same key as generateSubassemblyUpdateSQL and generateSubassemblySelectSQL:
		// component DM, YMID resolved within the module, and the module's MKID. That way all three
		// statements address the same row.
		sqlBuilder.append(" WHERE DM = '").append(zjDm).append("' AND `YMID` = (SELECT YMID FROM CORE_YM WHERE `DM` = '")
				  .append(ymDm).append("' AND `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("'))")
				  .append(" AND `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("')"); //核心模块id
		
		return sqlBuilder.toString();
	}
	
	/**
	 * 拼接查询组件SQL
	 */
	public static String generateSubassemblySelectSQL(String tableName, String mkDm, String ymDm, String zjDm) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" SELECT * FROM ").append(tableName);
		sqlBuilder.append(" WHERE DM = '").append(zjDm)
				  .append("' AND `YMID` = (SELECT YMID FROM CORE_YM WHERE `DM` = '").append(ymDm)
				  .append("' AND `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("'))")
				  .append(" AND `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '").append(mkDm).append("')");
		
		return sqlBuilder.toString();
	}
	
	/**
	 * 生成通用删除SQL
	 */
	private static void generateCommonDeleteSQL(StringBuilder sqlBuilder, String tableName) {
		// Emits only the UPDATE ... SET `JLZTM` prefix with no WHERE clause. Each caller must
		// append its own WHERE, or every row of the table would be marked.
		sqlBuilder.append("UPDATE `").append(tableName).append("` SET `JLZTM` = '").append(ConstVars.JLZTM_11).append("' ");
	}
	
	/**
	 * Both lookups bind codes as named parameters, unlike the string-built statements above.
	 */
	public static Map<String, Object> getPageMapByCode(GeneralDBAccess gdba, String moduleCode, String pageCode) throws Exception {
		String sql = " Select y.* from core_ym y, core_mk m where y.mkid = m.mkid and y.dm = :pCode and m.dm = :mCode ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("pCode", pageCode).setString("mCode", moduleCode);
		return gdba.selectAsMap(sqlCmd);
	}
	
	public static Map<String, Object> getSubassemblyMapByCode(GeneralDBAccess gdba, String subassemblyCode, String pageCode, String moduleCode) throws Exception {
		String sql = "Select z.* from core_zj z, core_ym y, core_mk m where z.mkid = m.mkid and z.ymid = y.ymid and m.dm = :mCode and y.dm = :pCode and z.dm = :sCode ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mCode", moduleCode).setString("pCode", pageCode).setString("sCode", subassemblyCode);
		return gdba.selectAsMap(sqlCmd);
	}
	
	public static String getSubassemblySqlFileName() {
		return "subassembly.sql";
	}
}
