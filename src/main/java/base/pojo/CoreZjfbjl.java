package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreZjfbjl extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREZJFBJL_FIELDS_MAPPING = new HashMap();

	private Long zjfbjlid = null;
	private Long zjid = null;
	private String bjwjlj = null;
	private String fbms = null;
	private Timestamp fbsj = null;
	private Long kfzid = null;
	private String kfzxm = null;
	private String kfztx = null;

	public HashMap getFieldMap() {
		return COREZJFBJL_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREZJFBJL_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREZJFBJL_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREZJFBJL_FIELDS_MAPPING.get( fieldName );
	}

	public CoreZjfbjl() {
		super.setObjName("CoreZjfbjl");
		super.setDbTableName("core_zjfbjl");
		if(COREZJFBJL_FIELDS_MAPPING.size() == 0) {
			COREZJFBJL_FIELDS_MAPPING.put( "zjfbjlid", new String[] { "zjfbjlid", "zjfbjlid", "Long" });
			COREZJFBJL_FIELDS_MAPPING.put( "zjid", new String[] { "zjid", "zjid", "Long" });
			COREZJFBJL_FIELDS_MAPPING.put( "bjwjlj", new String[] { "bjwjlj", "bjwjlj", "String" });
			COREZJFBJL_FIELDS_MAPPING.put( "fbms", new String[] { "fbms", "fbms", "String" });
			COREZJFBJL_FIELDS_MAPPING.put( "fbsj", new String[] { "fbsj", "fbsj", "Timestamp" });
			COREZJFBJL_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			COREZJFBJL_FIELDS_MAPPING.put( "kfzxm", new String[] { "kfzxm", "kfzxm", "String" });
			COREZJFBJL_FIELDS_MAPPING.put( "kfztx", new String[] { "kfztx", "kfztx", "String" });
		}
	}

	public Long getDbObjectId() {
		return getZjfbjlid();
	}

	public void setDbObjectId( Long id ) {
		setZjfbjlid( id );
	}

	public String getDbObjectIdName() {
		return "zjfbjlid";
	}

	public String getObjectIdName() {
		return "zjfbjlid";
	}

	public Long getZjfbjlid() {
		return zjfbjlid;
	}

	public void setZjfbjlid(Long zjfbjlid) {
		this.zjfbjlid = zjfbjlid;
	}

	public Long getZjid() {
		return zjid;
	}

	public void setZjid(Long zjid) {
		this.zjid = zjid;
	}

	public String getBjwjlj() {
		return bjwjlj;
	}

	public void setBjwjlj(String bjwjlj) {
		this.bjwjlj = bjwjlj;
	}

	public String getFbms() {
		return fbms;
	}

	public void setFbms(String fbms) {
		this.fbms = fbms;
	}

	public Timestamp getFbsj() {
		return fbsj;
	}

	public void setFbsj(Timestamp fbsj) {
		this.fbsj = fbsj;
	}

	public Long getKfzid() {
		return kfzid;
	}

	public void setKfzid(Long kfzid) {
		this.kfzid = kfzid;
	}

	public String getKfzxm() {
		return kfzxm;
	}

	public void setKfzxm(String kfzxm) {
		this.kfzxm = kfzxm;
	}

	public String getKfztx() {
		return kfztx;
	}

	public void setKfztx(String kfztx) {
		this.kfztx = kfztx;
	}

	@Override
	public String toString() {
		return "CoreZjfbjl [ zjfbjlid=" + zjfbjlid + ", zjid=" + zjid + ", bjwjlj=" + bjwjlj + ", fbms=" + fbms + ", fbsj=" + fbsj + ", kfzid=" + kfzid + ", kfzxm=" + kfzxm + ", kfztx=" + kfztx + " ]";
	}

}