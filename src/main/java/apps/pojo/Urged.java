package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Urged extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap URGED_FIELDS_MAPPING = new HashMap();

	private Long urgedid = null;
	private Long applyid = null;
	private Long auditid = null;
	private Long personid = null;
	private Long number = null;
	private String content = null;
	private String cmsid = null;
	private String flowAbstract = null;
	private String flowName = null;
	private String flowNum = null;
	private Timestamp applyTime = null;
	private Timestamp urgedTime = null;

	public HashMap getFieldMap() {
		return URGED_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return URGED_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return URGED_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])URGED_FIELDS_MAPPING.get( fieldName );
	}

	public Urged() {
		super.setObjName("Urged");
		super.setDbTableName("urged");
		if(URGED_FIELDS_MAPPING.size() == 0) {
			URGED_FIELDS_MAPPING.put( "urgedid", new String[] { "urgedid", "urgedid", "Long" });
			URGED_FIELDS_MAPPING.put( "applyid", new String[] { "applyid", "applyid", "Long" });
			URGED_FIELDS_MAPPING.put( "auditid", new String[] { "auditid", "auditid", "Long" });
			URGED_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			URGED_FIELDS_MAPPING.put( "number", new String[] { "number", "number", "Long" });
			URGED_FIELDS_MAPPING.put( "content", new String[] { "content", "content", "String" });
			URGED_FIELDS_MAPPING.put( "cmsid", new String[] { "cmsid", "cmsid", "String" });
			URGED_FIELDS_MAPPING.put( "flowAbstract", new String[] { "flow_abstract", "flowAbstract", "String" });
			URGED_FIELDS_MAPPING.put( "flowName", new String[] { "flow_name", "flowName", "String" });
			URGED_FIELDS_MAPPING.put( "flowNum", new String[] { "flow_num", "flowNum", "String" });
			URGED_FIELDS_MAPPING.put( "applyTime", new String[] { "apply_time", "applyTime", "Timestamp" });
			URGED_FIELDS_MAPPING.put( "urgedTime", new String[] { "urged_time", "urgedTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getUrgedid();
	}

	public void setDbObjectId( Long id ) {
		setUrgedid( id );
	}

	public String getDbObjectIdName() {
		return "urgedid";
	}

	public String getObjectIdName() {
		return "urgedid";
	}

	public Long getUrgedid() {
		return urgedid;
	}

	public void setUrgedid(Long urgedid) {
		this.urgedid = urgedid;
	}

	public Long getApplyid() {
		return applyid;
	}

	public void setApplyid(Long applyid) {
		this.applyid = applyid;
	}

	public Long getAuditid() {
		return auditid;
	}

	public void setAuditid(Long auditid) {
		this.auditid = auditid;
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCmsid() {
		return cmsid;
	}

	public void setCmsid(String cmsid) {
		this.cmsid = cmsid;
	}

	public String getFlowAbstract() {
		return flowAbstract;
	}

	public void setFlowAbstract(String flowAbstract) {
		this.flowAbstract = flowAbstract;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getFlowNum() {
		return flowNum;
	}

	public void setFlowNum(String flowNum) {
		this.flowNum = flowNum;
	}

	public Timestamp getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Timestamp applyTime) {
		this.applyTime = applyTime;
	}

	public Timestamp getUrgedTime() {
		return urgedTime;
	}

	public void setUrgedTime(Timestamp urgedTime) {
		this.urgedTime = urgedTime;
	}

	@Override
	public String toString() {
		return "Urged [ urgedid=" + urgedid + ", applyid=" + applyid + ", auditid=" + auditid + ", personid=" + personid + ", number=" + number + ", content=" + content + ", cmsid=" + cmsid + ", flow_abstract=" + flowAbstract + ", flow_name=" + flowName + ", flow_num=" + flowNum + ", apply_time=" + applyTime + ", urged_time=" + urgedTime + " ]";
	}

}