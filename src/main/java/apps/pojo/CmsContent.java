package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CmsContent extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap CMSCONTENT_FIELDS_MAPPING = new HashMap();

	private Long ccid = null;
	private String cmsid = null;
	private String childCmsid = null;
	private Long ctcode = null;
	private String abstractContent = null;
	private Long unitid = null;
	private Long createPid = null;
	private Long dcode = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return CMSCONTENT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return CMSCONTENT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return CMSCONTENT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])CMSCONTENT_FIELDS_MAPPING.get( fieldName );
	}

	public CmsContent() {
		super.setObjName("CmsContent");
		super.setDbTableName("cms_content");
		if(CMSCONTENT_FIELDS_MAPPING.size() == 0) {
			CMSCONTENT_FIELDS_MAPPING.put( "ccid", new String[] { "ccid", "ccid", "Long" });
			CMSCONTENT_FIELDS_MAPPING.put( "cmsid", new String[] { "cmsid", "cmsid", "String" });
			CMSCONTENT_FIELDS_MAPPING.put( "childCmsid", new String[] { "child_cmsid", "childCmsid", "String" });
			CMSCONTENT_FIELDS_MAPPING.put( "ctcode", new String[] { "ctcode", "ctcode", "Long" });
			CMSCONTENT_FIELDS_MAPPING.put( "abstractContent", new String[] { "abstract_content", "abstractContent", "String" });
			CMSCONTENT_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			CMSCONTENT_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			CMSCONTENT_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			CMSCONTENT_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getCcid();
	}

	public void setDbObjectId( Long id ) {
		setCcid( id );
	}

	public String getDbObjectIdName() {
		return "ccid";
	}

	public String getObjectIdName() {
		return "ccid";
	}

	public Long getCcid() {
		return ccid;
	}

	public void setCcid(Long ccid) {
		this.ccid = ccid;
	}

	public String getCmsid() {
		return cmsid;
	}

	public void setCmsid(String cmsid) {
		this.cmsid = cmsid;
	}

	public String getChildCmsid() {
		return childCmsid;
	}

	public void setChildCmsid(String childCmsid) {
		this.childCmsid = childCmsid;
	}

	public Long getCtcode() {
		return ctcode;
	}

	public void setCtcode(Long ctcode) {
		this.ctcode = ctcode;
	}

	public String getAbstractContent() {
		return abstractContent;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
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
		return "CmsContent [ ccid=" + ccid + ", cmsid=" + cmsid + ", child_cmsid=" + childCmsid + ", ctcode=" + ctcode + ", abstract_content=" + abstractContent + ", unitid=" + unitid + ", create_pid=" + createPid + ", dcode=" + dcode + ", create_time=" + createTime + " ]";
	}

}