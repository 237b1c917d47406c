/*
 * Static helpers for date validation, empty-value checks, timestamp formatting and recursive file
 * deletion.
 */
package space.core.db.util;

import java.io.File;
import java.util.Calendar;

/**
 * 通用工具
 */
public class CommonUtils {
	
	/**
	 * 判断时间是否合法
	 * @param year 年份
	 * @param month 月份
	 * @param day 日期
	 * @return 返回值为0则是合法时间，为其他则不是合法时间
	 */
	public static int checkDate(int year, int month, int day){
		// Codes are 0 for valid, 4 for out of range, 1 for day 31 in a 30-day month, and 2 or 3
		// for too many February days in a common or leap year; for example, (2023, 2, 30) passes
		// the first two tests and, since 2023 % 4 is 3, returns 2.
		int result = 0;
		if(month > 12 || month < 1 || day > 31 || day < 1
				|| year < 0 || year>9999){
			result = 4;
		}
		//1,3,5,7,8,10,12月31天
		else if((month < 8 && month%2==0 && day > 30)||(month > 7 && month%2==1 && day > 30)) {
			result = 1;
		}
		//2月特殊
		else if(month==2){
			//闰年
			if(year%4==0 && day > 29){
				// Any year divisible by 4 is taken as a leap year here.
				result = 3;
			}
			//非闰年
			else if(day>28){
				result = 2;
			}
		}
		return result;
	}	
	
	/**
	 * 判断对象是否为null或空字符串
	 * @param anObject
	 * @return boolean 是否为空
	 */
	public static final boolean isNull(Object anObject){
		boolean result = true;
		if(anObject != null){
			result = false;
			// Only an exact String can count as empty; any other non-null object, even an empty
			// StringBuilder, gives false.
			if(anObject.getClass().getName().equals("java.lang.String")){
				if(((String)anObject).length() == 0){
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 判断字符串是否为空
	 * @param obj
	 * @return 是否为空
	 */
	public static boolean isBlankString(Object obj){
		// Unlike isNull, null gives false here; only String instances are passed on to
		// StringUtil.isNull.
		if(obj == null){
			return false;
		}
		if(obj.getClass() != String.class){
			return false;
		}
		if(StringUtil.isNull(obj.toString()))
			return true;
		return false;
	}
	
	/**
	 * 当为输入框处理时间时使用（yyyy-MM-dd HH:mm:ss）
	 * @param cal 时间
	 * @return String 返回格式化后的字符串
	 */
	public static String calToStr(Calendar cal){
		String datestr = "";
		datestr = String.valueOf(cal.get(Calendar.YEAR))+"-";
		// Values 0 to 9 divide by 10 to 0 and get a leading zero, so month index 2 becomes "03"
		// and hour 9 becomes "09"; the year is never padded.
		if((cal.get(Calendar.MONTH)+1)/10==0){
			datestr +="0"+String.valueOf(cal.get(Calendar.MONTH)+1)+"-";			
		}else{
			datestr +=String.valueOf(cal.get(Calendar.MONTH)+1)+"-";						
		}
		if(cal.get(Calendar.DATE)/10==0){
			datestr +="0"+String.valueOf(cal.get(Calendar.DATE))+" ";			
		}else{
			datestr +=String.valueOf(cal.get(Calendar.DATE))+" ";			
		}	 
		if(cal.get(Calendar.HOUR_OF_DAY)/10==0){
			datestr +="0"+String.valueOf(cal.get(Calendar.HOUR_OF_DAY))+":";			
		}else{
			datestr +=String.valueOf(cal.get(Calendar.HOUR_OF_DAY))+":";			
		}	
		if(cal.get(Calendar.MINUTE)/10==0){
			datestr +="0"+String.valueOf(cal.get(Calendar.MINUTE))+":";			
		}else{
			datestr +=String.valueOf(cal.get(Calendar.MINUTE))+":";			
		}
		if(cal.get(Calendar.SECOND)/10==0){
			datestr +="0"+String.valueOf(cal.get(Calendar.SECOND));			
		}else{
			datestr +=String.valueOf(cal.get(Calendar.SECOND));			
		}
		return datestr;
	}
	
	/**
	 * 删除目录和文件
	 * @param path 目录路径
	 */
	public static void delete(String path) {
		System.out.println("删除目录：" + path);
		File f = new File(path);
		// Children are deleted first, depth-first, because a non-empty directory cannot be
		// removed.
		if (f.isDirectory()) 
		{ //递归调用删除子文件                
			String[] list = f.list();                
			for(int i=0;i<list.length; i++)
			{
				delete(path+ File.separator+list[i]);                
			}
		}
		if(!f.delete())
		{
			//强制删除
			forceDelete(f);
		}
	}
	
	/**
	 * 此方法用于强制删除目录（最多重试10次）
	 * @param f 文件
	 * @return boolean 强制删除情况
	 */
	public static boolean forceDelete(File f){
		boolean result = false;
		int tryCount = 0;
		// The post-increment allows at most 10 delete attempts, each after a System.gc() request.
		while(!result && tryCount++ <10)
		{
			System.gc();
			result = f.delete();
		}
		return result;
	}
}
