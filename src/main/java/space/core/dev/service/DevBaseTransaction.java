/*
 * Serves as the per-request base for dev-side service actions. It holds the request and response
 * and lazily opens one GeneralDBAccess per database name, caching it in a map so that commit,
 * rollback and close act on every database the action touched. Helpers write result message, icon
 * and type as request attributes, build ResponsePackage objects with code "success", "warning" or
 * "error", and write text to the response. setRequest and setResponse must be called before any
 * method that reads them. A typical sequence is getGdbaInstance calls, then commit or rollback,
 * then close.
 */
package space.core.dev.service;

import base.pojo.CoreKfz;
import base.pojo.CoreMk;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.bean.ResponsePackage;
import space.core.common.CommonVars;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.common.SpaceDevRequest;

public class DevBaseTransaction implements Serializable {

	private static final long serialVersionUID = -9221184324738141174L;

	/**
	 * Keyed by database name and filled only by getGdbaInstance. The commit, rollback and close
	 * loops walk exactly these entries.
	 */
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();;
	/**
	 * The three request attribute keys below are the ones written by setRetMsgAndRetIcon.
	 */
	public static final String RET_MSG = "msg";
	public static final String RET_ICON = "icon";
	public static final String RET_TYPE = "retType";

	public static final String DEFAULT_JSP = "default_jsp";			// Service默认定义
	public static final String RESULT_JSP = "result_jsp";				// 返回页面定义
	public static final String LOGIN_JSP = "login_jsp";				// 登录返回页面定义
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	private Writer writer = null;
	/**
	 * These strings serve both as the retType attribute and as the ResponsePackage code.
	 */
	protected final String SUCCESS = "success";
	protected final String ERROR = "error";
	protected final String WARNING = "warning"; 
	protected final String SUCCESS_MSG = "操作成功";
	protected final String ERROR_MSG = "系统繁忙，请稍后再试";


	// **
	// DB
	// **
	public GeneralDBAccess getGdbaInstance() {
		// "base" is the default database name.
		return getGdbaInstance("base");
	}

	public GeneralDBAccess getGdbaInstance(String dbName) {
		// The cache lookup comes first, so repeated calls for the same name share one instance. If
		// GeneralDBAccessUtil.getInstance throws, the exception is printed, null is returned and
		// nothing is cached, so the next call tries again.
		GeneralDBAccess gdba = gdbaMap.get(dbName);
		try {
			if (gdba == null) {
				gdba = GeneralDBAccessUtil.getInstance(dbName);
				gdbaMap.put(dbName, gdba);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gdba;
	}

	/**
	 * Each instance commits in turn. A failure on one stops the loop, so the databases after it
	 * are not committed, and is thrown to the caller as a RuntimeException.
	 */
	public void commit() {
		/*
		 * 对所有开启的 GDBA 事务提交
		 */
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("commit failed for database " + entry.getKey(), e);
			}
		}
	}

	/**
	 * A failure on one database is printed and the loop moves on to the rest, unlike commit, which
	 * stops at the first failure.
	 */
	public void rollback() {
		/*
		 * 对已开启的 GDBA 事务回滚
		 */
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures are printed and skipped, as in rollback. The map is not cleared, so closed
	 * instances stay cached and getGdbaInstance returns them again.
	 */
	public void close() {
		/*
		 * 关闭所有已开启的 GDBA 事务 (释放数据库连接)
		 */
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// **
	// request、response、jsp
	// **
	public HttpServletRequest getRequest() {
		return this.request;
	}

	public String getParameter(String param) {
		return this.request.getParameter(param);
	}

	public Long getParameterToLong(String param) {
		String val = this.request.getParameter(param);
		// A value that StringUtil.isNull accepts gives null. Otherwise Long.valueOf parses it, so
		// "42" becomes 42L and "4x" throws NumberFormatException to the caller.
		return StringUtil.isNull(val) ? null : Long.valueOf(this.request.getParameter(param));
	}

	public void setParameter(String key, String value) {
		// This cast requires the request to be a SpaceDevRequest; any other request type throws
		// ClassCastException.
		SpaceDevRequest sR = (SpaceDevRequest) this.getRequest();
		sR.setParameter(key, value);
	}

	public void setRequestAttribute(String k, Object v) {
		this.request.setAttribute(k, v);
	}

	public void setSessionAttribute(String k, Object v) {
		// Each call resets the session timeout to 3600 seconds, one hour. getSession() creates a
		// session if none exists yet.
		this.request.getSession().setMaxInactiveInterval(3600);
		this.request.getSession().setAttribute(k, v);
	}

	/**
	 * The two-argument form always sets retType to "success", whatever icon is passed.
	 */
	public void setRetMsgAndRetIcon(String msg, String icon) {
		this.setRequestAttribute(RET_MSG, msg);
		this.setRequestAttribute(RET_ICON, icon);
		this.setRequestAttribute(RET_TYPE, SUCCESS);
	}

	public void setRetMsgAndRetIcon(String msg, String icon, String retType) {
		this.setRequestAttribute(RET_MSG, msg);
		this.setRequestAttribute(RET_ICON, icon);
		this.setRequestAttribute(RET_TYPE, retType);
	}

	public void setRetSuccessMsg() {
		// The message text here is the code "success" itself, not SUCCESS_MSG; the no-argument
		// error and warning variants below do the same.
		this.setRetMsgAndRetIcon(SUCCESS, "/dev/images/icon/success.png", SUCCESS);
	}

	public void setRetSuccessMsg(String msg) {
		this.setRetMsgAndRetIcon(msg, "/dev/images/icon/success.png", SUCCESS);
	}

	public void setRetErrorMsg(String msg) {
		this.setRetMsgAndRetIcon(msg, "/dev/images/icon/error.png", ERROR);
	}

	public void setRetErrorMsg() {
		this.setRetMsgAndRetIcon(ERROR, "/dev/images/icon/error.png", ERROR);
	}

	public void setRetWarningMsg() {
		this.setRetMsgAndRetIcon(WARNING, "/dev/images/icon/warning.png", WARNING);
	}

	public void setRetWarningMsg(String msg) {
		this.setRetMsgAndRetIcon(msg, "/dev/images/icon/warning.png", WARNING);
	}

	// **
	// 赋值
	// **
	public void setDevPageObj(PageBean pageBean) {
		// The page bean is exposed under the request attribute "devPage".
		this.setRequestAttribute("devPage", pageBean);
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public Map<String, GeneralDBAccess> getGdbaMap() {
		return gdbaMap;
	}

	/**
	 * Replacing the map means instances held only in the old map are no longer reached by commit,
	 * rollback or close.
	 */
	public void setGdbaMap(Map<String, GeneralDBAccess> gdbaMap) {
		this.gdbaMap = gdbaMap;
	}

	public Writer getWriter() {
		try {
			// The writer is fetched once and reused. On IOException the trace is printed, the
			// field stays null and null is returned.
			if (this.writer == null) {
				this.writer = this.response.getWriter();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return this.writer;
	}

	// **
	// 用户相关
	// **
	public CoreKfz getDevLoginUserObj() {
		try {
			// Read from the session attribute "devUser". Any exception, including a failed cast,
			// is printed and turned into null.
			return (CoreKfz) this.request.getSession().getAttribute("devUser");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// **
	// 模块
	// **
	public CoreMk getModule() {
		// Unlike getDevLoginUserObj there is no catch, so a value of another type under
		// "devModules" throws ClassCastException to the caller.
		return (CoreMk) this.request.getSession().getAttribute("devModules");
	}

	// **
	// Session
	// **
	public HttpSession getSession() {
		return request.getSession();
	}

	// **
	// Ajax ResponsePackage
	// **
	private ResponsePackage getResponsePackage(String code, String msg, Object data) throws SpaceNullPointerException {
		// Every public package builder funnels through here, passing one of SUCCESS, WARNING or
		// ERROR as the code.
		return new ResponsePackage(code, msg, data);
	}

	public void setResponsePackage(ResponsePackage responsePackage) {
		// Stored under the request attribute "SpaceResponsePackage".
		setRequestAttribute("SpaceResponsePackage", responsePackage);
	}

	public ResponsePackage getResponseSuccessPackage() throws SpaceNullPointerException {
		return this.getResponsePackage(SUCCESS, null, null);
	}

	public ResponsePackage getResponseSuccessMsgPackage(String msg) throws SpaceNullPointerException {
		return this.getResponsePackage(SUCCESS, msg, null);
	}

	public ResponsePackage getResponseSuccessMsgPackage() throws SpaceNullPointerException {
		// The no-argument "Msg" variants fill in the default text SUCCESS_MSG, or ERROR_MSG for
		// errors.
		return this.getResponsePackage(SUCCESS, SUCCESS_MSG, null);
	}

	public ResponsePackage getResponseSuccessDataPackage(Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(SUCCESS, null, data);
	}

	public ResponsePackage getResponseSuccessPackage(String msg, Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(SUCCESS, msg, data);
	}

	public ResponsePackage getResponseWarningPackage() throws SpaceNullPointerException {
		return this.getResponsePackage(WARNING, null, null);
	}

	public ResponsePackage getResponseWarningMsgPackage(String msg) throws SpaceNullPointerException {
		return this.getResponsePackage(WARNING, msg, null);
	}

	public ResponsePackage getResponseWarningDataPackage(Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(WARNING, null, data);
	}

	public ResponsePackage getResponseWarningPackage(String msg, Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(WARNING, msg, data);
	}

	public ResponsePackage getResponseErrorPackage() throws SpaceNullPointerException {
		return this.getResponsePackage(ERROR, null, null);
	}

	public ResponsePackage getResponseErrorMsgPackage(String msg) throws SpaceNullPointerException {
		return this.getResponsePackage(ERROR, msg, null);
	}

	public ResponsePackage getResponseErrorMsgPackage() throws SpaceNullPointerException {
		return this.getResponsePackage(ERROR, ERROR_MSG, null);
	}

	public ResponsePackage getResponseErrorDataPackage(Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(ERROR, null, data);
	}

	public ResponsePackage getResponseErrorPackage(String msg, Object data) throws SpaceNullPointerException {
		return this.getResponsePackage(ERROR, msg, data);
	}

	// **
	// Response 输出
	// **
	public void write(String content) throws IOException {
		// Goes through getWriter, so the first write obtains the response writer.
		this.getWriter().write(content);
	}

	public String getWebRootPath() {
		return CommonVars.getWebRootPath();
	}

}
