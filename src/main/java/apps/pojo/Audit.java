package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Audit extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap AUDIT_FIELDS_MAPPING = new HashMap();

	private Long auditid = null;
	private Long applyid = null;
	private Long personid = null;
	private String taskid = null;
	private String taskName = null;
	private String nodeTitle = null;
	private String backlogTitle = null;
	private String variable = null;
	private Long acode = null;
	private Long steps = null;
	private Long modeid = null;
	private String foreachVar = null;
	private String descCms = null;
	private Timestamp checkTime = null;
	private Timestamp auditTime = null;
	private String auditLostTime = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return AUDIT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return AUDIT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return AUDIT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])AUDIT_FIELDS_MAPPING.get( fieldName );
	}

	public Audit() {
		super.setObjName("Audit");
		super.setDbTableName("audit");
		if(AUDIT_FIELDS_MAPPING.size() == 0) {
			AUDIT_FIELDS_MAPPING.put( "auditid", new String[] { "auditid", "auditid", "Long" });
			AUDIT_FIELDS_MAPPING.put( "applyid", new String[] { "applyid", "applyid", "Long" });
			AUDIT_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			AUDIT_FIELDS_MAPPING.put( "taskid", new String[] { "taskid", "taskid", "String" });
			AUDIT_FIELDS_MAPPING.put( "taskName", new String[] { "task_name", "taskName", "String" });
			AUDIT_FIELDS_MAPPING.put( "nodeTitle", new String[] { "node_title", "nodeTitle", "String" });
			AUDIT_FIELDS_MAPPING.put( "backlogTitle", new String[] { "backlog_title", "backlogTitle", "String" });
			AUDIT_FIELDS_MAPPING.put( "variable", new String[] { "variable", "variable", "String" });
			AUDIT_FIELDS_MAPPING.put( "acode", new String[] { "acode", "acode", "Long" });
			AUDIT_FIELDS_MAPPING.put( "steps", new String[] { "steps", "steps", "Long" });
			AUDIT_FIELDS_MAPPING.put( "modeid", new String[] { "modeid", "modeid", "Long" });
			AUDIT_FIELDS_MAPPING.put( "foreachVar", new String[] { "foreach_var", "foreachVar", "String" });
			AUDIT_FIELDS_MAPPING.put( "descCms", new String[] { "desc_cms", "descCms", "String" });
			AUDIT_FIELDS_MAPPING.put( "checkTime", new String[] { "check_time", "checkTime", "Timestamp" });
			AUDIT_FIELDS_MAPPING.put( "auditTime", new String[] { "audit_time", "auditTime", "Timestamp" });
			AUDIT_FIELDS_MAPPING.put( "auditLostTime", new String[] { "audit_lost_time", "auditLostTime", "String" });
			AUDIT_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getAuditid();
	}

	public void setDbObjectId( Long id ) {
		setAuditid( id );
	}

	public String getDbObjectIdName() {
		return "auditid";
	}

	public String getObjectIdName() {
		return "auditid";
	}

	public Long getAuditid() {
		return auditid;
	}

	public void setAuditid(Long auditid) {
		this.auditid = auditid;
	}

	public Long getApplyid() {
		return applyid;
	}

	public void setApplyid(Long applyid) {
		this.applyid = applyid;
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}

	public void setNodeTitle(String nodeTitle) {
		this.nodeTitle = nodeTitle;
	}

	public String getBacklogTitle() {
		return backlogTitle;
	}

	public void setBacklogTitle(String backlogTitle) {
		this.backlogTitle = backlogTitle;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public Long getAcode() {
		return acode;
	}

	public void setAcode(Long acode) {
		this.acode = acode;
	}

	public Long getSteps() {
		return steps;
	}

	public void setSteps(Long steps) {
		this.steps = steps;
	}

	public Long getModeid() {
		return modeid;
	}

	public void setModeid(Long modeid) {
		this.modeid = modeid;
	}

	public String getForeachVar() {
		return foreachVar;
	}

	public void setForeachVar(String foreachVar) {
		this.foreachVar = foreachVar;
	}

	public String getDescCms() {
		return descCms;
	}

	public void setDescCms(String descCms) {
		this.descCms = descCms;
	}

	public Timestamp getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Timestamp checkTime) {
		this.checkTime = checkTime;
	}

	public Timestamp getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Timestamp auditTime) {
		this.auditTime = auditTime;
	}

	public String getAuditLostTime() {
		return auditLostTime;
	}

	public void setAuditLostTime(String auditLostTime) {
		this.auditLostTime = auditLostTime;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "Audit [ auditid=" + auditid + ", applyid=" + applyid + ", personid=" + personid + ", taskid=" + taskid + ", task_name=" + taskName + ", node_title=" + nodeTitle + ", backlog_title=" + backlogTitle + ", variable=" + variable + ", acode=" + acode + ", steps=" + steps + ", modeid=" + modeid + ", foreach_var=" + foreachVar + ", desc_cms=" + descCms + ", check_time=" + checkTime + ", audit_time=" + auditTime + ", audit_lost_time=" + auditLostTime + ", create_time=" + createTime + " ]";
	}

}