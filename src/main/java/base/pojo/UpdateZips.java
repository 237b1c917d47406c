package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class UpdateZips extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap UPDATEZIPS_FIELDS_MAPPING = new HashMap();

	private Long uzipid = null;
	private String filename = null;
	private String filepath = null;
	private String uname = null;
	private String ip = null;
	private String type = null;
	private String desc = null;
	private Long uscode = null;
	private String catalog = null;
	private String tempCatalog = null;
	private String packageCatalog = null;
	private String backupCatalog = null;
	private Timestamp createTime = null;
	private Timestamp disposeTime = null;

	public HashMap getFieldMap() {
		return UPDATEZIPS_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return UPDATEZIPS_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return UPDATEZIPS_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])UPDATEZIPS_FIELDS_MAPPING.get( fieldName );
	}

	public UpdateZips() {
		super.setObjName("UpdateZips");
		super.setDbTableName("update_zips");
		if(UPDATEZIPS_FIELDS_MAPPING.size() == 0) {
			UPDATEZIPS_FIELDS_MAPPING.put( "uzipid", new String[] { "uzipid", "uzipid", "Long" });
			UPDATEZIPS_FIELDS_MAPPING.put( "filename", new String[] { "filename", "filename", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "filepath", new String[] { "filepath", "filepath", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "uname", new String[] { "uname", "uname", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "ip", new String[] { "ip", "ip", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "type", new String[] { "type", "type", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "desc", new String[] { "desc", "desc", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "uscode", new String[] { "uscode", "uscode", "Long" });
			UPDATEZIPS_FIELDS_MAPPING.put( "catalog", new String[] { "catalog", "catalog", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "tempCatalog", new String[] { "temp_catalog", "tempCatalog", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "packageCatalog", new String[] { "package_catalog", "packageCatalog", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "backupCatalog", new String[] { "backup_catalog", "backupCatalog", "String" });
			UPDATEZIPS_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			UPDATEZIPS_FIELDS_MAPPING.put( "disposeTime", new String[] { "dispose_time", "disposeTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getUzipid();
	}

	public void setDbObjectId( Long id ) {
		setUzipid( id );
	}

	public String getDbObjectIdName() {
		return "uzipid";
	}

	public String getObjectIdName() {
		return "uzipid";
	}

	public Long getUzipid() {
		return uzipid;
	}

	public void setUzipid(Long uzipid) {
		this.uzipid = uzipid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Long getUscode() {
		return uscode;
	}

	public void setUscode(Long uscode) {
		this.uscode = uscode;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getTempCatalog() {
		return tempCatalog;
	}

	public void setTempCatalog(String tempCatalog) {
		this.tempCatalog = tempCatalog;
	}

	public String getPackageCatalog() {
		return packageCatalog;
	}

	public void setPackageCatalog(String packageCatalog) {
		this.packageCatalog = packageCatalog;
	}

	public String getBackupCatalog() {
		return backupCatalog;
	}

	public void setBackupCatalog(String backupCatalog) {
		this.backupCatalog = backupCatalog;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(Timestamp disposeTime) {
		this.disposeTime = disposeTime;
	}

	@Override
	public String toString() {
		return "UpdateZips [ uzipid=" + uzipid + ", filename=" + filename + ", filepath=" + filepath + ", uname=" + uname + ", ip=" + ip + ", type=" + type + ", desc=" + desc + ", uscode=" + uscode + ", catalog=" + catalog + ", temp_catalog=" + tempCatalog + ", package_catalog=" + packageCatalog + ", backup_catalog=" + backupCatalog + ", create_time=" + createTime + ", dispose_time=" + disposeTime + " ]";
	}

}