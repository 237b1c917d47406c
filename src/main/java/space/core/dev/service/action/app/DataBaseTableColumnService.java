/*
 * Handles the developer tool's requests for the table and column description records kept in
 * core_table_column_comment. Each public method reads request parameters through the
 * DevBaseTransaction base class, works in the transaction returned by getGdbaInstance, and writes
 * a JSON ResponsePackage to the response. The save and table-description updates load a record by
 * ctccid, change it, call updateById and then commit, so the change is stored only when the whole
 * method finishes. Column descriptions are kept in one JSON object in the record's content, keyed
 * by column name.
 */
package space.core.dev.service.action.app;

import base.pojo.CoreTableColumnComment;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.core.apps.common.bean.ResponsePackage;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.app.util.DBTableUtil;

public class DataBaseTableColumnService extends DevBaseTransaction
{
	private static final long serialVersionUID = 1L;

	/**
	 * 保存或修改 数据表字段描述信息
	 */
	public void saveDBTableColumnInfo() throws Exception
	{
		// Stays outside the try block because the rest of the method reads the record that
		// selectById loads into this same object.
		CoreTableColumnComment ctcc = null;
		
		GeneralDBAccess gdba = null;
		try{
			String ctccid = getParameter("ctccid");
			ctcc = new CoreTableColumnComment();
			ctcc.setCtccid(Long.valueOf(ctccid));//与表对应的表字段实体对象Id值
			gdba = getGdbaInstance(); //得到当前事务实例对象，
			gdba.selectById(ctcc);
		}catch(Exception e){
			e.printStackTrace();
			getWriter().write(getResponseErrorMsgPackage("指定的数据不存在").toJson());
			return;
		}
		
		String columnName = getParameter("column_name");//得到表字段
		
		// The record's classPath picks the PageBean, and column_name must map to one of its Java
		// fields, or the save stops without writing anything.
		PageBean pb = DBTableUtil.getPabeBeanByClassPath(ctcc.getClassPath());
		String beanName = StringUtil.ConvertInitialLettersToLowerCase(pb.getClass().getSimpleName());
		String pageBeanJavaField = DBTableUtil.getPageBeanJavaField(pb, columnName);
		
		if(pageBeanJavaField == null){//map中不存在指定的字段
			getWriter().write(getResponseErrorMsgPackage("指定的字段不存在").toJson());
			return;
		}
		//得到对应字段已经保存的描述信息
		Map<String, Object> columnDescMap = GsonUtil.jsonToMap(ctcc.getContent());
		
		Map<String, String> valMap = new HashMap<>();//保存字段value值
		
		valMap.put("java_field_name", pageBeanJavaField); //设置页面字段在pageBean中的属性名
		valMap.put("java_bean_name", beanName);//设置pageBean的类名（首字母小写）
		
		
		//遍历当前请求中的所有字段值，跳过固定参数
		Enumeration<String> parameterNames = this.getRequest().getParameterNames();
		while(parameterNames.hasMoreElements())
		{
			String key = parameterNames.nextElement();
			// These keys are fixed request parameters or values set above. Skipping them keeps a
			// request value from overwriting the derived java_field_name and java_bean_name, and
			// keeps column_name, is_nullable and data_type out of the stored entry.
			if(	"action".equals(key) || 
				"ctccid".equals(key) || 
				"java_field_name".equals(key) || 
				"java_bean_name".equals(key) || 
				"column_name".equals(key) ||
				"is_nullable".equals(key) ||
				"data_type".equals(key) ){
				continue;
			}
			String value = getParameter(key);
			valMap.put(key, value);
		}
		
		// The column's whole entry is replaced, so keys saved earlier but absent from this request
		// are dropped. Example: column_name=user_name and label=Name store {"user_name":
		// {"java_field_name": ..., "java_bean_name": ..., "label": "Name"}}, while other columns'
		// entries stay as they were.
		columnDescMap.put(columnName, valMap);
		
		ctcc.setContent(GsonUtil.toJson(columnDescMap));
		// The editor's developer id and the current time are recorded on every save, and commit is
		// the last step before the success reply.
		ctcc.setLastUpdatePid(getDevLoginUserObj().getKfzid());
		ctcc.setLastUpdateTime(DateTimeUtil.getNowTimestamp());
		gdba.updateById(ctcc);//更新业务表字段描述信息
		
		gdba.commit();
		getWriter().write(getResponseSuccessMsgPackage().toJson());
	}
	

	/**
	 * 验证表字段中的数据是否已经不存在实际表字段中
	 * 
	 * @param pb
	 * @param columnDescMap
	 */
	private void validationField(PageBean pb, Map<String, Object> columnDescMap) {
		
		HashMap<String, String[]> fieldMap = pb.getFieldMap();
		
		Set<String> keySet = fieldMap.keySet();
		
		Set<String> keySet2 = fieldMap.keySet();
		
		for(String key : keySet)
		{
			if(columnDescMap.containsKey(fieldMap.get(key)[0]))
			{
				keySet2.remove(key);
			}
		}
		for(String key : keySet2)
		{
			String field = fieldMap.get(key)[0];
			columnDescMap.remove(field);
		}
		
	}

	/**
	 * 更新表有关的常用描述信息
	 * @throws Exception
	 */
	public void updateDBTableDesc() throws Exception
	{
		CoreTableColumnComment ctcc = new CoreTableColumnComment();
		ctcc.setCtccid(Long.valueOf(getParameter("ctccid")));
		GeneralDBAccess gdba = this.getGdbaInstance();
		gdba.selectById(ctcc);
		ctcc.setTableDesc(getParameter("tableDesc"));
		ctcc.setLastUpdatePid(getDevLoginUserObj().getKfzid());//最近一次操作人Id值
		ctcc.setLastUpdateTime(DateTimeUtil.getNowTimestamp());
		gdba.updateById(ctcc);
		
		gdba.commit();
		// The reply carries the new update time formatted as "yyyy/MM/dd HH:mm", so the page can
		// show it without reloading the record.
		getWriter().write(getResponseSuccessPackage("修改成功",DateTimeUtil.formatDate(ctcc.getLastUpdateTime(), "yyyy/MM/dd HH:mm")).toJson());
	}
	
	
	/**
	 * 得到新的数据库表列表
	 * @throws Exception 
	 */
	public void getNewTableObjectList() throws Exception
	{
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append(" SELECT ");
		// Left joins keep tables that have no last editor or no type code; for those rows the
		// editor and type columns come back null.
		sqlBuilder.append(" \tctccid, database_catalog, table_name, table_desc, date_format(last_update_time, '%Y-%m-%d %H:%i:%s') as 'datetime',k.xm, k.tx, cttc.name table_type_name ");
		sqlBuilder.append("\tFROM core_table_column_comment ctcc ");
		sqlBuilder.append(" left join core_kfz k on ctcc.last_update_pid = k.kfzid ");
		sqlBuilder.append(" left join core_table_type_code cttc on ctcc.ttcode = cttc.ttcode ");
		sqlBuilder.append(" where 1=1 ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		String objectName = getParameter("objectName");
		// The search term is wrapped as %term% and bound to both placeholders, so "user" matches
		// tables whose name or description contains "user".
		if(StringUtil.notNull(objectName)){
			sqlBuilder.append(" and (table_name like :objName or table_desc like :objDesc) ");
			sqlCmd.setString("objName", new StringBuilder("%").append(objectName).append("%").toString())
				.setString("objDesc", new StringBuilder("%").append(objectName).append("%").toString());
		}
		sqlBuilder.append(" order by last_update_time desc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> objList = null;
		// Only an unfiltered list is paged, at 12 rows per page; a search returns every matching
		// row in one reply.
		if(StringUtil.isNull(objectName)){//没有检索条件才执行分页
			PageBean pb = new PageBean();
			pb.setRowCountPerPage(12);
			objList = getGdbaInstance().selectAsMapList(sqlCmd, pb);
		}else{//加了检索条件不执行分页
			objList = getGdbaInstance().selectAsMapList(sqlCmd);
		}
		getWriter().write(getResponseSuccessDataPackage(objList).toJson());  
	}
	
	/**
	 * 得到已设置的数据表字段描述匹配规则
	 */
	public void getDBTableColumnObjInfo() throws Exception
	{
		
		String id = getParameter("id");
		CoreTableColumnComment ctcc = new CoreTableColumnComment();
		ctcc.setCtccid(Long.valueOf(id));
		getGdbaInstance().selectById(ctcc);
		
		ctcc.getContent();
		
		// The saved content is returned as the data map, and the table's name and description are
		// sent as extra attributes of the same response.
		ResponsePackage rsdp = getResponseSuccessDataPackage(GsonUtil.jsonToMap(ctcc.getContent()));
		rsdp.setRequestAttribute("name", ctcc.getTableName());
		rsdp.setRequestAttribute("desc", ctcc.getTableDesc());
		
		getWriter().write(rsdp.toJson());
	}
	
	/**
	 * Returns every row of core_table_type_code unfiltered, for filling the table-type choices.
	 */
	public void getTableTypeList_API() throws Exception
	{
		String sql = "select ttcode, name from core_table_type_code ";
		
		GeneralDBAccess gdbaBase = getGdbaInstance(); 
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		
		List<Map<String,Object>> tableTypeList = gdbaBase.selectAsMapList(sqlCmd);
		
		write(getResponseSuccessDataPackage(tableTypeList).toJson());
		
	}
	
}
