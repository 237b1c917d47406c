/*
 * Provides three maintenance endpoints for the host running updates. The connection test makes
 * sure the configured base directory exists, then creates a test folder and file. The shutdown and
 * restart commands run shell scripts configured in the update settings. Each endpoint validates
 * the request and writes an operation log, and commits that log before the script or response
 * step. validationShellFile checks that a script path is configured and that its file exists
 * before anything is run.
 */
package space.core.dev.service.action.update.common.service;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.bean.UpdatePathBean;
import space.core.dev.service.action.update.common.util.ShellUtil;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;

public class UpdateServerService extends DevBaseTransaction
{

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(UpdateServerService.class);

	/**
	 * 测试连接
	 * 
	 * @throws Exception
	 */
	public void connectionTest() throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 若基础路径不存在则创建
			String basePath = DevWebApp.devUpdateObject.getBasePath();
			File f = new File(basePath);
			// The base path is created on demand, so a test against a host without that directory
			// can still pass.
			if (!FileUtil.fileExist(f))
			{
				FileUtil.makeDirectory(f);
			}

			// 获取路径bean
			UpdatePathBean updatePathBean = UpdateUtil.getUpdatePathBean();
			// 创建测试文件夹和测试文件
			UpdateUtil.generateTestFileCatalog(updatePathBean);

			// 添加操作日志
			UpdateLogUtil.addOperationLog(gdba, getRequest());
			// Committing here saves the operation log before the success response is written, and
			// the commit after the try runs again on every path.
			gdba.commit();

			// 返回正常结果
			write(getResponseSuccessMsgPackage().toJson());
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
		gdba.commit();
	}

	/**
	 * 服务器关机
	 * 
	 * @throws Exception
	 */
	public void serverShutdown() throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 获取关机脚本的位置
			String shutdownFilePath = DevWebApp.devUpdateObject.getShellsMap().get("serverShutdownShellFilePath");
			validationShellFile("serverShutdownShellFilePath", shutdownFilePath);

			// 添加操作日志
			UpdateLogUtil.addOperationLog(gdba, getRequest());
			// The operation log is committed before the script runs, so the record is saved even
			// if the script ends this process.
			gdba.commit();

			log.info("收到关机指令");
			// Exceptions from running the script go to the same catches as any other failure.
			ShellUtil.execShellFile(shutdownFilePath);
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
		gdba.commit();
	}

	/**
	 * 服务器重启
	 * 
	 * @throws Exception
	 */
	public void serverRestart() throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		try
		{
			// 校验
			UpdateUtil.validation(getRequest(), getResponse());

			// 获取重启脚本的位置
			String shutdownFilePath = DevWebApp.devUpdateObject.getShellsMap().get("serverRestartShellFilePath");
			validationShellFile("serverRestartShellFilePath", shutdownFilePath);

			// 添加操作日志
			UpdateLogUtil.addOperationLog(gdba, getRequest());
			gdba.commit();

			log.info("收到重启指令");
			// Once the restart script call returns, a success package is written.
			ShellUtil.execShellFile(shutdownFilePath);
			write(getResponseSuccessMsgPackage().toJson());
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
		gdba.commit();
	}

	/**
	 * 校验脚本文件是否已配置且存在
	 * 
	 * @param shellName
	 * @param shellFilePath
	 * @throws Exception
	 */
	void validationShellFile(String shellName, String shellFilePath) throws Exception
	{
		// 校验
		if (StringUtil.isNull(shellFilePath))
		{
			throw new SpaceRuntimeException(shellName + " 未配置");
		}
		else if (!FileUtil.fileExist(shellFilePath))
		{
			throw new SpaceRuntimeException("配置的脚本文件不存在");
		}
	}
}
