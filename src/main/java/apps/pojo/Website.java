package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Website extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap WEBSITE_FIELDS_MAPPING = new HashMap();

	private Long websiteid = null;
	private String name = null;
	private String domains = null;
	private Long wtid = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return WEBSITE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return WEBSITE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return WEBSITE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])WEBSITE_FIELDS_MAPPING.get( fieldName );
	}

	public Website() {
		super.setObjName("Website");
		super.setDbTableName("website");
		if(WEBSITE_FIELDS_MAPPING.size() == 0) {
			WEBSITE_FIELDS_MAPPING.put( "websiteid", new String[] { "websiteid", "websiteid", "Long" });
			WEBSITE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			WEBSITE_FIELDS_MAPPING.put( "domains", new String[] { "domains", "domains", "String" });
			WEBSITE_FIELDS_MAPPING.put( "wtid", new String[] { "wtid", "wtid", "Long" });
			WEBSITE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getWebsiteid();
	}

	public void setDbObjectId( Long id ) {
		setWebsiteid( id );
	}

	public String getDbObjectIdName() {
		return "websiteid";
	}

	public String getObjectIdName() {
		return "websiteid";
	}

	public Long getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(Long websiteid) {
		this.websiteid = websiteid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomains() {
		return domains;
	}

	public void setDomains(String domains) {
		this.domains = domains;
	}

	public Long getWtid() {
		return wtid;
	}

	public void setWtid(Long wtid) {
		this.wtid = wtid;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	@Override
	public String toString() {
		return "Website [ websiteid=" + websiteid + ", name=" + name + ", domains=" + domains + ", wtid=" + wtid + ", dcode=" + dcode + " ]";
	}

}