/*
 * Base class for dynamic audit node code that BpmBaseRun's two-argument invoke runs. A subclass
 * opens database handles through getGdbaInstance, which caches one handle per database name in
 * gdbaMap, so that commit, rollback and close can act on every cached handle. The subclass method
 * records its per-point audit list with setMultipleAudit. After the method returns, the runner
 * reads that list back through getDynamicNodeAudit and then calls close. The current process
 * instance is fetched once, when the object is constructed.
 */
package space.core.apps.bpm.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.DynamicNodeAudit;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class BpmBaseForeachTransaction implements Serializable {
	private static final long serialVersionUID = 6243068884226702985L;
	
	//GeneralDBAccess 实例集合，用于处理多数据库事务
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();
	
	//当前流程实例
	protected BpmApp bpmApp = BpmAppUtil.getBpmApp();
	
	//记录动态审核节点的每个审核点信息
	protected DynamicNodeAudit dynamicNodeAudit;
	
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
		// A name seen before gets the cached handle, so repeated calls share one handle. If
		// creating a new handle throws, the error is printed, nothing is cached and null is
		// returned.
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
		// A failure on one database stops the commit: the databases are rolled back and the error
		// is thrown, though databases committed before it stay committed.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
				e.printStackTrace();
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


	public void setMultipleAudit(List<Map<String, Object>> multipleAudit) {
		// Each call replaces the previous DynamicNodeAudit instead of adding to it. Until this is
		// called, getDynamicNodeAudit returns null.
		dynamicNodeAudit = new DynamicNodeAudit();
		dynamicNodeAudit.setMultipleAudit(multipleAudit);
	}
	
	public DynamicNodeAudit getDynamicNodeAudit() {
		return dynamicNodeAudit;
	}
	
}
