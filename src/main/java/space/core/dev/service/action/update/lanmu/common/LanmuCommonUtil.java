/*
 * Builds the SQL text for one lanmu row: an insert and an update through MySQLTableUtil, and a
 * soft delete that only sets JLZTM to '11'. The update and the delete both find the row by two
 * things: the MKID looked up from CORE_MK by module code, and the lanmu code.
 * generateSubassemblyBackupSQLDataMap puts the delete, plus the update when row data is given,
 * into one map keyed by sqlType names.
 */
package space.core.dev.service.action.update.lanmu.common;

import java.util.HashMap;
import java.util.Map;

import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType;
import space.core.dev.service.action.update.subassembly.packaging.util.MySQLTableUtil;

public class LanmuCommonUtil {
	
	/**
	 * 生成栏目主数据的备份SQL（删除及更新）
	 * @param gdba
	 * @param lmMap
	 * @param fieldMap
	 * @param tableName
	 * @param primaryKeyName
	 * @param lmDm
	 * @param ymDm
	 * @param mkDm
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> generateSubassemblyBackupSQLDataMap(GeneralDBAccess gdba, 
			Map<String, Object> lmMap, 
			HashMap<String, String[]> fieldMap, 
			String tableName,
			String primaryKeyName,
			String lmDm,
			String ymDm,
			String mkDm) throws Exception{
		
		// Keys are sqlType.DELETE and sqlType.UPDATE names only; this map never gets an INSERT
		// entry.
		Map<String, String> sqlMap = new HashMap<String, String>();
		
		//	删除SQL始终生成
		sqlMap.put(sqlType.DELETE.toString(), generateLanmuDeleteSQL(tableName, lmDm, mkDm));
		
		// When lmMap fails StringUtil.notNull, the result holds only the DELETE entry.
		if(StringUtil.notNull(lmMap)) { //执行更新操作
			String updateSQL = generateLanmuUpdateSQL(gdba, lmMap, fieldMap, tableName, primaryKeyName, lmDm, ymDm, mkDm);
			sqlMap.put(sqlType.UPDATE.toString(), updateSQL); //需要恢复到更新前的SQL
		}
		
		return sqlMap;
	}
	
	public static String generateLanmuInsertSQL(GeneralDBAccess gdba, Map<String, Object> lmMap, 
			HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, String ymDm,
			String mkDm) throws Exception{
		
		// The callee takes mkDm before ymDm, which is the reverse of this method's parameter
		// order.
		return MySQLTableUtil.generateInsertSQL(gdba, tableName, fieldMap, primaryKeyName, mkDm, ymDm, lmMap).toString();
	}
	
	/**
	 * 生成栏目更新的SQL语句
	 * @param gdba
	 * @param lmMap
	 * @param fieldMap 对应的表存在实体对象
	 * @param tableName
	 * @param primaryKeyName
	 * @param lmDm
	 * @param ymDm
	 * @param mkDm
	 * @return
	 * @throws Exception
	 */
	public static String generateLanmuUpdateSQL(GeneralDBAccess gdba, 
			Map<String, Object> lmMap, 
			HashMap<String, String[]> fieldMap, 
			String tableName, 
			String primaryKeyName, 
			String lmDm, 
			String ymDm, 
			String mkDm) throws Exception {
		
		// Only a WHERE clause is added to the builder returned here, so the row is found by module
		// and lanmu code rather than by primaryKeyName.
		StringBuilder sqlBuilder = MySQLTableUtil.generateUpdateSetSQL(gdba, tableName, fieldMap, primaryKeyName, 
				mkDm, ymDm, lmMap);
		
		String mkIdSql = new StringBuilder(" `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '")
				.append(mkDm).append("')").toString();
		
		// 按模块代码所对应的MKID及栏目代码定位记录
		sqlBuilder.append(" WHERE ").append(mkIdSql);
		sqlBuilder.append(" AND `DM` = '").append(lmDm).append("' ");
		
		
		return sqlBuilder.toString();
	}
	
	public static String generateLanmuDeleteSQL(String tableName, String lmDm, String mkDm) {
		StringBuilder sqlBuilder = new StringBuilder();
		// The row stays in the table and only JLZTM changes. For example, lmDm "a" and mkDm "b"
		// give UPDATE `t` SET `JLZTM` = '11' WHERE `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` =
		// 'b') AND `DM` = 'a'.
		sqlBuilder.append("UPDATE `").append(tableName).append("` SET `JLZTM` = '11' ");
		
		String mkIdSql = new StringBuilder(" `MKID` = (SELECT MKID FROM CORE_MK WHERE `DM` = '")
				.append(mkDm).append("')").toString();
		
		// 按模块代码所对应的MKID及栏目代码定位记录
		sqlBuilder.append(" WHERE ").append(mkIdSql);
		sqlBuilder.append(" AND `DM` = '").append(lmDm).append("' ");
		
		return sqlBuilder.toString();
	}

}
