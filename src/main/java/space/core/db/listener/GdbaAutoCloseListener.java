/*
 * At the end of each servlet request, closes every still-open database access object that the
 * current thread registered through addGdba.
 */
package space.core.db.listener;

import java.util.List;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

import space.core.apps.util.ThreadShareUtil;
import space.core.db.jdbc.GeneralDBAccess;

public class GdbaAutoCloseListener implements ServletRequestListener {

	public void requestDestroyed(ServletRequestEvent servletRequestEvent) {
		List<GeneralDBAccess> gdbaList = ThreadShareUtil.getGdbaList();
		if(gdbaList == null){
			return;
		}
		for(GeneralDBAccess generalDBAccess : gdbaList){
			if(!generalDBAccess.isClosed()){
				generalDBAccess.close();
			}
		}
	}

	public void requestInitialized(ServletRequestEvent servletRequestEvent) {}
	
	public static void addGdba(GeneralDBAccess gdba){
		// Registration only happens if a per-thread list already exists; otherwise the object is
		// not tracked and the caller must close it.
		if(ThreadShareUtil.getGdbaList() !=null){
			ThreadShareUtil.getGdbaList().add(gdba);
		}
	}

}
