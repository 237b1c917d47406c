/*
 * Has an empty init, so by default startup adds no extra work.
 */
package space.apps.moudules.sys.services;

/**
 * 应用初始化：ModuleInitListener 加载完全部配置后最后调用，供项目加入自己的启动逻辑
 */
public class AppInitService {

	public void init() throws Exception {
	}
}
