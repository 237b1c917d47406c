/*
 * Serves table-column metadata for code generation. A request names either a PageBean subclass
 * plus a database key, or a stored column-comment record id, and the table name comes from the
 * bean or the record. Live columns are read from the named database through DBTableUtil. Stored
 * descriptions live in the default database reached by getGdbaInstance() and are merged in by
 * column name. insertDBTableColumn creates that stored description once per table and commits on
 * the default connection.
 */
package space.core.dev.service.action.app;

import base.pojo.CoreTableColumnComment;

import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.ResponsePackage;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.app.util.DBTableColumnUtil;
import space.core.dev.service.action.app.util.DBTableUtil;

/**
 * 生成普通服务
 */
public class GenerateCommonService extends DevBaseTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取数据表字段
	 * @throws Exception
	 */
	public void getDBTableColumn() throws Exception {
		// 加载并实例化pojo类
		String pojoName = null;
		PageBean pb = null;
		try {
			// The class is loaded without running static initializers and must extend PageBean. A
			// missing class, a wrong type or a failed no-arg construction all end in the same
			// ClassNotFound error reply.
			pojoName = this.getParameter("pojoName");
			Class<?> pojoCls = Class.forName(pojoName, false, GenerateCommonService.class.getClassLoader())
					.asSubclass(PageBean.class);
			Object pojoObj = pojoCls.newInstance();
			pb = (PageBean) pojoObj;
		} catch (Exception e) {
			this.getWriter().write(this
					.getResponseErrorMsgPackage("ClassNotFound: " + e.getMessage()).toJson());
			return;
		}
				
		// 获取并判断数据库是否存在
		String dbName = this.getParameter("dbName");
		// A null connection means dbName matches no configured database; the error reply is
		// written and nothing is thrown.
		GeneralDBAccess gdba = this.getGdbaInstance(dbName);
		if (gdba == null) {
			this.getWriter().write(this
					.getResponseErrorMsgPackage("dbName " + dbName + " 不存在").toJson());
			return;
		}
				
		// The table name comes from the instantiated bean's getDbTableName, so the bean must be
		// constructible with no arguments.
		ResponsePackage rsdp = getDBColumnInfo(gdba,pojoName,dbName,pb.getDbTableName());
				
		this.getWriter().write(rsdp.toJson());
	}
	
	/**
	 * 根据ctccid获取数据表字段
	 * @throws Exception
	 */
	public void getDBTableColumnByCtccId() throws Exception {
		String id = this.getParameter("id");
		CoreTableColumnComment ctcc = new CoreTableColumnComment();
		// id must be numeric. selectById fills dbName and tableName from the default database, and
		// those decide which database is queried next.
		ctcc.setCtccid(Long.valueOf(id));
		this.getGdbaInstance().selectById(ctcc);
		
		GeneralDBAccess gdba = this.getGdbaInstance(ctcc.getDbName());
		ResponsePackage rsdp = getDBColumnInfo(gdba,null,ctcc.getDbName(),ctcc.getTableName());
		
		this.getWriter().write(rsdp.toJson());
	}
	
	private ResponsePackage getDBColumnInfo(GeneralDBAccess gdba,String pojoName,String dbName,String tableName) throws Exception{
		// 获取数据表列
		String dataBaseCatalog = gdba.getDataBaseName();
		List<Map<String,Object>> dbTableColumnList = DBTableUtil.getDBTableField(gdba, dataBaseCatalog, tableName);
		
		// 获取列描述
		GeneralDBAccess gdbaBase = this.getGdbaInstance();
		Map<String, Object> dbTableColumnMap = DBTableColumnUtil.getDBTableColumnMap(gdbaBase,dataBaseCatalog,tableName);
		// With no stored description for the table, the bare column list is returned without the
		// dbTableColumn attribute.
		if(dbTableColumnMap == null){
			return this.getResponseSuccessDataPackage(dbTableColumnList);
		}
		
		// 为列添加注释信息
		addColumnComment(dbTableColumnMap,dbTableColumnList);
		
		// These removals must follow addColumnComment, which reads the content field; the rest of
		// the record is sent as the dbTableColumn attribute.
		dbTableColumnMap.remove("database_catalog");
		dbTableColumnMap.remove("content");

		ResponsePackage rsdp = this.getResponseSuccessDataPackage(dbTableColumnList);
		rsdp.setRequestAttribute("dbTableColumn", dbTableColumnMap);
		
		return rsdp;
	}
	
	// 为数据表的列添加描述
	private Map<String, Object> addColumnComment(Map<String, Object> dbTableColumnMap, List<Map<String, Object>> dbTableColumnList) throws Exception {
		// content holds JSON that maps each column name to an object of description fields.
		Map<String, Object> columnDescMap = GsonUtil.jsonToMap(dbTableColumnMap.get("content").toString());
	    
		for (Map<String, Object> map : dbTableColumnList) {
			String columnName = map.get("column_name").toString();
			if(columnDescMap.containsKey(columnName)){
				
				@SuppressWarnings("unchecked")
				Map<String, String> contentMap = (Map<String, String>) columnDescMap.get(columnName);
				// These keys are dropped so putAll cannot overwrite the live column name,
				// nullability and type with stored values; only extra fields are added. Example:
				// stored {column_name:x, data_type:int, remark:r} adds just remark to the row for
				// x.
				contentMap.remove("column_name");
				contentMap.remove("is_nullable");
				contentMap.remove("data_type");
				
				map.putAll(contentMap);
			}
		}
		
    	return columnDescMap;
	}
	
	/**
	 * 根据pojo录入数据表字段列信息
	 * @throws Exception
	 */
	public void insertDBTableColumn() throws Exception {
		// 加载并实例化pojo类
		String pojoName = null;
		PageBean pb = null;
		try {
			pojoName = this.getParameter("pojoName");
			Class<?> pojoCls = Class.forName(pojoName, false, GenerateCommonService.class.getClassLoader())
					.asSubclass(PageBean.class);
			Object pojoObj = pojoCls.newInstance();
			pb = (PageBean) pojoObj;
		} catch (Exception e) {
			this.getWriter().write(this
					.getResponseErrorMsgPackage("ClassNotFound: " + e.getMessage()).toJson());
			return;
		}
		
		// 获取并判断数据库是否存在
		String dbName = this.getParameter("dbName");
		GeneralDBAccess gdba = this.getGdbaInstance(dbName);
		if (gdba == null) {
			this.getWriter().write(this
					.getResponseErrorMsgPackage("dbName " + dbName + " 不存在").toJson());
			return;
		}
		
		// 判断是否重复
		GeneralDBAccess gdbaBase = this.getGdbaInstance();
		String dataBaseCatalog = gdba.getDataBaseName();
		Map<String, Object> dbTableColumnMap = DBTableColumnUtil.getDBTableColumnMap(gdbaBase,dataBaseCatalog,pb.getDbTableName());
		// An existing description record for this catalog and table blocks a second insert.
		if(dbTableColumnMap != null){
			this.getWriter().write(this
					.getResponseErrorMsgPackage("对象已存在，无需再次录入").toJson());
			return;
		}
		
		List<Map<String, Object>> dbTableColumnList = DBTableUtil.getDBTableField(gdba, dataBaseCatalog, pb.getDbTableName());
		
		// 从dbTableColumnList列表获取主键
		String primaryKey = DBTableColumnUtil.getPrimaryKeyByColumnList(dbTableColumnList);
		
		// The simple class name with its first letter lowered becomes the bean name stored with
		// the record.
		String beanName = StringUtil.ConvertInitialLettersToLowerCase(pb.getClass().getSimpleName());
		
		String desc = this.getParameter("desc");
		Long ttcode = this.getParameterToLong("ttcode");
		// The record is written through the default connection, so commit is called on gdbaBase,
		// not on the target gdba.
		DBTableColumnUtil.insertDBTableColumn(gdbaBase, dbName, dataBaseCatalog, pojoName, pb.getDbTableName(), pb.getObjName(), primaryKey, desc, beanName, ttcode, this.getDevLoginUserObj());
		gdbaBase.commit();
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}
}
