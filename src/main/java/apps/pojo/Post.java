package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Post extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap POST_FIELDS_MAPPING = new HashMap();

	private Long postid = null;
	private Long departmentid = null;
	private String name = null;
	private Long sortNumber = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return POST_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return POST_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return POST_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])POST_FIELDS_MAPPING.get( fieldName );
	}

	public Post() {
		super.setObjName("Post");
		super.setDbTableName("post");
		if(POST_FIELDS_MAPPING.size() == 0) {
			POST_FIELDS_MAPPING.put( "postid", new String[] { "postid", "postid", "Long" });
			POST_FIELDS_MAPPING.put( "departmentid", new String[] { "departmentid", "departmentid", "Long" });
			POST_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			POST_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			POST_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getPostid();
	}

	public void setDbObjectId( Long id ) {
		setPostid( id );
	}

	public String getDbObjectIdName() {
		return "postid";
	}

	public String getObjectIdName() {
		return "postid";
	}

	public Long getPostid() {
		return postid;
	}

	public void setPostid(Long postid) {
		this.postid = postid;
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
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
		return "Post [ postid=" + postid + ", departmentid=" + departmentid + ", name=" + name + ", sort_number=" + sortNumber + ", dcode=" + dcode + " ]";
	}

}