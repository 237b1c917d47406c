package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class Users extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap USERS_FIELDS_MAPPING = new HashMap();

	private Long userid = null;
	private Long unitid = null;
	private String loginName = null;
	private String loginPassword = null;
	private Long dcode = null;
	private Timestamp lastLoginTime = null;

	public HashMap getFieldMap() {
		return USERS_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return USERS_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return USERS_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])USERS_FIELDS_MAPPING.get( fieldName );
	}

	public Users() {
		super.setObjName("Users");
		super.setDbTableName("users");
		if(USERS_FIELDS_MAPPING.size() == 0) {
			USERS_FIELDS_MAPPING.put( "userid", new String[] { "userid", "userid", "Long" });
			USERS_FIELDS_MAPPING.put( "unitid", new String[] { "unitid", "unitid", "Long" });
			USERS_FIELDS_MAPPING.put( "loginName", new String[] { "login_name", "loginName", "String" });
			USERS_FIELDS_MAPPING.put( "loginPassword", new String[] { "login_password", "loginPassword", "String" });
			USERS_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			USERS_FIELDS_MAPPING.put( "lastLoginTime", new String[] { "last_login_time", "lastLoginTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getUserid();
	}

	public void setDbObjectId( Long id ) {
		setUserid( id );
	}

	public String getDbObjectIdName() {
		return "userid";
	}

	public String getObjectIdName() {
		return "userid";
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Long getUnitid() {
		return unitid;
	}

	public void setUnitid(Long unitid) {
		this.unitid = unitid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Timestamp getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Timestamp lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Override
	public String toString() {
		return "Users [ userid=" + userid + ", unitid=" + unitid + ", login_name=" + loginName + ", login_password=" + loginPassword + ", dcode=" + dcode + ", last_login_time=" + lastLoginTime + " ]";
	}

}