package space.apps.moudules.personnel.common;

import space.core.common.utils.Md5Util;

/**
 * 人事模块常量
 */
public class ConstVars {

	/**
	 * 默认密码 123456，与 users.login_password 一样保存为 MD5
	 */
	public static final String DEFAULT_PASSWORD = Md5Util.encryption("123456");
}
