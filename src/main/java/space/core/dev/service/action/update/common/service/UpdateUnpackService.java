/*
 * Unpacks an uploaded update package and applies it. unpack validates the request, loads the
 * package record named by zid and logs the operation with its filename. It then hands the package
 * to the subassembly, lanmu or source-file unpacker chosen by the package type. On success the
 * package gets a dispose time and the ALREADY_UPDATE status. Failures are logged and answered with
 * an error package, and the database access is committed either way.
 */
package space.core.dev.service.action.update.common.service;

import base.pojo.UpdateZips;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.DateTimeUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;
import space.core.dev.service.action.update.lanmu.unpack.LanmuUnpack;
import space.core.dev.service.action.update.source.unpack.SourceFileUnpack;
import space.core.dev.service.action.update.subassembly.unpack.SubassemblyUnpack;

public class UpdateUnpackService extends DevBaseTransaction
{

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(UpdateUnpackService.class);

	/**
	 * 解包更新
	 * 
	 * @throws Exception
	 */
	public void unpack() throws Exception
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

			// Only three types are accepted here. A package whose type matches the PAGE
			// description falls to the unrecognised-type branch.
			if (uz.getType().equals(ConstVars.updateType.SUBASSEMBLY.getDesc()))
			{
				// 成品件更新
				SubassemblyUnpack.updateByUz(gdba, getRequest(), uz);
			}
			else if (uz.getType().equals(ConstVars.updateType.LANMU.getDesc()))
			{
				// 组件更新
				LanmuUnpack.updateByUz(gdba, getRequest(), uz);
			}
			else if (uz.getType().equals(ConstVars.updateType.SOURCES.getDesc()))
			{
				// 源文件更新
				SourceFileUnpack.updateByUz(gdba, getRequest(), uz);
			}
			else
			{
				throw new SpaceRuntimeException("未识别的更新包类别");
			}

			// The status and time are written only when the chosen unpacker returned without
			// throwing.
			uz.setDisposeTime(DateTimeUtil.getNowTimestamp());
			uz.setUscode(ConstVars.updateStatusCode.ALREADY_UPDATE.getCode());
			gdba.updateById(uz);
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
}
