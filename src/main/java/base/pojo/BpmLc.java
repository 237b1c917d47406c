package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLc extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap BPMLC_FIELDS_MAPPING = new HashMap();

	private Long lcid = null;
	private Long mkid = null;
	private Long lclbid = null;
	private Long sjlcid = null;
	private String mc = null;
	private String key = null;
	private String ms = null;
	private String lcbh = null;
	private String lctb = null;
	private Long lclxm = null;
	private Long sfmrlc = null;
	private Long hslc = null;
	private Long plbl = null;
	private String plblmc = null;
	private Long xh = null;
	private Long bbh = null;
	private String wjml = null;
	private Long kfzid = null;
	private Long jlztm = null;
	private Timestamp cjsj = null;
	private Timestamp xgsj = null;

	public HashMap getFieldMap() {
		return BPMLC_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLC_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLC_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLC_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLc() {
		super.setObjName("BpmLc");
		super.setDbTableName("bpm_lc");
		if(BPMLC_FIELDS_MAPPING.size() == 0) {
			BPMLC_FIELDS_MAPPING.put( "lcid", new String[] { "lcid", "lcid", "Long" });
			BPMLC_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			BPMLC_FIELDS_MAPPING.put( "lclbid", new String[] { "lclbid", "lclbid", "Long" });
			BPMLC_FIELDS_MAPPING.put( "sjlcid", new String[] { "sjlcid", "sjlcid", "Long" });
			BPMLC_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			BPMLC_FIELDS_MAPPING.put( "key", new String[] { "key", "key", "String" });
			BPMLC_FIELDS_MAPPING.put( "ms", new String[] { "ms", "ms", "String" });
			BPMLC_FIELDS_MAPPING.put( "lcbh", new String[] { "lcbh", "lcbh", "String" });
			BPMLC_FIELDS_MAPPING.put( "lctb", new String[] { "lctb", "lctb", "String" });
			BPMLC_FIELDS_MAPPING.put( "lclxm", new String[] { "lclxm", "lclxm", "Long" });
			BPMLC_FIELDS_MAPPING.put( "sfmrlc", new String[] { "sfmrlc", "sfmrlc", "Long" });
			BPMLC_FIELDS_MAPPING.put( "hslc", new String[] { "hslc", "hslc", "Long" });
			BPMLC_FIELDS_MAPPING.put( "plbl", new String[] { "plbl", "plbl", "Long" });
			BPMLC_FIELDS_MAPPING.put( "plblmc", new String[] { "plblmc", "plblmc", "String" });
			BPMLC_FIELDS_MAPPING.put( "xh", new String[] { "xh", "xh", "Long" });
			BPMLC_FIELDS_MAPPING.put( "bbh", new String[] { "bbh", "bbh", "Long" });
			BPMLC_FIELDS_MAPPING.put( "wjml", new String[] { "wjml", "wjml", "String" });
			BPMLC_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			BPMLC_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			BPMLC_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
			BPMLC_FIELDS_MAPPING.put( "xgsj", new String[] { "xgsj", "xgsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getLcid();
	}

	public void setDbObjectId( Long id ) {
		setLcid( id );
	}

	public String getDbObjectIdName() {
		return "lcid";
	}

	public String getObjectIdName() {
		return "lcid";
	}

	public Long getLcid() {
		return lcid;
	}

	public void setLcid(Long lcid) {
		this.lcid = lcid;
	}

	public Long getMkid() {
		return mkid;
	}

	public void setMkid(Long mkid) {
		this.mkid = mkid;
	}

	public Long getLclbid() {
		return lclbid;
	}

	public void setLclbid(Long lclbid) {
		this.lclbid = lclbid;
	}

	public Long getSjlcid() {
		return sjlcid;
	}

	public void setSjlcid(Long sjlcid) {
		this.sjlcid = sjlcid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public String getLcbh() {
		return lcbh;
	}

	public void setLcbh(String lcbh) {
		this.lcbh = lcbh;
	}

	public String getLctb() {
		return lctb;
	}

	public void setLctb(String lctb) {
		this.lctb = lctb;
	}

	public Long getLclxm() {
		return lclxm;
	}

	public void setLclxm(Long lclxm) {
		this.lclxm = lclxm;
	}

	public Long getSfmrlc() {
		return sfmrlc;
	}

	public void setSfmrlc(Long sfmrlc) {
		this.sfmrlc = sfmrlc;
	}

	public Long getHslc() {
		return hslc;
	}

	public void setHslc(Long hslc) {
		this.hslc = hslc;
	}

	public Long getPlbl() {
		return plbl;
	}

	public void setPlbl(Long plbl) {
		this.plbl = plbl;
	}

	public String getPlblmc() {
		return plblmc;
	}

	public void setPlblmc(String plblmc) {
		this.plblmc = plblmc;
	}

	public Long getXh() {
		return xh;
	}

	public void setXh(Long xh) {
		this.xh = xh;
	}

	public Long getBbh() {
		return bbh;
	}

	public void setBbh(Long bbh) {
		this.bbh = bbh;
	}

	public String getWjml() {
		return wjml;
	}

	public void setWjml(String wjml) {
		this.wjml = wjml;
	}

	public Long getKfzid() {
		return kfzid;
	}

	public void setKfzid(Long kfzid) {
		this.kfzid = kfzid;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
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

	@Override
	public String toString() {
		return "BpmLc [ lcid=" + lcid + ", mkid=" + mkid + ", lclbid=" + lclbid + ", sjlcid=" + sjlcid + ", mc=" + mc + ", key=" + key + ", ms=" + ms + ", lcbh=" + lcbh + ", lctb=" + lctb + ", lclxm=" + lclxm + ", sfmrlc=" + sfmrlc + ", hslc=" + hslc + ", plbl=" + plbl + ", plblmc=" + plblmc + ", xh=" + xh + ", bbh=" + bbh + ", wjml=" + wjml + ", kfzid=" + kfzid + ", jlztm=" + jlztm + ", cjsj=" + cjsj + ", xgsj=" + xgsj + " ]";
	}

}