/*
 * Shared constants: the application config location, module and CMS path prefixes, console
 * prefixes, forward names and string booleans. It also defines the environment enum, whose
 * constant names are the values CommonVars.setProjectEnvironment accepts.
 */
package space.core.common;

public class ConstVars {

	/**
	 * The path is relative to the web root. The listener appends it directly to
	 * CommonVars.getWebRootPath() to locate the application config.
	 */
	public static final String applicationConfigPath = "/WEB-INF/application.xml";

	public static final String MODULE_UPLOAD_DATA = "/data/upload/";

	public static final String MODULE_CMS = "/cms/";

	public static final String HAPPY_FACE = "^_^ ";
	public static final String SAD_FACE = "-_- ";
	public static final String WAVE_FACE = "\\o/ ";

	public static final String SPACE_CORE_STRING = "";

	public enum projectEnvironment {
		/**
		 * Each environment carries a numeric code returned by getCode. Only the constant name, not
		 * the code, is used when parsing the configured environment.
		 */
		DEV(10000L), UAT(10010L), PROD(10020L), DEMO(10030L);

		long code;

		public long getCode() {
			return code;
		}

		private projectEnvironment(long code) {
			this.code = code;
		}

	}

	public static final String TO_LOGIN = "toLogin";
	public static final String TO_TIPS = "toTips";
	public static final String TO_RESULT = "toResult";

	public static final String TO_APPLY = "toApply";
	public static final String TO_AUDIT = "toAudit";
	public static final String TO_BATCH_AUDIT = "toBatchAudit";

	public static final String CMS_ROOT_PATH = "/WEB-INF/cms/";

	/**
	 * The listener compares the logDir setting to this string to keep output on the console.
	 */
	public static final String FALSE = "false";

	public static final String TRUE = "true";

}
