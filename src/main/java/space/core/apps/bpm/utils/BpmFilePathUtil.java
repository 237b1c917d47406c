package space.core.apps.bpm.utils;

import space.core.apps.bpm.common.BpmCommonVars;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;

public class BpmFilePathUtil {
	/**
	 * 获取设计bpmxml文件路径
	 * @param wjml 文件目录
	 * @param key
	 * @return
	 */
	public static String getBpmXmlPath(String wjml, String key) {
		// No separator is inserted, so wjml must end with one. E.g. wjml "d/", key "k" gives
		// "d/k.bpm.xml". A null wjml becomes "null".
		return new StringBuilder(String.valueOf(wjml)).append(key).append(".bpm.xml").toString();
	}
	
	/**
	 * 获取jpdl xml文件路径
	 * @param wjml 文件目录
	 * @param key
	 * @param bbh 版本号
	 * @return
	 */
	public static String getJpdlXmlPath(String wjml, String key, long bbh) {
		// The version is a subdirectory, e.g. wjml "d/", key "k", bbh 3 gives "d/3/k.jpdl.xml".
		return new StringBuilder(String.valueOf(wjml)).append(bbh).append("/").append(key).append(".jpdl.xml").toString();
	}
	
	/**
	 * 获取jpdl 流程json文件路径
	 * @param wjml 文件目录
	 * @param key
	 * @param bbh 版本号
	 * @return
	 */
	public static String getJsonPath(String wjml, String key, long bbh) {
		return new StringBuilder(String.valueOf(wjml)).append(bbh).append("/").append(key).append(".json").toString();
	}
	
	/**
	 * 获取设计json文件路径
	 * @param wjml 文件目录
	 * @param key
	 * @return
	 */
	public static String getJsonPath(String wjml, String key) {
		return new StringBuilder(String.valueOf(wjml)).append(key).append(".json").toString();
	}
	
	public static String getBakBpmXmlPath(String wjml, String key) {
		StringBuilder bakBpmXmlFilePath = new StringBuilder();
		// The timestamp goes after the .bpm.xml extension, e.g. "d/k.bpm.xml-<now>.bak".
		bakBpmXmlFilePath.append(wjml).append(key).append(".bpm.xml").append("-").append(DateTimeUtil.getNowDateTime()).append(".bak");
		return bakBpmXmlFilePath.toString();
	}
	
	
	public static void createBpmXml(String name, String key, String path) throws Exception {
		String content = FileUtil.readFile(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(BpmCommonVars.bpmXmlTemplatePath).toString());
		// Literal replacement of every occurrence, not regex. A null name or key throws
		// NullPointerException.
		content = content.replace("${name}", name).replace("${key}", key);
		FileUtil.writeFile(content, path);
	}
}
