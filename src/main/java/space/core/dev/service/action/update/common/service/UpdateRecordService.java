/*
 * Returns a paged list of the update records that belong to one update package, each joined with
 * its status name. getURList validates the request, logs the operation, and checks that zid is
 * present and names an existing package. It then builds a query filtered by package, optionally
 * narrowed by a name match, and ordered by last update time. Errors become error packages, and the
 * database access is committed in every case.
 */
package space.core.dev.service.action.update.common.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;
import space.core.dev.util.WebUtil;

public class UpdateRecordService extends DevBaseTransaction
{
	static Logger log = LogManager.getLogger(UpdateRecordService.class);

	private static final long serialVersionUID = 1L;

	/**
	 * 获取更新记录列表
	 * 
	 * @throws Exception
	 */
	public void getURList() throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		String uzId = getParameter("zid");
		// 错误日志附加信息
		String errorAttach = new StringBuilder("urid=").append(uzId).toString();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 添加操作记录
			UpdateLogUtil.addOperationLog(gdba, getRequest());

			// The zid checks run after the operation log, so a rejected request still leaves an
			// operation entry as well as an error entry.
			if (StringUtil.isNull(uzId))
			{
				throw new SpaceRuntimeException("zid 不能为空");
			}
			if (!UpdateZipUtil.isZipExist(gdba, uzId))
			{
				throw new SpaceRuntimeException("zid 无效");
			}

			PageBean pb = WebUtil.formatRequest(getRequest(), PageBean.class);

			StringBuilder sqlBuilder = new StringBuilder();
			// The join on uscode supplies the status name, and records whose uscode is 10050 are
			// left out.
			sqlBuilder.append(" SELECT urecordid as 'urid', ur.name, ur.`type`, us.name as 'status', "
					+ "date_format(ur.last_update_time, '%Y-%m-%d %H:%i') as 'lastTime', "
					+ "date_format(ur.create_time, '%Y-%m-%d %H:%i') as 'createTime' "
					+ "FROM update_record ur, update_status_code us "
					+ "where ur.uscode = us.uscode and ur.uscode != 10050 and uzipid = :zipid ");
			SqlCommandImpl sqlCmd = new SqlCommandImpl();
			sqlCmd.setString("zipid", uzId);

			// The name parameter narrows the list by record name through the shared LIKE helper.
			GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "ur.name", getParameter("name"));

			// The most recently updated records come first.
			sqlBuilder.append(" order by ur.last_update_time desc ");
			sqlCmd.setExecuteSql(sqlBuilder.toString());
			List<Map<String, Object>> urList = gdba.selectAsMapList(sqlCmd, pb);

			Map<String, Object> respMap = new HashMap<>();
			respMap.put("urList", urList);
			respMap.put("page", pb);
			write(getResponseSuccessDataPackage(respMap).toJson());
		}
		catch (SpaceRuntimeException e)
		{
			log.error(e.getMessage(), e);
			// 记录错误日志
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage(), errorAttach);
			// 返回接口
			write(getResponseErrorMsgPackage(e.getMessage()).toJson());
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			// 记录错误日志
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage(), errorAttach);
			// 返回接口
			write(getResponseErrorMsgPackage().toJson());
		}
		gdba.commit();
	}
}
