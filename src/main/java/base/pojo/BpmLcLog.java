package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLcLog extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap BPMLCLOG_FIELDS_MAPPING = new HashMap();

	private Long lclogid = null;
	private Long lcid = null;
	private Long bbh = null;
	private String ms = null;
	private String wjlj = null;
	private Long kfzid = null;
	private Timestamp cjsj = null;

	public HashMap getFieldMap() {
		return BPMLCLOG_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLCLOG_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLCLOG_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLCLOG_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLcLog() {
		super.setObjName("BpmLcLog");
		super.setDbTableName("bpm_lc_log");
		if(BPMLCLOG_FIELDS_MAPPING.size() == 0) {
			BPMLCLOG_FIELDS_MAPPING.put( "lclogid", new String[] { "lclogid", "lclogid", "Long" });
			BPMLCLOG_FIELDS_MAPPING.put( "lcid", new String[] { "lcid", "lcid", "Long" });
			BPMLCLOG_FIELDS_MAPPING.put( "bbh", new String[] { "bbh", "bbh", "Long" });
			BPMLCLOG_FIELDS_MAPPING.put( "ms", new String[] { "ms", "ms", "String" });
			BPMLCLOG_FIELDS_MAPPING.put( "wjlj", new String[] { "wjlj", "wjlj", "String" });
			BPMLCLOG_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			BPMLCLOG_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getLclogid();
	}

	public void setDbObjectId( Long id ) {
		setLclogid( id );
	}

	public String getDbObjectIdName() {
		return "lclogid";
	}

	public String getObjectIdName() {
		return "lclogid";
	}

	public Long getLclogid() {
		return lclogid;
	}

	public void setLclogid(Long lclogid) {
		this.lclogid = lclogid;
	}

	public Long getLcid() {
		return lcid;
	}

	public void setLcid(Long lcid) {
		this.lcid = lcid;
	}

	public Long getBbh() {
		return bbh;
	}

	public void setBbh(Long bbh) {
		this.bbh = bbh;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public String getWjlj() {
		return wjlj;
	}

	public void setWjlj(String wjlj) {
		this.wjlj = wjlj;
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

	@Override
	public String toString() {
		return "BpmLcLog [ lclogid=" + lclogid + ", lcid=" + lcid + ", bbh=" + bbh + ", ms=" + ms + ", wjlj=" + wjlj + ", kfzid=" + kfzid + ", cjsj=" + cjsj + " ]";
	}

}