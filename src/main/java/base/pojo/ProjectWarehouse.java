package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class ProjectWarehouse extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap PROJECTWAREHOUSE_FIELDS_MAPPING = new HashMap();

	private Long projectid = null;
	private String name = null;
	private Long personid = null;
	private Long stateid = null;
	private String path = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return PROJECTWAREHOUSE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return PROJECTWAREHOUSE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return PROJECTWAREHOUSE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])PROJECTWAREHOUSE_FIELDS_MAPPING.get( fieldName );
	}

	public ProjectWarehouse() {
		super.setObjName("ProjectWarehouse");
		super.setDbTableName("project_warehouse");
		if(PROJECTWAREHOUSE_FIELDS_MAPPING.size() == 0) {
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "projectid", new String[] { "projectid", "projectid", "Long" });
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "stateid", new String[] { "stateid", "stateid", "Long" });
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "path", new String[] { "path", "path", "String" });
			PROJECTWAREHOUSE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getProjectid();
	}

	public void setDbObjectId( Long id ) {
		setProjectid( id );
	}

	public String getDbObjectIdName() {
		return "projectid";
	}

	public String getObjectIdName() {
		return "projectid";
	}

	public Long getProjectid() {
		return projectid;
	}

	public void setProjectid(Long projectid) {
		this.projectid = projectid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public Long getStateid() {
		return stateid;
	}

	public void setStateid(Long stateid) {
		this.stateid = stateid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "ProjectWarehouse [ projectid=" + projectid + ", name=" + name + ", personid=" + personid + ", stateid=" + stateid + ", path=" + path + ", create_time=" + createTime + " ]";
	}

}