package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreYylm extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap COREYYLM_FIELDS_MAPPING = new HashMap();

	private Long yylmid = null;
	private Long mkid = null;
	private Long sjyylmid = null;
	private String mc = null;
	private String xsmc = null;
	private String dm = null;
	private String tb = null;
	private String bjs = null;
	private String zts = null;
	private String ztyys = null;
	private Long yylmlbm = null;
	private Long tzfsm = null;
	private Long yyymid = null;
	private String lmcs = null;
	private String url = null;
	private String sqfwdm = null;
	private Long xh = null;
	private Long zdlbm = null;
	private Long jlztm = null;
	private Long cjzid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return COREYYLM_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return COREYYLM_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return COREYYLM_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])COREYYLM_FIELDS_MAPPING.get( fieldName );
	}

	public CoreYylm() {
		super.setObjName("CoreYylm");
		super.setDbTableName("core_yylm");
		if(COREYYLM_FIELDS_MAPPING.size() == 0) {
			COREYYLM_FIELDS_MAPPING.put( "yylmid", new String[] { "yylmid", "yylmid", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "sjyylmid", new String[] { "sjyylmid", "sjyylmid", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			COREYYLM_FIELDS_MAPPING.put( "xsmc", new String[] { "xsmc", "xsmc", "String" });
			COREYYLM_FIELDS_MAPPING.put( "dm", new String[] { "dm", "dm", "String" });
			COREYYLM_FIELDS_MAPPING.put( "tb", new String[] { "tb", "tb", "String" });
			COREYYLM_FIELDS_MAPPING.put( "bjs", new String[] { "bjs", "bjs", "String" });
			COREYYLM_FIELDS_MAPPING.put( "zts", new String[] { "zts", "zts", "String" });
			COREYYLM_FIELDS_MAPPING.put( "ztyys", new String[] { "ztyys", "ztyys", "String" });
			COREYYLM_FIELDS_MAPPING.put( "yylmlbm", new String[] { "yylmlbm", "yylmlbm", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "tzfsm", new String[] { "tzfsm", "tzfsm", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "yyymid", new String[] { "yyymid", "yyymid", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "lmcs", new String[] { "lmcs", "lmcs", "String" });
			COREYYLM_FIELDS_MAPPING.put( "url", new String[] { "url", "url", "String" });
			COREYYLM_FIELDS_MAPPING.put( "sqfwdm", new String[] { "sqfwdm", "sqfwdm", "String" });
			COREYYLM_FIELDS_MAPPING.put( "xh", new String[] { "xh", "xh", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "zdlbm", new String[] { "zdlbm", "zdlbm", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "cjzid", new String[] { "cjzid", "cjzid", "Long" });
			COREYYLM_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getYylmid();
	}

	public void setDbObjectId( Long id ) {
		setYylmid( id );
	}

	public String getDbObjectIdName() {
		return "yylmid";
	}

	public String getObjectIdName() {
		return "yylmid";
	}

	public Long getYylmid() {
		return yylmid;
	}

	public void setYylmid(Long yylmid) {
		this.yylmid = yylmid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public Long getSjyylmid() {
		return sjyylmid;
	}

	public void setSjyylmid(Long sjyylmid) {
		this.sjyylmid = sjyylmid;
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

	public String getBjs() {
		return bjs;
	}

	public void setBjs(String bjs) {
		this.bjs = bjs;
	}

	public String getZts() {
		return zts;
	}

	public void setZts(String zts) {
		this.zts = zts;
	}

	public String getZtyys() {
		return ztyys;
	}

	public void setZtyys(String ztyys) {
		this.ztyys = ztyys;
	}

	public Long getYylmlbm() {
		return yylmlbm;
	}

	public void setYylmlbm(Long yylmlbm) {
		this.yylmlbm = yylmlbm;
	}

	public Long getTzfsm() {
		return tzfsm;
	}

	public void setTzfsm(Long tzfsm) {
		this.tzfsm = tzfsm;
	}

	public Long getYyymid() {
		return yyymid;
	}

	public void setYyymid(Long yyymid) {
		this.yyymid = yyymid;
	}

	public String getLmcs() {
		return lmcs;
	}

	public void setLmcs(String lmcs) {
		this.lmcs = lmcs;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSqfwdm() {
		return sqfwdm;
	}

	public void setSqfwdm(String sqfwdm) {
		this.sqfwdm = sqfwdm;
	}

	public Long getXh() {
		return xh;
	}

	public void setXh(Long xh) {
		this.xh = xh;
	}

	public Long getZdlbm() {
		return zdlbm;
	}

	public void setZdlbm(Long zdlbm) {
		this.zdlbm = zdlbm;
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
		return "CoreYylm [ yylmid=" + yylmid + ", mkid=" + mkid + ", sjyylmid=" + sjyylmid + ", mc=" + mc + ", xsmc=" + xsmc + ", dm=" + dm + ", tb=" + tb + ", bjs=" + bjs + ", zts=" + zts + ", ztyys=" + ztyys + ", yylmlbm=" + yylmlbm + ", tzfsm=" + tzfsm + ", yyymid=" + yyymid + ", lmcs=" + lmcs + ", url=" + url + ", sqfwdm=" + sqfwdm + ", xh=" + xh + ", zdlbm=" + zdlbm + ", jlztm=" + jlztm + ", cjzid=" + cjzid + ", cjsj=" + cjsj + " ]";
	}

}