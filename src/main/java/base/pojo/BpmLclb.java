package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class BpmLclb extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap BPMLCLB_FIELDS_MAPPING = new HashMap();

	private Long lclbid = null;
	private Long mkid = null;
	private String mc = null;
	private String ms = null;

	public HashMap getFieldMap() {
		return BPMLCLB_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return BPMLCLB_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return BPMLCLB_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])BPMLCLB_FIELDS_MAPPING.get( fieldName );
	}

	public BpmLclb() {
		super.setObjName("BpmLclb");
		super.setDbTableName("bpm_lclb");
		if(BPMLCLB_FIELDS_MAPPING.size() == 0) {
			BPMLCLB_FIELDS_MAPPING.put( "lclbid", new String[] { "lclbid", "lclbid", "Long" });
			BPMLCLB_FIELDS_MAPPING.put( "mkid", new String[] { "mkid", "mkid", "Long" });
			BPMLCLB_FIELDS_MAPPING.put( "mc", new String[] { "mc", "mc", "String" });
			BPMLCLB_FIELDS_MAPPING.put( "ms", new String[] { "ms", "ms", "String" });
		}
	}

	public Long getDbObjectId() {
		return getLclbid();
	}

	public void setDbObjectId( Long id ) {
		setLclbid( id );
	}

	public String getDbObjectIdName() {
		return "lclbid";
	}

	public String getObjectIdName() {
		return "lclbid";
	}

	public Long getLclbid() {
		return lclbid;
	}

	public void setLclbid(Long lclbid) {
		this.lclbid = lclbid;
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

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	@Override
	public String toString() {
		return "BpmLclb [ lclbid=" + lclbid + ", mkid=" + mkid + ", mc=" + mc + ", ms=" + ms + " ]";
	}

}