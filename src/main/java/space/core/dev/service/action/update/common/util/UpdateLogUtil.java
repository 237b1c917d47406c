/*
 * Writes rows to the update log through insertByBean, in three kinds: ERROR, UPDATE and OPERATION.
 * Every path ends in the six-argument addLog, which stamps the current time and the log type code.
 * Error and operation entries build their text from the request, combining the uname parameter
 * with the description of the service named by the action parameter. Update entries instead carry
 * a zip id and a text supplied by the caller. Every request-based entry stores the client IP from
 * getRemoteAddr.
 */
package space.core.dev.service.action.update.common.util;

import base.pojo.UpdateLogs;

import javax.servlet.http.HttpServletRequest;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.bean.Service;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.action.update.common.ConstVars;

public class UpdateLogUtil {
	
	public static void addErrorLog(GeneralDBAccess gdbaBase, HttpServletRequest request, String errorMessage) throws Exception {
		addErrorLog(gdbaBase, request, errorMessage, null);
	}
	
	/**
	 * The attach text is folded into the description here, so the stored attach column of an error
	 * entry stays null.
	 */
	public static void addErrorLog(GeneralDBAccess gdbaBase, HttpServletRequest request, String errorMessage, String attach) throws Exception {
		StringBuilder descBuilder = new StringBuilder(getDesc(request));
		descBuilder.append("; ExceptionMsg: ").append(errorMessage);
		if (StringUtil.notNull(attach)) {
			descBuilder.append("; attach: ").append(attach);
		}
		
		addLog(gdbaBase, ConstVars.updateLogsType.ERROR, descBuilder.toString(), null, request.getRemoteAddr());
	}
	
	public static void addUpdateRecordLog(GeneralDBAccess gdba, HttpServletRequest request, Long uzipId, String desc, String attach) throws Exception {
		// Unlike error and operation entries, the attach is kept in its own column and the entry
		// is tied to a zip id.
		addLog(gdba, ConstVars.updateLogsType.UPDATE, uzipId, desc, attach, request.getRemoteAddr());
	}
	
	public static void addLog(GeneralDBAccess gdbaBase, ConstVars.updateLogsType updateLogsType, String descriabe, String attach, String ip) throws Exception {
		addLog(gdbaBase, updateLogsType, null, descriabe, attach, ip);
	}
	
	/**
	 * uzipId may be null, as the five-argument overload passes it, for entries not tied to a zip.
	 */
	public static void addLog(GeneralDBAccess gdbaBase, ConstVars.updateLogsType updateLogsType, Long uzipId, String descriabe, String attach, String ip) throws Exception {
		UpdateLogs ul = new UpdateLogs();
		ul.setUzipid(uzipId);
		ul.setDescriabe(descriabe);
		ul.setAttatch(attach);
		ul.setIp(ip);
		ul.setCreateTime(DateTimeUtil.getNowTimestamp());
		ul.setUltcode(updateLogsType.getCode());
		gdbaBase.insertByBean(ul);
	}
	
	public static void addOperationLog(GeneralDBAccess gdbaBase, HttpServletRequest request) throws Exception {
		addOperationLog(gdbaBase, request, null);
	}
	
	/**
	 * Like addErrorLog, attach goes into the description and the attach column is left null.
	 */
	public static void addOperationLog(GeneralDBAccess gdbaBase, HttpServletRequest request, String attach) throws Exception {
		String desc = getDesc(request);
		if (StringUtil.notNull(attach)) {
			desc += "; attach=" + attach;
		}
		
		addLog(gdbaBase, ConstVars.updateLogsType.OPERATION, desc, null, request.getRemoteAddr());
	}
	
	/**
	 * A missing action parameter, or one not registered in devServices, throws, so an error or
	 * operation log for such a request fails instead of being written.
	 */
	private static String getActionDesc(HttpServletRequest request) throws SpaceRuntimeException {
		String action = request.getParameter("action");
		if (StringUtil.isNull(action)) {
			throw new SpaceRuntimeException("Action not null!");
		}
		Service service = DevWebApp.devServices.getServiceMap().get(action);
		if (service == null) {
			throw new SpaceRuntimeException("Action service is null!");
		}
		
		// A service with desc Publish and name pub yields Publish(pub).
		return service.getDesc() + "(" + service.getName() + ")";
	}
	
	static String getDesc(HttpServletRequest request) throws SpaceRuntimeException {
		// With uname admin and that service, the text becomes admin 请求 Publish(pub).
		return getUname(request) + " 请求 " + getActionDesc(request);
	}
	
	static String getUname(HttpServletRequest request) throws SpaceRuntimeException {
		String uname = request.getParameter("uname");
		if (StringUtil.isNull(uname)) {
			// A missing uname falls back to a placeholder rather than throwing, unlike a missing
			// action.
			uname = "{{未获取到发起人}}";
		}
		
		return uname;
	}

}
