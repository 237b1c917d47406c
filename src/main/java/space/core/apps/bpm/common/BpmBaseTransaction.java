/*
 * Base class for code that resolves a process dictionary into auditors, run by BpmBaseRun's
 * four-argument invoke. The runner sets dictParamete and foreachParam and calls the subclass
 * method. It then reads auditDict back through getAuditDict and calls close. The subclass gets
 * database handles through getGdbaInstance, which caches one per name so commit, rollback and
 * close reach all of them. It picks the auditors by calling one of the setters, each of which
 * replaces auditDict.
 */
package space.core.apps.bpm.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.AuditDict;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.common.CommonVars;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class BpmBaseTransaction implements Serializable {

	private static final long serialVersionUID = -4218193520862265690L;
	
	//GeneralDBAccess 实例集合，用于处理多数据库事务
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();
	
	//当前流程实例
	protected BpmApp bpmApp = BpmAppUtil.getBpmApp();
	
	//直接指定流程字典内容的参数
	protected String dictParamete;
	
	// 多实例操作参数
	protected Object foreachParam;
	
	/**
	 * Stays null unless one of the setters below runs. Each setter replaces it outright, so the
	 * last one called decides the result.
	 */
	protected AuditDict auditDict;

	public String getDictParamete() {
		return dictParamete;
	}

	public void setDictParamete(String dictParamete) {
		this.dictParamete = dictParamete;
	}

	/**
	 * 使用说明：
	 * 所有的对象 GeneralDBAccess 实例调用时，必须调用 getGdbaInstance() 方法放入到 Map 对象中保存起来。
	 * 
	 * 另外，在构造业务逻辑方法中，如果要对所有数据库进行回滚，必须遍历上面的 Map 对象。
	 * 
	 */
	
	/*
	 * 流程申请实体记录表主键id
	 */
	public Long getApplyObjValue() {
		return bpmApp.getApply().getTableKeyValue();
	}
	
	public Object getForeachParam() {
		return foreachParam;
	}
	
	public Map<String, Object> getForeachParamToMap() {
		// When StringUtil.isNull reports the parameter empty, null is returned instead of a map.
		// Otherwise its toString form is handed to GsonUtil as JSON text.
		if (StringUtil.isNull(getForeachParam())) {
			return null;
		}
		
		return GsonUtil.jsonToMap2(getForeachParam().toString());
	}

	public void setForeachParam(Object foreachParam) {
		this.foreachParam = foreachParam;
	}

	/*
	 * 获取项目运行的绝对路径
	 */
	public String getWebRootPath() {
		return CommonVars.getWebRootPath();
	}
	
	/*
	 * 获取 apps 数据库操作对象
	 */
	public GeneralDBAccess getGdbaInstance() {
		return getGdbaInstance("apps");
	}
	
	// 传入配置的数据库名称字符串
	public GeneralDBAccess getGdbaInstance(String dbName) {
		GeneralDBAccess gdba = gdbaMap.get(dbName);
		try {
			if (gdba == null) {
				gdba = GeneralDBAccessUtil.getInstance(dbName);
				gdbaMap.put(dbName, gdba);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gdba;
	}
	
	public void commit() {
		// A failure on one database rolls back the remaining ones and is rethrown. The runner never
		// commits on the caller's behalf.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
				e.printStackTrace();
				// rollback walks every cached handle, not only those after the failing one.
				// Handles already committed earlier in this loop are also asked to roll back.
				rollback();
				throw new RuntimeException(e);
			}
		}
	}
	
	public void rollback() {
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void close() {
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 按 key 从每条记录中取出审核人（去重），并指定为审核人
	 */
	public void setAuditPersonList(List<Map<String, Object>> personListMap, String key) {
		// Keeps the first occurrence of each value in record order; for example, records whose key
		// values are 7, 3, 7 give [7, 3]. Records missing the key together contribute a single
		// null.
		List<Object> auditPersonList = new ArrayList<Object>(); 
		
		for (Map<String, Object> map : personListMap) {
			if (auditPersonList.contains(map.get(key))) {
				continue;
			}
			auditPersonList.add(map.get(key));
		}
		
		setAuditPersonList(auditPersonList);
	}
	
	/*
	 * 指定部门内部领导审核
	 */
	public void setDeptTallestLeadership() {
		auditDict = new AuditDict();
		auditDict.setType(BpmConstVars.BPM_INTRADEPARTMENTAL_AUDIT_DICT_TYPE_9000);
	}
	
	/*
	 * 指定多个审核人
	 */
	public void setAuditPersonList(List<Object> auditPersonList) {
		auditDict = new AuditDict(BpmConstVars.BPM_AUDIT_DICT_TYPE_10000, auditPersonList);
	}
	
	public void setDynamicAuditPersonList(List<Object> auditPersonList, String title) {
		auditDict = new AuditDict(BpmConstVars.BPM_DYNAMIC_AUDIT_DICT_TYPE_10100, auditPersonList, title);
	}
	
	public AuditDict getAuditDict() {
		return auditDict;
	}
	
}
