/*
 * Compares the table structures of two databases, chosen by name in the request, and returns a
 * TableDiff as JSON. diff first splits the tables into those in both databases, those only in the
 * first (lack), those only in the second (surplus) and those ignored by the filter. It then
 * compares the columns of each table found in both databases. Last, for tables whose structure
 * matched and whose name matches the dataDiff list, it compares the full row data. The steps must
 * run in this order, because the data step reads the isDiff flag that the column step sets on each
 * NormalTable.
 */
package space.core.dev.service.action.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.core.apps.util.CloneUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.app.bean.NormalTable;
import space.core.dev.service.action.app.bean.TableDiff;

/**
 * diff两个数据库相同表结构
 */
public class DiffDBService extends DevBaseTransaction
{
	private static final long serialVersionUID = 1L;

	/**
	 * 根据传过来的两个数据库dbName，决定diff哪两个数据库，diff表、就是diff表结构
	 */
	public void diff() throws Exception
	{
		String db1 = this.getParameter("db1");
		String db2 = this.getParameter("db2");
		
		String filter = getParameter("filter"); //需忽略的表名
		String dataDiff = getParameter("dataDiff"); //需要比较表中的数据
		// The two access objects are fetched before the null checks, so an unknown database name
		// is reported in the reply instead of failing later in a query.
		GeneralDBAccess gdba1 = this.getGdbaInstance(db1);
		GeneralDBAccess gdba2 = this.getGdbaInstance(db2);
		
		if(gdba1 == null){
			write(getResponseErrorMsgPackage("`" + db1 + "`数据库对象不存在").toJson());
			return;
		}
		if(gdba2 == null){
			write(getResponseErrorMsgPackage("`" + db2 + "`数据库对象不存在").toJson());
			return;
		}
		
		List<Map<String, Object>> dbTableList1 = this.getDBTableList(gdba1);
		List<Map<String, Object>> dbTableList2 = this.getDBTableList(gdba2);
		
		TableDiff tableDiff = this.diffTable(dbTableList1, dbTableList2, filter);
		this.diffTableColumn(tableDiff, gdba1, gdba2);
		this.diffCodeBookDBData(gdba1, gdba2, tableDiff, dataDiff);
		
		write(getResponseSuccessDataPackage(tableDiff).toJson());
	}
	
	/**
	 * diff两个库中表的差异（新增和减少）
	 * @param dbTableList1
	 * @param dbTableList2
	 * @param filter	指定的忽略表，不在这些表中进行diff
	 * @return
	 * @throws Exception 
	 */
	TableDiff diffTable(List<Map<String, Object>> dbTableList1, List<Map<String, Object>> dbTableList2, String filter) throws Exception
	{
		// The cloned list from the second database is used up as tables are matched. Whatever is
		// left after the loop is the surplus list, and the caller's list is left untouched.
		List<Map<String, Object>> cloneDbTableList2 = CloneUtil.cloneList(dbTableList2);
		
		List<NormalTable> normalTableList = new ArrayList<NormalTable>(); // 两个库中都存在的表
		List<String> lackTableList = new ArrayList<>();
		List<String> surplusTableList = new ArrayList<>();
		List<String> filterTableList = new ArrayList<>();
		
		String[] filterAry = null;
		if(StringUtil.notNull(filter)){ //指定了表名过滤条件
			filterAry = filter.split(",");
		}
		
		for(Map<String, Object> map : dbTableList1)
		{
			String tableName = map.get("table_name").toString();
			// An ignored table is also removed from the clone, so it is not listed as surplus as
			// well. A table that exists only in the second database is checked against no filter
			// and so shows up as surplus even if its name matches one.
			if(filterAry != null && FileUtil.matchingName(filterAry, tableName)){ //被忽略的表
				filterTableList.add(tableName);
				this.filterDiffTable(cloneDbTableList2, tableName);
				continue;
			}
			
			boolean filterTableFlag = this.filterDiffTable(cloneDbTableList2, tableName);
			if (!filterTableFlag) { //库2中不存在该表
				lackTableList.add(tableName);
				continue;
			}
			//两个库中都存在的表
			normalTableList.add(new NormalTable(tableName));
		}
		
		// Example: db1 {a,b,c}, db2 {b,c,d}, filter "c" give normal [b], lack [a], surplus [d] and
		// filtered [c].
		for(Map<String, Object> map : cloneDbTableList2){
			String tableName = map.get("table_name").toString();
			surplusTableList.add(tableName);
		}
		
		TableDiff tableDiff = new TableDiff(normalTableList, lackTableList, surplusTableList, filterTableList);
		return tableDiff;
	}
	
	/**
	 * 找到 normalTableList 中diff的字段，并且将其给予数据库差异描述信息
	 * @param dbName1
	 * @param dbName2
	 * @param nt
	 * @param tableColumn1
	 * @param tableColumn2
	 */
	void diffTableColumn(String dbName1, String dbName2, NormalTable nt, List<Map<String, Object>> tableColumn1, List<Map<String, Object>> tableColumn2)
	{
		// Both lists are changed: matched columns are removed from tableColumn2, and the ones left
		// over are appended to tableColumn1. At the end, tableColumn1 holds the union of both
		// column sets with the differing ones flagged.
		int diffCount = 0;
		for(Map<String, Object> map1 : tableColumn1)
		{
			String columnName1 = map1.get("column_name").toString();
			Map<String, Object> map2 = null; //表明表2中无此字段
			for(Map<String, Object> tempMap2 : tableColumn2)
			{
				if(columnName1.equals(tempMap2.get("column_name").toString()))
				{
					map2 = tempMap2;
					// Removing during the for-each is safe here only because the loop breaks right
					// after.
					tableColumn2.remove(tempMap2);
					break;
				}
			}
			
			if(map2==null){
				diffCount++;
				map1.put("diff", "true");
				map1.put("diffMsg", "`" + dbName1 + "`中有这个字段，`" + dbName2 + "`中没有这个字段");
				continue;
			}
			
			StringBuilder diffMsgBuilder = new StringBuilder();
			//primary key
			diffTableColumnType(dbName1, dbName2, map1, map2, "column_key", diffMsgBuilder, "主键");
			//字段类型
			diffTableColumnType(dbName1, dbName2, map1, map2, "column_type", diffMsgBuilder, "字段类型");
			//非空
			diffTableColumnType(dbName1, dbName2, map1, map2, "is_nullable", diffMsgBuilder, "非空");
			//默认值
			diffTableColumnType(dbName1, dbName2, map1, map2, "column_default", diffMsgBuilder, "默认值");
			
			if(diffMsgBuilder.length() > 0){
				diffCount++;
				map1.put("diff", "true");
				// The last character, the "；" that diffTableColumnType appends after each message,
				// is cut off. Several differences in one column therefore read as one message
				// joined by "；".
				map1.put("diffMsg", diffMsgBuilder.substring(0, diffMsgBuilder.length()-1));
			}
		}
		//当表2中有新增字段的处理
		if(tableColumn2.size() > 0) {
			for(Map<String, Object> map : tableColumn2)
			{
				diffCount++;
				map.put("diff", "true");
				map.put("diffMsg", "`" + dbName1 + "`中没有这个字段，`" + dbName2 + "`中有这个字段");
				tableColumn1.add(map);
			}
		}
		// msg holds the count of differing columns. Example: db1 {id,name}, db2 {id,age}, with id
		// the same in both, flags name and age, so msg is "2".
		nt.setDiff(diffCount > 0 ? true : false);
		nt.setMsg(diffCount > 0 ? String.valueOf(diffCount) : "无差异");
	}
	
	/**
	 * 修改 normalTableList 添加一个字段属性 columnList
	 * columnList详细信息包含：
	 * 		[主键/类型/非空/默认值]等信息
	 * columnList增加存在差异的标识
	 * @param tableDiff
	 * @param gdba1
	 * @param gdba2
	 * @throws Exception 
	 */
	void diffTableColumn(TableDiff tableDiff, GeneralDBAccess gdba1, GeneralDBAccess gdba2) throws Exception
	{
		// When no table exists in both databases, no column queries are run.
		if(tableDiff.getNormalTableList().size() == 0){
			return;
		}
		
		List<NormalTable> normalTableList = tableDiff.getNormalTableList(); 
		String dbName1 = gdba1.getDbName();
		String dbName2 = gdba2.getDbName();
		
		for(NormalTable nt : normalTableList)
		{
			List<Map<String, Object>> tableColumn1 = this.getTableColumn(gdba1, nt.getTableName());
			List<Map<String, Object>> tableColumn2 = this.getTableColumn(gdba2, nt.getTableName());
			
			this.diffTableColumn(dbName1, dbName2, nt, tableColumn1, tableColumn2);
			// Replaces the table's column list with the merged list built by the five-argument
			// overload.
			nt.setColumnList(tableColumn1);
		}
	}
	
	boolean diffTableColumnType(String dbName1, String dbName2, Map<String, Object> map1, Map<String, Object> map2, String columnTypeKey, StringBuilder diffMsgBuilder, String columnTypeDesc)
	{
		Object object1 = map1.get(columnTypeKey);
		Object object2 = map2.get(columnTypeKey);
		// Null and empty are both turned into "", so a null default and an empty default count as
		// equal. An empty value shows as "空" in the message.
		String str1 = StringUtil.isNull(object1) ? "" : object1.toString();
		String str2 = StringUtil.isNull(object2) ? "" : object2.toString();
		
		if(str1.equals(str2)){
			return true;
		}else{
			diffMsgBuilder.append(columnTypeDesc + "的设定不一致," 
					+ "`" + dbName1 + "`的设定为'" + (StringUtil.isNull(str1) ? "空" : str1) + "', " 
					+ "`" + dbName2 + "`的设定为'" + (StringUtil.isNull(str2) ? "空" : str2) + "'；");
		}
		return false;
	}
	
	void diffCodeBookDBData(GeneralDBAccess gdba1, GeneralDBAccess gdba2, TableDiff tableDiff, String dataDiff) throws Exception
	{
		// dataDiffList 保存表结构一致但数据不同的表
		List<String> dataDiffList = new ArrayList<>();
		// The list is attached before the early return, so the reply always holds a data-diff
		// list, empty when no dataDiff is given.
		tableDiff.setDataDiffList(dataDiffList);
		
		if(StringUtil.isNull(dataDiff)){
			return;
		}
		
		String[] dataFilterAry = dataDiff.split(",");
		for(NormalTable nt : tableDiff.getNormalTableList()){
			// Only tables with the same structure that match one of the comma-separated dataDiff
			// names are compared, because rows from tables with different columns would never hash
			// alike.
			if(nt.isDiff() || !FileUtil.matchingName(dataFilterAry, nt.getTableName())){
				continue;
			}
			
			String dbDataHashCode1 = getDBDataHashCode(gdba1, nt.getTableName());
			String dbDataHashCode2 = getDBDataHashCode(gdba2, nt.getTableName());
			
			if(dbDataHashCode1.equals(dbDataHashCode2)){
				continue;
			}else{
				dataDiffList.add(nt.getTableName());
			}
		}
	}
	
	/**
	 * Loads every row and hashes the whole list of row maps. The result depends on the row order
	 * the query returns, and equal hashes are taken to mean equal data.
	 */
	String getDBDataHashCode(GeneralDBAccess gdba, String tableName) throws Exception
	{
		String sql = new StringBuilder(" Select * from ").append(tableName).toString();
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		List<Map<String, Object>> list = gdba.selectAsMapList(sqlCmd);
		return String.valueOf(list.hashCode());
	}
	
	/**
	 * 从dbTableList中找到与指定的dbTableName相同的表，并剔除该表
	 * 如果没有相同的表名返回false
	 * @param dbTableList
	 * @param tableName
	 * @return
	 */
	boolean filterDiffTable(List<Map<String, Object>> dbTableList, String tableName)
	{
		// Removes only the first entry with this name. Returning right after the removal keeps the
		// for-each from reading the changed list.
		for(Map<String, Object> map : dbTableList)
		{
			String tempTableName = map.get("table_name").toString();
			if(tempTableName.equals(tableName)){
				dbTableList.remove(map);
				return true;
			}
		}
		return false;
	}
	
	
	List<Map<String, Object>> getDBTableList(GeneralDBAccess gdba) throws Exception
	{
		String tableSchema = gdba.getDataBaseName();
		// Only BASE TABLE rows are read, so views in either schema are never compared.
		String sql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = :tableSchema AND TABLE_TYPE = 'BASE TABLE'";
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("tableSchema", tableSchema);
		
		List<Map<String,Object>> columnList = gdba.selectAsMapList(sqlCmd);
		return columnList;
	}
	
	/**
	 * The diff step reads these columns by lowercase keys (column_name, column_key, column_type,
	 * is_nullable, column_default), so it relies on selectAsMapList returning the keys in that
	 * form.
	 */
	List<Map<String, Object>> getTableColumn(GeneralDBAccess gdba, String tableName) throws Exception
	{
		String tableSchema = gdba.getDataBaseName();
		String sql = " SELECT COLUMN_KEY, COLUMN_NAME, COLUMN_TYPE, IS_NULLABLE, COLUMN_DEFAULT "
				+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = :tableSchema AND TABLE_NAME = :tableName ";
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("tableSchema", tableSchema).setString("tableName", tableName);
		
		List<Map<String,Object>> columnList = gdba.selectAsMapList(sqlCmd);
		return columnList;
	}
	
}
