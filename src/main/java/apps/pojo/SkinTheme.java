package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class SkinTheme extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap SKINTHEME_FIELDS_MAPPING = new HashMap();

	private Long stid = null;
	private String name = null;
	private String cover = null;
	private String tone = null;
	private Long sttcode = null;
	private Long dcode = null;
	private Long createPid = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return SKINTHEME_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return SKINTHEME_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return SKINTHEME_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])SKINTHEME_FIELDS_MAPPING.get( fieldName );
	}

	public SkinTheme() {
		super.setObjName("SkinTheme");
		super.setDbTableName("skin_theme");
		if(SKINTHEME_FIELDS_MAPPING.size() == 0) {
			SKINTHEME_FIELDS_MAPPING.put( "stid", new String[] { "stid", "stid", "Long" });
			SKINTHEME_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			SKINTHEME_FIELDS_MAPPING.put( "cover", new String[] { "cover", "cover", "String" });
			SKINTHEME_FIELDS_MAPPING.put( "tone", new String[] { "tone", "tone", "String" });
			SKINTHEME_FIELDS_MAPPING.put( "sttcode", new String[] { "sttcode", "sttcode", "Long" });
			SKINTHEME_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			SKINTHEME_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			SKINTHEME_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getStid();
	}

	public void setDbObjectId( Long id ) {
		setStid( id );
	}

	public String getDbObjectIdName() {
		return "stid";
	}

	public String getObjectIdName() {
		return "stid";
	}

	public Long getStid() {
		return stid;
	}

	public void setStid(Long stid) {
		this.stid = stid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public Long getSttcode() {
		return sttcode;
	}

	public void setSttcode(Long sttcode) {
		this.sttcode = sttcode;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "SkinTheme [ stid=" + stid + ", name=" + name + ", cover=" + cover + ", tone=" + tone + ", sttcode=" + sttcode + ", dcode=" + dcode + ", create_pid=" + createPid + ", create_time=" + createTime + " ]";
	}

}