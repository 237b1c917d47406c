/*
 * Formats, parses and shifts dates and reads fields of the current time, each method building a
 * fresh SimpleDateFormat or Calendar in the default time zone, so no formatter state is shared
 * between calls. String input is parsed as yyyy-MM-dd HH:mm:ss, while output patterns vary per
 * method. Day, hour and minute shifts convert their count to milliseconds and hand it to a private
 * helper that subtracts from a given date or adds to the current time.
 */
package space.core.common.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间类，关于日，月，时的一些计算
 *
 */
public class DateTimeUtil {
	public static final String FORMAT_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";

	/**
	 * dateTime -> yyyy年MM月dd日
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static String formatDate(Date dateTime) throws ParseException {
		// The result carries Chinese year, month and day markers, e.g. 2016年07月10日.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(dateTime);
	}
	
	/**
	 * 将 dateTime（yyyy-MM-dd HH:mm:ss） 格式化成  dateTime（yyyy-MM-dd）
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static String formatDate(String dateTime) throws ParseException {
		// Input must start with a full yyyy-MM-dd HH:mm:ss value, else ParseException; "2016-07-10
		// 08:30:00" gives "2016-07-10".
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(d);		
	}
	
	/**
	 * 将 dateTime（yyyy-MM-dd HH:mm:ss） 格式化成 dateTime（MM-dd）
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static String formatDateMMdd(String dateTime) throws ParseException {
		// The same input gives "07-10".
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		return dateFormat.format(d);		
	}
	/**
	 * 将 dateTime（yyyy-MM-dd HH:mm:ss） 格式化成 dateTime（yyyy）
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static String formatDateYyyy(String dateTime) throws ParseException {
		// The same input gives "2016".
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return dateFormat.format(d);		
	}
	
	/**
	 * 将日期格式化成（yyyy-MM-dd HH:mm:ss）
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static String formatDateYMdHms(Date dateTime) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(dateTime);
	}
	
	/**
	 * 将日期格式化成（yyyy-MM-dd HH:mm:ss）
	 * @param dateTime 日期字符串
	 * @return
	 * @throws ParseException
	 */
	public static String formatDateYMdHms(String dateTime) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsing is lenient by default, so the round trip normalizes text: "2016-7-1 8:5:3"
		// becomes "2016-07-01 08:05:03" and month 13 rolls into the next year.
		return dateFormat.format(dateFormat.parse(dateTime));
	}
	
	/**
	 * 将时间戳格式化成（yyyy-MM-dd HH:mm:ss）字符串
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 * 
	 */
	public static String formatDateYMdHms(Timestamp dateTime) throws ParseException {
		 SimpleDateFormat sdf = new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		// Timestamp is a Date, so it is formatted directly and the fraction below one second is
		// dropped.
		return  sdf.format(dateTime);
	}

	/**
	 * 格式化字符串yyyy-MM-dd HH:mm:ss 为日期类型
	 * @param dateTime
	 * @return
	 * @throws ParseException
	 */
	public static Date formatStrToDate(String dateTime)throws ParseException{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.parse(dateTime);
	}
	/**
	 * 得到指定时间之前多少天的时间
	 * @param date
	 * @param day
	 * @return
	 */
	public static Date getBeforeDayDateTime(Date date, int day){
		// The long literal keeps the product long: 30 days is 2,592,000,000 ms, beyond int's
		// 2,147,483,647.
		long secondOfDay = 60*60*24*1000L;
		long secondTotal = secondOfDay*day;
		return getBeforeSecondDateTime(date,secondTotal);
	}
	/**
	 * 得到指定时间之前多少小时的时间
	 * @param date
	 * @param hour
	 * @return
	 */
	public static Date getBeforeHourDateTime(Date date, int hour){
		int secondOfHour = 60*60*1000;
		// This product is int, so more than 596 hours wraps before it widens to long.
		int secondTotal = secondOfHour*hour;
		return getBeforeSecondDateTime(date,secondTotal);
	}
	/**
	 * 得到指定时间之前多少分钟的时间
	 * @param date
	 * @param minute
	 * @return
	 */
	public static Date getBeforeMinuteDateTime(Date date, int minute){
		int secondOfMinute = 60*1000;
		// int product: above 35,791 minutes it wraps before widening.
		int secondTotal = secondOfMinute*minute;
		return getBeforeSecondDateTime(date,secondTotal);
	}
	/**
	 * 得到指定时间之前多少毫秒的时间
	 * @param date
	 * @param second 毫秒数
	 * @return
	 */
	private static Date getBeforeSecondDateTime(Date date, long second){
		long millis = date.getTime();  
		// Subtracting a negative count moves the result later.
		millis = millis - second;
		Date date2 = new Date(millis);
		return date2;
	}
	/**
	 *当前日期
	 * @return
	 */
	public static String getDay() {
		// No zero padding: the fifth day gives "5", unlike the padded patterns elsewhere.
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 目录得路径，该路径使用时间日期来建立目录，
	 * 通过生成这样的路径来区别不同日期上传的文件
	 * @return 返回('/yyyyMMdd/')
	 */
	public static String getFilesCatalogPath() {
		// '/' is not a pattern letter, so it is copied as is, giving e.g. "/20160710/".
		SimpleDateFormat dateFormat = new SimpleDateFormat("/yyyyMMdd/");
		return dateFormat.format(new Date());
	}

	/**
	 * 返回 0~23 之间当前的小时数
	 * @return
	 */
	public static String getHour() {
		return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	/**
	* 得到当前时间之后多少天的时间
	* @param day
	* @return
	*/
	public static Date getLaterDayDateTime(int day) {
		long secondOfDay = 60 * 60 * 24 * 1000L;
		// Same long arithmetic as getBeforeDayDateTime, counted from the system clock instead of a
		// given date.
		long secondTotal = secondOfDay * day;
		return getLaterSecondDateTime(secondTotal);
	}

	/**
	* 得到当前时间之后多少小时的时间
	* @param hour
	* @return
	*/
	public static Date getLaterHourDateTime(int hour) {
		int secondOfHour = 60 * 60 * 1000;
		// int product again: hours above 596 wrap.
		int secondTotal = secondOfHour * hour;
		return getLaterSecondDateTime(secondTotal);
	}

	/**
	* 得到当前时间之后多少分钟的时间
	* @param minute
	* @return
	*/
	public static Date getLaterMinuteDateTime(int minute) {
		int secondOfMinute = 60 * 1000;
		// Minutes above 35,791 wrap here as well.
		int secondTotal = secondOfMinute * minute;
		return getLaterSecondDateTime(secondTotal);
	}

	/**
	* 得到当前时间之后多少毫秒的时间
	* @param second 毫秒数
	* @return
	*/
	private static Date getLaterSecondDateTime(long second) {
		long millis = System.currentTimeMillis();
		millis = millis + second;
		Date date2 = new Date(millis);
		return date2;
	}

	/**
	 * 返回 0~999 当前 毫秒级
	 * @return
	 */
	public static String getMill() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MILLISECOND));
	}

	/**
	 *  * 返回 0~59 之间的当前分钟数
	 * @return
	 */
	public static String getMinute() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
	}

	/**
	 * 返回 1~12 之间当前的月份数
	 * @return
	 */
	public static String getMonth() {
		// Calendar.MONTH counts from 0, so January becomes "1".
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	/**
	 * 当前系统时间的毫秒数
	 * @return
	 */
	public static Long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}
	/**
	 * 获取系统当前时间,格式：yyyy-MM-dd HH:mm
	 * @return
	 */
	public static String getNowDate() {
		//创建java.text.SimpleDateFormat类实例，并指定日期时间格式；
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		//事例化java.util.Date类，并格式化时间字符串值；
		return dateFormat.format(new Date());
	}
	/**
	 * 获取系统当前时间,自定义格式
	 * @param format 格式
	 * @return
	 */
	public static String getNowDate(String format) {
		//创建java.text.SimpleDateFormat类实例，并指定日期时间格式；
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		//事例化java.util.Date类，并格式化时间字符串值；
		return dateFormat.format(new Date());
	}

	/**
	 * pattem is any SimpleDateFormat pattern; an invalid one makes the constructor throw
	 * IllegalArgumentException.
	 */
	public static String formatDate(Date dateTime,String pattem) {
		//创建java.text.SimpleDateFormat类实例，并指定日期时间格式；
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattem);
		//格式化时间字符串值；
		return dateFormat.format(dateTime);
	}
	public static String formatDate(Timestamp timestamp,String pattern) {
		//创建java.text.SimpleDateFormat类实例，并指定日期时间格式；
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		//格式化时间字符串值；
		
		return dateFormat.format(timestamp);
	}
	/**
	 * 将给定的时间字符串进行格式化， 原来的格式为：YYYY-MM-DD HH24：MI：SS
	 *@param dateTime String时间
	 * @param pattern String 日期格式
	 * @return String
	 * @throws ParseException
	 */
	public static String formatDate(String dateTime,String pattern)
	throws ParseException {
		//  定义当前日期对象，以初始字符串时间表达式定义的格式
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		//  返回pattern定义格式的时间字符串
		SimpleDateFormat aimFormat = new SimpleDateFormat(pattern);
		// Example: "2016-07-10 08:30:00" with "MM月dd日" gives "07月10日".
		return aimFormat.format(dateFormat.parse(dateTime));
	}

	/**
	 * 获取系统当前时间,默认格式：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getNowDateAsString() {
		//创建java.text.SimpleDateFormat类实例，并指定日期时间格式；
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//事例化java.util.Date类，并格式化时间字符串值；
		return dateFormat.format(new Date());
	}
	/**
	 * 获取系统当前时间,默认方法
	 * @return
	 */
	public static Date getNowDateObj(){
		return new Date();
	}

	/**
	 * 获取系统当前时间,默认格式yyyyMMddHHmmssSS
	 * @return
	 */
	public static String getNowDateTime() {
		// SS pads milliseconds only to two digits, so 7 ms ends in "07" and 123 ms in "123"; the
		// text is 16 or 17 characters long.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return dateFormat.format(new Date());
	}

	/**
	 * 获取系统当前时间,自定义格式
	 * @param format 格式
	 * @return
	 */
	public static String getNowDateTime(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date());
	}

	/**
	 * 获取当前时间的时间戳（java.sql.Timestamp）
	 * @return
	 */
	public static Timestamp getNowTimestamp(){
		return new Timestamp(System.currentTimeMillis());
	}

	public static Timestamp getTimestamp(long times){
		// times is milliseconds since the epoch.
		return new Timestamp(times);
	}

	/**
	 * 当前秒数
	 * @return
	 */
	public static String getSecond() {
		return String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
	}

	/**
	 * 当前年
	 * @return
	 */
	public static String getYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * 将Timestamp时间戳按（yyyy-MM-dd HH:mm:ss）精度转换成日期对象
	 * @param timestamp
	 * @return 去掉毫秒的日期
	 */
	public static Date timestampToDateTime(Timestamp timestamp)throws ParseException{
		SimpleDateFormat sdf = new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		// Formatting then parsing discards milliseconds: 12:00:00.789 becomes 12:00:00.000.
		String d= sdf.format(timestamp);
		return sdf.parse(d);
	}
	/**
	 * 获取两个日期之间相隔的时间
	 * @param start
	 * @param end
	 * @return 天再多小时再多少分钟
	 */
	public static String  getDateBetweenApart(Date start, Date end){
		// Whole seconds only, so a 999 ms gap gives 0 and the result "0秒".
		long between = (end.getTime() - start.getTime())/1000;//除以1000是为了转换成秒
		// Example 90,061 s: day 1, hour 1, minute 1, second 1, giving 1天1小时1分钟1秒. If end is at
		// least one second before start, every part is zero or negative and the result is empty.
		long day = between/ (24 * 3600);
		long hour = between % (24 * 3600) / 3600 ;
		long minute = between % 3600 / 60 ;
		long second = between % 60 ;
		StringBuilder sb = new StringBuilder();
		if(day>0){
			sb.append(day);			
			sb.append("天");
		}
		// Hours also appear as 0 between days and smaller units: 86,460 s gives 1天0小时1分钟.
		if(hour>0||(day>0&&(minute>0||second>0))){
			sb.append(hour);			
			sb.append("小时");
		}
		// Minutes print whenever a day or hour is present, so exactly 86,400 s gives 1天0分钟.
		if(day>0||hour>0||minute>0||(minute>0&&second>0)){
			sb.append(minute);			
			sb.append("分钟");
		}
		if(second>0){
			sb.append(second);			
			sb.append("秒");			
		}
		if(between==0){
			sb.append(0);			
			sb.append("秒");						
		}
		return sb.toString();
	}
	/**
	 * 取得短地年份（后2位）
	 * @return
	 */
	public static String getSimpleYear(){
		String year = getYear();
		// Drops the first two characters of the year, so 2016 gives "16".
		return year.substring(2);
	}
	
	/**
	 * 获取当前时间之前的七天
	 * @return
	 */
	public static String[] getBeforeSevenDay(){
		return getBeforeDay(7,"yyyy-MM-dd");
	}
	/**
	 * 获取当前时间之前的若干天，按日期从早到晚排列
	 * @param beforeDay 天数
	 * @param dateFormat 日期格式
	 * @return
	 */
	public static String[] getBeforeDay(int beforeDay,String dateFormat){
		// A zero count gives an empty array and a negative one throws NegativeArraySizeException.
		String[] arr=new String[beforeDay];
		SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
		Calendar c = null;
		for(int i=0;i<beforeDay;i++){
			// A fresh Calendar per pass offsets i+1 days from now, excluding today, and fills from
			// the end: on 2016-07-10 with 3 days the result is 07-07, 07-08, 07-09.
			c=Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -i-1);
			arr[beforeDay-1-i]=sdf.format(c.getTime());
		}
		return arr;
	}
	public static String getYesterday() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
		return sp.format(cal.getTime());

	}

	public static int getDaysOfMonth(Date date){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// getActualMaximum respects month length and leap years: any date in February 2016 gives
		// 29.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取当前星期
	 * @return
	 */
	public static String getWeek() {
		String week = "";
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value maps to a Chinese
		// weekday label.
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		if (weekday == Calendar.SUNDAY) {
			week = "周日";
		} else if (weekday == Calendar.MONDAY) {
			week = "周一";
		} else if (weekday == Calendar.TUESDAY) {
			week = "周二";
		} else if (weekday == Calendar.WEDNESDAY) {
			week = "周三";
		} else if (weekday == Calendar.THURSDAY) {
			week = "周四";
		} else if (weekday == Calendar.FRIDAY) {
			week = "周五";
		} else if (weekday == Calendar.SATURDAY) {
			week = "周六";
		}
		
		return week;
	}
}
