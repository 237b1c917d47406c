package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class SystemMessage extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap SYSTEMMESSAGE_FIELDS_MAPPING = new HashMap();

	private Long smid = null;
	private Long smtcode = null;
	private Long smscode = null;
	private Long toPid = null;
	private Long createPid = null;
	private String content = null;
	private String sendDesc = null;
	private String source = null;
	private String thumbnail = null;
	private String params = null;
	private Long isView = null;
	private Timestamp viewTime = null;
	private Long dcode = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return SYSTEMMESSAGE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return SYSTEMMESSAGE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return SYSTEMMESSAGE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])SYSTEMMESSAGE_FIELDS_MAPPING.get( fieldName );
	}

	public SystemMessage() {
		super.setObjName("SystemMessage");
		super.setDbTableName("system_message");
		if(SYSTEMMESSAGE_FIELDS_MAPPING.size() == 0) {
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "smid", new String[] { "smid", "smid", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "smtcode", new String[] { "smtcode", "smtcode", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "smscode", new String[] { "smscode", "smscode", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "toPid", new String[] { "to_pid", "toPid", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "content", new String[] { "content", "content", "String" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "sendDesc", new String[] { "send_desc", "sendDesc", "String" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "source", new String[] { "source", "source", "String" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "thumbnail", new String[] { "thumbnail", "thumbnail", "String" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "params", new String[] { "params", "params", "String" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "isView", new String[] { "is_view", "isView", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "viewTime", new String[] { "view_time", "viewTime", "Timestamp" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			SYSTEMMESSAGE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getSmid();
	}

	public void setDbObjectId( Long id ) {
		setSmid( id );
	}

	public String getDbObjectIdName() {
		return "smid";
	}

	public String getObjectIdName() {
		return "smid";
	}

	public Long getSmid() {
		return smid;
	}

	public void setSmid(Long smid) {
		this.smid = smid;
	}

	public Long getSmtcode() {
		return smtcode;
	}

	public void setSmtcode(Long smtcode) {
		this.smtcode = smtcode;
	}

	public Long getSmscode() {
		return smscode;
	}

	public void setSmscode(Long smscode) {
		this.smscode = smscode;
	}

	public Long getToPid() {
		return toPid;
	}

	public void setToPid(Long toPid) {
		this.toPid = toPid;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendDesc() {
		return sendDesc;
	}

	public void setSendDesc(String sendDesc) {
		this.sendDesc = sendDesc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public Long getIsView() {
		return isView;
	}

	public void setIsView(Long isView) {
		this.isView = isView;
	}

	public Timestamp getViewTime() {
		return viewTime;
	}

	public void setViewTime(Timestamp viewTime) {
		this.viewTime = viewTime;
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

	@Override
	public String toString() {
		return "SystemMessage [ smid=" + smid + ", smtcode=" + smtcode + ", smscode=" + smscode + ", to_pid=" + toPid + ", create_pid=" + createPid + ", content=" + content + ", send_desc=" + sendDesc + ", source=" + source + ", thumbnail=" + thumbnail + ", params=" + params + ", is_view=" + isView + ", view_time=" + viewTime + ", dcode=" + dcode + ", create_time=" + createTime + " ]";
	}

}