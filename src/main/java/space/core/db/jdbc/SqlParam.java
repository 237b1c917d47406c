/*
 * Holds one named, typed SQL bind parameter and maps its type tag to JDBC and Java types. The type
 * field holds one of the TYPE_ constants; obtainParamSqlType and obtainParamJavaType translate it
 * by string comparison, and clone gives a field-by-field copy.
 */
package space.core.db.jdbc;

/**
 * SQL变量参数对象
 */
public class SqlParam implements Cloneable{
	//定义参数类型（支持的）, 
	public static final String TYPE_INT = "int"; //int--指java.lang.Long
	public static final String TYPE_FLOAT = "float"; //float--指java.lang.Double
	public static final String TYPE_CHAR = "char"; //char指java.lang.String
	public static final String TYPE_DATETIME = "time"; //time指java.sql.Timestamp
	public static final String TYPE_CLOB = "clob";  //clob--String类型大批数据/大文本
	public static final String TYPE_BLOB = "blob"; //blob--二进制文件数据	

	private String name = null;  //名称（参数名），可为null
	private String type = null;  //参数类型
	private Object value = null;  //值

	public String getName() {
		return name; }
	public void setName(String name) {
		this.name = name; }

	public String getType() {
		return type;}
	public void setType(String type) {
		this.type = type;}

	public Object getValue() {
		return value;}
	public void setValue(Object value) {
		this.value = value;}

	/**
	 * 取出变量的SQL类型int
	 * @return SQL类型
	 */
	public int obtainParamSqlType() { 
		// -1 is returned for "blob", for null, or for any unrecognised tag, since no branch below
		// matches them; the "time" and "clob" literals equal TYPE_DATETIME and TYPE_CLOB.
		int sqlType = -1;  //java.sql.Types（类型）
		if (TYPE_INT.equals(type)) //int
			sqlType = java.sql.Types.INTEGER;
		else if (TYPE_FLOAT.equals(type)) //float
			sqlType = java.sql.Types.FLOAT;
		else if (TYPE_CHAR.equals(type)) //char
			sqlType = java.sql.Types.CHAR;
		else if ("time".equals(type)) //time
			sqlType = java.sql.Types.TIMESTAMP;
		else if ("clob".equals(type)) //clob
			sqlType = java.sql.Types.CLOB;
		return sqlType;
	}
	
	/**
	 * 取出该变量的JAVA类型
	 * @return String Java变量类型
	 */
	public String obtainParamJavaType() {
		// Stays null for "blob" or an unknown tag; for example, type "float" gives
		// "java.lang.Double".
		String javaType = null;
		if (TYPE_INT.equals(type))  //long --BIGINT
			javaType = "java.lang.Long";
		else if (TYPE_FLOAT.equals(type))  //double -- DOUBLE
			javaType = "java.lang.Double";
		else if (TYPE_CHAR.equals(type))   //String ---VARCHAR, LONGVARCHAR
			javaType = "java.lang.String";
		else if ("time".equals(type))  //Timestamp --TIMESTAMP
			javaType = "java.sql.Timestamp";
		else if ("clob".equals(type))
			javaType = "java.sql.Clob";
		return javaType;
	}

	/**复制一个Java对象*/
	@Override
	public Object clone() {
		SqlParam sqlParam = null;
		try {
			// Object.clone copies the three fields by reference, so the copy shares the same value
			// object; the catch cannot fire because the class implements Cloneable.
			sqlParam = (SqlParam) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sqlParam;
	}
}
