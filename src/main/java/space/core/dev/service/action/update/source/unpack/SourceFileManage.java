/*
 * Routes recall and repeat-update requests for one update record to SourceFileUnpackManageUtil,
 * always passing the SOURCES update type so the utility can check that the record belongs to
 * source-file updates.
 */
package space.core.dev.service.action.update.source.unpack;

import base.pojo.UpdateRecord;

import javax.servlet.http.HttpServletRequest;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.source.unpack.util.SourceFileUnpackManageUtil;

public class SourceFileManage{

	/**
	 * Undoes the file change this record describes and marks the record as recalled.
	 */
	public static void recall(GeneralDBAccess gdba,HttpServletRequest request, UpdateRecord ur)throws Exception{
		SourceFileUnpackManageUtil.recall(gdba, request, ur, ConstVars.updateType.SOURCES);
	}
	
	/***
	 * 根据ur重新升级
	 * @param ur
	 * @throws Exception
	 */
	public static void repeatUpdateByUR(GeneralDBAccess gdba,HttpServletRequest request, UpdateRecord ur)throws Exception{
		SourceFileUnpackManageUtil.repeatUpdateByUR(gdba, request, ur, ConstVars.updateType.SOURCES);
	}	
}
