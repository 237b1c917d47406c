/*
 * Gives each thread its own ThreadShare, created lazily in CommonVars.threadLocalShare on first
 * access. As a result, get and getGdbaList never see a missing object, and the GDBA list returned
 * belongs to the calling thread.
 */
package space.core.apps.util;

import java.util.List;

import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.ThreadShare;
import space.core.db.jdbc.GeneralDBAccess;

public class ThreadShareUtil{
	
	/**
	 * 获取当前线程ThreadLocal对象
	 * @return
	 */
	public static ThreadShare get(){
		initLocalShare();
		return CommonVars.threadLocalShare.get();
	}
	
	
	/**
	 * 初始化 对象
	 */
	static void initLocalShare(){
		if(CommonVars.threadLocalShare.get() == null){
			CommonVars.threadLocalShare.set(new ThreadShare());
		}
	}
	
	
	
	/**
	 * 返回实时注册的 GDBA 集合
	 * @return
	 */
	public static List<GeneralDBAccess> getGdbaList(){
		initLocalShare();
		return CommonVars.threadLocalShare.get().getGdbaList();
	}
	
	
	
	
	
	
	

}
