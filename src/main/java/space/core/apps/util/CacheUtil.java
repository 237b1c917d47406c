/*
 * Builds cache keys by joining the parts with colons, e.g. ("sys", "menu", "all") gives
 * "sys:menu:all".
 */
package space.core.apps.util;

/**
 * 缓存工具
 */
public class CacheUtil {

	/**
	 * 获取缓存 key：模块代码:名称:标识
	 * @param moduleCode 模块代码
	 * @param name 名称
	 * @param flag 标识（如过滤条件）
	 * @return
	 */
	public static String getCacheKey(String moduleCode, String name, String flag) {
		return moduleCode + ":" + name + ":" + flag;
	}
}
