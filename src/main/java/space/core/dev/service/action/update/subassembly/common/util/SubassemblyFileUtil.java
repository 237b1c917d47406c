/*
 * Builds a page's SQL file name as the id, an underscore and page.sql, e.g. id 12 gives
 * 12_page.sql, while a null id gives null_page.sql through String.valueOf.
 */
package space.core.dev.service.action.update.subassembly.common.util;

import space.core.dev.service.action.update.subassembly.common.ConstVars;

public class SubassemblyFileUtil {

	/**
	 * 生成页面SQL文件名
	 * @param ymId
	 * @return
	 */
	public static String generatePageSqlFileName(String ymId){
		return new StringBuilder(String.valueOf(ymId)).append("_").append(ConstVars.PAGE_SQL_FILE_NAME).toString();
	}

}
