/*
 * String keys named after the CodeBook fields name, desc and sql, plus the param, value and scope
 * keys.
 */
package space.core.dev.common;

public class CodeBookConstVar {
	public static final String CODEBOOK_SQL = "sql";
	public static final String CODEBOOK_DESC = "desc";
	public static final String CODEBOOK_NAME = "name";
	public static final String CODEBOOK_PARAM = "param";
	public static final String CODEBOOK_VALUE = "value";
	public static final String CODEBOOK_SCOPE = "scope";
}
