/*
 * Builds the backup SQL used to undo an update, and provides small status helpers for update
 * records. getBackupSQLDataMap asks MySQLTableUtil for a statement that restores the current row,
 * and always adds a statement that sets the row's JLZTM to '11'. getBackupSQLData returns that map
 * as JSON, which is the form recall later reads back from attach. validationUrType and
 * updateURStatus are the type check and status write used before and after those SQL runs.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.UpdateRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.subassembly.common.ConstVars;
import space.core.dev.service.action.update.subassembly.packaging.util.MySQLTableUtil;

public class UnpackUtil {
	
	/**
	 * Changes every update_record of the zip in one statement and does not check the row count, so
	 * a zip with no records passes silently.
	 */
	public static void deleteZipRecord(GeneralDBAccess gdba, long uzId) throws Exception {
		String sql = " UPDATE `update_record` SET `uscode` = '10050' WHERE uzipid = :uzid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("uzid", uzId);
		gdba.modify(sqlCmd);
	}
	
	public static String getBackupSQLData(GeneralDBAccess gdba, PageBean pb, List<Map<String, Object>> columnList, String objId) throws Exception {
		return GsonUtil.toJson(getBackupSQLDataMap(gdba, pb, columnList, objId));
	}
	
	public static Map<String, String> getBackupSQLDataMap(GeneralDBAccess gdba, PageBean pb, List<Map<String, Object>> columnList, String objId) throws Exception {
		String updateSQL = null;
		// SpaceNullPointerException is taken to mean there is no current row, which leaves
		// updateSQL null so the map gets no UPDATE key; any other exception propagates.
		try {
			updateSQL = MySQLTableUtil.getUpdateSQL(gdba, pb, columnList, objId);
		} catch (SpaceNullPointerException snpe) {
			// 未找到对应记录，不生成更新语句
		} catch (Exception e) {
			throw e;
		}
		
		Map<String, String> sqlMap = new HashMap<>();
		sqlMap.put(ConstVars.sqlType.DELETE.toString(), getDeleteSQL(pb, objId));
		if (updateSQL != null) {
			sqlMap.put(ConstVars.sqlType.UPDATE.toString(), updateSQL);
		}
		return sqlMap;
	}
	
	/**
	 * 生成将该记录 JLZTM 置为 11 的删除语句
	 */
	static String getDeleteSQL(PageBean pb, String objId) {
		StringBuilder sqlBuilder = new StringBuilder();
		// Table and id column names are inserted as given between backticks; only the id value
		// passes through escapeLiteral.
		sqlBuilder.append(" UPDATE `").append(pb.getDbTableName()).append("` SET `JLZTM` = '11' WHERE (`");
		sqlBuilder.append(pb.getDbObjectIdName()).append("` = '").append(escapeLiteral(objId)).append("' ) ");
		return sqlBuilder.toString();
	}
	
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes are doubled, so a\b'c becomes a\\b''c inside
		// the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public static void validationUrType(UpdateRecord ur, space.core.dev.service.action.update.common.ConstVars.updateType ut) throws SpaceRuntimeException {
		// The stored type column is compared with the enum's description text, not its name; a
		// null type makes equals throw a NullPointerException.
		if (!ur.getType().equals(ut.getDesc())) {
			throw new SpaceRuntimeException("UR Type not is " + ut.getDesc());
		}
	}
	
	/**
	 * Loads the whole record by id and writes it back with only the code and timestamp changed;
	 * unlike updateUsCode, no affected-row count is checked.
	 */
	public static void updateURStatus(GeneralDBAccess gdba, long urId, space.core.dev.service.action.update.common.ConstVars.updateStatusCode usCode) throws Exception {
		UpdateRecord ur = new UpdateRecord();
		ur.setUrecordid(urId);
		gdba.selectById(ur);
		ur.setUscode(usCode.getCode());
		ur.setLastUpdateTime(DateTimeUtil.getNowTimestamp());
		gdba.updateById(ur);
	}
	
}
