/*
 * Recalls or re-applies updates that were unpacked from update packages. recallAllUpdate loads a
 * package, recalls each of its update records through recallByUrId and then marks the package as
 * recalled. recall does the same for one record and marks its package as partly updated, while
 * repeatUpdate re-applies one record. Records are loaded by getUpdateRecordById and dispatched on
 * their type string to the subassembly, page, lanmu or source-file managers. Each endpoint
 * validates first, writes operation logs as it goes, answers with a JSON package and commits the
 * shared GeneralDBAccess after both success and failure.
 */
package space.core.dev.service.action.update.common.service;

import base.pojo.UpdateRecord;
import base.pojo.UpdateZips;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;
import space.core.dev.service.action.update.lanmu.unpack.LanmuManage;
import space.core.dev.service.action.update.source.unpack.SourceFileManage;
import space.core.dev.service.action.update.subassembly.unpack.PageUpdateManage;
import space.core.dev.service.action.update.subassembly.unpack.SubassemblyUpdateManage;

public class UpdateManageService extends DevBaseTransaction
{
	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(UpdateManageService.class);

	/**
	 * 撤回一个更新包产生的所有更新记录
	 * 
	 * @throws Exception
	 */
	public void recallAllUpdate() throws Exception
	{
		UpdateZips uz = new UpdateZips();
		GeneralDBAccess gdba = getGdbaInstance();
		String uzipId = getParameter("zid");
		// 错误日志附加信息
		String errorAttach = new StringBuilder("uzipid: ").append(uzipId).toString();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 校验更新包是否存在，存在即返回更新包信息
			UpdateZipUtil.validationUZ(gdba, uz, uzipId);

			// 添加操作日志
			UpdateLogUtil.addOperationLog(gdba, getRequest(), uz.getFilename());

			// 查询更新包产生的更新记录
			List<Map<String, Object>> urList = UpdateRecordUtil.getURListByUzId(gdba, uzipId);
			// A package with no records gets a success message rather than an error, and its
			// status is left unchanged.
			if (urList == null || urList.size() == 0)
			{
				write(getResponseSuccessMsgPackage("该更新包无更新记录，故无法撤回").toJson());
				return;
			}

			// 遍历更新记录进行撤回
			for (Map<String, Object> map : urList)
			{
				// Records are recalled one at a time. An exception from one record stops the loop:
				// earlier records stay recalled, the package status is not changed, and the commit
				// after the catch still runs.
				String urId = map.get("urecordid").toString();
				recallByUrId(gdba, urId);
			}

			// The dispose time and RECALL status are set only after every record was recalled
			// without an exception.
			uz.setDisposeTime(DateTimeUtil.getNowTimestamp());
			uz.setUscode(ConstVars.updateStatusCode.RECALL.getCode());
			gdba.updateById(uz);
			write(getResponseSuccessMsgPackage("撤回成功").toJson());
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

	/**
	 * 撤回更新
	 * 
	 * @throws Exception
	 */
	public void recall() throws Exception
	{
		String urId = getParameter("urid");
		GeneralDBAccess gdba = getGdbaInstance();
		// 错误日志附加信息
		String errorAttach = new StringBuilder("urid=").append(urId).toString();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 添加操作记录
			UpdateLogUtil.addOperationLog(gdba, getRequest());

			// 撤回
			UpdateRecord ur = recallByUrId(gdba, urId);

			// 更新包状态修改
			UpdateZipUtil.updateUpdateZipStatus(gdba, getRequest(), ur.getUzipid(), ConstVars.updateStatusCode.PORTION_UPDATE);

			// 返回
			write(getResponseSuccessMsgPackage("撤回成功").toJson());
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

	/**
	 * 根据urId撤回保存的更新文件
	 * 
	 * @param gdba
	 * @param urId
	 * @throws Exception
	 */
	private UpdateRecord recallByUrId(GeneralDBAccess gdba, String urId) throws Exception
	{
		// An empty or unusable id throws SpaceRuntimeException here, before any operation log is
		// written for the record.
		UpdateRecord ur = this.getUpdateRecordById(gdba, urId);

		String attach = new StringBuilder("urId=").append(ur.getUrecordid()).append(";name=").append(ur.getName()).toString();
		// 添加操作记录
		UpdateLogUtil.addOperationLog(gdba, getRequest(), attach);

		// Dispatch compares the record's type with each updateType description. A null type throws
		// NullPointerException, which the callers' generic catch turns into the error package
		// without a message.
		if (ur.getType().equals(ConstVars.updateType.SUBASSEMBLY.getDesc()))
		{
			// 成品件撤回
			SubassemblyUpdateManage.recall(gdba, getRequest(), ur);
		}
		else if (ur.getType().equals(ConstVars.updateType.PAGE.getDesc()))
		{
			// 单页撤回
			PageUpdateManage.recall(gdba, getRequest(), ur);
		}
		else if (ur.getType().equals(ConstVars.updateType.LANMU.getDesc()))
		{
			// 组件撤回
			LanmuManage.recall(gdba, getRequest(), ur);
		}
		else if (ur.getType().equals(ConstVars.updateType.SOURCES.getDesc()))
		{
			// 源文件撤回
			SourceFileManage.recall(gdba, getRequest(), ur);
		}
		else
		{
			// Any other type ends here. In recallAllUpdate this aborts the loop at that record.
			throw new SpaceRuntimeException("未能识别的文件类别");
		}
		return ur;
	}

	/**
	 * 重新更新
	 * 
	 * @throws Exception
	 */
	public void repeatUpdate() throws Exception
	{
		String urId = getParameter("urid");
		GeneralDBAccess gdba = getGdbaInstance();
		// 错误日志附加信息
		String errorAttach = new StringBuilder("urid=").append(urId).toString();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 添加操作记录
			UpdateLogUtil.addOperationLog(gdba, getRequest());

			// Two operation logs result: one for the request itself, then one naming the record id
			// and name once the record is loaded.
			UpdateRecord ur = getUpdateRecordById(gdba, urId);
			String attach = new StringBuilder("urId=").append(ur.getUrecordid()).append(";name=").append(ur.getName()).toString();
			// 添加操作记录
			UpdateLogUtil.addOperationLog(gdba, getRequest(), attach);

			// This uses the same four-way dispatch as recallByUrId but calls the re-update
			// methods. The package status is not changed here.
			if (ur.getType().equals(ConstVars.updateType.SUBASSEMBLY.getDesc()))
			{
				// 成品件重新更新
				SubassemblyUpdateManage.repeatUpdate(gdba, getRequest(), ur);
			}
			else if (ur.getType().equals(ConstVars.updateType.PAGE.getDesc()))
			{
				// 单页重新更新
				PageUpdateManage.repeatUpdateByUR(gdba, getRequest(), ur);
			}
			else if (ur.getType().equals(ConstVars.updateType.LANMU.getDesc()))
			{
				// 组件重新更新
				LanmuManage.repeatUpdateByUR(gdba, getRequest(), ur);
			}
			else if (ur.getType().equals(ConstVars.updateType.SOURCES.getDesc()))
			{
				// 源文件重新更新
				SourceFileManage.repeatUpdateByUR(gdba, getRequest(), ur);
			}
			else
			{
				throw new SpaceRuntimeException("未能识别的文件类别");
			}

			// 返回
			write(getResponseSuccessMsgPackage("更新成功").toJson());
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

	/**
	 * 获取更新记录
	 * 
	 * @param gdba
	 * @param urId
	 * @return
	 * @throws SpaceRuntimeException
	 */
	private UpdateRecord getUpdateRecordById(GeneralDBAccess gdba, String urId) throws SpaceRuntimeException
	{
		// 校验
		if (StringUtil.isNull(urId))
		{
			// Null or empty ids are rejected before parsing.
			throw new SpaceRuntimeException("urid 不能为空");
		}

		// 获取
		UpdateRecord ur;
		try
		{
			// Any failure in this block is reported only as urid 无效, and the original exception is
			// dropped. For example, a non-numeric id like abc makes Long.valueOf throw
			// NumberFormatException.
			ur = new UpdateRecord();
			ur.setUrecordid(Long.valueOf(urId));
			gdba.selectById(ur);
		}
		catch (Exception e)
		{
			throw new SpaceRuntimeException("urid 无效");
		}
		return ur;
	}
}
