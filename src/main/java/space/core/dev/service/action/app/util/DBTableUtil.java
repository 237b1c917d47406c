/*
 * Static helpers for table metadata and page beans. One reads a table's column names, comments,
 * key flags, nullability and types from INFORMATION_SCHEMA. Another creates a PageBean from a
 * class name by reflection. A third looks up which fieldMap key belongs to a given first field
 * value.
 */
package space.core.dev.service.action.app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class DBTableUtil {

	public static List<Map<String, Object>> getDBTableField(GeneralDBAccess gdba, String dataBaseCatalog, String tableName) throws Exception {
		// Restricted to one schema as well as one table name, so same-named tables in other
		// catalogs are not mixed in.
		String sql = " SELECT COLUMN_NAME, COLUMN_COMMENT, COLUMN_KEY, IS_NULLABLE, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME= :table_name AND TABLE_SCHEMA= :table_schema ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("table_name", tableName).setString("table_schema", dataBaseCatalog);
		return gdba.selectAsMapList(sqlCmd);
	}
	
	public static PageBean getPabeBeanByClassPath(String classPath) throws Exception {
		// The class must have an accessible no-argument constructor and extend PageBean, or the
		// cast fails with ClassCastException.
		Class<?> cls = Class.forName(classPath);
		PageBean pb = (PageBean) cls.newInstance();
		return pb;
	}
	
	/**
	 * Reverse lookup: returns the first key whose array has fieldName at index 0, or null when
	 * none does; with duplicates, HashMap iteration order decides which key is returned.
	 */
	public static String getPageBeanJavaField(PageBean pb, String fieldName) {
		HashMap<String, String[]> fieldMap = pb.getFieldMap();
		Set<String> keySet = fieldMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			String[] vals = fieldMap.get(key);
			if(vals[0].equals(fieldName)) {
				return key;
			}
		}
		return null;
	}
}
