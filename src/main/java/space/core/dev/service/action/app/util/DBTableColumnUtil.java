/*
 * Helpers around the core_table_column_comment table. They read a row as a map, joined with
 * creator and updater names from core_kfz, either by catalog and table name or by id. They also
 * load a row as a bean, insert a new row built from the caller's values and the acting developer,
 * and pick the primary-key column name out of a column metadata list.
 */
package space.core.dev.service.action.app.util;

import base.pojo.CoreKfz;
import base.pojo.CoreTableColumnComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;

public class DBTableColumnUtil {

	/**
	 * 获取数据库表列注释
	 * @param gdbaBase
	 * @param dataBaseCatalog
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getDBTableColumnMap(GeneralDBAccess gdbaBase, String dataBaseCatalog, String tableName) throws Exception {
		// Returns every stored column plus both timestamps cut to minute precision (e.g.
		// 2020-01-05 14:30) and the xm of the creator and last updater; a subselect gives null
		// when no core_kfz row matches.
		String sql = " SELECT ctcc.*, date_format(create_time, '%Y-%m-%d %H:%i') as 'c_time', date_format(last_update_time, '%Y-%m-%d %H:%i') as 'lu_time', "
				+ "(select xm from core_kfz k where k.KFZID = ctcc.create_pid) as 'create_username', "
				+ "(select xm from core_kfz k where k.KFZID = ctcc.last_update_pid) as 'last_update_username' "
				+ "FROM core_table_column_comment ctcc where database_catalog = :dbCatalog and table_name = :tableName ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("dbCatalog", dataBaseCatalog).setString("tableName", tableName);
		return gdbaBase.selectAsMap(sqlCmd);
	}
	
	/**
	 * 获取数据库表列注释
	 * @param gdbaBase
	 * @param ctccId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getDBTableColumnMapByID(GeneralDBAccess gdbaBase, Long ctccId) throws Exception {
		String sql = "SELECT ctcc.*, date_format(create_time, '%Y-%m-%d %H:%i') as 'c_time', date_format(last_update_time, '%Y-%m-%d %H:%i') as 'lu_time', "
				+ "(select xm from core_kfz k where k.KFZID = ctcc.create_pid) as 'create_username',  "
				+ "(select xm from core_kfz k where k.KFZID = ctcc.last_update_pid) as 'last_update_username' "
				+ "FROM core_table_column_comment ctcc where ctccid = :ctccId ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ctccId", ctccId);
		return gdbaBase.selectAsMap(sqlCmd);
	}
	
	/**
	 * Sets only the id on a fresh bean, runs selectById on it and returns that same instance.
	 */
	public static CoreTableColumnComment getDBTableColumnByID(GeneralDBAccess gdbaBase, Long ctccId) throws Exception {
		CoreTableColumnComment c = new CoreTableColumnComment();
		c.setCtccid(ctccId);
		gdbaBase.selectById(c);
		return c;
	}
	
	/**
	 * 插入数据库表列注释
	 * @param gdbaBase
	 * @param dataBaseCatalog
	 * @param tableName
	 * @param primaryKey
	 * @param tableDesc
	 * @param pojoName
	 * @return
	 * @throws Exception
	 */
	public static Long insertDBTableColumn(GeneralDBAccess gdbaBase, String dbName, String dataBaseCatalog, String pojoName, String tableName, String objectName, String primaryKey, String tableDesc, String beanName, Long ttcode, CoreKfz kfz) throws Exception {
		// The same developer is recorded as creator and last updater, so kfz must be non-null.
		CoreTableColumnComment ctcc = new CoreTableColumnComment();
		ctcc.setCreatePid(kfz.getKfzid());
		ctcc.setDbName(dbName);
		ctcc.setLastUpdatePid(kfz.getKfzid());
		ctcc.setDatabaseCatalog(dataBaseCatalog);
		ctcc.setTableName(tableName);
		ctcc.setTableDesc(tableDesc);
		ctcc.setClassPath(pojoName);
		ctcc.setObjectName(objectName);
		ctcc.setPrimaryKey(primaryKey);
		ctcc.setObjectBeanName(beanName);
		// New rows always start with status JLZTM_21.
		ctcc.setJlztm(ConstVars.JLZTM_21);
		ctcc.setTtcode(ttcode);
		// The content column holds a JSON copy of the primary key and class path, e.g. primaryKey
		// "id" and a classPath value; HashMap does not fix key order in the output.
		HashMap<String, String> columnDescMap = new HashMap<String,String>();
		columnDescMap.put("primaryKey",primaryKey);
		columnDescMap.put("classPath",pojoName);
		ctcc.setContent(GsonUtil.toJson(columnDescMap));
		gdbaBase.insertByBean(ctcc);
		// Returns whatever ctccid the bean holds after insertByBean has run.
		return ctcc.getCtccid();
	}
	
	/**
	 * 返回列信息中主键列的列名, 未找到时抛出异常
	 * @param dbTableColumnList
	 * @return
	 * @throws SpaceNullPointerException
	 */
	public static String getPrimaryKeyByColumnList(List<Map<String, Object>> dbTableColumnList) throws SpaceNullPointerException {
		for(Map<String, Object> map : dbTableColumnList) {
			// Each row must carry a non-null column_key value, since toString is called on it
			// directly.
			String columnKey = map.get("column_key").toString();
			// Match is case-insensitive and the first PRI row wins, so for a composite key only
			// the first such column in list order is returned.
			if(StringUtil.notNull(columnKey) && "PRI".equalsIgnoreCase(columnKey)) {
				return map.get("column_name").toString();
			}
		}
		// Reached for an empty list or a list with no PRI row.
		throw new SpaceNullPointerException("未获取到主键数据列");
	}
}
