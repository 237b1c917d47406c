/*
 * Serializable holder that pairs a task type with a list of reviewer ids and an optional flow
 * title. toString prints the type and the list but never the title.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;
import java.util.List;

public class AuditDict implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** 任务类型 */
	private Long type;
	
	/** 审核人id列表 */
	private List<Object> auditPersonList;
	
	/** 流程的标题 */
	private String title;
	
	public Long getType() {
		return type;
	}
	
	public void setType(Long type) {
		this.type = type;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, not a copy, typed as Object so ids of any type fit.
	 */
	public List<Object> getAuditPersonList() {
		return auditPersonList;
	}
	
	public void setAuditPersonList(List<Object> auditPersonList) {
		this.auditPersonList = auditPersonList;
	}
	
	public AuditDict() {
		
	}

	/**
	 * Leaves title null; use the three-argument form or setTitle to give it one.
	 */
	public AuditDict(Long type, List<Object> auditPersonList) {
		super();
		this.type = type;
		this.auditPersonList = auditPersonList;
	}
	
	public AuditDict(Long type, List<Object> auditPersonList,String title) {
		super();
		this.type = type;
		this.auditPersonList = auditPersonList;
		this.title = title;
	}

	@Override
	public String toString() {
		return "AuditDict [type=" + type + ", auditPersonList=" + auditPersonList + "]";
	}
	
	
}
