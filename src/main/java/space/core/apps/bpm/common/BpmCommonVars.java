/*
 * Holds process-wide settings as mutable static fields: XML file paths, plus the loaded audit
 * types, dictionaries, node modes and conditions. Nothing here loads them. Every field except
 * processMap and publicDictList starts null until other code assigns it, and those two are a plain
 * HashMap and LinkedList with no locking of their own.
 */
package space.core.apps.bpm.common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.Conditions;
import space.core.apps.common.bean.AuditType;

public class BpmCommonVars {
	
	//xml 定义文件路径
	public static String bpmGlobalDictXml = null;
	public static String bpmXmlTemplatePath = null;
	public static String jbpmCfgXmlPath = null;
	public static String bpmAuditTypeCfgXmlPath = null;
	
	public static Map<Long, BpmApp> processMap = new HashMap<Long, BpmApp>();
	
	//公共字典集合
	public static List<Map<String, Object>> publicDictList = new LinkedList<Map<String, Object>>();
	
	public static Map<String, AuditType> auditTypeMap = null;
	
	public static String bpmGlobalNodeModeXml = null;
	
	public static List<Map<String, Object>> nodeModeList = null;
	
	public static List<Conditions> conditionsList = null;
	public static String conditionsPrefedineXmlPath = null;
	
}
