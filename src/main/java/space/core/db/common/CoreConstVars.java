/*
 * One date-time layout, written once in Java pattern syntax and once in Oracle format syntax.
 */
package space.core.db.common;

public class CoreConstVars{
	public static final String DATE_FMT_JAVA="yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FMT_ORACLE="yyyy-mm-dd hh24:mi:ss";
}
