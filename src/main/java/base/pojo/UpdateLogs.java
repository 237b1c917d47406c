package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class UpdateLogs extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap UPDATELOGS_FIELDS_MAPPING = new HashMap();

	private Long ulogid = null;
	private Long uzipid = null;
	private Long ultcode = null;
	private String descriabe = null;
	private String attatch = null;
	private String ip = null;
	private Timestamp createTime = null;

	public HashMap getFieldMap() {
		return UPDATELOGS_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return UPDATELOGS_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return UPDATELOGS_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])UPDATELOGS_FIELDS_MAPPING.get( fieldName );
	}

	public UpdateLogs() {
		super.setObjName("UpdateLogs");
		super.setDbTableName("update_logs");
		if(UPDATELOGS_FIELDS_MAPPING.size() == 0) {
			UPDATELOGS_FIELDS_MAPPING.put( "ulogid", new String[] { "ulogid", "ulogid", "Long" });
			UPDATELOGS_FIELDS_MAPPING.put( "uzipid", new String[] { "uzipid", "uzipid", "Long" });
			UPDATELOGS_FIELDS_MAPPING.put( "ultcode", new String[] { "ultcode", "ultcode", "Long" });
			UPDATELOGS_FIELDS_MAPPING.put( "descriabe", new String[] { "descriabe", "descriabe", "String" });
			UPDATELOGS_FIELDS_MAPPING.put( "attatch", new String[] { "attatch", "attatch", "String" });
			UPDATELOGS_FIELDS_MAPPING.put( "ip", new String[] { "ip", "ip", "String" });
			UPDATELOGS_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getUlogid();
	}

	public void setDbObjectId( Long id ) {
		setUlogid( id );
	}

	public String getDbObjectIdName() {
		return "ulogid";
	}

	public String getObjectIdName() {
		return "ulogid";
	}

	public Long getUlogid() {
		return ulogid;
	}

	public void setUlogid(Long ulogid) {
		this.ulogid = ulogid;
	}

	public Long getUzipid() {
		return uzipid;
	}

	public void setUzipid(Long uzipid) {
		this.uzipid = uzipid;
	}

	public Long getUltcode() {
		return ultcode;
	}

	public void setUltcode(Long ultcode) {
		this.ultcode = ultcode;
	}

	public String getDescriabe() {
		return descriabe;
	}

	public void setDescriabe(String descriabe) {
		this.descriabe = descriabe;
	}

	public String getAttatch() {
		return attatch;
	}

	public void setAttatch(String attatch) {
		this.attatch = attatch;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "UpdateLogs [ ulogid=" + ulogid + ", uzipid=" + uzipid + ", ultcode=" + ultcode + ", descriabe=" + descriabe + ", attatch=" + attatch + ", ip=" + ip + ", create_time=" + createTime + " ]";
	}

}