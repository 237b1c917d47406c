package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class WebsiteNavigation extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap WEBSITENAVIGATION_FIELDS_MAPPING = new HashMap();

	private Long navigationid = null;
	private Long websiteid = null;
	private Long parentNid = null;
	private String name = null;
	private Long wntcode = null;
	private Long sortNumber = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return WEBSITENAVIGATION_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return WEBSITENAVIGATION_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return WEBSITENAVIGATION_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])WEBSITENAVIGATION_FIELDS_MAPPING.get( fieldName );
	}

	public WebsiteNavigation() {
		super.setObjName("WebsiteNavigation");
		super.setDbTableName("website_navigation");
		if(WEBSITENAVIGATION_FIELDS_MAPPING.size() == 0) {
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "navigationid", new String[] { "navigationid", "navigationid", "Long" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "websiteid", new String[] { "websiteid", "websiteid", "Long" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "parentNid", new String[] { "parent_nid", "parentNid", "Long" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "wntcode", new String[] { "wntcode", "wntcode", "Long" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			WEBSITENAVIGATION_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getNavigationid();
	}

	public void setDbObjectId( Long id ) {
		setNavigationid( id );
	}

	public String getDbObjectIdName() {
		return "navigationid";
	}

	public String getObjectIdName() {
		return "navigationid";
	}

	public Long getNavigationid() {
		return navigationid;
	}

	public void setNavigationid(Long navigationid) {
		this.navigationid = navigationid;
	}

	public Long getWebsiteid() {
		return websiteid;
	}

	public void setWebsiteid(Long websiteid) {
		this.websiteid = websiteid;
	}

	public Long getParentNid() {
		return parentNid;
	}

	public void setParentNid(Long parentNid) {
		this.parentNid = parentNid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getWntcode() {
		return wntcode;
	}

	public void setWntcode(Long wntcode) {
		this.wntcode = wntcode;
	}

	public Long getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Long sortNumber) {
		this.sortNumber = sortNumber;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	@Override
	public String toString() {
		return "WebsiteNavigation [ navigationid=" + navigationid + ", websiteid=" + websiteid + ", parent_nid=" + parentNid + ", name=" + name + ", wntcode=" + wntcode + ", sort_number=" + sortNumber + ", dcode=" + dcode + " ]";
	}

}