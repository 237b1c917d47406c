/*
 * Stores tokens keyed by their URL, in one of two backends chosen by CommonVars.storageCenter.
 * "jedis" sends each call to JedisUtil, where add keeps a token for an hour; "app" uses a
 * process-wide synchronized map. Every method catches its own exceptions and prints them, so
 * callers never see a failure. A failed get returns null, the same as a missing token.
 */
package space.core.apps.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import space.core.apps.common.bean.Token;
import space.core.apps.jedis.JedisUtil;

public class TokenApp {
	
	/**
	 * Stays null unless storageCenter was "app" when the class loaded; only the "app" branches
	 * read it.
	 */
	public static Map<String, Token> tokenAllMap=null;
	
	static{
		// Checked once, at class load, so storageCenter must already hold its final value by then.
		if("app".equalsIgnoreCase(CommonVars.storageCenter)){
			tokenAllMap=Collections.synchronizedMap(new HashMap<String, Token>());
		}
	} 

	public static void add(Token t){
		
		try{
			switch (CommonVars.storageCenter) {
			case "jedis":
				
				JedisUtil.obj.setHour1(t.getUrl(), t);
				break;
			case "app":
				tokenAllMap.put(t.getUrl(), t);
				break;
			default:
				 System.err.println(":-( 存储中心配置错误，请检查！");
				break;
			}
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	public static Token get(String t){
		
		try{
			switch (CommonVars.storageCenter) {
			case "jedis":
				
				Object obj=JedisUtil.obj.get(t);
				// A missing key gives null; anything stored under the key is cast to Token.
				return obj==null?null:(Token)obj;
			case "app":
				return tokenAllMap.get(t);
			default:
				 System.err.println(":-( 存储中心配置错误，请检查！");
				break;
			}
			
		}catch(Exception e){
    		e.printStackTrace();
    	}
		// Reached when storageCenter matches neither backend or an exception was caught.
		return null;
	}
	
	public static void del(String t){
		
		try{
			switch (CommonVars.storageCenter) {
			case "jedis":
				
				JedisUtil.del(t);
				break;
			case "app":
				tokenAllMap.remove(t);
				break;
			default:
				 System.err.println(":-( 存储中心配置错误，请检查！");
			}
			
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	public static void del(String[] tAry){
		
		try{
			switch (CommonVars.storageCenter) {
			case "jedis":
				
				JedisUtil.del(tAry);
				break;
			case "app":
				// Removes each key in turn; keys that are absent are skipped without error.
				for (int i = 0; i < tAry.length; i++) {
					tokenAllMap.remove(tAry[i]);
				}
				break;
			default:
				 System.err.println(":-( 存储中心配置错误，请检查！");
			}
			
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}

	
}
