package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreGenerateSubassemblyLog extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING = new HashMap();

	private Long cgslogid = null;
	private Long ctccid = null;
	private String type = null;
	private String snapshoot = null;
	private String content = null;
	private Long createPid = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.get( fieldName );
	}

	public CoreGenerateSubassemblyLog() {
		super.setObjName("CoreGenerateSubassemblyLog");
		super.setDbTableName("core_generate_subassembly_log");
		if(COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.size() == 0) {
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "cgslogid", new String[] { "cgslogid", "cgslogid", "Long" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "ctccid", new String[] { "ctccid", "ctccid", "Long" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "type", new String[] { "type", "type", "String" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "snapshoot", new String[] { "snapshoot", "snapshoot", "String" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "content", new String[] { "content", "content", "String" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			COREGENERATESUBASSEMBLYLOG_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getCgslogid();
	}

	public void setDbObjectId( Long id ) {
		setCgslogid( id );
	}

	public String getDbObjectIdName() {
		return "cgslogid";
	}

	public String getObjectIdName() {
		return "cgslogid";
	}

	public Long getCgslogid() {
		return cgslogid;
	}

	public void setCgslogid(Long cgslogid) {
		this.cgslogid = cgslogid;
	}

	public Long getCtccid() {
		return ctccid;
	}

	public void setCtccid(Long ctccid) {
		this.ctccid = ctccid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSnapshoot() {
		return snapshoot;
	}

	public void setSnapshoot(String snapshoot) {
		this.snapshoot = snapshoot;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "CoreGenerateSubassemblyLog [ cgslogid=" + cgslogid + ", ctccid=" + ctccid + ", type=" + type + ", snapshoot=" + snapshoot + ", content=" + content + ", create_pid=" + createPid + ", create_time=" + createTime + " ]";
	}

}