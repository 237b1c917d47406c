/*
 * Serves paged, filterable lists of update log entries for one of three kinds: operation, update
 * or error. Each public endpoint passes its kind to getLog. getLog validates the request, reads a
 * PageBean from the request parameters and asks getLogList to build and run the SQL. getLogList
 * also records an operation log for the read itself. The result or an error package is written as
 * JSON, and the shared GeneralDBAccess is committed at the end on every path.
 */
package space.core.dev.service.action.update.common.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.util.WebUtil;

public class UpdateLogService extends DevBaseTransaction
{

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(UpdateLogService.class);

	/**
	 * 获取操作日志
	 * 
	 * @throws Exception
	 */
	public void getOperationLog() throws Exception
	{
		getLog(ConstVars.updateLogsType.OPERATION);
	}

	/**
	 * 获取更新日志
	 * 
	 * @throws Exception
	 */
	public void getUpdateLog() throws Exception
	{
		getLog(ConstVars.updateLogsType.UPDATE);
	}

	/**
	 * 获取错误日志
	 * 
	 * @throws Exception
	 */
	public void getErrorLog() throws Exception
	{
		getLog(ConstVars.updateLogsType.ERROR);
	}

	/**
	 * 获取日志并返回
	 * 
	 * @param logsType
	 * @throws Exception
	 */
	private void getLog(ConstVars.updateLogsType logsType) throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		// A SpaceRuntimeException sends its message back to the caller. Any other exception is
		// answered with the generic error package, which carries no message. Both paths log the
		// exception and write an error log row.
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 分页对象
			PageBean pb = WebUtil.formatRequest(getRequest(), PageBean.class);
			// 获取 log list
			List<Map<String, Object>> logList = getLogList(gdba, logsType, pb, getRequest());
			// 返回接口
			Map<String, Object> respMap = new HashMap<>();
			respMap.put("logList", logList);
			// The same PageBean that was handed to the query is returned under page.
			respMap.put("page", pb);
			write(getResponseSuccessDataPackage(respMap).toJson());
		}
		catch (SpaceRuntimeException e)
		{
			log.error(e.getMessage(), e);
			// 记录错误日志
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			// 返回接口
			write(getResponseErrorMsgPackage(e.getMessage()).toJson());
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			// 记录错误日志
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			// 返回接口
			write(getResponseErrorMsgPackage().toJson());
		}
		// The commit runs after success and after either catch, so an error log row written in a
		// catch is saved too.
		gdba.commit();
	}

	/**
	 * 根据请求参数与日志类型获取对应的日志列表
	 * 
	 * @param gdba
	 * @param logsType
	 * @param pb
	 * @param request
	 * @return
	 * @throws Exception
	 */
	private List<Map<String, Object>> getLogList(GeneralDBAccess gdba, ConstVars.updateLogsType logsType, PageBean pb, HttpServletRequest request)
			throws Exception
	{
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		// Only the description, ip and a minute-precision time string are selected, and the log
		// kind is bound as ultcode.
		sqlBuilder.append(" select descriabe, ip, date_format(create_time, '%Y-%m-%d %H:%i') as time "
				+ "from update_logs where ultcode = :ultcode ");
		sqlCmd.setString("ultcode", Long.valueOf(logsType.getCode()));

		// 日志描述
		GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "descriabe", getParameter("str"));
		// 时间
		String startTime = request.getParameter("st");
		// The start and end filters are each optional. Each compares only the day part on both
		// sides, so an et naming a given day still matches rows created late on that day.
		if (StringUtil.notNull(startTime))
		{
			sqlBuilder.append(" and date_format(create_time, '%Y-%m-%d') >= date_format(:startTime, '%Y-%m-%d') ");
			sqlCmd.setString("startTime", startTime);
		}
		String endTime = request.getParameter("et");
		if (StringUtil.notNull(endTime))
		{
			sqlBuilder.append(" and date_format(create_time, '%Y-%m-%d') <= date_format(:endTime, '%Y-%m-%d') ");
			sqlCmd.setString("endTime", endTime);
		}

		// 添加操作记录
		UpdateLogUtil.addOperationLog(gdba, getRequest());

		// 排序
		sqlBuilder.append(" order by create_time desc ");
		// 结果返回
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		return gdba.selectAsMapList(sqlCmd, pb);
	}
}
