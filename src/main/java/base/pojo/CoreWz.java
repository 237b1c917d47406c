package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreWz extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREWZ_FIELDS_MAPPING = new HashMap();

	private Long wzid = null;
	private Long mkid = null;
	private String dm = null;
	private String mc = null;
	private String yum = null;
	private Long wzlbm = null;
	private Long jlztm = null;
	private String pzwjml = null;
	private Long cjzid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREWZ_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREWZ_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREWZ_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREWZ_FIELDS_MAPPING.get( fieldName );
	}

	public CoreWz() {
		super.setObjName("CoreWz");
		super.setDbTableName("core_wz");
		if(COREWZ_FIELDS_MAPPING.size() == 0) {
			COREWZ_FIELDS_MAPPING.put( "wzid", new String[] { "wzid", "wzid", "Long" });
			COREWZ_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREWZ_FIELDS_MAPPING.put( "dm", new String[] { "dm", "dm", "String" });
			COREWZ_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREWZ_FIELDS_MAPPING.put( "yum", new String[] { "yum", "yum", "String" });
			COREWZ_FIELDS_MAPPING.put( "wzlbm", new String[] { "wzlbm", "wzlbm", "Long" });
			COREWZ_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			COREWZ_FIELDS_MAPPING.put( "pzwjml", new String[] { "pzwjml", "pzwjml", "String" });
			COREWZ_FIELDS_MAPPING.put( "cjzid", new String[] { "cjzid", "cjzid", "Long" });
			COREWZ_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getWzid();
	}

	public void setDbObjectId( Long id ) {
		setWzid( id );
	}

	public String getDbObjectIdName() {
		return "wzid";
	}

	public String getObjectIdName() {
		return "wzid";
	}

	public Long getWzid() {
		return wzid;
	}

	public void setWzid(Long wzid) {
		this.wzid = wzid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getYum() {
		return yum;
	}

	public void setYum(String yum) {
		this.yum = yum;
	}

	public Long getWzlbm() {
		return wzlbm;
	}

	public void setWzlbm(Long wzlbm) {
		this.wzlbm = wzlbm;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
	}

	public String getPzwjml() {
		return pzwjml;
	}

	public void setPzwjml(String pzwjml) {
		this.pzwjml = pzwjml;
	}

	public Long getCjzid() {
		return cjzid;
	}

	public void setCjzid(Long cjzid) {
		this.cjzid = cjzid;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	@Override
	public String toString() {
		return "CoreWz [ wzid=" + wzid + ", mkid=" + mkid + ", dm=" + dm + ", mc=" + mc + ", yum=" + yum + ", wzlbm=" + wzlbm + ", jlztm=" + jlztm + ", pzwjml=" + pzwjml + ", cjzid=" + cjzid + ", cjsj=" + cjsj + " ]";
	}

}