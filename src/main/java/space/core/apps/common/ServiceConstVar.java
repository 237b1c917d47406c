/*
 * Holds the fixed names used when reading service definitions: tag names (service, param, next),
 * the attribute names on them, and the markers allowed inside a param value. Code that parses or
 * checks service settings compares element and attribute names against these strings.
 */
package space.core.apps.common;

/**
 * Service常量类
 */
public class ServiceConstVar {

	public static final String SERVICE="service";							//标签-服务
	public static final String PARAM="param";								//标签-入参
	public static final String NAME="name";									//属性-名
	public static final String VALUE="value";								//属性-值
	public static final String DESC="desc";									//属性-描述
	public static final String TITLE="title";								//属性-标题
	public static final String PREDEFINE="predefine";						//属性-属性预定义
	public static final String CLASS="class";								//属性-类
	public static final String METHOD="method";								//属性-方法
	public static final String PAGE="page";									//属性-页面
	public static final String PUBLIC="public";								//属性-开放性
	public static final String LOGIN="login";								//属性-是否需要登陆
	public static final String AUTHORIZATION="authorization";				//属性-是否需要授权
	public static final String REQUEST_METHOD="requestMethod";				//属性-请求方式
	public static final String VERIFY="verify";			 					//属性-是否校验
	
	/**
	 * Joins several markers inside one param value, so a value of "required,number" carries both
	 * the required and the number marker.
	 */
	public static final String PARAM_SEPARATOR=",";							//参数值特殊符号分隔符
	public static final String PARAM_REQUIRED="required";					//参数值特殊符号-必填
	public static final String PARAM_NUMBER="number";						//参数值特殊符号-数值类型
	
	public static final String NEXT="next";									//标签-调用后
	public static final String NEXT_DESTINATION="destination";				//调用后-转发页面
	public static final String NEXT_SCOPE="scope";							//调用后-转发方式
	public static final String NEXT_REFRESH="refresh";						//调用后-刷新页面
}
