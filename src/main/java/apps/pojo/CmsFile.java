package apps.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CmsFile extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap CMSFILE_FIELDS_MAPPING = new HashMap();

	private Long fileid = null;
	private Long cmsid = null;
	private String idcard = null;
	private String fileName = null;
	private String sourceFileName = null;
	private String randomName = null;
	private String filePath = null;
	private String fileType = null;
	private String fileSize = null;
	private String fileSizeUnit = null;
	private String thumbnail = null;
	private Long isPreview = null;
	private Long sortNumber = null;
	private Long dcode = null;
	private Long createPid = null;
	private Timestamp createTime = null;
	private Long lastChangePid = null;
	private Timestamp lastChangeTime = null;

	public HashMap getFieldMap() {
		return CMSFILE_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return CMSFILE_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return CMSFILE_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])CMSFILE_FIELDS_MAPPING.get( fieldName );
	}

	public CmsFile() {
		super.setObjName("CmsFile");
		super.setDbTableName("cms_file");
		if(CMSFILE_FIELDS_MAPPING.size() == 0) {
			CMSFILE_FIELDS_MAPPING.put( "fileid", new String[] { "fileid", "fileid", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "cmsid", new String[] { "cmsid", "cmsid", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "idcard", new String[] { "idcard", "idcard", "String" });
			CMSFILE_FIELDS_MAPPING.put( "fileName", new String[] { "file_name", "fileName", "String" });
			CMSFILE_FIELDS_MAPPING.put( "sourceFileName", new String[] { "source_file_name", "sourceFileName", "String" });
			CMSFILE_FIELDS_MAPPING.put( "randomName", new String[] { "random_name", "randomName", "String" });
			CMSFILE_FIELDS_MAPPING.put( "filePath", new String[] { "file_path", "filePath", "String" });
			CMSFILE_FIELDS_MAPPING.put( "fileType", new String[] { "file_type", "fileType", "String" });
			CMSFILE_FIELDS_MAPPING.put( "fileSize", new String[] { "file_size", "fileSize", "String" });
			CMSFILE_FIELDS_MAPPING.put( "fileSizeUnit", new String[] { "file_size_unit", "fileSizeUnit", "String" });
			CMSFILE_FIELDS_MAPPING.put( "thumbnail", new String[] { "thumbnail", "thumbnail", "String" });
			CMSFILE_FIELDS_MAPPING.put( "isPreview", new String[] { "is_preview", "isPreview", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "sortNumber", new String[] { "sort_number", "sortNumber", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "dcode", new String[] { "dcode", "dcode", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			CMSFILE_FIELDS_MAPPING.put( "lastChangePid", new String[] { "last_change_pid", "lastChangePid", "Long" });
			CMSFILE_FIELDS_MAPPING.put( "lastChangeTime", new String[] { "last_change_time", "lastChangeTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getFileid();
	}

	public void setDbObjectId( Long id ) {
		setFileid( id );
	}

	public String getDbObjectIdName() {
		return "fileid";
	}

	public String getObjectIdName() {
		return "fileid";
	}

	public Long getFileid() {
		return fileid;
	}

	public void setFileid(Long fileid) {
		this.fileid = fileid;
	}

	public Long getCmsid() {
		return cmsid;
	}

	public void setCmsid(Long cmsid) {
		this.cmsid = cmsid;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public String getRandomName() {
		return randomName;
	}

	public void setRandomName(String randomName) {
		this.randomName = randomName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSizeUnit() {
		return fileSizeUnit;
	}

	public void setFileSizeUnit(String fileSizeUnit) {
		this.fileSizeUnit = fileSizeUnit;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Long getIsPreview() {
		return isPreview;
	}

	public void setIsPreview(Long isPreview) {
		this.isPreview = isPreview;
	}

	public Long getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Long sortNumber) {
		this.sortNumber = sortNumber;
	}

	public Long getDcode() {
		return dcode;
	}

	public void setDcode(Long dcode) {
		this.dcode = dcode;
	}

	public Long getCreatePid() {
		return createPid;
	}

	public void setCreatePid(Long createPid) {
		this.createPid = createPid;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Long getLastChangePid() {
		return lastChangePid;
	}

	public void setLastChangePid(Long lastChangePid) {
		this.lastChangePid = lastChangePid;
	}

	public Timestamp getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(Timestamp lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	@Override
	public String toString() {
		return "CmsFile [ fileid=" + fileid + ", cmsid=" + cmsid + ", idcard=" + idcard + ", file_name=" + fileName + ", source_file_name=" + sourceFileName + ", random_name=" + randomName + ", file_path=" + filePath + ", file_type=" + fileType + ", file_size=" + fileSize + ", file_size_unit=" + fileSizeUnit + ", thumbnail=" + thumbnail + ", is_preview=" + isPreview + ", sort_number=" + sortNumber + ", dcode=" + dcode + ", create_pid=" + createPid + ", create_time=" + createTime + ", last_change_pid=" + lastChangePid + ", last_change_time=" + lastChangeTime + " ]";
	}

}