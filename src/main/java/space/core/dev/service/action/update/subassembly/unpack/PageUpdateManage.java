package space.core.dev.service.action.update.subassembly.unpack;

import base.pojo.UpdateRecord;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UnpackManageUtil;

/**
 * 更新包解压后 页面回退、重新更新
 */
public class PageUpdateManage {
	/** 日志记录 */
	static Logger log = LogManager.getLogger(SubassemblyUpdateManage.class);

	/**
	 * 回退页面更新记录
	 * @param gdba
	 * @param request
	 * @param ur
	 * @throws Exception
	 */
	public static void recall(GeneralDBAccess gdba, HttpServletRequest request, UpdateRecord ur) throws Exception {
		// Passing the PAGE type makes the shared helper handle the record as a page record, so
		// both page entry points reuse the generic unpack logic.
		UnpackManageUtil.recall(gdba, request, ur, ConstVars.updateType.PAGE);
	}

	/**
	 * 针对所有错误记录、或单一更新记录 进行重复更新
	 * @param gdba
	 * @param request
	 * @param ur
	 * @throws Exception
	 */
	public static void repeatUpdateByUR(GeneralDBAccess gdba, HttpServletRequest request, UpdateRecord ur)
			throws Exception {
		// Covers every failed record or a single record, depending on ur, always with the PAGE
		// type.
		UnpackManageUtil.repeatUpdateByUR(gdba, request, ur, ConstVars.updateType.PAGE);
	}
}
