/*
 * Builds the jPDL process root element. It collects name, the jPDL namespace, an optional key and
 * an optional version into a parameter map and passes that to JpdlNodeUtil.getProcess. The public
 * overloads funnel into the private five-argument form, and both pass false, so version is never
 * added through them.
 */
package space.core.apps.bpm.jpdl.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.common.utils.StringUtil;

/**
 * 流程节点
 */
public class ProcessNodeUtil implements Serializable{
	private static final long serialVersionUID = -7374274192069124206L;

	/**
	 * 设置流程节点
	 * 
	 * @param flag
	 *            是否要处理版本
	 */
	private static Element getProcess(Document document, String name,
			String key, int version, boolean flag) {
		Map<String, Object> processParamMap = new HashMap<String, Object>();
		processParamMap.put("name", name);
		processParamMap.put("xmlns", "http://jbpm.org/4.4/jpdl");
		// A blank key is left out of the map.
		if (StringUtil.notNull(key)) {
			processParamMap.put("key", key);
		}
		// 处理版本号
		if (flag) {
			processParamMap.put("version", version);
		}
		return JpdlNodeUtil.getProcess(document, processParamMap);
	}

	/**
	 * 设置流程节点（不要key参数）
	 */
	public static Element getProcess(Document document, String name) {
		return getProcess(document, name, null);
	}

	/**
	 * 设置流程节点（不要version）
	 */
	public static Element getProcess(Document document, String name, String key) {
		return getProcess(document, name, key, 0, false);
	}
}
