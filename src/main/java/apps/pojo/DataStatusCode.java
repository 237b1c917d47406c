package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class DataStatusCode extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap DATASTATUSCODE_FIELDS_MAPPING = new HashMap();

	private Long dcode = null;
	private String name = null;

	public HashMap getFieldMap() {
		return DATASTATUSCODE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return DATASTATUSCODE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return DATASTATUSCODE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])DATASTATUSCODE_FIELDS_MAPPING.get( fieldName );
	}

	public DataStatusCode() {
		super.setObjName("DataStatusCode");
		super.setDbTableName("data_status_code");
		if(DATASTATUSCODE_FIELDS_MAPPING.size() == 0) {
			DATASTATUSCODE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			DATASTATUSCODE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
		}
	}

	public Long getDbObjectId() {
		return getDcode();
	}

	public void setDbObjectId( Long id ) {
		setDcode( id );
	}

	public String getDbObjectIdName() {
		return "dcode";
	}

	public String getObjectIdName() {
		return "dcode";
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "DataStatusCode [ dcode=" + dcode + ", name=" + name + " ]";
	}

}