package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreMk extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREMK_FIELDS_MAPPING = new HashMap();

	private Long mkid = null;
	private String mc = null;
	private String xsmc = null;
	private String dm = null;
	private String tb = null;
	private Long xh = null;
	private Long sfxs = null;
	private Long zdlbm = null;
	private Long mrxs = null;
	private Long jlztm = null;
	private String wjml = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREMK_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREMK_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREMK_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREMK_FIELDS_MAPPING.get( fieldName );
	}

	public CoreMk() {
		super.setObjName("CoreMk");
		super.setDbTableName("core_mk");
		if(COREMK_FIELDS_MAPPING.size() == 0) {
			COREMK_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREMK_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREMK_FIELDS_MAPPING.put( "xsmc", new String[] { "xsmc", "xsmc", "String" });
			COREMK_FIELDS_MAPPING.put( "dm", new String[] { "dm", "dm", "String" });
			COREMK_FIELDS_MAPPING.put( "tb", new String[] { "tb", "tb", "String" });
			COREMK_FIELDS_MAPPING.put( "xh", new String[] { "xh", "xh", "Long" });
			COREMK_FIELDS_MAPPING.put( "sfxs", new String[] { "sfxs", "sfxs", "Long" });
			COREMK_FIELDS_MAPPING.put( "zdlbm", new String[] { "zdlbm", "zdlbm", "Long" });
			COREMK_FIELDS_MAPPING.put( "mrxs", new String[] { "mrxs", "mrxs", "Long" });
			COREMK_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			COREMK_FIELDS_MAPPING.put( "wjml", new String[] { "wjml", "wjml", "String" });
			COREMK_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getMkid();
	}

	public void setDbObjectId( Long id ) {
		setMkid( id );
	}

	public String getDbObjectIdName() {
		return "mkid";
	}

	public String getObjectIdName() {
		return "mkid";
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

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public Long getXh() {
		return xh;
	}

	public void setXh(Long xh) {
		this.xh = xh;
	}

	public Long getSfxs() {
		return sfxs;
	}

	public void setSfxs(Long sfxs) {
		this.sfxs = sfxs;
	}

	public Long getZdlbm() {
		return zdlbm;
	}

	public void setZdlbm(Long zdlbm) {
		this.zdlbm = zdlbm;
	}

	public Long getMrxs() {
		return mrxs;
	}

	public void setMrxs(Long mrxs) {
		this.mrxs = mrxs;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
	}

	public String getWjml() {
		return wjml;
	}

	public void setWjml(String wjml) {
		this.wjml = wjml;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	@Override
	public String toString() {
		return "CoreMk [ mkid=" + mkid + ", mc=" + mc + ", xsmc=" + xsmc + ", dm=" + dm + ", tb=" + tb + ", xh=" + xh + ", sfxs=" + sfxs + ", zdlbm=" + zdlbm + ", mrxs=" + mrxs + ", jlztm=" + jlztm + ", wjml=" + wjml + ", cjsj=" + cjsj + " ]";
	}

}