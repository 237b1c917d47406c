package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreZj extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREZJ_FIELDS_MAPPING = new HashMap();

	private Long zjid = null;
	private Long mkid = null;
	private Long ymid = null;
	private String mc = null;
	private String dm = null;
	private Long zjlbm = null;
	private Long zdlbm = null;
	private Long yyzjlbm = null;
	private Long zjztm = null;
	private Long jlztm = null;
	private Long sfdzd = null;
	private Long glzdzjid = null;
	private Long sfqzfwzd = null;
	private String dyfwm = null;
	private String fwcs = null;
	private Long mrxs = null;
	private Long sfkjfs = null;
	private String kjfsSqfwm = null;
	private String gd = null;
	private String kd = null;
	private String tb = null;
	private String tbBjs = null;
	private String tbZts = null;
	private String tbZtyys = null;
	private String bjwj = null;
	private String yxwj = null;
	private Long kfzid = null;
	private Timestamp cjsj = null;
	private Timestamp xgsj = null;
	private Timestamp scsj = null;

	public HashMap getFieldMap() {
		return COREZJ_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREZJ_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREZJ_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREZJ_FIELDS_MAPPING.get( fieldName );
	}

	public CoreZj() {
		super.setObjName("CoreZj");
		super.setDbTableName("core_zj");
		if(COREZJ_FIELDS_MAPPING.size() == 0) {
			COREZJ_FIELDS_MAPPING.put( "zjid", new String[] { "zjid", "zjid", "Long" });
			COREZJ_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREZJ_FIELDS_MAPPING.put( "ymid", new String[] { "ymid", "ymid", "Long" });
			COREZJ_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREZJ_FIELDS_MAPPING.put( "dm", new String[] { "dm", "dm", "String" });
			COREZJ_FIELDS_MAPPING.put( "zjlbm", new String[] { "zjlbm", "zjlbm", "Long" });
			COREZJ_FIELDS_MAPPING.put( "zdlbm", new String[] { "zdlbm", "zdlbm", "Long" });
			COREZJ_FIELDS_MAPPING.put( "yyzjlbm", new String[] { "yyzjlbm", "yyzjlbm", "Long" });
			COREZJ_FIELDS_MAPPING.put( "zjztm", new String[] { "zjztm", "zjztm", "Long" });
			COREZJ_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			COREZJ_FIELDS_MAPPING.put( "sfdzd", new String[] { "sfdzd", "sfdzd", "Long" });
			COREZJ_FIELDS_MAPPING.put( "glzdzjid", new String[] { "glzdzjid", "glzdzjid", "Long" });
			COREZJ_FIELDS_MAPPING.put( "sfqzfwzd", new String[] { "sfqzfwzd", "sfqzfwzd", "Long" });
			COREZJ_FIELDS_MAPPING.put( "dyfwm", new String[] { "dyfwm", "dyfwm", "String" });
			COREZJ_FIELDS_MAPPING.put( "fwcs", new String[] { "fwcs", "fwcs", "String" });
			COREZJ_FIELDS_MAPPING.put( "mrxs", new String[] { "mrxs", "mrxs", "Long" });
			COREZJ_FIELDS_MAPPING.put( "sfkjfs", new String[] { "sfkjfs", "sfkjfs", "Long" });
			COREZJ_FIELDS_MAPPING.put( "kjfsSqfwm", new String[] { "kjfs_sqfwm", "kjfsSqfwm", "String" });
			COREZJ_FIELDS_MAPPING.put( "gd", new String[] { "gd", "gd", "String" });
			COREZJ_FIELDS_MAPPING.put( "kd", new String[] { "kd", "kd", "String" });
			COREZJ_FIELDS_MAPPING.put( "tb", new String[] { "tb", "tb", "String" });
			COREZJ_FIELDS_MAPPING.put( "tbBjs", new String[] { "tb_bjs", "tbBjs", "String" });
			COREZJ_FIELDS_MAPPING.put( "tbZts", new String[] { "tb_zts", "tbZts", "String" });
			COREZJ_FIELDS_MAPPING.put( "tbZtyys", new String[] { "tb_ztyys", "tbZtyys", "String" });
			COREZJ_FIELDS_MAPPING.put( "bjwj", new String[] { "bjwj", "bjwj", "String" });
			COREZJ_FIELDS_MAPPING.put( "yxwj", new String[] { "yxwj", "yxwj", "String" });
			COREZJ_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			COREZJ_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
			COREZJ_FIELDS_MAPPING.put( "xgsj", new String[] { "xgsj", "xgsj", "Timestamp" });
			COREZJ_FIELDS_MAPPING.put( "scsj", new String[] { "scsj", "scsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getZjid();
	}

	public void setDbObjectId( Long id ) {
		setZjid( id );
	}

	public String getDbObjectIdName() {
		return "zjid";
	}

	public String getObjectIdName() {
		return "zjid";
	}

	public Long getZjid() {
		return zjid;
	}

	public void setZjid(Long zjid) {
		this.zjid = zjid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public Long getYmid() {
		return ymid;
	}

	public void setYmid(Long ymid) {
		this.ymid = ymid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public Long getZjlbm() {
		return zjlbm;
	}

	public void setZjlbm(Long zjlbm) {
		this.zjlbm = zjlbm;
	}

	public Long getZdlbm() {
		return zdlbm;
	}

	public void setZdlbm(Long zdlbm) {
		this.zdlbm = zdlbm;
	}

	public Long getYyzjlbm() {
		return yyzjlbm;
	}

	public void setYyzjlbm(Long yyzjlbm) {
		this.yyzjlbm = yyzjlbm;
	}

	public Long getZjztm() {
		return zjztm;
	}

	public void setZjztm(Long zjztm) {
		this.zjztm = zjztm;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
	}

	public Long getSfdzd() {
		return sfdzd;
	}

	public void setSfdzd(Long sfdzd) {
		this.sfdzd = sfdzd;
	}

	public Long getGlzdzjid() {
		return glzdzjid;
	}

	public void setGlzdzjid(Long glzdzjid) {
		this.glzdzjid = glzdzjid;
	}

	public Long getSfqzfwzd() {
		return sfqzfwzd;
	}

	public void setSfqzfwzd(Long sfqzfwzd) {
		this.sfqzfwzd = sfqzfwzd;
	}

	public String getDyfwm() {
		return dyfwm;
	}

	public void setDyfwm(String dyfwm) {
		this.dyfwm = dyfwm;
	}

	public String getFwcs() {
		return fwcs;
	}

	public void setFwcs(String fwcs) {
		this.fwcs = fwcs;
	}

	public Long getMrxs() {
		return mrxs;
	}

	public void setMrxs(Long mrxs) {
		this.mrxs = mrxs;
	}

	public Long getSfkjfs() {
		return sfkjfs;
	}

	public void setSfkjfs(Long sfkjfs) {
		this.sfkjfs = sfkjfs;
	}

	public String getKjfsSqfwm() {
		return kjfsSqfwm;
	}

	public void setKjfsSqfwm(String kjfsSqfwm) {
		this.kjfsSqfwm = kjfsSqfwm;
	}

	public String getGd() {
		return gd;
	}

	public void setGd(String gd) {
		this.gd = gd;
	}

	public String getKd() {
		return kd;
	}

	public void setKd(String kd) {
		this.kd = kd;
	}

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public String getTbBjs() {
		return tbBjs;
	}

	public void setTbBjs(String tbBjs) {
		this.tbBjs = tbBjs;
	}

	public String getTbZts() {
		return tbZts;
	}

	public void setTbZts(String tbZts) {
		this.tbZts = tbZts;
	}

	public String getTbZtyys() {
		return tbZtyys;
	}

	public void setTbZtyys(String tbZtyys) {
		this.tbZtyys = tbZtyys;
	}

	public String getBjwj() {
		return bjwj;
	}

	public void setBjwj(String bjwj) {
		this.bjwj = bjwj;
	}

	public String getYxwj() {
		return yxwj;
	}

	public void setYxwj(String yxwj) {
		this.yxwj = yxwj;
	}

	public Long getKfzid() {
		return kfzid;
	}

	public void setKfzid(Long kfzid) {
		this.kfzid = kfzid;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	public Timestamp getXgsj() {
		return xgsj;
	}

	public void setXgsj(Timestamp xgsj) {
		this.xgsj = xgsj;
	}

	public Timestamp getScsj() {
		return scsj;
	}

	public void setScsj(Timestamp scsj) {
		this.scsj = scsj;
	}

	@Override
	public String toString() {
		return "CoreZj [ zjid=" + zjid + ", mkid=" + mkid + ", ymid=" + ymid + ", mc=" + mc + ", dm=" + dm + ", zjlbm=" + zjlbm + ", zdlbm=" + zdlbm + ", yyzjlbm=" + yyzjlbm + ", zjztm=" + zjztm + ", jlztm=" + jlztm + ", sfdzd=" + sfdzd + ", glzdzjid=" + glzdzjid + ", sfqzfwzd=" + sfqzfwzd + ", dyfwm=" + dyfwm + ", fwcs=" + fwcs + ", mrxs=" + mrxs + ", sfkjfs=" + sfkjfs + ", kjfs_sqfwm=" + kjfsSqfwm + ", gd=" + gd + ", kd=" + kd + ", tb=" + tb + ", tb_bjs=" + tbBjs + ", tb_zts=" + tbZts + ", tb_ztyys=" + tbZtyys + ", bjwj=" + bjwj + ", yxwj=" + yxwj + ", kfzid=" + kfzid + ", cjsj=" + cjsj + ", xgsj=" + xgsj + ", scsj=" + scsj + " ]";
	}

}