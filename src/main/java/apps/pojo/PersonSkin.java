package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class PersonSkin extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap PERSONSKIN_FIELDS_MAPPING = new HashMap();

	private Long psid = null;
	private Long personid = null;
	private Long stid = null;
	private Long dcode = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return PERSONSKIN_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return PERSONSKIN_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return PERSONSKIN_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])PERSONSKIN_FIELDS_MAPPING.get( fieldName );
	}

	public PersonSkin() {
		super.setObjName("PersonSkin");
		super.setDbTableName("person_skin");
		if(PERSONSKIN_FIELDS_MAPPING.size() == 0) {
			PERSONSKIN_FIELDS_MAPPING.put( "psid", new String[] { "psid", "psid", "Long" });
			PERSONSKIN_FIELDS_MAPPING.put( "personid", new String[] { "personid", "personid", "Long" });
			PERSONSKIN_FIELDS_MAPPING.put( "stid", new String[] { "stid", "stid", "Long" });
			PERSONSKIN_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			PERSONSKIN_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getPsid();
	}

	public void setDbObjectId( Long id ) {
		setPsid( id );
	}

	public String getDbObjectIdName() {
		return "psid";
	}

	public String getObjectIdName() {
		return "psid";
	}

	public Long getPsid() {
		return psid;
	}

	public void setPsid(Long psid) {
		this.psid = psid;
	}

	public Long getPersonid() {
		return personid;
	}

	public void setPersonid(Long personid) {
		this.personid = personid;
	}

	public Long getStid() {
		return stid;
	}

	public void setStid(Long stid) {
		this.stid = stid;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "PersonSkin [ psid=" + psid + ", personid=" + personid + ", stid=" + stid + ", dcode=" + dcode + ", create_time=" + createTime + " ]";
	}

}