/*
 * Holds the fixed directory names, SQL file names, a size cap and the enum keys used when building
 * component and page update packages.
 */
package space.core.dev.service.action.update.subassembly.common;

/**
 * 组件更新包相关常量
 *
 */
public class ConstVars {

	/**页面更新文件目录**/
	public static final String UPDATE_PAGE_FILE_CATALOG = "/pages/";

	/**组件更新文件目录**/
	public static final String UPDATE_SUBASSEMBLY_FILE_CATALOG = "/subassembly/";

	/**组件更新sql文件名**/
	public static final String SUBASSEMBLY_SQL_FILE_NAME = "subassembly.sql";

	/**页面更新sql文件名**/
	public static final String PAGE_SQL_FILE_NAME = "page.sql";

	/**组件更新最大数量**/
	public static final int SUBASSEMBLY_UPDATE_MAXIMUM_NUMBER = 2048;

	/**
	 * 页面更新信息列表key
	 */
	public enum pageUpdateMapKey {
		PAGE_ID, PAGE_CODE, MODULE_CODE, PAGE_NAME, SQL_FILE_PATH
	}

	/**
	 * 组件更新信息列表key
	 */
	public enum subassemblyUpdateMapKey {
		/**
		 * Only the constant names matter as map keys, so adding a key here does not fill it
		 * anywhere by itself.
		 */
		SUBASSEMBLY_ID, SUBASSEMBLY_CODE, MODULE_CODE , PAGE_CODE, SUBASSEMBLY_ABSOLUTE_CODE, SUBASSEMBLY_EXCLUSIVE_CATALOG, EDIT_FILE_NAME, RUN_FILE_NAME, SQL_FILE_NAME
		, ASSOCIATED_TERMINAL_SQL, ASSOCIATED_TERMINAL_TARGET_SQL
	}

	public enum sqlType {
		INSERT, SELECT, UPDATE, DELETE
	}

}
