/*
 * Loads the default console theme once and caches it. It reads the SkinTheme row whose id is
 * CommonVars.defaultConsoleThemeId from the "apps" database and stores it in
 * CommonVars.defaultConsoleTheme for later readers.
 */
package space.core.apps.common;

import apps.pojo.SkinTheme;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class ThemeImpl {
	
	static Logger log = LogManager.getLogger(ThemeImpl.class);

	public static void initDefaultSkin() throws Exception{
		// The id must be configured before any lookup, or loading stops here.
		if(StringUtil.isNull(CommonVars.defaultConsoleThemeId)){
			 throw new SpaceNullPointerException("未配置默认的主题");
		}
		GeneralDBAccess gdba = null;
		try {
			gdba = GeneralDBAccessUtil.getInstance("apps");
			SkinTheme st = new SkinTheme();
			// A non-numeric id makes Long.valueOf throw; the catch below logs it and rethrows.
			st.setStid(Long.valueOf(CommonVars.defaultConsoleThemeId));
			gdba.selectById(st);
			CommonVars.defaultConsoleTheme=st;
			log.info("^_^ 加载默认主题成功");
		}catch (Exception e) {
			log.error("-_- 加载默认主题失败");
			throw e;
		}finally {
			// Runs on success and on failure, so the database access is closed either way.
			GeneralDBAccessUtil.close(gdba);
		}
	}
	
	
}
