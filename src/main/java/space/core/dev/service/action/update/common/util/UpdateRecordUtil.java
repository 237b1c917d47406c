/*
 * Creates update_record rows and changes their status. The field-based add overloads all pass
 * through the ten-argument version, which fills the bean and stamps the creation and last-update
 * times with one timestamp. The bean overload inserts the record exactly as given, with no
 * timestamps added. updateUsCode sets a status by record id and requires exactly one affected row.
 * getURListByUzId lists the records of one zip, leaving out four status codes.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.UpdateRecord;

import java.util.List;
import java.util.Map;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;

public class UpdateRecordUtil {
	
	public static void add(GeneralDBAccess gdba, long uzipId, long usCode, String name, String type, String fileName, 
			String updateFilepath, String backupFilePath, String backupNewFilepath, String attach) throws Exception {
		
		UpdateRecord ur = new UpdateRecord();
		ur.setUzipid(uzipId);
		ur.setUscode(usCode);
		ur.setName(name);
		ur.setType(type);
		ur.setFilename(fileName);
		ur.setUpdateFilepath(updateFilepath);
		ur.setBackupFilepath(backupFilePath);
		ur.setBackupNewFilepath(backupNewFilepath);
		ur.setAttach(attach);
		ur.setCreateTime(DateTimeUtil.getNowTimestamp());
		// Both times share one value, so a new record's last-update time equals its creation time.
		ur.setLastUpdateTime(ur.getCreateTime());
		
		gdba.insertByBean(ur);
	}
	
	public static void add(GeneralDBAccess gdba, UpdateRecord ur) throws Exception {
		gdba.insertByBean(ur);
	}
	
	/**
	 * Leaves all four file fields null; only this and the next overload differ by that one path
	 * argument.
	 */
	public static void add(GeneralDBAccess gdba, long uzipId, long usCode, String name, 
			String type, String attach) throws Exception {
		add(gdba, uzipId, usCode, name, type, null, null, null, null, attach);
	}

	/**
	 * backupNewFilepath comes before type here, and both are Strings, so swapped arguments still
	 * compile and are stored in the wrong fields.
	 */
	public static void add(GeneralDBAccess gdba, long uzipId, long usCode, String name, String backupNewFilepath, 
			String type, String attach) throws Exception {
		add(gdba, uzipId, usCode, name, type, null, null, null, backupNewFilepath, attach);
	}
	
	public static void updateUsCode(GeneralDBAccess gdba, long urId, ConstVars.updateStatusCode usCode) throws Exception {
		String sql = " UPDATE `update_record` SET `uscode` = :uscode WHERE (`urecordid` = :urid ) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("uscode", usCode.getCode()).setString("urid", urId);
		int modify = gdba.modify(sqlCmd);
		// Zero rows means no record has that id; the exception stops callers such as recall after
		// their SQL has already run.
		if (modify != 1) {
			throw new SpaceRuntimeException("更新 UpdateRecord uscode 时失败，ROW=" + modify);
		}
	}
	
	public static List<Map<String, Object>> getURListByUzId(GeneralDBAccess gdba, String uzId) throws Exception {
		// 10050 is the code deleteZipRecord writes, so records of a deleted zip never appear in
		// this list.
		String sql = " SELECT urecordid, uscode, `type` FROM update_record where uzipid = :uzid and uscode not in (10010, 10021, 10030, 10050) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("uzid", uzId);
		return gdba.selectAsMapList(sqlCmd);
	}

}
