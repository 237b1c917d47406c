/*
 * Returns the request path, or the full URL with its query string, of a servlet request, with
 * percent-escapes decoded as UTF-8.
 */
package space.core.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

public class HttpServletRequestUtil {
	/**
	 * 获得请求的URI即路径 String requestURI = request.getRequestURI();
	 * 
	 * @param HttpServletRequest request
	 * @return String
	 */
	public static String getRequestURI(HttpServletRequest request) throws UnsupportedEncodingException {
		/*
		 * getRequestURI()方法 输入：
		 * http://127.0.0.1:8080/app/demo.do?source=test
		 * 输出： /app/demo.do
		 */
		String requestURI = request.getRequestURI();
		// Decoding runs only when StringUtil.notNull accepts the value. URLDecoder also turns "+"
		// into a space, so "/a+b%20c" becomes "/a b c".
		if (StringUtil.notNull(requestURI))
			requestURI = URLDecoder.decode(requestURI, "utf-8");
		return requestURI;
	}

	/**
	 * 获得请求的URL String reqURL = request.getRequestURL().toString(); 同时拼接 String s = reqURL + "?" +
	 * request.getQueryString(); 获取？之后的内容
	 * 
	 * @param HttpServletRequest request
	 * @return String
	 */
	public static String getRequestURL(HttpServletRequest request) throws UnsupportedEncodingException {
		/*
		 * request.getRequestURL().toString(); 输入：
		 * http://127.0.0.1:8080/app/demo.do?source=test
		 * 输出： http://127.0.0.1:8080/app/demo.do
		 * 
		 * request.getQueryString() 输入：
		 * http://127.0.0.1:8080/app/demo.do?source=test
		 * 输出： source=test
		 */
		String requestURL = request.getRequestURL().toString();
		if (StringUtil.notNull(request.getQueryString())) {
			requestURL = requestURL + "?" + request.getQueryString();
		}
		// The query string is appended before decoding, so both parts are decoded together. A "%"
		// not followed by two hex digits makes URLDecoder throw IllegalArgumentException.
		requestURL = URLDecoder.decode(requestURL, "utf-8");
		return requestURL;
	}
}
