package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLctfbjl extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap BPMLCTFBJL_FIELDS_MAPPING = new HashMap();

	private Long lctfbjlid = null;
	private Long lcid = null;
	private Long mkid = null;
	private Long bbh = null;
	private String jsonWjlj = null;
	private Long hslc = null;
	private String lctb = null;
	private Long kfzid = null;
	private Timestamp fbsj = null;

	public HashMap getFieldMap() {
		return BPMLCTFBJL_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLCTFBJL_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLCTFBJL_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLCTFBJL_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLctfbjl() {
		super.setObjName("BpmLctfbjl");
		super.setDbTableName("bpm_lctfbjl");
		if(BPMLCTFBJL_FIELDS_MAPPING.size() == 0) {
			BPMLCTFBJL_FIELDS_MAPPING.put( "lctfbjlid", new String[] { "lctfbjlid", "lctfbjlid", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "lcid", new String[] { "lcid", "lcid", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "bbh", new String[] { "bbh", "bbh", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "jsonWjlj", new String[] { "json_wjlj", "jsonWjlj", "String" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "hslc", new String[] { "hslc", "hslc", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "lctb", new String[] { "lctb", "lctb", "String" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "kfzid", new String[] { "kfzid", "kfzid", "Long" });
			BPMLCTFBJL_FIELDS_MAPPING.put( "fbsj", new String[] { "fbsj", "fbsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getLctfbjlid();
	}

	public void setDbObjectId( Long id ) {
		setLctfbjlid( id );
	}

	public String getDbObjectIdName() {
		return "lctfbjlid";
	}

	public String getObjectIdName() {
		return "lctfbjlid";
	}

	public Long getLctfbjlid() {
		return lctfbjlid;
	}

	public void setLctfbjlid(Long lctfbjlid) {
		this.lctfbjlid = lctfbjlid;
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

	public Long getBbh() {
		return bbh;
	}

	public void setBbh(Long bbh) {
		this.bbh = bbh;
	}

	public String getJsonWjlj() {
		return jsonWjlj;
	}

	public void setJsonWjlj(String jsonWjlj) {
		this.jsonWjlj = jsonWjlj;
	}

	public Long getHslc() {
		return hslc;
	}

	public void setHslc(Long hslc) {
		this.hslc = hslc;
	}

	public String getLctb() {
		return lctb;
	}

	public void setLctb(String lctb) {
		this.lctb = lctb;
	}

	public Long getKfzid() {
		return kfzid;
	}

	public void setKfzid(Long kfzid) {
		this.kfzid = kfzid;
	}

	public Timestamp getFbsj() {
		return fbsj;
	}

	public void setFbsj(Timestamp fbsj) {
		this.fbsj = fbsj;
	}

	@Override
	public String toString() {
		return "BpmLctfbjl [ lctfbjlid=" + lctfbjlid + ", lcid=" + lcid + ", mkid=" + mkid + ", bbh=" + bbh + ", json_wjlj=" + jsonWjlj + ", hslc=" + hslc + ", lctb=" + lctb + ", kfzid=" + kfzid + ", fbsj=" + fbsj + " ]";
	}

}