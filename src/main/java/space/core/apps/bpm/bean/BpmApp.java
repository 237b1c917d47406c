/*
 * Serializable carrier for the state of one workflow step. It holds the apply and current audit
 * records, related audit lists, request parameters, the user and web context, and the database
 * accessor used for lookups. It has only plain getters and setters, and every field starts null.
 * So each value must be set by the caller before a reader such as BpmNodeTitlePlaceholder uses it.
 */
package space.core.apps.bpm.bean;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.db.bean.base.BaseBean;
import space.core.db.jdbc.GeneralDBAccess;

public class BpmApp implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = -7416792484346731696L;

	// 基础实体
	private Apply apply;
	private Audit audit;
	// 前任审核
	private Audit oldAudit;
	private List<Audit> auditList;
	private Map<String, String> bpmParamMap;
	private BaseBean baseBean;
	
	private WebApp webApp;
	private AppUser appUser;
	private GeneralDBAccess gdba;
	
	/**
	 * A Boolean object, not a primitive, so it starts null and any caller that unboxes it must
	 * handle that case.
	 */
	private Boolean automaticAudit;
	
	// 自动审核时保存审核记录
	private List<Audit> automaticAuditList;
	
	// 是否是部门最大负责人
	private Boolean isDeptTallestLeadership;
	
	// 任务id
	private String taskId;
	
	// 动态节点名称
	private String dynamicNodeName;
	
	private List<FlowMessage> flowMessageList;

	public Apply getApply() {
		return apply;
	}

	public void setApply(Apply apply) {
		this.apply = apply;
	}

	public Audit getAudit() {
		return audit;
	}

	public void setAudit(Audit audit) {
		this.audit = audit;
	}

	public Map<String, String> getBpmParamMap() {
		return bpmParamMap;
	}

	public void setBpmParamMap(Map<String, String> bpmParamMap) {
		this.bpmParamMap = bpmParamMap;
	}

	public BaseBean getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseBean baseBean) {
		this.baseBean = baseBean;
	}

	public WebApp getWebApp() {
		return webApp;
	}

	public void setWebApp(WebApp webApp) {
		this.webApp = webApp;
	}

	public AppUser getAppUser() {
		return appUser;
	}

	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	/**
	 * BpmNodeTitlePlaceholder uses this accessor for all of its by-id reads.
	 */
	public GeneralDBAccess getGdba() {
		return gdba;
	}

	public void setGdba(GeneralDBAccess gdba) {
		this.gdba = gdba;
	}

	/**
	 * Getters return the stored reference, so a change to a returned list is seen by every holder
	 * of this BpmApp.
	 */
	public List<Audit> getAuditList() {
		return auditList;
	}

	public void setAuditList(List<Audit> auditList) {
		this.auditList = auditList;
	}
	
	public Boolean getAutomaticAudit() {
		return automaticAudit;
	}

	public void setAutomaticAudit(Boolean automaticAudit) {
		this.automaticAudit = automaticAudit;
	}

	public List<Audit> getAutomaticAuditList() {
		return automaticAuditList;
	}

	public void setAutomaticAuditList(List<Audit> automaticAuditList) {
		this.automaticAuditList = automaticAuditList;
	}

	public Boolean getIsDeptTallestLeadership() {
		return isDeptTallestLeadership;
	}

	public void setIsDeptTallestLeadership(Boolean isDeptTallestLeadership) {
		this.isDeptTallestLeadership = isDeptTallestLeadership;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * The dynamicNodeName title placeholder returns this value directly, so it must be set before
	 * titles are resolved.
	 */
	public String getDynamicNodeName() {
		return dynamicNodeName;
	}

	public void setDynamicNodeName(String dynamicNodeName) {
		this.dynamicNodeName = dynamicNodeName;
	}

	public List<FlowMessage> getFlowMessageList() {
		return flowMessageList;
	}

	public void setFlowMessageList(List<FlowMessage> flowMessageList) {
		this.flowMessageList = flowMessageList;
	}

	public Audit getOldAudit() {
		return oldAudit;
	}

	public void setOldAudit(Audit oldAudit) {
		this.oldAudit = oldAudit;
	}

}
