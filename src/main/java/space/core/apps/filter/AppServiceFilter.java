/*
 * Turns an incoming request into a ServiceRequest that names a module, a service (ark) and a
 * subassembly, then passes it down the filter chain. URIs on the global whitelist pass straight
 * through marked as white requests, and blacklisted URIs are forwarded to a 404 page. "/apps" is
 * resolved from a token or from app/ark/destination parameters, mapped URIs from their MappingURL,
 * and any other URI passes through untouched. The resolved parameters, extra parameter map and
 * website are stored on the SpaceRequest, and verifySRP sets the app-request flag that
 * WebSiteRequestFilter reads.
 */
package space.core.apps.filter;

import apps.pojo.Website;

import base.pojo.CoreZj;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.ConstVars;
import space.core.apps.common.ForwardImpl;
import space.core.apps.common.MappingImpl;
import space.core.apps.common.TokenApp;
import space.core.apps.common.WebApp;
import space.core.apps.common.WebSiteURIFilterImpl;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Forward;
import space.core.apps.common.bean.MappingURL;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.ServiceRequest;
import space.core.apps.common.bean.ServiceRequestParams;
import space.core.apps.common.bean.Token;
import space.core.apps.util.FilterUtil;
import space.core.apps.util.ModuleUtil;
import space.core.apps.util.ServiceUtil;
import space.core.apps.util.WebSiteUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.HttpServletRequestUtil;
import space.core.common.utils.StringUtil;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

public class AppServiceFilter implements Filter {
	static Logger log = LogManager.getLogger(AppServiceFilter.class);
	/**
	 * Looked up once when the class loads; used as the terminal page that warning messages are
	 * rendered into.
	 */
	static Forward toResultForward = CommonVars.forwardMap.get("toResult");

	public void destroy() {}
	
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, final FilterChain chain) throws IOException, ServletException {
		ServiceRequest serviceRequest = null;
		// The casts sit outside the try block, so a request that is not a SpaceRequest fails here
		// without reaching the error handling below.
		SpaceRequest request = (SpaceRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		String requestURI = HttpServletRequestUtil.getRequestURI(request);
		try {
			// The whitelist is checked before the blacklist, so a URI listed in both is let
			// through.
			if(WebSiteURIFilterImpl.isAllWhiteListMember(requestURI)) {
				request.setWhiteRequestFlag(true);
				chain.doFilter(request, response);
				return;
			}
			if(isAllBlackListMember(request, response, requestURI))return;
			Website webSite = FilterUtil.getWebSite(request);
			// Only the exact path "/apps" takes this branch; "/apps/" falls to the mapping check
			// or to plain pass-through.
			if("/apps".equals(requestURI)) {
				serviceRequest = initParam(request);
			    String tokenKey = request.getParameter("token");
			    // A token takes precedence: when one is present, the app, ark and destination
			    // parameters are not read at all.
			    if(StringUtil.notNull(tokenKey))initTokenRequest(request, response, serviceRequest, tokenKey);
			    else initParamRequest(request, response, serviceRequest);
			} else if(MappingImpl.isMappingURL(requestURI)) {
				serviceRequest = initParam(request);
				initURLMappingRequest(request, response, serviceRequest, requestURI);
			} else {
				// serviceRequest is still null on this path, so returning here is what keeps the
				// code below from dereferencing it.
				chain.doFilter(request, response);// comfortable to static resources
				return;
			}
			
			// for request
			request.setOtherParamMap(serviceRequest.getParamsMap());
		    request.setServiceRequestParams(serviceRequest.getServiceRequestParams());
		    // for website domain
		    request.setServiceRequestWebsite(webSite);
		    // Exposes the website as the "curWebSiteObj" request attribute so later views can read
		    // it without the SpaceRequest accessor.
		    request.setAttribute("curWebSiteObj", request.getServiceRequestWebsite());
		    
		    // Must run after the init methods, since it reads the app, ark and subassembly they
		    // filled in; an unknown module or a disallowed HTTP method surfaces as the warning
		    // page below.
		    verifySRP(request, serviceRequest);
		    
		    print(request);
		    chain.doFilter(request, response);
		    
		} catch (SpaceNullPointerException e) {
			try {
				log.error("AppServiceFilter.SpaceNullPointerException", e);
				// The message is shown at WARNING level on the terminal page chosen by
				// ForwardImpl; if rendering that page fails, the inner catch falls back to a 404.
				FilterUtil.reqSetRetMsg(e.getMessage(), ConstVars.respResult.WARNING, ForwardImpl.getForwardTerminalPage(request, toResultForward), request, response);
			} catch(Exception e1) {
				log.error("AppServiceFilter.Exception", e1);
				response.sendError(404);
			}
		} catch (SpaceRuntimeException e) {
			log.error("AppServiceFilter.SpaceRuntimeException", e);
			try {
				FilterUtil.reqSetRetMsg(e.getMessage(), ConstVars.respResult.WARNING, ForwardImpl.getForwardTerminalPage(request, toResultForward), request, response);
			}
			catch(Exception e1) {
				log.error("AppServiceFilter.Exception", e1);
				response.sendError(404);
			}
		} catch (Exception e) {
			// Any other exception, including one thrown further down the chain, is only logged and
			// answered with 404.
			log.error("AppServiceFilter.Exception", e);
			response.sendError(404);
		}
	}

	/**
	 * Logs one line with the HTTP method and the full request URL; the empty System.out line
	 * separates entries on the console.
	 */
	private void print(HttpServletRequest request) throws UnsupportedEncodingException {
		String requestURL = HttpServletRequestUtil.getRequestURL(request);
		StringBuilder infoBuilder = new StringBuilder(":-) ").
				append("[").append(StringUtil.appendRemainSpaceChar(request.getMethod(), 4)).append("]").
				append("[App RequestURL ] => ").append(requestURL);
		System.out.println();
		log.info(infoBuilder);
	}
	
	/**
	 * Starts with empty params and an empty extra-parameter map; the user comes from the session's
	 * "appUser" attribute and is null when nobody is logged in.
	 */
	ServiceRequest initParam(HttpServletRequest request) {
		return new ServiceRequest((AppUser) request.getSession().getAttribute("appUser"),
			new ServiceRequestParams(), new HashMap<String, String>());
	}
	/**
	 * Returns true after forwarding to the 404 page, so doFilter must stop; returns false without
	 * touching the response otherwise.
	 */
	private boolean isAllBlackListMember(HttpServletRequest request,
			HttpServletResponse response, String requestURI)
			throws ServletException, IOException {
		if(WebSiteURIFilterImpl.isAllBlackListMember(requestURI)) {
			WebSiteUtil.addWebsiteErrVisitLog(request, "试图访问全局黑名单内的成员");
			log.error(new StringBuilder("WebSiteRequestFilter 试图访问全局黑名单内的成员")
		    .append(" / URL=").append(request.getRequestURL().toString()).toString());
			request.getRequestDispatcher("/main/htm/404.jsp").forward(request, response);
			return true;
		}
		return false;
	}
	void verifySRP(SpaceRequest request, ServiceRequest serviceRequest) throws Exception {
		if(StringUtil.notNull(serviceRequest.getServiceRequestParams().getApp())) {
			// The app code is resolved to its WebApp module before the service lookup, which
			// receives that module as an argument.
			WebApp webApp = ModuleUtil.getModule(serviceRequest.getServiceRequestParams().getApp());
			if(webApp == null) throw new SpaceNullPointerException(serviceRequest.getServiceRequestParams().getApp() + "模块不存在");
			 serviceRequest.getServiceRequestParams().setWebApp(webApp);
		}
		if(StringUtil.notNull(serviceRequest.getServiceRequestParams().getArk())) {
			Service service = ServiceUtil.getService(request,
				 serviceRequest.getServiceRequestParams().getArk(), serviceRequest.getAppUser(), serviceRequest.getServiceRequestParams().getWebApp());
			// 请求方式的验证
			if(StringUtil.notNull(service.getRequestMethod())) {
				// The check is case-insensitive, so a service configured as "post" accepts POST; a
				// service with no configured method accepts any method.
				if(!request.getMethod().equalsIgnoreCase(service.getRequestMethod()))
					throw new SpaceNullPointerException("此服务不允许使用 " + request.getMethod() + " 方式请求");
			}
			serviceRequest.getServiceRequestParams().setService(service);
		}
		// appRequestFlag is true when neither a service nor a subassembly was resolved, and it is
		// stored negated, so the params carry true exactly when one of them is present.
		boolean appRequestFlag = StringUtil.isNull(serviceRequest.getServiceRequestParams().getService()) &&
				StringUtil.isNull(serviceRequest.getServiceRequestParams().getSubassembly());
		serviceRequest.getServiceRequestParams().setAppRequestFlag(appRequestFlag==true?false:true);
	}
	
	/**
	 * 通过Token方式初始化参数
	 * @param request
	 * @param response
	 * @param serviceRequest
	 * @param tokenKey
	 * @throws Exception
	 */
	void initTokenRequest(SpaceRequest request, HttpServletResponse response, ServiceRequest serviceRequest,
			String tokenKey) throws Exception {
		// Fails with an expiry message when the token is unknown, or with a refusal when it
		// belongs to another user.
		Token token = getToken(tokenKey, serviceRequest);
		initTokenParam(token, serviceRequest);
		// The token's page is the destination; the subassembly's own service code is used only
		// when the token names no service.
		initSubassembly(token.getPage(), request, serviceRequest, StringUtil.isNull(token.getName()));
	}
	/**
	 * 通过普通请求形式初始化参数
	 * @param request
	 * @param response
	 * @param serviceRequest
	 * @throws Exception
	 */
	void initParamRequest(SpaceRequest request, HttpServletResponse response, ServiceRequest serviceRequest)
			throws Exception {
		String app = request.getParameter("app");
		String service = request.getParameter("ark");
		String subassembly = request.getParameter("destination");
		// At least one of ark or destination is required; app alone is rejected.
		if(StringUtil.isNull(service) && StringUtil.isNull(subassembly)) {
			throw new SpaceNullPointerException("参数不足");
		}
		// Without app, ark must already be in "module.service" form, which setSrpService enforces.
		if(StringUtil.isNull(app)) {
			if(StringUtil.notNull(service))
				setSrpService(service, serviceRequest);
			if(StringUtil.notNull(subassembly))
				initSubassembly(subassembly, request, serviceRequest, StringUtil.isNull(service));
		} else {
			if(StringUtil.notNull(service)) {
				// With app "shop", ark "list" becomes "shop.list", "user.list" is kept as is (its
				// module wins over app), and three or more parts are rejected.
				String[] serviceAry = service.split("\\.");
				if(serviceAry.length == 1) {
					setSrpService(new StringBuilder(app).append(".").append(service).toString(), serviceRequest);
				} else if(serviceAry.length == 2) {
					setSrpService(service, serviceRequest);
				} else throw new SpaceNullPointerException("Ark 格式错误");
			}
			if(StringUtil.notNull(subassembly)) {
				// Destination must have two or three parts, e.g. app "shop" with "page.detail"
				// gives "shop.page.detail"; a three-part value is used unchanged.
				String[] subassemblyAry = subassembly.split("\\.");
				String destPath = null;
				if(subassemblyAry.length == 2) {
					destPath = new StringBuilder(app).append(".").append(subassembly).toString();
				} else if(subassemblyAry.length == 3){
					destPath = subassembly;
				} else throw new SpaceNullPointerException("Destination 格式错误");
				// The subassembly's configured service code applies only when no ark parameter was
				// given.
				initSubassembly(destPath, request, serviceRequest, StringUtil.isNull(service));
			}
		}
	}
	/**
	 * 通过 URLMapping方式进行请求
	 * @param request
	 * @param response
	 * @param serviceRequest
	 * @param requestURI
	 * @throws Exception
	 */
	void initURLMappingRequest(SpaceRequest request, HttpServletResponse response, ServiceRequest serviceRequest, 
			String requestURI) throws Exception {
		MappingURL mappingURL = MappingImpl.getMappingURL(requestURI);
		// The mapping's service is optional; without one, the subassembly's own service code is
		// allowed to set it.
		if(StringUtil.notNull(mappingURL.getService())) setSrpService(mappingURL.getService(), serviceRequest);
		initSubassembly(mappingURL.getDestination(), request, serviceRequest, StringUtil.isNull(mappingURL.getService()));
	}

	/***
	 * 初始化 SubAssembly（组件）
	 * @param destination
	 * @param request
	 * @param serviceRequest
	 * @param ignoreSubassemblyServiceFlag 是否忽略Subassembly的动态服务码配置
	 * @throws Exception
	 */
	private void initSubassembly(String destination, SpaceRequest request, ServiceRequest serviceRequest, boolean ignoreSubassemblyServiceFlag)
			throws Exception {
		// An empty destination returns without setting any subassembly, so the request may end up
		// with only a service.
		if(StringUtil.isNull(destination))return;
		CoreZj subassembly = null;
		// Lookup order: a named forward first, then a code containing a dot, then a numeric id;
		// any other value is rejected.
		if(CommonVars.forwardMap.containsKey(destination)) {
			Forward forward = CommonVars.forwardMap.get(destination);
			subassembly = SubassemblyUtil.getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base"), forward.getSubassembly().getZjid());
		} else if(destination.indexOf(".") != -1) {
			subassembly = SubassemblyUtil.getSubassemblyByCode(GeneralDBAccessUtil.getThreadSharpInstance("base"), destination);
		} else if(StringUtil.isNumber(destination)){
			subassembly = SubassemblyUtil.getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base"), Long.valueOf(destination));
		} else {
			throw new SpaceRuntimeException("destination not exists");
		}
		// The terminal-specific variant replaces the one found above before validation, so
		// validation and everything after it see the variant.
		subassembly = SubassemblyUtil.getSubassemblyByTerminal(request, subassembly); // H5 优先需要做的事
		SubassemblyUtil.validationSubassembly(subassembly);
		// Subassembly的服务码默认被附属的页面服务码覆盖
		// 因为一个组件调用一个服务的前提是Subassembly的服务码未设置，不同的服务处理要求不同的返回结果，所以在组件内部不做ajax无刷新时，
		// 也应该在Subassembly配置单独的服务码
		if(ignoreSubassemblyServiceFlag && StringUtil.notNull(subassembly.getDyfwm())) setSrpService(subassembly.getDyfwm(), serviceRequest);
		// 初始化组件参数
		if(StringUtil.notNull(subassembly.getFwcs())) {
			// The component's service parameters must be a JSON object of strings; a null result
			// means it could not be parsed.
			Map<String, String> zjParamsMap = GsonUtil.jsonToMapString(subassembly.getFwcs());
			if(zjParamsMap == null) throw new SpaceRuntimeException("组件 => 【调用服务参数】 格式错误（JSON格式，带花括号），请检查");
			for(String key:zjParamsMap.keySet()) {
				// Defaults fill only keys absent from the query, e.g. {"size":"10"} with ?size=20
				// leaves size out of the map so the request value wins; put does replace any value
				// already copied from a token.
				if(request.getParameter(key) == null)
					serviceRequest.getParamsMap().put(key, zjParamsMap.get(key));
			}
		}
		// Stored only after validation and parameter merging succeeded, so a failure leaves no
		// subassembly set.
		serviceRequest.getServiceRequestParams().setSubassembly(subassembly);
	}

	private void verifyToken(Token token, ServiceRequest serviceRequest) throws Exception {
		// A token that has no user id, or a request with no logged-in user, skips the ownership
		// check; only two differing ids are refused.
		if(token == null) throw new SpaceNullPointerException("此次会话请求已过期，请刷新页面");
		if(token.getUserId() != null && serviceRequest.getAppUser() != null && 
				!token.getUserId().equals(serviceRequest.getAppUser().getUserId())) {
			log.error(new StringBuilder("非法Token请求，拒绝响应，From_USERID=").append(token.getUserId()).
					append(",To_USERID=").append(serviceRequest.getAppUser().getUserId()).toString());
			throw new SpaceRuntimeException("非法请求，拒绝响应");
		}
	}

	Token getToken(String tokenKey, ServiceRequest serviceRequest)
			throws Exception {
		Token token = TokenApp.get(tokenKey);
		verifyToken(token, serviceRequest);
		return token;
	}

	void initTokenParam(Token token, ServiceRequest serviceRequest) throws SpaceRuntimeException {
		// The app taken from the token's module code is replaced when the token name is set, since
		// setSrpService writes both app and ark.
		serviceRequest.getServiceRequestParams().setApp(token.getMkDm());
		if(StringUtil.notNull(token.getName())) setSrpService(token.getName(), serviceRequest);
		if(token.getParamsMap() == null) return;
		Map<String,Object> tMap = token.getParamsMap();
		for(String key: tMap.keySet()) {
			// Every value is turned into its string form; values StringUtil treats as empty are
			// stored as null.
			serviceRequest.getParamsMap().put(key, StringUtil.isNull(tMap.get(key))?null:tMap.get(key).toString());
		}
	}

	/**
	 * 设置module 与 service
	 * @param service
	 * @param serviceRequest
	 * @throws SpaceRuntimeException
	 */
	void setSrpService(String service, ServiceRequest serviceRequest) throws SpaceRuntimeException {
		// Exactly two dot-separated parts are required: "user.login" gives app "user" and ark
		// "login", while "login", "a.b.c" and "user." (split drops the trailing empty part) throw.
		String[] sAry = service.split("\\.");
		if(sAry.length==2) {
			serviceRequest.getServiceRequestParams().setApp(sAry[0]);
			serviceRequest.getServiceRequestParams().setArk(sAry[1]);
		} else throw new SpaceRuntimeException("Ark 格式错误");
	}
	
	public void init(FilterConfig filterConfig) throws ServletException {}
}
