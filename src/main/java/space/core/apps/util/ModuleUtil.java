/*
 * Returns whatever the shared CommonVars.webAppMap holds for the given module code.
 */
package space.core.apps.util;

import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;

public class ModuleUtil {
	
	public static WebApp getModule(String app) {
		return CommonVars.webAppMap.get(app);
	}

}
