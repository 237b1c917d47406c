/*
 * Reloads the module configuration on request: it runs the project-close routine, then the module
 * init listener with a null context, and writes a success or failure message through the response
 * writer.
 */
package space.core.apps.common.service;

import java.io.IOException;

import space.core.apps.common.ProjectCloseExecute;
import space.core.apps.listener.ModuleInitListener;
import space.core.dev.service.DevBaseTransaction;

/**
 * @Description 用于模块全局变量配置文件的初始化
 */

public class InitAllService extends DevBaseTransaction {
	
	private static final long serialVersionUID = 1L;

	public void initAll() {
		// Only IOException is handled; an unchecked exception from close or init propagates and no
		// message is written.
		try {
			//执行项目关闭流程
			new ProjectCloseExecute().close(null);
			//按新的module配置重新初始化
			new ModuleInitListener().contextInitialized(null);
			getWriter().write("Module 全局配置文件初始化完成");
		} catch (IOException e) {
			try {
				getWriter().write("Module 全局配置文件初始化失败");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		
	}

}
