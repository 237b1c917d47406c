/*
 * Keeps one BpmApp per thread in the shared BpmCommonVars.processMap, keyed by thread id. It also
 * reads an apply's process variables from the database, either by id or by a request parameter.
 */
package space.core.apps.bpm.utils;

import apps.pojo.Apply;

import java.util.Map;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.common.BpmCommonVars;
import space.core.common.SpaceRequest;
import space.core.common.utils.AESUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class BpmAppUtil {
	public static void setBpmApp(BpmApp bpmApp) {
		// A second call on the same thread replaces the earlier entry; getPageBeanField relies on
		// this entry being set first.
		BpmCommonVars.processMap.put(Thread.currentThread().getId(), bpmApp);
	}

	public static BpmApp getBpmApp() {
		BpmApp flowParam = BpmCommonVars.processMap.get(Thread.currentThread().getId());
		return flowParam;
	}

	/**
	 * 清除当前线程的BpmApp
	 */
	public static void clearCurrentThreadBpmApp() {
		// A pooled thread keeps its id when it takes new work, so without this removal the next
		// task on that thread would see the old BpmApp.
		BpmCommonVars.processMap.remove(Long.valueOf(Thread.currentThread().getId()));
	}

	/**
	 * 用申请表id获取申请变量
	 * @param applyId
	 * @return
	 * @throws Exception 
	 */
	public static Map<String, String> getBpmParamMapByApplyId(Long applyId) throws Exception {
		return getBpmParamMapByApplyId(GeneralDBAccessUtil.getThreadSharpInstance("apps"), applyId);
	}
	
	/**
	 * 用申请表id获取申请变量
	 * @param applyId
	 * @return
	 * @throws Exception 
	 */
	public static Map<String, String> getBpmParamMapByApplyId(GeneralDBAccess gdba, Long applyId) throws Exception {
		Apply apply = new Apply();
		apply.setApplyid(applyId);
		gdba.selectById(apply);
		return GsonUtil.jsonToMapString(apply.getVariable());
	}

	/**
	 * 用申请表id获取申请变量
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> getBpmParamMapByRequest(SpaceRequest request) throws Exception {
		String applyid = request.getParameter("applyid");
		if(StringUtil.notNull(applyid)) {
			// A non-numeric applyid is taken as encrypted and is decrypted first. If the result is
			// still not a number, Long.valueOf throws NumberFormatException.
			if(!StringUtil.isNumber(applyid))
				applyid = AESUtil.decrypt(applyid);
			return getBpmParamMapByApplyId(Long.valueOf(applyid));
		} else
			return null;
	}
}
