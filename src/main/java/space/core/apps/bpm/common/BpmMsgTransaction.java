/*
 * Base class for message-sending code run by BpmBaseRun.invokeMsg. The runner sets flowMessage and
 * msgParamList, calls the subclass method and then calls close. The subclass opens database
 * handles through getGdbaInstance, which caches one per name in gdbaMap so commit, rollback and
 * close reach all of them. Unlike the other base classes, it holds no process instance and gives
 * no result back to the runner.
 */
package space.core.apps.bpm.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.common.bean.Param;
import space.core.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class BpmMsgTransaction implements Serializable {

	private static final long serialVersionUID = -8459997622682092861L;
	
	//GeneralDBAccess 实例集合，用于处理多数据库事务
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();
	
	//消息参数
	protected List<Param> msgParamList;
	
	//消息
	protected FlowMessage flowMessage;
	
	/**
	 * 使用说明：
	 * 所有的对象 GeneralDBAccess 实例调用时，必须调用 getGdbaInstance() 方法放入到 Map 对象中保存起来。
	 * 
	 * 另外，在构造业务逻辑方法中，如果要对所有数据库进行回滚，必须遍历上面的 Map 对象。
	 * 
	 */
	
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
		// A repeated name reuses the cached handle. When creating a handle throws, the error is
		// printed, nothing is cached and null is returned, so callers see the failure only as a
		// null handle.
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
		// A failure on one database is rethrown and the rest are not committed. The runner calls
		// only close, never commit.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
		    try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the other base classes, this commit does not call rollback on failure. A
				// caller that wants the other databases rolled back must catch the
				// RuntimeException and call rollback itself.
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
	
	public FlowMessage getFlowMessage() {
		return flowMessage;
	}

	public void setFlowMessage(FlowMessage flowMessage) {
		this.flowMessage = flowMessage;
	}

	public List<Param> getMsgParamList() {
		return msgParamList;
	}

	public void setMsgParamList(List<Param> msgParamList) {
		this.msgParamList = msgParamList;
	}
	
	
}
