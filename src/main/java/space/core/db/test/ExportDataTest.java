/*
 * Opens a database access object for the "base" database and closes it in finally, which tolerates
 * null when opening fails.
 */
package space.core.db.test;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class ExportDataTest {
	public static void run() {
		GeneralDBAccess gdba = null;
		try {
			gdba = GeneralDBAccessUtil.getInstance("base");
			StringBuilder sb = new StringBuilder();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GeneralDBAccessUtil.close(gdba);
		}
	}
}
