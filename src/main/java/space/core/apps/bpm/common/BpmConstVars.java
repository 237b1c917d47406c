/*
 * Gathers fixed values for the process module: file suffixes and paths, log strings, dictionary
 * type codes, message and audit status codes, and element and attribute names read from
 * configuration XML. AuditTypeImpl uses the auditType names to parse its file. BpmBaseTransaction
 * stamps the 9000, 10000 and 10100 codes onto the AuditDict it builds.
 */
package space.core.apps.bpm.common;

public class BpmConstVars {
	
	public static final String BPM_STR = "bpm";
	public static final String BPM_BAK_STR = "bak";
	public static final String BPM_LC_LOG_STATUS_ENABLE_STR = "操作: 启用";
	public static final String BPM_LC_LOG_STATUS_DISABLE_STR = "操作: 停用";
	public static final String BPM_LC_LOG_STATUS_UPDATE_STR = "操作: 修改";
	
	public static final String BPM_PRINT_LOGO = "[BPM] ";
	
	public static final String BPM_PATH_PREFIX = "/WEB-INF/apps/";
	
	//流转定义的xml文件后缀名
	public static final String BPM_XML_FILE_SUFFIX = ".bpm.xml";
	
	//jbpm定义的xml文件后缀名
	public static final String JPDL_XML_FILE_SUFFIX = ".jpdl.xml";
	
	//json文件后缀名
	public static final String JSON_FILE_SUFFIX = ".json";
	
	//xml文件备份版本后缀名
	public static final String BPM_XML_BAK_SUFFIX = ".bak";
	
	
	//公共字典之部门内部领导
	public static final Long BPM_INTRADEPARTMENTAL_AUDIT_DICT_TYPE_9000 = Long.valueOf(9000);
	
	//公共字典之审核流程
	public static final Long BPM_AUDIT_DICT_TYPE_10000 = Long.valueOf(10000);
	
	//公共字典之动态审核流程
	public static final Long BPM_DYNAMIC_AUDIT_DICT_TYPE_10100 = Long.valueOf(10100);
	
	/**
	 * Each constant carries a numeric code, returned as a Long by getCode and as decimal text by
	 * getCodeToString; for example, AUDIT_RESULT_MESSAGE gives "10010".
	 */
	public static enum MessageType {
		
		STAY_AUDIT_MESSAGE(Long.valueOf(10000)),			//待审
	    AUDIT_RESULT_MESSAGE(Long.valueOf(10010)),			//审核结果
	    URGED_MESSAGE(Long.valueOf(10020));					//代为催办
		
	    Long code;
	    MessageType(Long code) {
	        this.code = code;
	    }

	    public Long getCode() {
	        return code;
	    }
	    
	    public String getCodeToString() {
	    	return String.valueOf(code);
	    }
	}
	
	/**
	 * Codes step by ten in declaration order, so code equals 51 plus ten times the ordinal; for
	 * example, AGREE has ordinal 2 and code 71. Ordinal and code always differ, so match on
	 * getCode.
	 */
	public static enum AuditStatusCode {
		
		AUDIT(Long.valueOf(51)),
		ALREADY_SEEN(Long.valueOf(61)),
		AGREE(Long.valueOf(71)),
	    REJECT(Long.valueOf(81)),
	    WITHDRAW(Long.valueOf(91)),
	    HAS_AUDIT(Long.valueOf(101)),
	    AUTOMATICALLY_AUDIT(Long.valueOf(111));
		
	    Long code;
	    AuditStatusCode(Long code) {
	        this.code = code;
	    }

	    public Long getCode() {
	        return code;
	    }
	    
	    public String getCodeToString() {
	    	return String.valueOf(code);
	    }
	}
	
	
	/**
	 * Element and attribute names that AuditTypeImpl reads: one auditType element for each entry,
	 * with key, service, desc and destination attributes.
	 */
	public static final String AUDITTYPE = "auditType";
	public static final String AUDITTYPE_KEY = "key";
	public static final String AUDITTYPE_SERVICE = "service";
	public static final String AUDITTYPE_DESTINATION = "destination";
	public static final String AUDITTYPE_DESC = "desc";
	
	public static final String NODE_MODE_MODE = "mode";
	public static final String NODE_MODE_MODE_NAME = "name";
	public static final String NODE_MODE_MODE_TITLE = "title";
	public static final String NODE_MODE_MODE_DESC = "desc";
	
	public static final String sysAudit = "sysAudit";
	public static final String sysAuditList = "sysAuditList";
	
	public static final String sysBatchAuditList = "sysBatchAuditList";
	
	public static final String sysCheckAuditInfo = "sysCheckAuditInfo";
	public static final String sysUrge = "sysUrge";
	public static final String sysUrgeNotManage = "sysUrgeNotManage";
	public static final String sysUrgeManaged = "sysUrgeManaged";
	public static final String sysFlowChart = "sysFlowChart";
	public static final String sysHaveDone = "sysHaveDone";
	
	/**
	 * Several of these hold the same text as node mode and audit type constants, for example
	 * "name" and "desc". Each XML format keeps its own constant, so changing one leaves the others
	 * unchanged.
	 */
	public static final String CONDITION = "condition";
	public static final String CONDITION_NAME = "name";
	public static final String CONDITION_DESC = "desc";
	public static final String CONDITION_TIPS = "tips";
	public static final String CONDITION_UI = "ui";
	public static final String CONDITION_V_CLASS = "v-class";
	public static final String CONDITION_V_METHOD = "v-method";
	public static final String CONDITION_DATA_SERVICE = "data-service";
	
}
