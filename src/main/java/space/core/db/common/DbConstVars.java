/*
 * A MySQL DATE_FORMAT pattern, used by SqlCommandImpl.getNativeSql, and a backtick field quote.
 */
package space.core.db.common;

public class DbConstVars {
	public static final String mysqlDateFmtStr="%Y-%m-%d %H:%i:%s";
	public static final String FIELD_CHAR="`";
}
