/*
 * Creates database access objects and registers them on the per-request auto-close list.
 * getThreadSharpInstance reuses the first object registered on the current thread with the same
 * name that is still open and not in a transaction, and otherwise creates a new one.
 */
package space.core.db.util;

import java.util.List;

import space.core.apps.util.ThreadShareUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.listener.GdbaAutoCloseListener;

public class GeneralDBAccessUtil {
	
	
	public static GeneralDBAccess getInstance(String _dbName) throws Exception{
        // A name that StringUtil.isNull rejects fails fast with a NullPointerException.
        if (space.core.common.utils.StringUtil.isNull(_dbName))
        	throw new NullPointerException("DBName is null");

		GeneralDBAccess gdba = new GeneralDBAccess(_dbName);
		GdbaAutoCloseListener.addGdba(gdba);
		return gdba;
	}
	
	public static GeneralDBAccess getThreadSharpInstance(String dbName)  throws Exception{

		GeneralDBAccess gdba = null;
		List<GeneralDBAccess> list = ThreadShareUtil.getGdbaList();
		if(list!=null&&list.size()>0){
			for(GeneralDBAccess g : list){
				if(dbName.equals(g.getDbName()) && !g.isClosed() && !g.isTransactionStatus()){
					gdba = g;
					break;
				}
			}					
		}
		
		if(gdba==null){
			gdba = getInstance(dbName);
		}
		return gdba;		
	}
	
	public static void close(GeneralDBAccess gdba){
		if(gdba != null)
			gdba.close();
	}
}
