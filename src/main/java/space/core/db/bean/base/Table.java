/*
 * Describes one database table for code generation: its name, column names, per-column type maps,
 * primary keys and non-key columns. From these it builds insert, update, delete and select SQL
 * with ? placeholders. Upper-case SQL type names sort a column type into a char, date, integer,
 * float, clob or blob set, and mappingType turns that into a pair whose second item is a Java
 * type. Name helpers turn underscore names into Java-style names, add a trailing underscore to
 * keywords and capitalize names. setComfieldList must run after fieldList and primaryKeysList are
 * filled, because printUpdateStr reads comfieldList.
 */
package space.core.db.bean.base;

import java.util.ArrayList;
import java.util.HashMap;

import space.core.common.utils.StringUtil;

public class Table {
	private int fieldCount;
	private String tbName;
	private ArrayList<String> fieldList = new ArrayList<String>(); // Field Name List
	/**
	 * getTypeByFieldName scans these maps by column name, and the first non-null value wins.
	 */
	private ArrayList<HashMap> typeList = new ArrayList<HashMap>(); // Field Types List
	private ArrayList<String> comfieldList = new ArrayList<String>(); // Common Field Name List
	private ArrayList<String> primaryKeysList = new ArrayList<String>(); // Primary Key List
	/**
	 * This field is static, so setTbOperation replaces the list for every Table.
	 */
	private static String tbOperation[] = { "insert", "update", "delete", "select" }; // Operation On User Table
	private ArrayList<String> charTypeList = new ArrayList<String>();
	private ArrayList<String> dateTypeList = new ArrayList<String>();
	private ArrayList<String> intTypeList = new ArrayList<String>();
	private ArrayList<String> foatTypeList = new ArrayList<String>();
	private ArrayList<String> clobTypeList = new ArrayList<String>();
	private ArrayList<String> blobTypeList = new ArrayList<String>();
	/**
	 * Maps a Java type name to initializer text. Every entry, and the default in
	 * getFInitiStrByJType, is " = null".
	 */
	private HashMap<String, String> fieldInitiaHM = new HashMap<String, String>();

	public Table() {
		charTypeList.add("VARCHAR");
		charTypeList.add("CHAR");
		charTypeList.add("VARCHAR2");
		charTypeList.add("TEXT");
		charTypeList.add("MEDIUMTEXT");
		charTypeList.add("LONGTEXT");
		charTypeList.add("NCHAR");
		charTypeList.add("NVARCHAR");
		charTypeList.add("NTEXT");
		dateTypeList.add("DATE");
		dateTypeList.add("TIME");
		dateTypeList.add("DATETIME");
		dateTypeList.add("TIMESTAMP");
		dateTypeList.add("SMALLDATETIME");
		intTypeList.add("INT");
		intTypeList.add("LONG");
		intTypeList.add("NUMBER2");
		intTypeList.add("TINYINT");
		intTypeList.add("SMALLINT");
		intTypeList.add("MEDIUMINT");
		intTypeList.add("INTEGER");
		intTypeList.add("BIGINT");
		foatTypeList.add("FLOAT");
		foatTypeList.add("DOUBLE");
		foatTypeList.add("NUMBER");
		foatTypeList.add("DECIMAL");
		foatTypeList.add("REAL");
		foatTypeList.add("MONEY");
		foatTypeList.add("SMALLMONEY");
		clobTypeList.add("CLOB");
		blobTypeList.add("TINYBLOB");
		blobTypeList.add("BLOB");
		blobTypeList.add("MEDIUMBLOB");
		blobTypeList.add("LONGBLOB");

		// The type sets must be filled before any of the is* checks or mappingType can work.
		buildfieldInitiaList();
	}

	public int getFieldCount() {
		return fieldCount;
	}

	public void setFieldCount(int fieldCount) {
		this.fieldCount = fieldCount;
	}

	public ArrayList<String> getFieldList() {
		return fieldList;
	}

	public void setFieldList(ArrayList<String> fieldList) {
		this.fieldList = fieldList;
	}

	public String getTbName() {
		return tbName;
	}

	public void setTbName(String tbName) {
		this.tbName = tbName;
	}

	public String[] getTbOperation() {
		return tbOperation;
	}

	public void setTbOperation(String[] Operation) {
		tbOperation = Operation;
	}

	public ArrayList<HashMap> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<HashMap> typeList) {
		this.typeList = typeList;
	}

	public ArrayList<String> getPrimaryKeysList() {
		return primaryKeysList;
	}

	public void setPrimaryKeysList(ArrayList<String> primaryKeysList) {
		this.primaryKeysList = primaryKeysList;
	}

	public ArrayList<String> getComfieldList() {
		return comfieldList;
	}

	/**
	 * Copies fieldList and then drops the primary keys. It appends to the current contents, so a
	 * second call adds the non-key columns again.
	 */
	public void setComfieldList() {
		for (String fieldStr : fieldList) {
			comfieldList.add(fieldStr);
		}
		for (String pFieldStr : primaryKeysList) {
			if (comfieldList.contains(pFieldStr)) {
				comfieldList.remove(pFieldStr);
			}
		}
	}

	/**
	 * Count 3 gives " values(?,?,?)", and count 0 gives only " values(".
	 */
	public String printValuesStr(int count) {
		StringBuffer flagStr = new StringBuffer(); // Builder insert str values
		flagStr.append(" values(");
		for (int i = 0; i < count; i++) {
			if (i < count - 1) {
				flagStr.append("?,");
			}
			else {
				flagStr.append("?)");
			}
		}
		return flagStr.toString();
	}

	// Print Insert Field Sql
	public String printInsertStr() {
		// generation insert sql
		StringBuffer insertStr = new StringBuffer();
		// For table t with columns a and b, the result is "insert into t( a,b)", to be joined with
		// printValuesStr(2). An empty fieldList returns null.
		int i = 1;
		int count = fieldList.size();
		insertStr.append("insert into " + tbName + "( ");
		if (fieldList.isEmpty()) {
			return null;
		}
		else {
			for (String fieldStr : fieldList) {
				if (i < count) {
					insertStr.append(fieldStr + ",");
				}
				else {
					insertStr.append(fieldStr + ")");
				}
				i++;
			}

			return insertStr.toString();
		}

	}

	// Get field type by field name
	public String getTypeByFieldName(String fieldName) {
		String type = null;

		for (HashMap<String, String> map : typeList) {
			if (map.get(fieldName) != null) {
				type = map.get(fieldName);
				break;
			}
		}
		return type;

	}

	// Initialization field list
	public void buildfieldInitiaList() {
		fieldInitiaHM.put("Long", " = null");
		fieldInitiaHM.put("Timestamp", " = null");
		fieldInitiaHM.put("Double", " = null");
		fieldInitiaHM.put("String", " = null");
	}

	/**
	 * Types without an entry also get " = null".
	 */
	public String getFInitiStrByJType(String javaType) {
		if (fieldInitiaHM.containsKey(javaType)) {
			return fieldInitiaHM.get(javaType);
		}
		else {
			return " = null";
		}

	}

	// Print update sql
	public String printUpdateStr() {

		StringBuffer updateStr = new StringBuffer();
		int count = comfieldList.size();
		int pCount = primaryKeysList.size();
		int i = 1;
		int j = 1;
		// For table t with non-key columns a and b and key id, the result is "update t set a =?,b
		// =?  where id =? ". With no non-key columns, "set" is left out.
		if (!comfieldList.isEmpty()) {
			updateStr.append("update " + tbName + " set ");
			for (String fieldStr : comfieldList) {
				if (j < count) {
					updateStr.append(fieldStr + " =?,");
				}
				else {
					updateStr.append(fieldStr + " =? ");
				}
				j++;
			}

		}
		else {
			updateStr.append("update " + tbName + " ");
		}
		updateStr.append(" where ");
		for (String pFieldStr : primaryKeysList) {
			if (i < pCount) {
				updateStr.append(pFieldStr + " =? AND ");
			}
			else {
				updateStr.append(pFieldStr + " =? ");
			}
			i++;
		}

		return updateStr.toString();
	}

	public String printDeleteStr() {
		StringBuffer deleteStr = new StringBuffer();
		int i = 1;
		int pCount = primaryKeysList.size();
		// Keys id and ver give "delete from t where id =? AND ver =? ". With no keys the text ends
		// in " where ".
		deleteStr.append("delete from " + tbName + " where ");
		for (String pFieldStr : primaryKeysList) {
			if (i < pCount) {
				deleteStr.append(pFieldStr + " =? AND ");
			}
			else {
				deleteStr.append(pFieldStr + " =? ");
			}
			i++;
		}
		return deleteStr.toString();
	}

	public String printSelectStr() {
		StringBuffer selectStr = new StringBuffer();
		int i = 1;
		int pCount = primaryKeysList.size();
		// Uses the same key pattern as printDeleteStr, so no keys leave the text ending in " where
		// ".
		selectStr.append(" select * from " + tbName + " where ");
		for (String pFieldStr : primaryKeysList) {
			if (i < pCount) {
				selectStr.append(pFieldStr + " =? AND ");
			}
			else {
				selectStr.append(pFieldStr + " =? ");
			}
			i++;
		}
		return selectStr.toString();

	}

	public boolean isChar(String type) {
		return charTypeList.contains(type);
	}

	public boolean isDate(String type) {
		return dateTypeList.contains(type);
	}

	public boolean isInt(String type) {
		return intTypeList.contains(type);
	}

	public boolean isFoat(String type) {
		return foatTypeList.contains(type);
	}

	public boolean isClob(String type) {
		return clobTypeList.contains(type);
	}

	public boolean isBlob(String type) {
		return blobTypeList.contains(type);
	}

	// NUMBER without scale is treated as an integer type
	public String changNumber(String type, int scale) {
		// ("NUMBER", 0) becomes "NUMBER2", which is in the integer set, so mappingType gives
		// int/Long. ("NUMBER", 2) stays a float type and maps to Double.
		if (scale == 0 && type.equals("NUMBER")) {
			return "NUMBER2";
		}
		else {
			return type;
		}
	}

	/**
	 * The checks are case-sensitive against the upper-case sets, such as the output of
	 * getMysqlTypeSubStr. A type in no set returns {type, type}.
	 */
	public String[] mappingType(String type) {
		String reStr[] = { type, type };
		if (isChar(type)) {
			String rStr[] = { "char", "String" };
			return rStr;
		}
		else if (isDate(type)) {
			String rStr[] = { "timestamp", "Timestamp" };
			return rStr;
		}
		else if (isInt(type)) {
			String rStr[] = { "int", "Long" };
			return rStr;
		}
		else if (isFoat(type)) {
			String rStr[] = { "foat", "Double" };
			return rStr;
		}
		else if (isClob(type)) {
			String rStr[] = { "clob", "String" };
			return rStr;
		}
		else if (isBlob(type)) {
			String rStr[] = { "blob", "byte[]" };
			return rStr;
		}
		else {
			return reStr;
		}
	}

	public String matchFieldName(String fName) {
		String rStr = fName;
		/**
		 * 兼容下划线命名
		 */
		if (rStr.contains("_")) {
			// Each non-empty piece between underscores goes through
			// ConvertInitialLettersToUppercase, and the joined result goes through
			// ConvertInitialLettersToLowerCase. Empty pieces from "__" are dropped.
			StringBuilder fieldBuilder = new StringBuilder();
			String[] fiedlAry = rStr.split("_");
			for (int i = 0; i < fiedlAry.length; i++) {
				if (!StringUtil.isNull(fiedlAry[i])) {
					fieldBuilder.append(StringUtil.ConvertInitialLettersToUppercase(fiedlAry[i]));
				}
			}
			rStr = StringUtil.ConvertInitialLettersToLowerCase(fieldBuilder.toString());
		}

		// keyword in the java language set
		ArrayList<String> keyStr = new ArrayList<String>();
		keyStr.add("abstract");
		keyStr.add("boolean");
		keyStr.add("break");
		keyStr.add("byte");
		keyStr.add("case");
		keyStr.add("catch");
		keyStr.add("char");
		keyStr.add("class");
		keyStr.add("continue");
		keyStr.add("default");
		keyStr.add("do");
		keyStr.add("double");
		keyStr.add("else");
		keyStr.add("enum");
		keyStr.add("extends");
		keyStr.add("final");
		keyStr.add("finally");
		keyStr.add("float");
		keyStr.add("for");
		keyStr.add("if");
		keyStr.add("implements");
		keyStr.add("import");
		keyStr.add("instanceof");
		keyStr.add("int");
		keyStr.add("interface");
		keyStr.add("long");
		keyStr.add("native");
		keyStr.add("new");
		keyStr.add("package");
		keyStr.add("private");
		keyStr.add("protected");
		keyStr.add("public");
		keyStr.add("return");
		keyStr.add("strictfp");
		keyStr.add("short");
		keyStr.add("static");
		keyStr.add("super");
		keyStr.add("switch");
		keyStr.add("synchronized");
		keyStr.add("this");
		keyStr.add("throw");
		keyStr.add("throws");
		keyStr.add("transient");
		keyStr.add("try");
		keyStr.add("void");
		keyStr.add("volatile");
		keyStr.add("while");
		keyStr.add("@interface");
		// The keyword check runs after conversion, so "class" becomes "class_". The list is
		// rebuilt on every call.
		if (keyStr.contains(rStr)) {
			return rStr + "_";
		}
		else {
			return rStr;
		}
	}

	// First character to uppercase
	public String firstChartoUpCase(String s) {
		// s must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
		return (String.valueOf(s.charAt(0)).toUpperCase()) + s.substring(1);
	}

	// First character to lower case
	public String firstCharToLowerCase(String s) {
		return (String.valueOf(s.charAt(0)).toLowerCase()) + s.substring(1);
	}
	
	//获取规范化表名称 (1)去除下划线 (2)首字母大写
	public String getNormativetbName()
	{
		// A table named "class" gives "Class_".
		return firstChartoUpCase(matchFieldName(tbName));
	}
	
	/**
	 * An empty str yields "", which firstCharToLowerCase then rejects with
	 * StringIndexOutOfBoundsException.
	 */
	public String getNormativeStringFirstCharInLowerCase(String str) {
		String newStr = firstCharToLowerCase(getNormativeString(str));
		return newStr;
	}
	
	public String getNormativeString(String str) {
		String result = "";
		str = this.matchFieldName(str);
		
		if (str.equals(""))
		{
			result = "";
		}
		else
		{
			// A name whose first letter is lower case and second is upper case, such as "xName",
			// stays as it is. Others get an upper-case first letter, so "name" becomes "Name".
			if (str.length() > 1 && str.charAt(0) <= 'z' 
				&& str.charAt(0) >= 'a' 
				&& str.charAt(1) <= 'Z' 
				&& str.charAt(1) >= 'A')
			{
				result = str;
			}
			else 
			{
				result = firstChartoUpCase(str);
			}
		}
		return result;
	}
	
	//规范化字段名称，首字母大写
	public String getNormativeFieldName(String fieldName) {
		// Follows the same rule as getNormativeString: "xName" stays as it is and "name" becomes
		// "Name".
		String result = "";
		
		fieldName = this.matchFieldName(fieldName);
		
		if (fieldName.equals(""))
		{
			result = "";
		}
		else 
		{
			if (fieldName.length() > 1 && fieldName.charAt(0) <= 'z' 
				&& fieldName.charAt(0) >= 'a' 
				&& fieldName.charAt(1) <= 'Z' 
				&& fieldName.charAt(1) >= 'A')
			{
				result = fieldName;
			}
			else 
			{
				result = firstChartoUpCase(fieldName);
			}
		}
		
		return result;
	}
	
	//构建数据库主键串  @param tb
	public String buildPrimaryKeyStr(Table tb) {
		// Reads this table's keys but converts them with tb.matchFieldName. Keys id and class give
		// "\"id\",\"class_\"".
		StringBuffer primaryKeyStr = new StringBuffer();

		int i = 1;
		int pCount = primaryKeysList.size();
		
		for (String pStr : primaryKeysList) {

			if (i < pCount)
				primaryKeyStr.append("\"" + tb.matchFieldName(pStr) + "\",");
			else
				primaryKeyStr.append("\"" + tb.matchFieldName(pStr) + "\"");
			i++;
		}
		return primaryKeyStr.toString();
	}
	
	// 返回Mysql Type，去除括号部分并转为大写
	public String getMysqlTypeSubStr(String type) {
		
		// "varchar(32)" gives "VARCHAR", and "int" gives "INT".
		String suStr = type.toUpperCase();
		
		int index = 0;
		if (type.indexOf("(") != -1) {
			index = type.indexOf("(");
			suStr = type.substring(0, index).toUpperCase();
		}
		
		return suStr;
	}
}
