package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class UpdateRecord extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap UPDATERECORD_FIELDS_MAPPING = new HashMap();

	private Long urecordid = null;
	private Long uzipid = null;
	private Long uscode = null;
	private String name = null;
	private String type = null;
	private String filename = null;
	private String updateFilepath = null;
	private String backupFilepath = null;
	private String backupNewFilepath = null;
	private String attach = null;
	private Timestamp createTime = null;
	private Timestamp lastUpdateTime = null;

	public HashMap getFieldMap() {
		return UPDATERECORD_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return UPDATERECORD_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return UPDATERECORD_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])UPDATERECORD_FIELDS_MAPPING.get( fieldName );
	}

	public UpdateRecord() {
		super.setObjName("UpdateRecord");
		super.setDbTableName("update_record");
		if(UPDATERECORD_FIELDS_MAPPING.size() == 0) {
			UPDATERECORD_FIELDS_MAPPING.put( "urecordid", new String[] { "urecordid", "urecordid", "Long" });
			UPDATERECORD_FIELDS_MAPPING.put( "uzipid", new String[] { "uzipid", "uzipid", "Long" });
			UPDATERECORD_FIELDS_MAPPING.put( "uscode", new String[] { "uscode", "uscode", "Long" });
			UPDATERECORD_FIELDS_MAPPING.put( "name", new String[] { "name", "name", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "type", new String[] { "type", "type", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "filename", new String[] { "filename", "filename", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "updateFilepath", new String[] { "update_filepath", "updateFilepath", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "backupFilepath", new String[] { "backup_filepath", "backupFilepath", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "backupNewFilepath", new String[] { "backup_new_filepath", "backupNewFilepath", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "attach", new String[] { "attach", "attach", "String" });
			UPDATERECORD_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			UPDATERECORD_FIELDS_MAPPING.put( "lastUpdateTime", new String[] { "last_update_time", "lastUpdateTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getUrecordid();
	}

	public void setDbObjectId( Long id ) {
		setUrecordid( id );
	}

	public String getDbObjectIdName() {
		return "urecordid";
	}

	public String getObjectIdName() {
		return "urecordid";
	}

	public Long getUrecordid() {
		return urecordid;
	}

	public void setUrecordid(Long urecordid) {
		this.urecordid = urecordid;
	}

	public Long getUzipid() {
		return uzipid;
	}

	public void setUzipid(Long uzipid) {
		this.uzipid = uzipid;
	}

	public Long getUscode() {
		return uscode;
	}

	public void setUscode(Long uscode) {
		this.uscode = uscode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUpdateFilepath() {
		return updateFilepath;
	}

	public void setUpdateFilepath(String updateFilepath) {
		this.updateFilepath = updateFilepath;
	}

	public String getBackupFilepath() {
		return backupFilepath;
	}

	public void setBackupFilepath(String backupFilepath) {
		this.backupFilepath = backupFilepath;
	}

	public String getBackupNewFilepath() {
		return backupNewFilepath;
	}

	public void setBackupNewFilepath(String backupNewFilepath) {
		this.backupNewFilepath = backupNewFilepath;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Timestamp lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		return "UpdateRecord [ urecordid=" + urecordid + ", uzipid=" + uzipid + ", uscode=" + uscode + ", name=" + name + ", type=" + type + ", filename=" + filename + ", update_filepath=" + updateFilepath + ", backup_filepath=" + backupFilepath + ", backup_new_filepath=" + backupNewFilepath + ", attach=" + attach + ", create_time=" + createTime + ", last_update_time=" + lastUpdateTime + " ]";
	}

}