/*
 * Helpers for one request cycle: they classify the request by its headers, copy parameters into
 * attributes, and emit the ResponsePackage stored under ConstVars.RESPONSE_PACKAGE. The
 * manageResponseDataPackage overloads chain together. The five-argument one builds and stores a
 * package, and the three-argument one writes it as JSON for XMLHttpRequest calls. For other
 * requests, the three-argument one spreads the package's entries into attributes and forwards to a
 * page. A service must set the attribute before these calls, or nothing is written.
 */
package space.core.apps.sys.utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.ConstVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.ResponsePackage;
import space.core.common.utils.StringUtil;

/**
 * 请求工具：请求类型判断、参数回显、响应数据包（请求属性 SpaceResponsePackage）的输出
 */
public class RequestUtils {

	/**
	 * 是否为异步（AJAX）请求：请求头 X-Requested-With 为 XMLHttpRequest
	 * @param request
	 * @return
	 */
	public static boolean isSyncRequest(HttpServletRequest request) {
		// True only when X-Requested-With equals XMLHttpRequest, ignoring case; a missing header
		// gives false because the literal is the receiver.
		return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"));
	}

	/**
	 * 是否为移动端请求：按 User-Agent 判断
	 * @param request
	 * @return
	 */
	public static boolean isMobileRequest(HttpServletRequest request) {
		String userAgent = request.getHeader("User-Agent");
		if (StringUtil.isNull(userAgent)) {
			return false;
		}
		userAgent = userAgent.toLowerCase();
		// Matching runs on the lowercased value, so "iPhone" is found as "iphone".
		return userAgent.contains("android") || userAgent.contains("iphone") || userAgent.contains("ipad")
				|| userAgent.contains("mobile") || userAgent.contains("micromessenger");
	}

	/**
	 * 回显请求参数：参数写入同名请求属性（已有属性不覆盖），并写入当前模块
	 * @param request
	 * @param webApp 可为 null
	 */
	public static void echoReqParams(HttpServletRequest request, WebApp webApp) {
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Attributes already set by a service keep their value. Only the first value of a
			// multi-valued parameter is copied.
			if (request.getAttribute(name) == null) {
				request.setAttribute(name, request.getParameter(name));
			}
		}
		if (webApp != null) {
			request.setAttribute(ConstVars.MODULE_SESSION_KEY, webApp);
			request.setAttribute(ConstVars.MODULE_ID_KEY, webApp.getId());
			request.setAttribute(ConstVars.MODULE_DM_KEY, webApp.getCode());
		}
	}

	/**
	 * 输出页面前清理请求属性。
	 * 服务设置的属性（含 SpaceResponsePackage、appsPage、nextServiceDataKey、createTokenList）都要带到页面，
	 * 目前没有需要清理的属性。
	 * @param request
	 */
	public static void clearAttr(HttpServletRequest request) {
	}

	/**
	 * 异步请求：输出响应数据包 JSON；服务未设置数据包（已自行输出）时不输出
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public static void manageResponseDataPackage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Object rp = request.getAttribute(ConstVars.RESPONSE_PACKAGE);
		// instanceof also rejects null, so when a service wrote its own output and left no
		// package, nothing more is written.
		if (rp instanceof ResponsePackage) {
			response.getWriter().write(((ResponsePackage) rp).toJson());
		}
	}

	/**
	 * 异步请求输出响应数据包 JSON；否则把数据包中的各项（code、msg、data 等）写入请求属性，并跳转到 pagePath
	 * @param request
	 * @param response
	 * @param pagePath
	 * @throws IOException
	 * @throws ServletException
	 */
	public static void manageResponseDataPackage(HttpServletRequest request, HttpServletResponse response, String pagePath)
			throws IOException, ServletException {
		// AJAX requests never forward; they only get the JSON body.
		if (isSyncRequest(request)) {
			manageResponseDataPackage(request, response);
			return;
		}
		Object rp = request.getAttribute(ConstVars.RESPONSE_PACKAGE);
		if (rp instanceof ResponsePackage) {
			// Each package entry overwrites any attribute of the same name, so the page reads
			// code, msg and data directly.
			for (Map.Entry<String, Object> entry : ((ResponsePackage) rp).get().entrySet()) {
				request.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		// A null or empty pagePath skips the forward and leaves the response to the caller.
		if (StringUtil.notNull(pagePath)) {
			request.getRequestDispatcher(pagePath).forward(request, response);
		}
	}

	/**
	 * 以结果码和消息生成响应数据包，再按 manageResponseDataPackage(request, response, pagePath) 输出
	 * @param request
	 * @param response
	 * @param result 结果码
	 * @param msg 消息
	 * @param pagePath 非异步请求跳转的页面
	 * @throws SpaceNullPointerException
	 * @throws IOException
	 * @throws ServletException
	 */
	public static void manageResponseDataPackage(HttpServletRequest request, HttpServletResponse response,
			ConstVars.respResult result, String msg, String pagePath) throws SpaceNullPointerException, IOException, ServletException {
		// Replaces any package a service already stored; the new package carries no data.
		request.setAttribute(ConstVars.RESPONSE_PACKAGE, new ResponsePackage(result.toString(), msg, null));
		manageResponseDataPackage(request, response, pagePath);
	}
}
