/*
 * Static helpers with no shared state: zero-padded Calendar text, date range codes, recursive
 * removal of files and directories, positional Map lookup, empty-string tests and multi-pattern
 * date parsing. delete calls itself for each child before removing the parent, then falls back to
 * forceDelete.
 */
package space.core.common.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CommonUtils {
	//一些常用的方法工具
	
	public static String calToStr(Calendar cal) {
		 String datestr = "";
		 // Any field below 10 gives 0 when divided by 10 and gets a leading zero, so the sixth
		 // month, fifth day at 9:07:03 reads ...-06-05 09:07:03.
		 datestr = String.valueOf(cal.get(Calendar.YEAR)) + "-";
		 if((cal.get(Calendar.MONTH) + 1) / 10 == 0)
		     datestr += "0" + String.valueOf((cal.get(Calendar.MONTH) + 1)) + "-";
		 else datestr += String.valueOf((cal.get(Calendar.MONTH) + 1)) + "-";
		 if(cal.get(Calendar.DAY_OF_MONTH) / 10 == 0)
		     datestr += "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + " ";
		 else datestr += String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + " ";
		 
		 
		 if(cal.get(Calendar.HOUR_OF_DAY) / 10 == 0)
		     datestr += "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":";
		 else datestr += String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":";
		 if(cal.get(Calendar.MINUTE) / 10 == 0)
		    datestr += "0" + String.valueOf(cal.get(Calendar.MINUTE)) + ":";
		 else datestr += String.valueOf(cal.get(Calendar.MINUTE)) + ":";
		 if(cal.get(Calendar.SECOND) / 10 == 0)
		     datestr += "0" + String.valueOf(cal.get(Calendar.SECOND));
		 else datestr += String.valueOf(cal.get(Calendar.SECOND));
		 return datestr;
		 
	}
	public static int checkDate(int year,int month,int day) {
		int result=0;
		// Return codes: 0 valid, 4 year, month or day out of range, 1 day 31 in a 30-day month, 2 or 3
		// February overflow.
		if(month>12||month<1||day>31||day<1||year<0||year>9999)return 4;
		// Even months through July and odd months from August on (2, 4, 6, 9, 11) return 1 for day
		// 31; February with day 31 also lands here.
		if(month<8&&month%2==0&&day>30)return 1;
		if(month>7&&month%2==1&&day>30)return 1;
		if(month==2){
			// A year divisible by 4 allows 29 days: 2024 with day 30 gives 3, and 2023 with day 29
			// gives 2.
			if(year%4==0&&day>29)result=3;
			else if(day>28)result=2;
		}
		return result;
	}
	public static void delete(String path){
		System.out.println("删除目录："+path);      
        File file = new File(path);      
        //如果是一个目录则递归删除其下的文件然后再删除该目录      
	        if(file.isDirectory()){      
	            String[] fille = file.list();      
	            // Children go first because File.delete cannot remove a non-empty directory.
	            for(int i = 0; i < fille.length; i++){      
	                delete(path+ File.separator  + fille[i]);      
	            }      
	        }
        //当它是一个文件或者该目录下的文件都被删除后执行删除文件（目录）      
       if(!file .delete()){   
    	 //删除失败时强制删除    
    	   forceDelete(file);   
       }
	
	}
	
	//强制删除文件，最多重试10次
	public static boolean forceDelete(final File file) {
		boolean result = false;
		int tryCount = 0;
		// The post-increment allows ten attempts (tryCount 0 to 9), each preceded by a
		// garbage-collection request; false means all ten failed.
		while (!result && tryCount++ < 10) {
			System.gc(); // 回收资源
			result = file.delete();
		}
		return result;
	}
	
	/**
	 * 获取Map中索引为 index 索引对应的对象
	 * @param map
	 * @param index 索引
	 * @return
	 */
	public static Map.Entry getMapValueByIndex(Map map,int index) {
		int i=0;
		// 获取Map中索引为 index 索引对应的对象
		for(Object obj : map.entrySet()) {
			if(i==index) {
				return (Map.Entry) obj;
			} else {
				i++;
			}
		}
		return null;
	}
	
	/**
	 * 判断Object obj 是不是空的String，是返回true;
	 * obj 为 null 或者不是String类时返回 false 
	 * @param obj
	 * @return
	 */
	public static boolean isBlankString(Object obj) {
		//obj == null 时 return false
		if(obj == null)return false;
		//Object obj 类型不是 String 时 return false
		else if(obj.getClass() != String.class)return false;
		else {
			if(StringUtil.isNull(obj.toString()))
				return true;
			else 
				return false;
		}
	}
	
	/**
	 * 判断Object anObject 是不是null或者长度为0的String
	 * @param anObject
	 * @return
	 */
	public static final boolean isNull(Object anObject) {
		boolean result = true;
		if(anObject != null) {
			result = false;
			// Other non-null objects, including a String of spaces, give false.
			if(anObject.getClass().getName().equals("java.lang.String")) {
				if(((String) anObject).length() == 0)
					result = true; //this是String对象，并且长度=0，结果是true
			} 
		}
		return result;
	}
	
	/**
	 * 获取时间值字符串对应的日期，依次尝试以 - 为间隔符的多种格式
	 * 如 2016-07-10
	 * @param timeStr
	 * @return 无法解析时返回 null
	 */
	public static Date getDateFromStr(String timeStr) {

		String[] fmtArr = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM", "yyyy" };
		Date date = null;
		SimpleDateFormat df = null;

		// The first pattern that parses wins, and parse need not consume the whole text;
		// "2016-07-10" fails the three patterns that need a space, then matches yyyy-MM-dd.
		for (String fmt : fmtArr) {
			try {
				df = new SimpleDateFormat(fmt);
				date = df.parse(timeStr);
				return date;
			} catch (Exception ex) {
				// 尝试下一个格式
			}
		}
		System.out.println("CommonUtils.getDateFromStr方法无法解释下面的字符串："+timeStr);
		return null;
	}
}
