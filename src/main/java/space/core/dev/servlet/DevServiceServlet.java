/*
 * Front servlet for the developer platform. It resolves each request to a configured Service and
 * checks it, then either forwards to the service's JSP or calls a DevBaseTransaction subclass
 * method by reflection. service runs fixed steps: it echoes parameters into attributes, validates
 * through serviceValidation, applies the environment and module checks, wraps the request in
 * SpaceDevRequest with the service's configured parameters, then invokes the method and routes the
 * result through forward. Every user-facing outcome goes through reqSetRetMsg, which answers JSON
 * for sync requests and otherwise sets msg/icon attributes and forwards. The servlet only reads
 * DevWebApp's service and URI-mapping tables, while it reads and occasionally removes the session
 * attributes "devUser" and "devModules".
 */
package space.core.dev.servlet;

import base.pojo.CoreKfz;
import base.pojo.CoreMk;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.HttpServletRequestUtil;
import space.core.common.utils.ProjectEnvironmentUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.bean.DevServiceMapping;
import space.core.dev.bean.Param;
import space.core.dev.bean.Service;
import space.core.dev.common.DevWebApp;
import space.core.dev.common.SpaceDevRequest;
import space.core.dev.service.DevBaseTransaction;

public class DevServiceServlet extends HttpServlet {
	private static final long serialVersionUID = -2217330064134671613L;

	@Override
	public void init() throws ServletException {

	}

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		// Null when no developer is logged in; later checks decide whether the chosen service
		// allows that.
		CoreKfz devUser = (CoreKfz) request.getSession().getAttribute("devUser");
		Service reqService = null;

		// Runs before validation so that any result page forwarded to on failure can still show
		// the submitted values.
		echoReqParams(request);

		try {
			reqService = serviceValidation(request, response, devUser);
			// A null result means serviceValidation has already reported the reason, so nothing
			// more is written.
			if (reqService == null)
				return;

			// Services whose publicAll is "false" are hidden outside the DEV environment by
			// answering 404 instead of an error page.
			if ("false".equals(reqService.getPublicAll()) && !ProjectEnvironmentUtil.isDEV()) {
				System.out.println("[" + DateTimeUtil.getNowDateAsString() + "] 此环境不允许登录开发者平台; IP=" + request.getRemoteAddr());
				response.sendError(404);
				return;
			}

			System.out.println("^_^ [DevRequest Service] " + reqService.getName() + "/Desc:" + reqService.getDesc());

			// 获取模块信息：当前平台工作空间
			Object mkObj = request.getSession().getAttribute("devModules");
			// The module check applies only to logged-in developers; anonymous requests to open
			// services continue with a null module.
			if (devUser != null && mkObj == null) {
				reqSetRetMsg("error", "^_^ 服务\"" + reqService.getName() + "\"调用失败，未获取到模块参数，请检查", "/dev/images/icon/error.png",
						"/dev/web/common/result.jsp", request, response);
				return;
			}

			// 配置请求参数
			CoreMk mk = (CoreMk) mkObj;
			// From here on, services and forwarded pages see the wrapped request, which carries
			// the service's configured parameters with placeholders resolved.
			request = new SpaceDevRequest(request, getServiceSettingParamMap(reqService, devUser, mk));

			// This is a page-only service: validation guarantees a JSP is configured when no class
			// is set, so it is forwarded to directly.
			if (StringUtil.isNull(reqService.getClassName())) { // 只有页面跳转信息时
				reqSetRetMsg("success", null, null, reqService.getJsp(), request, response);
				return;
			}

			// 调用服务
			Object resultObj = invokeDevService(reqService, request, response);
			forward(resultObj, reqService, request, response);

		} catch (Exception e) {
			try {
				e.printStackTrace();
				// If a service set its own "msg" attribute before failing, that message is kept
				// for the result page instead of the generic one.
				if (StringUtil.notNull(request.getAttribute("msg"))) {
					reqSetRetMsg("error", null, null, "/dev/web/common/result.jsp", request, response);
				} else {
					reqSetRetMsg("error", "^_^ 服务\"" + reqService.getName() + "\"调用失败，请检查", "/dev/images/icon/error.png",
							"/dev/web/common/result.jsp", request, response);
				}
				return;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Resolves the target Service and returns null after reporting the reason when any check
	 * fails. The checks run in order: configuration loaded, action name present, service exists,
	 * class and method configured together, a class or JSP present, login and module session for
	 * non-public services, then the parameter rules.
	 */
	Service serviceValidation(HttpServletRequest request, HttpServletResponse response, CoreKfz kfz) throws Exception {
		if (DevWebApp.devServices == null || DevWebApp.devServices.getServiceMap() == null) {
			reqSetRetMsg("error", "^_^  服务配置文件为空，请检查配置文件", "/dev/images/icon/warning.png",
					"/dev/web/common/result.jsp", request, response);
			return null;

		}

		String devAction = request.getParameter("action");

		// 根据请求uri获取服务并赋值到devAction
		String mappingServiceName = getMappingService(request);
		// A URI mapping overrides the "action" parameter, so a mapped URI always selects its
		// mapped service.
		if (StringUtil.notNull(mappingServiceName)) {
			devAction = mappingServiceName;
		}

		if (StringUtil.isNull(devAction)) {
			reqSetRetMsg("error", "^_^  Dev Action is null", "/dev/images/icon/warning.png",
					"/dev/web/common/result.jsp", request, response);
			return null;
		}

		Service reqService = DevWebApp.devServices.getServiceMap().get(devAction);
		if (reqService == null) {// 非法Action
			reqSetRetMsg("error", "^_^ 服务\"" + devAction + "\"不存在", "/dev/images/icon/warning.png",
					"/dev/web/common/result.jsp", request, response);
			return null;
		}

		// Class and method must both be set or both be empty; having exactly one of them is a
		// configuration error.
		if ((StringUtil.notNull(reqService.getClassName()) && StringUtil.isNull(reqService.getMethod()))
				|| (StringUtil.isNull(reqService.getClassName()) && StringUtil.notNull(reqService.getMethod()))) {
			reqSetRetMsg("error", "^_^ 服务\"" + reqService.getName() + "\"配置出现错误", "/dev/images/icon/warning.png",
					"/dev/web/common/result.jsp", request, response);
			return null;
		}

		if (StringUtil.isNull(reqService.getClassName()) && StringUtil.isNull(reqService.getJsp())) {
			reqSetRetMsg("error", "^_^ 服务\"" + reqService.getName() + "\"配置出现错误", "/dev/images/icon/warning.png",
					"/dev/web/common/result.jsp", request, response);
			return null;
		}

		// 是否需要登录开发平台才能请求
		if ("false".equals(reqService.getPublicKey()) && !StringUtil.notNull(kfz)) {
			reqSetRetMsg("error", "^_^ 服务请求\"" + reqService.getName() + "\"被拒绝，请登录后重试", "/dev/images/icon/warning.png",
					"/dev/web/common/login_out.jsp", request, response);
			return null;
		}

		// 是否需要登录模块才能请求
		if ("false".equals(reqService.getPublicKey())
				&& !StringUtil.notNull(request.getSession().getAttribute("devModules"))) {
			reqSetRetMsg("error", "^_^ 模块信息已过期，请登录后重试", "/dev/images/icon/warning.png",
					"/dev/web/common/login_out.jsp", request, response);
			return null;
		}

		if (!verifyServiceParam(request, reqService.getParamVerify())) {
			// For devConsole, a failed parameter check is treated as an expired login and sends
			// the user to the login page.
			if (reqService.getName().equals("devConsole")) {
				reqSetRetMsg("error", "^_^ 登录已过期，请重新登录", "/dev/images/icon/warning.png",
						"/dev/login.jsp", request, response);
				return null;
			}

			reqSetRetMsg("error", "^_^ 服务\"" + reqService.getName() + "\"参数校验未通过，请检查", "/dev/images/icon/error.png",
					"/dev/web/common/result.jsp", request, response);
			return null;
		}

		return reqService;
	}

	/**
	 * 根据请求uri获取服务（serviceName）名称
	 * 
	 * @return 服务名称
	 */
	String getMappingService(HttpServletRequest request) throws Exception {
		String requestURI = HttpServletRequestUtil.getRequestURI(request);
		DevServiceMapping devServiceMapping = DevWebApp.devServiceMappingMap.get(requestURI);
		if (devServiceMapping != null) {
			return devServiceMapping.getService();
		}
		return null;
	}

	/**
	 * 
	 * 服务参数校验 <br/>
	 * 配置样例 'required':'field1,field2','number':'field3'
	 * 
	 */
	boolean verifyServiceParam(HttpServletRequest request, String paramVerify) {
		if (StringUtil.isNull(paramVerify))
			return true;

		try {
			// The single-quoted config becomes a JSON object, e.g. "'required':'a,b','number':'c'"
			// becomes {"required":"a,b","number":"c"}, one entry per rule. Keys other than
			// required and number are ignored.
			paramVerify = "{" + paramVerify.replaceAll("'", "\"") + "}";

			Map<String, Object> verifyMap = GsonUtil.jsonToMap(paramVerify);

			for (String key : verifyMap.keySet()) {
				String[] paramArray = verifyMap.get(key).toString().split(",");

				if ("required".equalsIgnoreCase(key)) { // 必填（非空）
					for (int i = 0; i < paramArray.length; i++) {
						// Names are trimmed, so "a, b" checks parameters "a" and "b"; a single
						// missing or empty value fails the whole check.
						if (StringUtil.isNull(request.getParameter(paramArray[i].trim()))) // REQUIRED参数非空校验
							return false;
					}
					continue;
				}

				if ("number".equalsIgnoreCase(key)) { // 数字
					for (int i = 0; i < paramArray.length; i++) {
						String value = request.getParameter(paramArray[i].trim());
						// Number rules skip empty values, so an optional numeric field passes when
						// absent; listing it under required as well forces presence.
						if (StringUtil.notNull(value) && (!StringUtil.isNumber(value))) { // NUMBER参数NUMBER校验
							return false;
						}
					}
					continue;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 服务请求调用
	 * 
	 * @param reqService 服务
	 * @param req        request
	 * @param resp       response
	 * @return 服务方法的返回值
	 */
	Object invokeDevService(Service reqService, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		try {
			DevBaseTransaction baseDev = new DevBaseTransaction();

			// The class needs a public no-argument constructor and must extend DevBaseTransaction;
			// otherwise newInstance or the cast throws and service reports the failure.
			Class<?> cls = Class.forName(reqService.getClassName());
			Object obj = cls.newInstance();
			baseDev = (DevBaseTransaction) obj; // 强制类型转换
			baseDev.setRequest(req);
			baseDev.setResponse(resp);

			// getDeclaredMethod finds only a parameterless method declared on the class itself,
			// not an inherited one; setAccessible allows non-public methods to be called.
			Method method = cls.getDeclaredMethod(reqService.getMethod());
			method.setAccessible(true); // 设置些属性是可以访问的

			// rollback and close are looked up with getMethod, so they must be public but may be
			// inherited.
			Method rollBackMethod = cls.getMethod("rollback");
			rollBackMethod.setAccessible(true); // 设置些属性是可以访问的

			Method closeMethod = cls.getMethod("close");
			closeMethod.setAccessible(true); // 设置些属性是可以访问的

			Object resultObj = null;
			try {
				resultObj = method.invoke(obj); // 调用服务方法
				return resultObj;
			} catch (Exception e) {
				throw e;
			} finally {
				// Runs after every call, whether it succeeded or threw, with rollback first and
				// close second.
				rollBackMethod.invoke(obj); // 回滚
				closeMethod.invoke(obj); // 关闭
			}
		} catch (Exception e) {
			throw e;
		}
	}

	void forward(Object resultObj, Service reqService, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Method.invoke returns null for void methods such as UploadFileService.uploadFile, which
		// write their own response, so nothing is forwarded.
		if (resultObj == null) {// 无方法返回对象
			System.out.println("^_^ " + reqService.getName() + " no return value.");
			return;
		} else {
			if (resultObj != null && reqService.getJsp() == null) { // 如果服务请求成功，但没有获取到跳转页面
				reqSetRetMsg("warning", "^_^ 服务请求\"" + reqService.getName() + "\"成功，但未能跳转页面，请检查服务配置",
						"/dev/images/icon/warning.png", "/dev/web/common/result.jsp", request, response);
				return;
			} else {// 有返回值
				// "default_jsp" sends the request to the configured JSP, except that the names
				// "toResult" and "toTips" stand for the common result page, and "toTips" also sets
				// a flag attribute.
				if ("default_jsp".equals(resultObj.toString())) {
					if ("toResult".equalsIgnoreCase(reqService.getJsp())) {
						reqSetRetMsg("success", null, null, "/dev/web/common/result.jsp", request, response);
						return;
					}

					if ("toTips".equalsIgnoreCase(reqService.getJsp())) {
						request.setAttribute("toTips", "true");
						reqSetRetMsg("success", null, null, "/dev/web/common/result.jsp", request, response);
						return;
					}

					reqSetRetMsg("success", null, null, reqService.getJsp(), request, response);
					return;
				}

				if ("result_jsp".equals(resultObj.toString())) {
					reqSetRetMsg("success", null, null, "/dev/web/common/result.jsp", request, response);
					return;
				}

				// "login_jsp" also ends the developer session by removing "devUser" before showing
				// the login page.
				if ("login_jsp".equals(resultObj.toString())) {
					request.getSession().removeAttribute("devUser");
					reqSetRetMsg("success", null, null, "/dev/login.jsp", request, response);
					return;
				}

				// Any other return value is only logged, and no page is forwarded to.
				System.out.println("^_^ " + reqService.getName() + " Return: " + resultObj.toString());
			}
		}
	}

	void reqSetRetMsg(String code, String msg, String icon, String retUrl, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Sync requests get a JSON ResponsePackage with code and msg only; icon and retUrl are
			// not used for them.
			if (RequestUtils.isSyncRequest(request)) { // 需要同步返回
				ResponsePackage rp = new ResponsePackage(code, msg, null);

				response.getWriter().write(rp.toJson());
			} else {
				if (StringUtil.notNull(msg))
					request.setAttribute("msg", msg);
				if (StringUtil.notNull(icon))
					request.setAttribute("icon", icon);

				// Without a retUrl the attributes are set but nothing is forwarded.
				if (StringUtil.notNull(retUrl))
					request.getRequestDispatcher(retUrl).forward(request, response);
			}
		} catch (Exception e) {
			// Failures while writing or forwarding are only printed, so callers cannot tell
			// whether a response was sent.
			e.printStackTrace();
		}
	}

	void echoReqParams(HttpServletRequest request) {
		// 回显请求参数
		Enumeration<String> parItem = request.getParameterNames();
		while (parItem.hasMoreElements()) {
			String parmeter = parItem.nextElement();
			// getParameter yields only the first value of a repeated parameter, so multi-valued
			// parameters are echoed with their first value.
			String value = request.getParameter(parmeter);
			request.setAttribute(parmeter, value);
		}

		// Also exposes the current module id to pages as "devModulesId".
		Object m = request.getSession().getAttribute("devModules");
		if (m != null) {
			CoreMk mk = (CoreMk) m;
			request.setAttribute("devModulesId", mk.getMkid());
		}
	}

	/**
	 * Builds name-to-value pairs from the service's Param list, where a later Param with the same
	 * name overwrites an earlier one. The placeholders "getNowDate()", "getLoginDevID()" and
	 * "getModuleID()" are filled from the clock, the session developer and the module.
	 */
	Map<String, String> getServiceSettingParamMap(Service reqService, CoreKfz devUser, CoreMk mk) {
		Map<String, String> serviceParamMap = new HashMap<String, String>();
		for (Param p : reqService.getParamList()) {
			// 占位值只在本次请求中替换，不改写共享的服务配置
			String value = p.getValue();
			if ("getNowDate()".equals(value)) {
				value = DateTimeUtil.getNowDateAsString();
			} else if ("getLoginDevID()".equals(value)) {
				value = devUser.getKfzid().toString();
			} else if ("getModuleID()".equals(value)) {
				value = mk.getMkid().toString();
			}

			serviceParamMap.put(p.getName(), value);
		}

		return serviceParamMap;
	}
}
