/*
 * Preheats the cache by running each code book's SQL from CacheApp.codeBookMap against the "apps"
 * database. The rows are stored through JedisUtil.obj.setDay1 under the key CacheUtil.getCacheKey
 * builds from module code and name. One connection serves every code book and is closed at the
 * end. A failing code book is logged and skipped without stopping the rest.
 */
package space.core.apps.common;

import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.Param;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.CacheUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * 本类用于系统的预热缓存
 */
public class CachePreheatImpl {
	/**
	 * Returns true whatever codeBook reports.
	 */
	public boolean preheat(){
		codeBook();
		return true;
	}
		
	/**
	 * 预热 CodeBook
	 */
	boolean codeBook(){
		GeneralDBAccess gdba = null;
		try{
			System.out.println("   |---> CodeBook");
			gdba = GeneralDBAccessUtil.getInstance("apps");
			for(String key : CacheApp.codeBookMap.keySet()){
				for(CodeBook c : CacheApp.codeBookMap.get(key)){
					try {
						String k = CacheUtil.getCacheKey(c.getModuleCode(), c.getName(), c.getName());
						System.out.println("      |------> " + k + "/" + c.getDesc());
						if (StringUtil.isNull(c.getSql())) {
							System.err.println("CodeBook '" + c.getName() + "' SQL为空！请检查；");
							continue;
						}
						SqlCommandImpl sqlCmd = new SqlCommandImpl(c.getSql());
						// Code books whose parameters carry a scope are left for first use, as
						// setParams then reports false.
						if (!setParams(sqlCmd, c.getParamList())) {
							continue;
						}
						List<Map<String, Object>> mapList = gdba.selectAsMapList(sqlCmd);
						// The same key the codeBookOption tag reads.
						JedisUtil.obj.setDay1(k, mapList);
					} catch (Exception e) {
						System.err.println(c);
						e.printStackTrace();
					}
				}
			}
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(gdba!=null){gdba.close();}
		}
	}
	
	/**
	 * Sets the SQL parameters; returns false when a parameter has a scope and
	 * the code book cannot be preheated.
	 */
	boolean setParams(SqlCommandImpl sqlCmd, List<Param> paramList) throws Exception {
		// Stops at the first scoped parameter; a null value is bound as the literal "000000".
		for (Param cbp : paramList) {
			String v = null;
			if (!StringUtil.isNull(cbp.getScope())) {
				System.out.println("无法对参数中带有Scope属性的码本进行预热，预热将在第一次调用时进行");
				return false;
			}
			v = cbp.getValue();
			sqlCmd.setString(cbp.getName(), (v == null ? "000000" : v));
		}
		return true;
	}
	
}
