package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Person extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap PERSON_FIELDS_MAPPING = new HashMap();

	private Long personid = null;
	private Long unitid = null;
	private Long departmentid = null;
	private Long postid = null;
	private Long superiorPersonid = null;
	private String name = null;
	private String iconPath = null;
	private String wxOpenid = null;
	private Long scode = null;
	private Long pcode = null;
	private Long dcode = null;

	public HashMap getFieldMap() {
		return PERSON_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return PERSON_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return PERSON_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])PERSON_FIELDS_MAPPING.get( fieldName );
	}

	public Person() {
		super.setObjName("Person");
		super.setDbTableName("person");
		if(PERSON_FIELDS_MAPPING.size() == 0) {
			PERSON_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			PERSON_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			PERSON_FIELDS_MAPPING.put( "departmentid", new String[] { "departmentid", "departmentid", "Long" });
			PERSON_FIELDS_MAPPING.put( "postid", new String[] { "postid", "postid", "Long" });
			PERSON_FIELDS_MAPPING.put( "superiorPersonid", new String[] { "superior_personid", "superiorPersonid", "Long" });
			PERSON_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			PERSON_FIELDS_MAPPING.put( "iconPath", new String[] { "icon_path", "iconPath", "String" });
			PERSON_FIELDS_MAPPING.put( "wxOpenid", new String[] { "wx_openid", "wxOpenid", "String" });
			PERSON_FIELDS_MAPPING.put( "scode", new String[] { "scode", "scode", "Long" });
			PERSON_FIELDS_MAPPING.put( "pcode", new String[] { "pcode", "pcode", "Long" });
			PERSON_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getPersonid();
	}

	public void setDbObjectId( Long id ) {
		setPersonid( id );
	}

	public String getDbObjectIdName() {
		return "personid";
	}

	public String getObjectIdName() {
		return "personid";
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public Long getPostid() {
		return postid;
	}

	public void setPostid(Long postid) {
		this.postid = postid;
	}

	public Long getSuperiorPersonid() {
		return superiorPersonid;
	}

	public void setSuperiorPersonid(Long superiorPersonid) {
		this.superiorPersonid = superiorPersonid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getWxOpenid() {
		return wxOpenid;
	}

	public void setWxOpenid(String wxOpenid) {
		this.wxOpenid = wxOpenid;
	}

	public Long getScode() {
		return scode;
	}

	public void setScode(Long scode) {
		this.scode = scode;
	}

	public Long getPcode() {
		return pcode;
	}

	public void setPcode(Long pcode) {
		this.pcode = pcode;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	@Override
	public String toString() {
		return "Person [ personid=" + personid + ", unitid=" + unitid + ", departmentid=" + departmentid + ", postid=" + postid + ", superior_personid=" + superiorPersonid + ", name=" + name + ", icon_path=" + iconPath + ", wx_openid=" + wxOpenid + ", scode=" + scode + ", pcode=" + pcode + ", dcode=" + dcode + " ]";
	}

}