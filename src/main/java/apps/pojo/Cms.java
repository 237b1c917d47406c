package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Cms extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap CMS_FIELDS_MAPPING = new HashMap();

	private Long cmsid = null;
	private String idcard = null;
	private String baseCatalog = null;
	private Long dcode = null;
	private Long createPid = null;
	private Timestamp createTime = null;
	private Long lastChangePid = null;
	private Timestamp lastChangeTime = null;

	public HashMap getFieldMap() {
		return CMS_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return CMS_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return CMS_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])CMS_FIELDS_MAPPING.get( fieldName );
	}

	public Cms() {
		super.setObjName("Cms");
		super.setDbTableName("cms");
		if(CMS_FIELDS_MAPPING.size() == 0) {
			CMS_FIELDS_MAPPING.put( "cmsid", new String[] { "cmsid", "cmsid", "Long" });
			CMS_FIELDS_MAPPING.put( "idcard", new String[] { "idcard", "idcard", "String" });
			CMS_FIELDS_MAPPING.put( "baseCatalog", new String[] { "base_catalog", "baseCatalog", "String" });
			CMS_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			CMS_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			CMS_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			CMS_FIELDS_MAPPING.put( "lastChangePid", new String[] { "last_change_pid", "lastChangePid", "Long" });
			CMS_FIELDS_MAPPING.put( "lastChangeTime", new String[] { "last_change_time", "lastChangeTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getCmsid();
	}

	public void setDbObjectId( Long id ) {
		setCmsid( id );
	}

	public String getDbObjectIdName() {
		return "cmsid";
	}

	public String getObjectIdName() {
		return "cmsid";
	}

	public Long getCmsid() {
		return cmsid;
	}

	public void setCmsid(Long cmsid) {
		this.cmsid = cmsid;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getBaseCatalog() {
		return baseCatalog;
	}

	public void setBaseCatalog(String baseCatalog) {
		this.baseCatalog = baseCatalog;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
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

	public Long getLastChangePid() {
		return lastChangePid;
	}

	public void setLastChangePid(Long lastChangePid) {
		this.lastChangePid = lastChangePid;
	}

	public Timestamp getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(Timestamp lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	@Override
	public String toString() {
		return "Cms [ cmsid=" + cmsid + ", idcard=" + idcard + ", base_catalog=" + baseCatalog + ", dcode=" + dcode + ", create_pid=" + createPid + ", create_time=" + createTime + ", last_change_pid=" + lastChangePid + ", last_change_time=" + lastChangeTime + " ]";
	}

}