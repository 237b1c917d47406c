/*
 * Lets a request rerun dev initialization by calling DevInitListener's contextInitialized directly
 * with a null event, then writes a plain-text success or failure message.
 */
package space.core.dev.service.action.app;

import java.io.IOException;

import space.core.dev.listener.DevInitListener;
import space.core.dev.service.DevBaseTransaction;

/**
 * 整个项目的初始化
 */
public class InitAllService extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;
	
	public void initAll() {

		try {
			
			/** 执行初始化 **/
			new DevInitListener().contextInitialized(null);

			/** 反馈结果 **/
			this.getWriter().write("Dev全局配置文件初始化完成");
			
		} catch (IOException e) {
			
			/** 反馈 Dev 初始化失败 **/
			try {
				
				// Writing the failure message can itself fail.
				this.getWriter().write("Dev全局配置文件初始化失败");
				
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}
			
			e.printStackTrace();
		}
	}
}
