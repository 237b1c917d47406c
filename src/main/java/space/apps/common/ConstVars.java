/*
 * Holds shared status codes as enum constants; dataStatusCode maps each dcode state to its Long
 * value and to its decimal string.
 */
package space.apps.common;

/**
 * 应用公共常量
 */
public class ConstVars {

	/**
	 * 数据状态码（表中的 dcode 列）
	 */
	public static enum dataStatusCode {

		USE(61L), // 启用
		DISABLE(71L), // 停用
		DELETE(72L); // 删除

		Long code;

		dataStatusCode(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		public String getCodeToString() {
			return String.valueOf(code);
		}
	}
}
