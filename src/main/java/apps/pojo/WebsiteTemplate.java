package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class WebsiteTemplate extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap WEBSITETEMPLATE_FIELDS_MAPPING = new HashMap();

	private Long wtid = null;
	private String name = null;
	private String config = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return WEBSITETEMPLATE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return WEBSITETEMPLATE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return WEBSITETEMPLATE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])WEBSITETEMPLATE_FIELDS_MAPPING.get( fieldName );
	}

	public WebsiteTemplate() {
		super.setObjName("WebsiteTemplate");
		super.setDbTableName("website_template");
		if(WEBSITETEMPLATE_FIELDS_MAPPING.size() == 0) {
			WEBSITETEMPLATE_FIELDS_MAPPING.put( "wtid", new String[] { "wtid", "wtid", "Long" });
			WEBSITETEMPLATE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			WEBSITETEMPLATE_FIELDS_MAPPING.put( "config", new String[] { "config", "config", "String" });
			WEBSITETEMPLATE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getWtid();
	}

	public void setDbObjectId( Long id ) {
		setWtid( id );
	}

	public String getDbObjectIdName() {
		return "wtid";
	}

	public String getObjectIdName() {
		return "wtid";
	}

	public Long getWtid() {
		return wtid;
	}

	public void setWtid(Long wtid) {
		this.wtid = wtid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	@Override
	public String toString() {
		return "WebsiteTemplate [ wtid=" + wtid + ", name=" + name + ", config=" + config + ", dcode=" + dcode + " ]";
	}

}