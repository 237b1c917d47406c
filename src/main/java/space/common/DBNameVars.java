package space.common;

/**
 *	此类是管理数据库名称的常量类
 */
public class DBNameVars {
	
	/**
	 * 应用对应的SQL数据库
	 */
	public static final String APPS = "apps";
	
	/**
	 * 基础对应的SQL数据库
	 */
	public static final String BASE = "base";
	
}
