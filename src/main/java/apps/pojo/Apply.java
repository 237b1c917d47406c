package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Apply extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap APPLY_FIELDS_MAPPING = new HashMap();

	private Long applyid = null;
	private Long unitid = null;
	private Long personid = null;
	private String title = null;
	private String descCms = null;
	private Long flowid = null;
	private String flowKey = null;
	private String flowNum = null;
	private String flowInfo = null;
	private String flowMap = null;
	private Long reclaimFlow = null;
	private String variable = null;
	private String tableName = null;
	private String tableKey = null;
	private Long tableKeyValue = null;
	private String tableField = null;
	private Long ascode = null;
	private Long dcode = null;
	private Timestamp createTime = null;
	private Timestamp endTime = null;

	public HashMap getFieldMap() {
		return APPLY_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return APPLY_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return APPLY_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])APPLY_FIELDS_MAPPING.get( fieldName );
	}

	public Apply() {
		super.setObjName("Apply");
		super.setDbTableName("apply");
		if(APPLY_FIELDS_MAPPING.size() == 0) {
			APPLY_FIELDS_MAPPING.put( "applyid", new String[] { "applyid", "applyid", "Long" });
			APPLY_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			APPLY_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			APPLY_FIELDS_MAPPING.put( "title", new String[] { "title", "title", "String" });
			APPLY_FIELDS_MAPPING.put( "descCms", new String[] { "desc_cms", "descCms", "String" });
			APPLY_FIELDS_MAPPING.put( "flowid", new String[] { "flowid", "flowid", "Long" });
			APPLY_FIELDS_MAPPING.put( "flowKey", new String[] { "flow_key", "flowKey", "String" });
			APPLY_FIELDS_MAPPING.put( "flowNum", new String[] { "flow_num", "flowNum", "String" });
			APPLY_FIELDS_MAPPING.put( "flowInfo", new String[] { "flow_info", "flowInfo", "String" });
			APPLY_FIELDS_MAPPING.put( "flowMap", new String[] { "flow_map", "flowMap", "String" });
			APPLY_FIELDS_MAPPING.put( "reclaimFlow", new String[] { "reclaim_flow", "reclaimFlow", "Long" });
			APPLY_FIELDS_MAPPING.put( "variable", new String[] { "variable", "variable", "String" });
			APPLY_FIELDS_MAPPING.put( "tableName", new String[] { "table_name", "tableName", "String" });
			APPLY_FIELDS_MAPPING.put( "tableKey", new String[] { "table_key", "tableKey", "String" });
			APPLY_FIELDS_MAPPING.put( "tableKeyValue", new String[] { "table_key_value", "tableKeyValue", "Long" });
			APPLY_FIELDS_MAPPING.put( "tableField", new String[] { "table_field", "tableField", "String" });
			APPLY_FIELDS_MAPPING.put( "ascode", new String[] { "ascode", "ascode", "Long" });
			APPLY_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			APPLY_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			APPLY_FIELDS_MAPPING.put( "endTime", new String[] { "end_time", "endTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getApplyid();
	}

	public void setDbObjectId( Long id ) {
		setApplyid( id );
	}

	public String getDbObjectIdName() {
		return "applyid";
	}

	public String getObjectIdName() {
		return "applyid";
	}

	public Long getApplyid() {
		return applyid;
	}

	public void setApplyid(Long applyid) {
		this.applyid = applyid;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescCms() {
		return descCms;
	}

	public void setDescCms(String descCms) {
		this.descCms = descCms;
	}

	public Long getFlowid() {
		return flowid;
	}

	public void setFlowid(Long flowid) {
		this.flowid = flowid;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getFlowNum() {
		return flowNum;
	}

	public void setFlowNum(String flowNum) {
		this.flowNum = flowNum;
	}

	public String getFlowInfo() {
		return flowInfo;
	}

	public void setFlowInfo(String flowInfo) {
		this.flowInfo = flowInfo;
	}

	public String getFlowMap() {
		return flowMap;
	}

	public void setFlowMap(String flowMap) {
		this.flowMap = flowMap;
	}

	public Long getReclaimFlow() {
		return reclaimFlow;
	}

	public void setReclaimFlow(Long reclaimFlow) {
		this.reclaimFlow = reclaimFlow;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableKey() {
		return tableKey;
	}

	public void setTableKey(String tableKey) {
		this.tableKey = tableKey;
	}

	public Long getTableKeyValue() {
		return tableKeyValue;
	}

	public void setTableKeyValue(Long tableKeyValue) {
		this.tableKeyValue = tableKeyValue;
	}

	public String getTableField() {
		return tableField;
	}

	public void setTableField(String tableField) {
		this.tableField = tableField;
	}

	public Long getAscode() {
		return ascode;
	}

	public void setAscode(Long ascode) {
		this.ascode = ascode;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return "Apply [ applyid=" + applyid + ", unitid=" + unitid + ", personid=" + personid + ", title=" + title + ", desc_cms=" + descCms + ", flowid=" + flowid + ", flow_key=" + flowKey + ", flow_num=" + flowNum + ", flow_info=" + flowInfo + ", flow_map=" + flowMap + ", reclaim_flow=" + reclaimFlow + ", variable=" + variable + ", table_name=" + tableName + ", table_key=" + tableKey + ", table_key_value=" + tableKeyValue + ", table_field=" + tableField + ", ascode=" + ascode + ", dcode=" + dcode + ", create_time=" + createTime + ", end_time=" + endTime + " ]";
	}

}