/*
 * Runs once at container start to run every eligible scheduled task immediately and to set up the
 * default theme.
 */
package space.core.apps.common;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 容器启动后运行：立即执行定时任务并初始化默认主题
 */
public class ServerAfterStartupServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * The body is empty, so any request mapped here gets an empty response.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	}

	@Override
	public void init() throws ServletException {
		// 立即执行所有定时任务
		ScheduleImpl.runAllJob();

		// 初始化默认主题
		initDefaultSkin();
	}

	/**
	 * 初始化默认主题
	 */
	private void initDefaultSkin() {
		try {
			// Errors are printed and swallowed, so a theme failure does not fail servlet
			// initialisation.
			ThemeImpl.initDefaultSkin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
