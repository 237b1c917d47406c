/*
 * Declares system-module enums; SkinThemeTypeCode maps the skin_theme.sttcode values to constants,
 * which are read back as a long through getSttCode.
 */
package space.apps.moudules.sys.common;

/**
 * 系统模块枚举
 */
public class EnumVars {

	/**
	 * 皮肤主题类型码（skin_theme.sttcode）
	 */
	public enum SkinThemeTypeCode {

		SYSTEM_THEME(10000), // 系统主题
		PERSON_THEME(10010), // 个人主题
		;

		long sttCode;

		SkinThemeTypeCode(long sttCode) {
			this.sttCode = sttCode;
		}

		public long getSttCode() {
			return sttCode;
		}
	}
}
