package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreZt extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREZT_FIELDS_MAPPING = new HashMap();

	private Long ztid = null;
	private String mc = null;
	private String wjlj = null;

	public HashMap getFieldMap() {
		return COREZT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREZT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREZT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREZT_FIELDS_MAPPING.get( fieldName );
	}

	public CoreZt() {
		super.setObjName("CoreZt");
		super.setDbTableName("core_zt");
		if(COREZT_FIELDS_MAPPING.size() == 0) {
			COREZT_FIELDS_MAPPING.put( "ztid", new String[] { "ztid", "ztid", "Long" });
			COREZT_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREZT_FIELDS_MAPPING.put( "wjlj", new String[] { "wjlj", "wjlj", "String" });
		}
	}

	public Long getDbObjectId() {
		return getZtid();
	}

	public void setDbObjectId( Long id ) {
		setZtid( id );
	}

	public String getDbObjectIdName() {
		return "ztid";
	}

	public String getObjectIdName() {
		return "ztid";
	}

	public Long getZtid() {
		return ztid;
	}

	public void setZtid(Long ztid) {
		this.ztid = ztid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getWjlj() {
		return wjlj;
	}

	public void setWjlj(String wjlj) {
		this.wjlj = wjlj;
	}

	@Override
	public String toString() {
		return "CoreZt [ ztid=" + ztid + ", mc=" + mc + ", wjlj=" + wjlj + " ]";
	}

}