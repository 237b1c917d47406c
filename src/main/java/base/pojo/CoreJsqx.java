package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreJsqx extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREJSQX_FIELDS_MAPPING = new HashMap();

	private Long jsqxid = null;
	private Long dwid = null;
	private Long mkid = null;
	private Long jsid = null;
	private Long jsqxlbm = null;
	private String fwdm = null;
	private String sqsydm = null;
	private Long cjryid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREJSQX_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREJSQX_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREJSQX_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREJSQX_FIELDS_MAPPING.get( fieldName );
	}

	public CoreJsqx() {
		super.setObjName("CoreJsqx");
		super.setDbTableName("core_jsqx");
		if(COREJSQX_FIELDS_MAPPING.size() == 0) {
			COREJSQX_FIELDS_MAPPING.put( "jsqxid", new String[] { "jsqxid", "jsqxid", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "dwid", new String[] { "dwid", "dwid", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "jsid", new String[] { "jsid", "jsid", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "jsqxlbm", new String[] { "jsqxlbm", "jsqxlbm", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "fwdm", new String[] { "fwdm", "fwdm", "String" });
			COREJSQX_FIELDS_MAPPING.put( "sqsydm", new String[] { "sqsydm", "sqsydm", "String" });
			COREJSQX_FIELDS_MAPPING.put( "cjryid", new String[] { "cjryid", "cjryid", "Long" });
			COREJSQX_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getJsqxid();
	}

	public void setDbObjectId( Long id ) {
		setJsqxid( id );
	}

	public String getDbObjectIdName() {
		return "jsqxid";
	}

	public String getObjectIdName() {
		return "jsqxid";
	}

	public Long getJsqxid() {
		return jsqxid;
	}

	public void setJsqxid(Long jsqxid) {
		this.jsqxid = jsqxid;
	}

	public Long getDwid() {
		return dwid;
	}

	public void setDwid(Long dwid) {
		this.dwid = dwid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public Long getJsid() {
		return jsid;
	}

	public void setJsid(Long jsid) {
		this.jsid = jsid;
	}

	public Long getJsqxlbm() {
		return jsqxlbm;
	}

	public void setJsqxlbm(Long jsqxlbm) {
		this.jsqxlbm = jsqxlbm;
	}

	public String getFwdm() {
		return fwdm;
	}

	public void setFwdm(String fwdm) {
		this.fwdm = fwdm;
	}

	public String getSqsydm() {
		return sqsydm;
	}

	public void setSqsydm(String sqsydm) {
		this.sqsydm = sqsydm;
	}

	public Long getCjryid() {
		return cjryid;
	}

	public void setCjryid(Long cjryid) {
		this.cjryid = cjryid;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	@Override
	public String toString() {
		return "CoreJsqx [ jsqxid=" + jsqxid + ", dwid=" + dwid + ", mkid=" + mkid + ", jsid=" + jsid + ", jsqxlbm=" + jsqxlbm + ", fwdm=" + fwdm + ", sqsydm=" + sqsydm + ", cjryid=" + cjryid + ", cjsj=" + cjsj + " ]";
	}

}