/*
 * Undoes or re-applies one UpdateRecord against the database. recall reads the backup map stored
 * as JSON in the record's attach field, and repeatUpdateByUR reads the same kind of map from the
 * file at backupNewFilepath. Both methods first check that the record type matches updateType,
 * then run the SQL through gdba, then write an UPDATE log and set the record's uscode through
 * UpdateRecordUtil. The map keys are the sqlType names, as built by
 * UnpackUtil.getBackupSQLDataMap, where DELETE is always present and UPDATE only when a row
 * existed.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.UpdateRecord;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;

public class UnpackManageUtil {
	
	/**
	 * The status is written twice: updateURStatus saves the bean with a new lastUpdateTime, then
	 * updateUsCode sets the same code by SQL and demands exactly one affected row.
	 */
	public static void recall(GeneralDBAccess gdba, HttpServletRequest request, UpdateRecord ur, ConstVars.updateType updateType) throws Exception {
		UnpackUtil.validationUrType(ur, updateType);
		Map<String, String> sqlMap = GsonUtil.jsonToMapString(ur.getAttach());
		
		String updateSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
		String deleteSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.DELETE.toString());
		
		int row = -1;
		// When no UPDATE entry was stored, the row did not exist before the update, so the DELETE
		// statement marks it as removed instead of restoring old values.
		if (StringUtil.notNull(updateSql)) {
			row = gdba.modify(new SqlCommandImpl(updateSql));
		} else {
			// 更新语句为空，则执行删除语句去
			row = gdba.modify(new SqlCommandImpl(deleteSql));
		}
		
		// Exactly one row must change. Zero means the target row is gone, and more than one means
		// the id matched several rows; either way the status and log steps below are skipped.
		if (row != 1) {
			throw new SpaceRuntimeException("还原" + updateType.getDesc() + "数据库数据时受影响行数错误，row=" + row);
		}
		
		// 更新 URStatus
		UnpackUtil.updateURStatus(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.RECALL);
		// 记录日志
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), "已撤回 UpdateRecordID=" + ur.getUrecordid() + "; name=" + ur.getName() + " 的更新", null);
		// 更新 updateRecordID，作废此记录
		UpdateRecordUtil.updateUsCode(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.RECALL);
	}
	
	/**
	 * Unlike recall, the script comes from a file on disk rather than the attach column, and no
	 * affected-row count is checked for the SQL run here.
	 */
	public static void repeatUpdateByUR(GeneralDBAccess gdba, HttpServletRequest request, UpdateRecord ur, ConstVars.updateType updateType) throws Exception {
		UnpackUtil.validationUrType(ur, updateType);
		// 取更新脚本
		Map<String, String> sqlMap = GsonUtil.jsonToMapString(FileUtil.readFile(ur.getBackupNewFilepath()));
		// 执行更新脚本
		String updateSql = sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
		if (StringUtil.notNull(updateSql)) {
			gdba.modify(new SqlCommandImpl(updateSql));
		}
		// 执行构件关联终端脚本
		if (sqlMap.containsKey(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_SQL.toString())) {
			gdba.modify(new SqlCommandImpl(sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_SQL.toString())));
			gdba.modify(new SqlCommandImpl(sqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_TARGET_SQL.toString())));
		}
		
		
		String desc = null;
		// The logged attach is the update SQL itself, which is null when only an add took place.
		String attach = updateSql;
		// The COVER or ADD code is set only on the passed-in bean; the stored row receives
		// REPEAT_UPDATE through updateUsCode at the end.
		if (StringUtil.notNull(updateSql)) {
			// 存在更新语句，标记为覆盖更新
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_COVER.getCode());
			desc = updateType.getDesc() + "重复更新， {" + ur.getName() + "} 已存在，执行更新脚本";
		} else {
			ur.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE_ADD.getCode());
			desc = updateType.getDesc() + "重复更新， {" + ur.getName() + "} 不存在，" + "但由于已更新过，所以此次执行更新脚本";
		}
		// 记录 UpdateRecordLog 日志
		UpdateLogUtil.addUpdateRecordLog(gdba, request, ur.getUzipid(), desc, attach);
		// 将 UpdateRecord 状态更新为重复更新
		UpdateRecordUtil.updateUsCode(gdba, ur.getUrecordid(), ConstVars.updateStatusCode.REPEAT_UPDATE);
	}

}
