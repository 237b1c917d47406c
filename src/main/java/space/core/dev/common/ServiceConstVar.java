/*
 * Element and attribute names for service configuration entries, covering class, method, jsp, the
 * public flags and parameter checks.
 */
package space.core.dev.common;

public class ServiceConstVar {
	public static final String SERVICE = "service";
	public static final String PARAM = "param";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String DESC = "desc";
	public static final String PREDEFINE = "predefine";
	public static final String CLASS = "class";
	public static final String METHOD = "method";
	public static final String JSP = "jsp";
	public static final String PUBLIC = "public";
	public static final String PUBLIC_ALL = "publicAll";
	public static final String PARAM_VERIFY = "paramVerify";
	
	/**
	 * Neither rule word, required or number, contains a comma, so several rules can be written as
	 * one comma-separated value such as "required,number".
	 */
	public static final String PARAM_SEPARATOR = ",";
	public static final String PARAM_REQUIRED = "required";//入参：必填
	public static final String PARAM_NUMBER = "number";//入参：只能为数字
}
