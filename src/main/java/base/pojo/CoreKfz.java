package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreKfz extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREKFZ_FIELDS_MAPPING = new HashMap();

	private Long kfzid = null;
	private String xm = null;
	private String yhm = null;
	private String mm = null;
	private String tx = null;
	private Long xbm = null;
	private Long kfzlbm = null;
	private Long ztid = null;
	private Long jlztm = null;

	public HashMap getFieldMap() {
		return COREKFZ_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREKFZ_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREKFZ_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREKFZ_FIELDS_MAPPING.get( fieldName );
	}

	public CoreKfz() {
		super.setObjName("CoreKfz");
		super.setDbTableName("core_kfz");
		if(COREKFZ_FIELDS_MAPPING.size() == 0) {
			COREKFZ_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			COREKFZ_FIELDS_MAPPING.put( "xm", new String[] { "xm", "xm", "String" });
			COREKFZ_FIELDS_MAPPING.put( "yhm", new String[] { "yhm", "yhm", "String" });
			COREKFZ_FIELDS_MAPPING.put( "mm", new String[] { "mm", "mm", "String" });
			COREKFZ_FIELDS_MAPPING.put( "tx", new String[] { "tx", "tx", "String" });
			COREKFZ_FIELDS_MAPPING.put( "xbm", new String[] { "xbm", "xbm", "Long" });
			COREKFZ_FIELDS_MAPPING.put( "kfzlbm", new String[] { "kfzlbm", "kfzlbm", "Long" });
			COREKFZ_FIELDS_MAPPING.put( "ztid", new String[] { "ztid", "ztid", "Long" });
			COREKFZ_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
		}
	}

	public Long getDbObjectId() {
		return getKfzid();
	}

	public void setDbObjectId( Long id ) {
		setKfzid( id );
	}

	public String getDbObjectIdName() {
		return "kfzid";
	}

	public String getObjectIdName() {
		return "kfzid";
	}

	public Long getKfzid() {
		return kfzid;
	}

	public void setKfzid(Long kfzid) {
		this.kfzid = kfzid;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getYhm() {
		return yhm;
	}

	public void setYhm(String yhm) {
		this.yhm = yhm;
	}

	public String getMm() {
		return mm;
	}

	public void setMm(String mm) {
		this.mm = mm;
	}

	public String getTx() {
		return tx;
	}

	public void setTx(String tx) {
		this.tx = tx;
	}

	public Long getXbm() {
		return xbm;
	}

	public void setXbm(Long xbm) {
		this.xbm = xbm;
	}

	public Long getKfzlbm() {
		return kfzlbm;
	}

	public void setKfzlbm(Long kfzlbm) {
		this.kfzlbm = kfzlbm;
	}

	public Long getZtid() {
		return ztid;
	}

	public void setZtid(Long ztid) {
		this.ztid = ztid;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
	}

	@Override
	public String toString() {
		return "CoreKfz [ kfzid=" + kfzid + ", xm=" + xm + ", yhm=" + yhm + ", mm=" + mm + ", tx=" + tx + ", xbm=" + xbm + ", kfzlbm=" + kfzlbm + ", ztid=" + ztid + ", jlztm=" + jlztm + " ]";
	}

}