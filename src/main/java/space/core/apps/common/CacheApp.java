package space.core.apps.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.CodeBook;

/**
 * 
 * 类说明：
 * 本类是系统中的内存缓存模块
 *
 */
public class CacheApp {
	/**
	 * Keyed by codebook file. Preheating caches each code book under CacheUtil.getCacheKey(module, name, name).
	 */
	public static Map<String, List<CodeBook>> codeBookMap = new HashMap<String, List<CodeBook>>();
}
