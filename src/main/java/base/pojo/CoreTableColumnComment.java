package base.pojo;

import space.core.db.bean.base.PageBean;
import java.sql.Timestamp;
import java.util.*;

public class CoreTableColumnComment extends PageBean {

	public String clsInfo = " SpaceCore Version 1.0; Date: 2026/12/14 20:10; ";

	private static final HashMap CORETABLECOLUMNCOMMENT_FIELDS_MAPPING = new HashMap();

	private Long ctccid = null;
	private String dbName = null;
	private String databaseCatalog = null;
	private String tableName = null;
	private String tableDesc = null;
	private String classPath = null;
	private String objectName = null;
	private String objectBeanName = null;
	private String primaryKey = null;
	private String content = null;
	private Long ttcode = null;
	private Long jlztm = null;
	private Long createPid = null;
	private Timestamp createTime = null;
	private Long lastUpdatePid = null;
	private Timestamp lastUpdateTime = null;

	public HashMap getFieldMap() {
		return CORETABLECOLUMNCOMMENT_FIELDS_MAPPING;
	}

	public int getFieldMappingCount() {
		return CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.size();
	}

	public Object[] getFieldMappingItems() {
		return CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.values().toArray();
	}

	public String[] getFieldMappingItem( String fieldName ) {
		return (String[])CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.get( fieldName );
	}

	public CoreTableColumnComment() {
		super.setObjName("CoreTableColumnComment");
		super.setDbTableName("core_table_column_comment");
		if(CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.size() == 0) {
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "ctccid", new String[] { "ctccid", "ctccid", "Long" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "dbName", new String[] { "db_name", "dbName", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "databaseCatalog", new String[] { "database_catalog", "databaseCatalog", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "tableName", new String[] { "table_name", "tableName", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "tableDesc", new String[] { "table_desc", "tableDesc", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "classPath", new String[] { "class_path", "classPath", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "objectName", new String[] { "object_name", "objectName", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "objectBeanName", new String[] { "object_bean_name", "objectBeanName", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "primaryKey", new String[] { "primary_key", "primaryKey", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "content", new String[] { "content", "content", "String" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "ttcode", new String[] { "ttcode", "ttcode", "Long" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "jlztm", new String[] { "jlztm", "jlztm", "Long" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "createPid", new String[] { "create_pid", "createPid", "Long" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "createTime", new String[] { "create_time", "createTime", "Timestamp" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "lastUpdatePid", new String[] { "last_update_pid", "lastUpdatePid", "Long" });
			CORETABLECOLUMNCOMMENT_FIELDS_MAPPING.put( "lastUpdateTime", new String[] { "last_update_time", "lastUpdateTime", "Timestamp" });
		}
	}

	public Long getDbObjectId() {
		return getCtccid();
	}

	public void setDbObjectId( Long id ) {
		setCtccid( id );
	}

	public String getDbObjectIdName() {
		return "ctccid";
	}

	public String getObjectIdName() {
		return "ctccid";
	}

	public Long getCtccid() {
		return ctccid;
	}

	public void setCtccid(Long ctccid) {
		this.ctccid = ctccid;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDatabaseCatalog() {
		return databaseCatalog;
	}

	public void setDatabaseCatalog(String databaseCatalog) {
		this.databaseCatalog = databaseCatalog;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectBeanName() {
		return objectBeanName;
	}

	public void setObjectBeanName(String objectBeanName) {
		this.objectBeanName = objectBeanName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getTtcode() {
		return ttcode;
	}

	public void setTtcode(Long ttcode) {
		this.ttcode = ttcode;
	}

	public Long getJlztm() {
		return jlztm;
	}

	public void setJlztm(Long jlztm) {
		this.jlztm = jlztm;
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

	public Long getLastUpdatePid() {
		return lastUpdatePid;
	}

	public void setLastUpdatePid(Long lastUpdatePid) {
		this.lastUpdatePid = lastUpdatePid;
	}

	public Timestamp getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Timestamp lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		return "CoreTableColumnComment [ ctccid=" + ctccid + ", db_name=" + dbName + ", database_catalog=" + databaseCatalog + ", table_name=" + tableName + ", table_desc=" + tableDesc + ", class_path=" + classPath + ", object_name=" + objectName + ", object_bean_name=" + objectBeanName + ", primary_key=" + primaryKey + ", content=" + content + ", ttcode=" + ttcode + ", jlztm=" + jlztm + ", create_pid=" + createPid + ", create_time=" + createTime + ", last_update_pid=" + lastUpdatePid + ", last_update_time=" + lastUpdateTime + " ]";
	}

}