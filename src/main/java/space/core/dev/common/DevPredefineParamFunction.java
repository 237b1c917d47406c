/*
 * Call-style tokens, each ending in "()", that stand for the current date, the logged-in user ID
 * and the current module ID.
 */
package space.core.dev.common;

public class DevPredefineParamFunction {
	public static final String PREDEFINE_PARAM_FUNCTION_GET_NOW_DATE = "getNowDate()";//获取当前日期
	public static final String PREDEFINE_PARAM_FUNCTION_GET_LOGIN_DEV_ID = "getLoginDevID()";//获取当前登录用户ID
	public static final String PREDEFINE_PARAM_FUNCTION_GET_MODULE_ID = "getModuleID()";//获取当前所在模块ID
}
