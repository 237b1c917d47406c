package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreYm extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREYM_FIELDS_MAPPING = new HashMap();

	private Long ymid = null;
	private Long mkid = null;
	private String mc = null;
	private String xsmc = null;
	private String dm = null;
	private Long ymlbm = null;
	private Long jlztm = null;
	private Long cjzid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREYM_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREYM_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREYM_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREYM_FIELDS_MAPPING.get( fieldName );
	}

	public CoreYm() {
		super.setObjName("CoreYm");
		super.setDbTableName("core_ym");
		if(COREYM_FIELDS_MAPPING.size() == 0) {
			COREYM_FIELDS_MAPPING.put( "ymid", new String[] { "ymid", "ymid", "Long" });
			COREYM_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREYM_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREYM_FIELDS_MAPPING.put( "xsmc", new String[] { "xsmc", "xsmc", "String" });
			COREYM_FIELDS_MAPPING.put( "dm", new String[] { "dm", "dm", "String" });
			COREYM_FIELDS_MAPPING.put( "ymlbm", new String[] { "ymlbm", "ymlbm", "Long" });
			COREYM_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			COREYM_FIELDS_MAPPING.put( "cjzid", new String[] { "cjzid", "cjzid", "Long" });
			COREYM_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getYmid();
	}

	public void setDbObjectId( Long id ) {
		setYmid( id );
	}

	public String getDbObjectIdName() {
		return "ymid";
	}

	public String getObjectIdName() {
		return "ymid";
	}

	public Long getYmid() {
		return ymid;
	}

	public void setYmid(Long ymid) {
		this.ymid = ymid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getXsmc() {
		return xsmc;
	}

	public void setXsmc(String xsmc) {
		this.xsmc = xsmc;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public Long getYmlbm() {
		return ymlbm;
	}

	public void setYmlbm(Long ymlbm) {
		this.ymlbm = ymlbm;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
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
		return "CoreYm [ ymid=" + ymid + ", mkid=" + mkid + ", mc=" + mc + ", xsmc=" + xsmc + ", dm=" + dm + ", ymlbm=" + ymlbm + ", jlztm=" + jlztm + ", cjzid=" + cjzid + ", cjsj=" + cjsj + " ]";
	}

}