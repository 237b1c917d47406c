package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Role extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap ROLE_FIELDS_MAPPING = new HashMap();

	private Long roleid = null;
	private Long unitid = null;
	private String name = null;
	private Long rtcode = null;
	private Long rbtcode = null;
	private Long sortNumber = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return ROLE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return ROLE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return ROLE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])ROLE_FIELDS_MAPPING.get( fieldName );
	}

	public Role() {
		super.setObjName("Role");
		super.setDbTableName("role");
		if(ROLE_FIELDS_MAPPING.size() == 0) {
			ROLE_FIELDS_MAPPING.put( "roleid", new String[] { "roleid", "roleid", "Long" });
			ROLE_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			ROLE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			ROLE_FIELDS_MAPPING.put( "rtcode", new String[] { "rtcode", "rtcode", "Long" });
			ROLE_FIELDS_MAPPING.put( "rbtcode", new String[] { "rbtcode", "rbtcode", "Long" });
			ROLE_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			ROLE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getRoleid();
	}

	public void setDbObjectId( Long id ) {
		setRoleid( id );
	}

	public String getDbObjectIdName() {
		return "roleid";
	}

	public String getObjectIdName() {
		return "roleid";
	}

	public Long getRoleid() {
		return roleid;
	}

	public void setRoleid(Long roleid) {
		this.roleid = roleid;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRtcode() {
		return rtcode;
	}

	public void setRtcode(Long rtcode) {
		this.rtcode = rtcode;
	}

	public Long getRbtcode() {
		return rbtcode;
	}

	public void setRbtcode(Long rbtcode) {
		this.rbtcode = rbtcode;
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
		return "Role [ roleid=" + roleid + ", unitid=" + unitid + ", name=" + name + ", rtcode=" + rtcode + ", rbtcode=" + rbtcode + ", sort_number=" + sortNumber + ", dcode=" + dcode + " ]";
	}

}