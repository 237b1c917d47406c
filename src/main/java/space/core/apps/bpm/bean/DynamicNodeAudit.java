/*
 * Holds a dynamic node's reviewers as a list of string-keyed maps. The getter returns the stored
 * list itself, not a copy.
 */
package space.core.apps.bpm.bean;

import java.util.List;
import java.util.Map;

/**
 * 动态节点的审核人列表对象
 */
public class DynamicNodeAudit {
	
	/** 动态节点审核人列表 */
	private List<Map<String, Object>> multipleAudit;

	public List<Map<String, Object>> getMultipleAudit() {
		return multipleAudit;
	}

	public void setMultipleAudit(List<Map<String, Object>> multipleAudit) {
		this.multipleAudit = multipleAudit;
	}
	
	
}
