package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLctj extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap BPMLCTJ_FIELDS_MAPPING = new HashMap();

	private Long lctjid = null;
	private Long lcid = null;
	private String tjmc = null;
	private String tjz = null;
	private String tjms = null;
	private String tjui = null;
	private String tjyzllj = null;
	private String tjyzfs = null;
	private String fjsj = null;
	private Long cjryid = null;
	private Timestamp cjsj = null;
	private Long zhxgryid = null;
	private Timestamp zhxgsj = null;

	public HashMap getFieldMap() {
		return BPMLCTJ_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLCTJ_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLCTJ_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLCTJ_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLctj() {
		super.setObjName("BpmLctj");
		super.setDbTableName("bpm_lctj");
		if(BPMLCTJ_FIELDS_MAPPING.size() == 0) {
			BPMLCTJ_FIELDS_MAPPING.put( "lctjid", new String[] { "lctjid", "lctjid", "Long" });
			BPMLCTJ_FIELDS_MAPPING.put( "lcid", new String[] { "lcid", "lcid", "Long" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjmc", new String[] { "tjmc", "tjmc", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjz", new String[] { "tjz", "tjz", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjms", new String[] { "tjms", "tjms", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjui", new String[] { "tjui", "tjui", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjyzllj", new String[] { "tjyzllj", "tjyzllj", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "tjyzfs", new String[] { "tjyzfs", "tjyzfs", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "fjsj", new String[] { "fjsj", "fjsj", "String" });
			BPMLCTJ_FIELDS_MAPPING.put( "cjryid", new String[] { "cjryid", "cjryid", "Long" });
			BPMLCTJ_FIELDS_MAPPING.put( "cjsj", new String[] { "cjsj", "cjsj", "Timestamp" });
			BPMLCTJ_FIELDS_MAPPING.put( "zhxgryid", new String[] { "zhxgryid", "zhxgryid", "Long" });
			BPMLCTJ_FIELDS_MAPPING.put( "zhxgsj", new String[] { "zhxgsj", "zhxgsj", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getLctjid();
	}

	public void setDbObjectId( Long id ) {
		setLctjid( id );
	}

	public String getDbObjectIdName() {
		return "lctjid";
	}

	public String getObjectIdName() {
		return "lctjid";
	}

	public Long getLctjid() {
		return lctjid;
	}

	public void setLctjid(Long lctjid) {
		this.lctjid = lctjid;
	}

	public Long getLcid() {
		return lcid;
	}

	public void setLcid(Long lcid) {
		this.lcid = lcid;
	}

	public String getTjmc() {
		return tjmc;
	}

	public void setTjmc(String tjmc) {
		this.tjmc = tjmc;
	}

	public String getTjz() {
		return tjz;
	}

	public void setTjz(String tjz) {
		this.tjz = tjz;
	}

	public String getTjms() {
		return tjms;
	}

	public void setTjms(String tjms) {
		this.tjms = tjms;
	}

	public String getTjui() {
		return tjui;
	}

	public void setTjui(String tjui) {
		this.tjui = tjui;
	}

	public String getTjyzllj() {
		return tjyzllj;
	}

	public void setTjyzllj(String tjyzllj) {
		this.tjyzllj = tjyzllj;
	}

	public String getTjyzfs() {
		return tjyzfs;
	}

	public void setTjyzfs(String tjyzfs) {
		this.tjyzfs = tjyzfs;
	}

	public String getFjsj() {
		return fjsj;
	}

	public void setFjsj(String fjsj) {
		this.fjsj = fjsj;
	}

	public Long getCjryid() {
		return cjryid;
	}

	public void setCjryid(Long cjryid) {
		this.cjryid = cjryid;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	public Long getZhxgryid() {
		return zhxgryid;
	}

	public void setZhxgryid(Long zhxgryid) {
		this.zhxgryid = zhxgryid;
	}

	public Timestamp getZhxgsj() {
		return zhxgsj;
	}

	public void setZhxgsj(Timestamp zhxgsj) {
		this.zhxgsj = zhxgsj;
	}

	@Override
	public String toString() {
		return "BpmLctj [ lctjid=" + lctjid + ", lcid=" + lcid + ", tjmc=" + tjmc + ", tjz=" + tjz + ", tjms=" + tjms + ", tjui=" + tjui + ", tjyzllj=" + tjyzllj + ", tjyzfs=" + tjyzfs + ", fjsj=" + fjsj + ", cjryid=" + cjryid + ", cjsj=" + cjsj + ", zhxgryid=" + zhxgryid + ", zhxgsj=" + zhxgsj + " ]";
	}

}