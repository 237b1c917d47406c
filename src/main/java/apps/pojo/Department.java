package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Department extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap DEPARTMENT_FIELDS_MAPPING = new HashMap();

	private Long departmentid = null;
	private Long unitid = null;
	private Long parentDepartmentid = null;
	private String name = null;
	private Long sortNumber = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return DEPARTMENT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return DEPARTMENT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return DEPARTMENT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])DEPARTMENT_FIELDS_MAPPING.get( fieldName );
	}

	public Department() {
		super.setObjName("Department");
		super.setDbTableName("department");
		if(DEPARTMENT_FIELDS_MAPPING.size() == 0) {
			DEPARTMENT_FIELDS_MAPPING.put( "departmentid", new String[] { "departmentid", "departmentid", "Long" });
			DEPARTMENT_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			DEPARTMENT_FIELDS_MAPPING.put( "parentDepartmentid", new String[] { "parent_departmentid", "parentDepartmentid", "Long" });
			DEPARTMENT_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			DEPARTMENT_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			DEPARTMENT_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getDepartmentid();
	}

	public void setDbObjectId( Long id ) {
		setDepartmentid( id );
	}

	public String getDbObjectIdName() {
		return "departmentid";
	}

	public String getObjectIdName() {
		return "departmentid";
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public Long getParentDepartmentid() {
		return parentDepartmentid;
	}

	public void setParentDepartmentid(Long parentDepartmentid) {
		this.parentDepartmentid = parentDepartmentid;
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
		return "Department [ departmentid=" + departmentid + ", unitid=" + unitid + ", parent_departmentid=" + parentDepartmentid + ", name=" + name + ", sort_number=" + sortNumber + ", dcode=" + dcode + " ]";
	}

}