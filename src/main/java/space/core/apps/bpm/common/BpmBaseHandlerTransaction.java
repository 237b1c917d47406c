package space.core.apps.bpm.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.model.OpenExecution;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 打分或直接产生决策值节点的 handler 事务
 *
 */
public abstract class BpmBaseHandlerTransaction implements Serializable {
	private static final long serialVersionUID = 1749535939111241306L;

	//GeneralDBAccess 实例集合，用于处理多数据库事务
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();
	
	//当前流程实例
	protected BpmApp bpmApp = BpmAppUtil.getBpmApp();
	
	//流程变量
	protected OpenExecution execution;
	
	/**
	 * Set by BpmBaseRun.invokeHandler before the target method runs. It is null if the class is
	 * created any other way.
	 */
	public OpenExecution getExecution() {
		return execution;
	}

	public void setExecution(OpenExecution execution) {
		this.execution = execution;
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
		// Cached per database name, so one instance uses one connection per database. A failed
		// creation prints the error, returns null and caches nothing.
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
		// A failure on one database stops the commit, rolls back all databases and is rethrown.
		// The runner calls only close, so the target method must commit or roll back itself.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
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
	
	/**
	 * Called by BpmBaseRun in its finally block after the target method, whether or not that
	 * method threw.
	 */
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
}
