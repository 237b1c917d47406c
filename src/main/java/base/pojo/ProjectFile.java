package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class ProjectFile extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap PROJECTFILE_FIELDS_MAPPING = new HashMap();

	private Long fileid = null;
	private Long projectid = null;
	private Long parentid = null;
	private String name = null;
	private String path = null;
	private String size = null;
	private Long isDirectory = null;
	private String modifyPerson = null;
	private Timestamp fileCreateTime = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return PROJECTFILE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return PROJECTFILE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return PROJECTFILE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])PROJECTFILE_FIELDS_MAPPING.get( fieldName );
	}

	public ProjectFile() {
		super.setObjName("ProjectFile");
		super.setDbTableName("project_file");
		if(PROJECTFILE_FIELDS_MAPPING.size() == 0) {
			PROJECTFILE_FIELDS_MAPPING.put( "fileid", new String[] { "fileid", "fileid", "Long" });
			PROJECTFILE_FIELDS_MAPPING.put( "projectid", new String[] { "projectid", "projectid", "Long" });
			PROJECTFILE_FIELDS_MAPPING.put( "parentid", new String[] { "parentid", "parentid", "Long" });
			PROJECTFILE_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			PROJECTFILE_FIELDS_MAPPING.put( "path", new String[] { "path", "path", "String" });
			PROJECTFILE_FIELDS_MAPPING.put( "size", new String[] { "size", "size", "String" });
			PROJECTFILE_FIELDS_MAPPING.put( "isDirectory", new String[] { "is_directory", "isDirectory", "Long" });
			PROJECTFILE_FIELDS_MAPPING.put( "modifyPerson", new String[] { "modify_person", "modifyPerson", "String" });
			PROJECTFILE_FIELDS_MAPPING.put( "fileCreateTime", new String[] { "file_create_time", "fileCreateTime", "Timestamp" });
			PROJECTFILE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getFileid();
	}

	public void setDbObjectId( Long id ) {
		setFileid( id );
	}

	public String getDbObjectIdName() {
		return "fileid";
	}

	public String getObjectIdName() {
		return "fileid";
	}

	public Long getFileid() {
		return fileid;
	}

	public void setFileid(Long fileid) {
		this.fileid = fileid;
	}

	public Long getProjectid() {
		return projectid;
	}

	public void setProjectid(Long projectid) {
		this.projectid = projectid;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Long getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(Long isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getModifyPerson() {
		return modifyPerson;
	}

	public void setModifyPerson(String modifyPerson) {
		this.modifyPerson = modifyPerson;
	}

	public Timestamp getFileCreateTime() {
		return fileCreateTime;
	}

	public void setFileCreateTime(Timestamp fileCreateTime) {
		this.fileCreateTime = fileCreateTime;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "ProjectFile [ fileid=" + fileid + ", projectid=" + projectid + ", parentid=" + parentid + ", name=" + name + ", path=" + path + ", size=" + size + ", is_directory=" + isDirectory + ", modify_person=" + modifyPerson + ", file_create_time=" + fileCreateTime + ", create_time=" + createTime + " ]";
	}

}