package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Unit extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap UNIT_FIELDS_MAPPING = new HashMap();

	private Long unitid = null;
	private String name = null;
	private Long sortNumber = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return UNIT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return UNIT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return UNIT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])UNIT_FIELDS_MAPPING.get( fieldName );
	}

	public Unit() {
		super.setObjName("Unit");
		super.setDbTableName("unit");
		if(UNIT_FIELDS_MAPPING.size() == 0) {
			UNIT_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			UNIT_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			UNIT_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			UNIT_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getUnitid();
	}

	public void setDbObjectId( Long id ) {
		setUnitid( id );
	}

	public String getDbObjectIdName() {
		return "unitid";
	}

	public String getObjectIdName() {
		return "unitid";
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
		return "Unit [ unitid=" + unitid + ", name=" + name + ", sort_number=" + sortNumber + ", dcode=" + dcode + " ]";
	}

}