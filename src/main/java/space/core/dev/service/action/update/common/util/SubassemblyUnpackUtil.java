/*
 * Produces a JSON object that maps ConstVars.sqlType names to statement text for one page or one
 * component. The table name, field map and ID column come from new CoreYm or CoreZj beans, and the
 * SQL comes from SubassemblyCommonUtil. The DELETE entry is always present, and the component
 * version always adds SELECT too. UPDATE is added only when an existing row map is passed in.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.CoreYm;
import base.pojo.CoreZj;

import java.util.HashMap;
import java.util.Map;

import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.action.update.subassembly.common.ConstVars;

public class SubassemblyUnpackUtil {
	
	/**
	 * 生成页面备份数据 SQL（JSON格式）
	 */
	public static String generatePageBackupSQLData(Map<String, Object> pageMap, String pageCode, String moduleCode) throws Exception {
		PageBean pb = new CoreYm();
		
		Map<String, String> sqlMap = new HashMap<>();
		sqlMap.put(ConstVars.sqlType.DELETE.toString(), SubassemblyCommonUtil.generatePageDeleteSQL(pb.getDbTableName(), moduleCode, pageCode));
		// The keys are the enum toString values, so whatever reads this JSON must look statements
		// up by those same names.
		if (StringUtil.notNull(pageMap)) {
			String updateSQL = SubassemblyCommonUtil.generatePageUpdateSQL(pageMap, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), moduleCode);
			sqlMap.put(ConstVars.sqlType.UPDATE.toString(), updateSQL);
		}
		
		return GsonUtil.toJson(sqlMap);
	}
	
	public static String generateSubassemblyBackupSQLData(GeneralDBAccess gdba, Map<String, Object> subassemblyMap, String subassemblyCode, String pageCode, String moduleCode) throws Exception {
		PageBean pb = new CoreZj();
		
		Map<String, String> sqlMap = new HashMap<>();
		sqlMap.put(ConstVars.sqlType.DELETE.toString(), SubassemblyCommonUtil.generateSubassemblyDeleteSQL(pb.getDbTableName(), moduleCode, pageCode, subassemblyCode));
		sqlMap.put(ConstVars.sqlType.SELECT.toString(), SubassemblyCommonUtil.generateSubassemblySelectSQL(pb.getDbTableName(), moduleCode, pageCode, subassemblyCode));
		
		if (StringUtil.notNull(subassemblyMap)) {
			String updateSQL = SubassemblyCommonUtil.generateSubassemblyUpdateSQL(gdba, subassemblyMap, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), moduleCode, pageCode);
			sqlMap.put(ConstVars.sqlType.UPDATE.toString(), updateSQL);
		}
		
		return GsonUtil.toJson(sqlMap);
	}
}
