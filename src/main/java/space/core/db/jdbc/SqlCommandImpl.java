/*
 * Turns SQL written with named placeholders such as :userId into JDBC-style SQL with ? markers and
 * a parallel list of typed SqlParam values. setExecuteSql parses the text, recording each
 * placeholder's zero-based position in placeholderMap and putting one SqlParam entry in params per
 * occurrence; the typed setters then convert a value and store it on the SqlParam at that
 * position. A named setter called before any SQL exists only records the name and value, and init
 * applies them once SQL is set. getNativeSql renders the statement with values inlined, and clone
 * rebuilds a copy by replaying the recorded named values.
 */
package space.core.db.jdbc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import space.core.db.common.DbConstVars;
import space.core.db.util.CommonUtils;
import space.core.db.util.StringUtil;

public class SqlCommandImpl extends SqlCommand{
	/**
	 * Exact-class lookup from a Java value class to a param type name; a class not listed, such as
	 * String, misses the lookup.
	 */
	private static Map<Class,String> dataTypeMap=new HashMap<Class,String>();
	/**
	 * Group 2 is the name after the colon, which must start with a letter, so a time such as 10:30
	 * outside quotes is left alone.
	 */
	private final static String placeholderReg="(:)([a-zA-Z]+\\w*)";
	private final static String singleQuoteReg="'";
	/**
	 * Placeholder name to zero-based position; for a repeated name the last occurrence wins.
	 */
	private Map placeholderMap=new HashMap();
	private String executeSql="";
	private String preparedSql="";
	private String nativeSql="";
	/**
	 * Names set before any SQL existed; init replays them from paramNameValueMap.
	 */
	private Set<String> unInitSet=new HashSet<String>();
	/**
	 * Latest value and type given to each name through a named setter; init and clone read it.
	 */
	private Map<String,SqlParam> paramNameValueMap=new HashMap<String,SqlParam>();
	/**
	 * Placeholder name to its one SqlParam, which params may hold at several positions.
	 */
	private Map<String,SqlParam> paramMap=new HashMap<String,SqlParam>();
	static{
		dataTypeMap.put(Double.class, "float");
		dataTypeMap.put(Float.class, "float");
		dataTypeMap.put(BigDecimal.class, "float");
		
		dataTypeMap.put(Integer.class, "int");
		dataTypeMap.put(Byte.class, "int");
		dataTypeMap.put(Short.class, "int");
		dataTypeMap.put(Long.class, "int");
		dataTypeMap.put(BigInteger.class, "int");
		
		dataTypeMap.put(Timestamp.class, "time");
		dataTypeMap.put(Date.class, "time");
		dataTypeMap.put(java.util.Date.class, "time");
		dataTypeMap.put(GregorianCalendar.class, "time");
		
	}
	public SqlCommandImpl(){
		super();
		this.setParams(new ArrayList());
	}
	
	public SqlCommandImpl(String sql){
		this();
		this.setExecuteSql(sql);
	}
	public SqlParam getSqlParam(String SqlParamName){
		return paramMap.get(SqlParamName);
	}
	
	private SqlCommandImpl setObject(String paramName, Object value){
		return setParameter(paramName,value);
	}
	
	private SqlCommandImpl setParameter(String paramName, Object value){
		// placeholderMap is zero-based and the index setters are one-based, hence +1; an unknown
		// name fails on unboxing with NullPointerException.
		Integer	index=new Integer(((Integer)placeholderMap.get(paramName)).intValue()+1);
		return setParameter(index,value);
	}
	
	public SqlCommandImpl setExecuteSql(String sql){
		this.executeSql=sql;
		// Empty SQL is stored but not parsed, so placeholders and params from earlier SQL remain.
		if(StringUtil.isNull(sql))return this;
		initSqlCommandImplByexecuteSql(sql);
		// Re-applies the deferred names to the fresh params; a deferred name absent from this SQL
		// makes it throw.
		this.init();
		return this;
	}
	
	public SqlCommandImpl setExecuteSql(StringBuilder sqlBuilder) throws Exception{
		return setExecuteSql(sqlBuilder.toString());
	}
	
	public void initSqlCommandImplByexecuteSql(String sql){
		// Resets parse state only; values in paramNameValueMap and unInitSet survive a new SQL.
		placeholderMap.clear();
		paramMap.clear();
		this.getParams().clear();
		
		// Even pieces lie outside quoted literals. Example: select * from t where a=:a and b=':b'
		// and c=:a splits into three pieces and yields select * from t where a=? and b=':b' and
		// c=? with paramCount 2, placeholderMap {a=1} and params holding the same SqlParam twice.
		String[] subSqls=StringUtil.split(sql, singleQuoteReg);
		StringBuilder preparedSqlSb=new StringBuilder();
		int paramCount=0;
		for(int i=0;i<subSqls.length;i++){
			String subSql=subSqls[i];
			// even segments lie outside quoted literals, so only they hold placeholders
			if(i%2==0){
				ArrayList<String> placeholders=matchAll(subSql,placeholderReg,2);
				for(int j=0;j<placeholders.size();j++){
					String placeholder=placeholders.get(j);
					// Because a repeated name shares one SqlParam, setting it through the last
					// position also sets every earlier occurrence.
					placeholderMap.put(placeholder, new Integer(paramCount));
					paramCount++;
					addOneDefaultParamToParams(placeholder);
				}
				subSql=subSql.replaceAll(placeholderReg, "?");
			}
			preparedSqlSb.append(subSql);
			if(i!=subSqls.length-1){
				// Puts back the quote consumed by the split.
				preparedSqlSb.append("'");
			}
		}
		this.setParamCount(paramCount+"");
		preparedSql=preparedSqlSb.toString();
		this.setValue(preparedSql);
	}
	private void addOneDefaultParamToParams(String paramName){
		// A repeated name adds the first SqlParam again at its position. New params start as char with no value.
		if(paramMap.keySet().contains(paramName)){
			this.getParams().add(paramMap.get(paramName));
			return;
		}
		SqlParam sqlParam=new SqlParam();
		sqlParam.setName(paramName);
		sqlParam.setType("char");
		this.getParams().add(sqlParam);
		paramMap.put(paramName, sqlParam);
	}
	private SqlCommandImpl setNull(String paramName,String SqlParamType){
		Integer	index=new Integer(((Integer)placeholderMap.get(paramName)).intValue()+1);
		return this.setNull(index,SqlParamType);
	}

	private SqlCommandImpl setNull(int parameterIndex,String SqlParamType){
		List params=this.getParams();
		// parameterIndex is one-based; the type is kept with the null so getNativeSql prints null.
		SqlParam param=(SqlParam)params.get(parameterIndex-1);
		param.setType(SqlParamType);
		param.setValue(null);
		return this;
	}
	
	private SqlCommandImpl setObject(int parameterIndex, Object value){
		return setParameter(parameterIndex,value);
	}
	/**
	 * Returns null for empty text or a failed parse, which setTime then stores as a typed null.
	 */
	private java.util.Date getDateFromString(String timeStr, String pattern){
		SimpleDateFormat df=new SimpleDateFormat(pattern);
		java.util.Date date=null;
		if(StringUtil.notNull(timeStr)){
			try {
				date = df.parse(timeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	public SqlCommandImpl setTime(String paramName, String timeStr, String pattern){
		return setTime(paramName,getDateFromString(timeStr,pattern));
	}

	public SqlCommandImpl setTime(int parameterIndex, String timeStr, String pattern) {
		return setTime(parameterIndex,getDateFromString(timeStr,pattern));
	}
	
	public SqlCommandImpl setTime(String paramName, Object value) {
		// The name is recorded either way; with SQL present the value is applied now, otherwise
		// init applies it later.
		initParamNameValueMap(paramName,value,"time");
		if(StringUtil.notNull(executeSql)){
			int index=getParamIndexInSql(paramName);
			setTime(index,value);
		}else{
			unInitSet.add(paramName);
		}
		return this;
	}
	public SqlCommandImpl setTime(int parameterIndex, Object value) {
		// Null or blank values become typed nulls here, since setParameter rejects null.
		if(value==null||CommonUtils.isBlankString(value)){
			setNull(parameterIndex,"time");
			return this;
		}
		Class valueClass=value.getClass();
		Object mapingTypeObj=dataTypeMap.get(valueClass);
		// Checked before the map lookup because Long maps to int; the value is read as epoch
		// milliseconds, so 0L becomes the Timestamp at 1970-01-01 00:00:00 UTC.
		if(valueClass==Long.class){
			String strValue=value.toString();
			long longValue=Long.parseLong(strValue);
			Timestamp ts=new Timestamp(longValue);
			setParameter(parameterIndex,ts);
		}else if(mapingTypeObj!=null&&mapingTypeObj.toString().equals("time")){
			setParameter(parameterIndex,value);
		}else{
			// Any other class, including a parseable String, is rejected.
			throw new RuntimeException("SqlCommandImpl.setTime方法出错，传入的参数类型"+valueClass.getName()+"不能转换为日期类型！");
		}
		return this;
	}
	private void initParamNameValueMap(String paramName,Object value,String type){
		SqlParam sqlParam=new SqlParam();
		sqlParam.setName(paramName);
		sqlParam.setType(type);
		sqlParam.setValue(value);
		paramNameValueMap.put(paramName, sqlParam);
	}
	public SqlCommandImpl setFloat(String paramName, Object value){
		initParamNameValueMap(paramName,value,"float");
		if(StringUtil.notNull(executeSql)){
			int index=getParamIndexInSql(paramName);
			setFloat(index,value);
		}else{
			unInitSet.add(paramName);
		}
		return this;
	}
	public SqlCommandImpl setFloat(int parameterIndex, Object value){
		if(value==null||CommonUtils.isBlankString(value)){
			setNull(parameterIndex,"float");
			return this;
		}
		Class valueClass=value.getClass();
		Object mapingTypeObj=dataTypeMap.get(valueClass);
		if(mapingTypeObj!=null&&mapingTypeObj.toString().equals("float")){
			setParameter(parameterIndex,value);
		}else{
			// Other classes go through their text, so Integer 5 becomes Double 5.0 and abc throws
			// NumberFormatException.
			String strValue=value.toString();
			Double doubleValue=new Double(strValue);
			setParameter(parameterIndex,doubleValue);
		}
		return this;
	}
	public SqlCommandImpl setInt(String paramName, Object value){
		initParamNameValueMap(paramName,value,"int");
		if(StringUtil.notNull(executeSql)){
			int index=getParamIndexInSql(paramName);
			setInt(index,value);
		}else{
			unInitSet.add(paramName);
		}
		return this;
	}
	public SqlCommandImpl setInt(int parameterIndex, Object value){
		if(value==null||CommonUtils.isBlankString(value)){
			setNull(parameterIndex,"int");
			return this;
		}
		Class valueClass=value.getClass();
		Object mapingTypeObj=dataTypeMap.get(valueClass);
		if(mapingTypeObj!=null&&mapingTypeObj.toString().equals("int")){
			setParameter(parameterIndex,value);
		}else{
			// Other classes are parsed as whole numbers: String 42 becomes Long 42, while Double
			// 2.5 throws NumberFormatException.
			String strValue=value.toString();
			Long longValue=new Long(strValue);
			setParameter(parameterIndex,longValue);
		}
		return this;
	}
	
	/**
	 * Unknown names throw a message naming the param instead of failing on unboxing.
	 */
	private int getParamIndexInSql(String paramName){
		Object o=placeholderMap.get(paramName);
		if(o==null){
			throw new RuntimeException("@SqlCommandImpl INFO：设置参数时失败，参数\""+paramName+"\" 不存在");
		}else{
			return ((Integer)o).intValue()+1;
		}
	}
	
	public SqlCommandImpl init(){
		if(StringUtil.isNull(executeSql))throw new RuntimeException("SqlCommandImpl.init方法异常：未设置sql语句");
		// unInitSet is never emptied, so each call re-applies every deferred value, and each
		// deferred name must exist in the current SQL.
		for(String paramName:unInitSet){
			int index=getParamIndexInSql(paramName);
			SqlParam sqlParam=paramNameValueMap.get(paramName);
			String type=sqlParam.getType();
			Object value=sqlParam.getValue();
			// The recorded type chooses which setter converts the stored value; any other type is
			// skipped.
			if(type.equals("char")){
				setString(index,value);
			}else if(type.equals("float")){
				setFloat(index,value);
			}else if(type.equals("int")){
				setInt(index,value);
			}else if(type.equals("time")){
				setTime(index,value);
			}
		}
		return this;
	}
	
	public SqlCommandImpl setString(String paramName, Object value){
		initParamNameValueMap(paramName,value,"char");
		if(StringUtil.notNull(executeSql)){
			int index=getParamIndexInSql(paramName);
			setString(index,value);
		}else{
			unInitSet.add(paramName);
		}
		return this;
	}
	public SqlCommandImpl setString(int parameterIndex, Object value){
		if(value==null||CommonUtils.isBlankString(value)){
			setNull(parameterIndex,"char");
			return this;
		}
		// Any non-blank object is stored as its toString text, which setParameter types as char.
		String str=value.toString();
		setParameter(parameterIndex,str);
		
		return this;
	}
	/**
	 * Normalises the value in place on the shared SqlParam: floating types become Double, integral
	 * types Long, date and calendar types Timestamp, and other classes their text typed char.
	 * Example: Integer 7 becomes Long 7 typed int; a BigInteger beyond long range wraps through
	 * longValue, and a BigDecimal may lose digits through doubleValue.
	 */
	private SqlCommandImpl setParameter(int parameterIndex, Object value){
		if(value==null){
			throw new RuntimeException("value 不能为空，如需设置空值，请使用setNull方法或其它设置具体类型的方法（如setString方法等）！");
		}
		List params=this.getParams();
		SqlParam param=(SqlParam)params.get(parameterIndex-1);
		Class valueClass=value.getClass();
		String type=dataTypeMap.get(valueClass);
		if(type==null){type="char";}
		param.setType(type);
		if(valueClass==Double.class){Double d=(Double)value;param.setValue(d);
		}else if(valueClass==Float.class){Float f=(Float)value;param.setValue(new Double(f.doubleValue()));
		}else if(valueClass==BigDecimal.class){BigDecimal bd=(BigDecimal)value;param.setValue(new Double(bd.doubleValue()));
		}else if(valueClass==Integer.class){Integer i=(Integer)value;param.setValue(new Long(i.longValue()));
		}else if(valueClass==Byte.class){Byte b=(Byte)value;param.setValue(new Long(b.longValue()));
		}else if(valueClass==Short.class){Short s=(Short)value;param.setValue(new Long(s.longValue()));
		}else if(valueClass==Long.class){Long l=(Long)value;param.setValue(l);
		}else if(valueClass==BigInteger.class){BigInteger bi=(BigInteger)value;param.setValue(new Long(bi.longValue()));
		}else if(valueClass==java.util.Date.class){java.util.Date d=(java.util.Date)value;param.setValue(new Timestamp(d.getTime()));
		}else if(valueClass==GregorianCalendar.class){Calendar c=(Calendar)value;param.setValue(new Timestamp(c.getTime().getTime()));
		}else if(valueClass==Timestamp.class){Timestamp t=(Timestamp)value;param.setValue(t);
		}else if(valueClass==Date.class){Date d=(Date)value;param.setValue(new Timestamp(d.getTime()));
		}else{
			param.setValue(value.toString());
		}
		return this;
	}
	
	/**
	 * Returns the chosen group of every match in order, duplicates kept; group 0 is the whole
	 * match.
	 */
	public static ArrayList matchAll(String str,String regex, int groupNum){
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(str);
		ArrayList resList=new ArrayList();
		while(m.find()){
			String s=m.group(groupNum);
			resList.add(s);
		}
		return resList;
	}
	public String getPreparedSql() {
		return preparedSql;
	}
	/**
	 * Takes SQL that already uses ? markers. Every ? is counted, including any inside quotes. Each
	 * marker gets its own param named ?.
	 */
	public SqlCommandImpl setPreparedSql(String preparedSql){
		// Params are appended without clearing earlier ones, and no names are entered in
		// placeholderMap for these markers.
		if(StringUtil.isNull(preparedSql))throw new RuntimeException("setPreparedSql方法参数异常：设置的SQL不能为空！");
		this.preparedSql=preparedSql;
		this.setValue(preparedSql);
		int paramCount=matchAll(preparedSql,"\\?",0).size();
		this.setParamCount(paramCount+"");
		for(int i=0;i<paramCount;i++){
			SqlParam sqlParam=new SqlParam();
			sqlParam.setName("?");
			sqlParam.setType("char");
			this.getParams().add(sqlParam);
			if(!paramMap.containsKey("?"))paramMap.put("?", sqlParam);
		}
		return this;
	}
	/**
	 * Replaces each ? from left to right with a literal for the param at that position: null as
	 * null, int and float as their text, time inside a MySQL DATE_FORMAT call, anything else in
	 * single quotes with inner quotes left as they are. Example: where a=? and b=? with Long 5 and
	 * text x gives where a=5 and b='x'. The result is rebuilt from preparedSql on every call.
	 */
	public String getNativeSql() {
		nativeSql=preparedSql;
		String showValue=null;
		int paramCount=Integer.parseInt(this.getParamCount());
		for(int i=0;i<paramCount;i++){
			SqlParam sqlParam=(SqlParam)this.getParams().get(i);
			String type=sqlParam.getType();
			Object value=sqlParam.getValue();
			showValue=null;
			if(value==null){
				showValue="null";
			}else if(type.equals("float")||type.equals("int")){
				showValue=value.toString();
			}else if(type.equals("time")){
				// Non-null time values are Timestamps because setParameter converts every time
				// class to one.
				Timestamp t=(Timestamp)value;
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(t.getTime());
				showValue="DATE_FORMAT('"+CommonUtils.calToStr(cal)+"','"+DbConstVars.mysqlDateFmtStr+"')";
			}else{
				showValue="'"+value.toString()+"'";
			}
			// escape regex replacement specials so the value is inserted literally
			showValue=showValue.replace("\\", "\\\\").replace("$", "\\$");
			nativeSql=nativeSql.replaceFirst("\\?", showValue);
		}
		return nativeSql;
	}
	public Map getPlaceholderMap() {
		return placeholderMap;
	}
	public String getExecuteSql() {
		return executeSql;
	}
	public String toString(){
		return this.getNativeSql();
	}
	/**
	 * Re-parses executeSql into a new command and replays every named value with its recorded
	 * type, so values set by index alone are not copied. An exception is printed, and the partly
	 * built copy is still returned.
	 */
	public Object clone(){
		SqlCommandImpl sqlCmd=new SqlCommandImpl();
		try {
			sqlCmd.setExecuteSql(this.getExecuteSql());
			Set<String> names=this.paramNameValueMap.keySet();
			for(String name:names){
				SqlParam param=this.paramNameValueMap.get(name);
				Object value=param.getValue();
				String type=param.getType();
				if(type.equals("int")){
					sqlCmd.setInt(name,value);
				}else if(type.equals("char")){
					sqlCmd.setString(name,value);
				}else if(type.equals("time")){
					sqlCmd.setTime(name,value);
				}else if(type.equals("float")){
					sqlCmd.setFloat(name,value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlCmd;
	}
	/**
	 * Type names other than char, time, float or int are ignored without error.
	 */
	public SqlCommandImpl setParamWithType(String paramName,Object value,String paramType){
		if(paramType.equals("char")){
			this.setString(paramName,value);
		}else if(paramType.equals("time")){
			this.setTime(paramName,value);
		}else if(paramType.equals("float")){
			this.setFloat(paramName,value);
		}else if(paramType.equals("int")){
			this.setInt(paramName,value);
		}
		return this;
	}
	/**
	 * Reuses the type the param has now, e.g. a placeholder never set is still char, so the value
	 * is stored as text.
	 */
	public SqlCommandImpl setExistParamValue(String paramName,Object value){
		SqlParam sqlParam=this.getSqlParam(paramName);
		if(sqlParam==null){
			throw new RuntimeException("SqlCommandImpl.setExistParamValue方法异常，参数"+paramName+"之前在SqlCommandImpl中没被设置过！");
		}
		String paramType=sqlParam.getType();
		this.setParamWithType(paramName,value,paramType);
		return this;
	}
	
}
