/*
 * Routes website page requests using flags that AppServiceFilter leaves on the SpaceRequest.
 * Requests marked as application or white requests pass through, as do module-mapped URIs, mapped
 * resources (after MappingImpl rewrites them), site-whitelisted URIs and files whose suffix the
 * site's template does not handle. Remaining URIs are matched against the website's template
 * configuration, exactly first and then by pattern, with the result cached through JedisUtil; a
 * match is rendered as HTML by WebSiteService and no match falls through to the chain.
 */
package space.core.apps.filter;

import apps.pojo.Website;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.MappingImpl;
import space.core.apps.common.WebSiteService;
import space.core.apps.common.WebSiteURIFilterImpl;
import space.core.apps.common.WebsiteTemplateConfig;
import space.core.apps.common.bean.ServiceRequestParams;
import space.core.apps.common.bean.WebsiteTemplateURL;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.FilterUtil;
import space.core.apps.util.WebSiteUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.HttpServletRequestUtil;
import space.core.common.utils.RegexUtil;
import space.core.common.utils.StringUtil;

public class WebSiteRequestFilter implements Filter {
	static Logger log = LogManager.getLogger(WebSiteRequestFilter.class);

	public void destroy() {}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		SpaceRequest request = (SpaceRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		try {
			ServiceRequestParams srp = request.getServiceRequestParams();
			// The flag is true when AppServiceFilter resolved a service or subassembly, so those
			// requests never reach template matching.
			if(srp != null && srp.isAppRequestFlag()) {// 业务方面请求，直接放行
				chain.doFilter(request, response);
				return;
			}
			//程序内部逻辑的的可以不经过
			if(request.isWhiteRequestFlag()) {
				chain.doFilter(request, response);
				return;
			}
			String domain = request.getServerName();//获取请求的域名
			String requestURI = HttpServletRequestUtil.getRequestURI(request);//获取请求域名下的URI
			Website website = FilterUtil.getWebSite(request);
			// Set here as well because this filter also handles URIs that AppServiceFilter passed
			// through without storing a website.
			request.setServiceRequestWebsite(website);
			// 映射过滤
			if(MappingImpl.isMappingURL(requestURI)) {// 模块映射
				chain.doFilter(request, response);
				return;
			}
			if(MappingImpl.isMappingSourceURL(requestURI)) {// 资源映射
				MappingImpl.mappingSource(request, requestURI);
				chain.doFilter(request, response);
				return;
			}
			if(WebSiteURIFilterImpl.isWebSiteWhiteListMember(requestURI)) {// 白名单
				chain.doFilter(request, response);
				return;
			}
			WebsiteTemplateConfig websiteTemplateConfig = getWebsiteTemplateConfig(website);
			String suffix = getUrlSuffix(requestURI); 
			// The suffix runs from the last dot of the whole URI, e.g. "/css/site.css" gives
			// ".css"; suffixes listed in the template's resources map still go on to template
			// matching, others are served as static files.
			if(StringUtil.notNull(suffix) && !websiteTemplateConfig.getResourcesMap().containsKey(suffix)) {
				// 所有静态资源，无需走模板。  由静态名单进行管理
				chain.doFilter(request, response);// 请求静态资源
				return;
			}
			WebsiteTemplateURL websiteTemplateURL = getWebsiteTemplateURL(website, requestURI, websiteTemplateConfig);
			if(websiteTemplateURL != null) {//绑定的动态程序文件
				invokeService(request, response, website, websiteTemplateConfig, websiteTemplateURL, domain, requestURI);
			} else {
				chain.doFilter(request, response);// 请求静态资源
			}
		} catch (SpaceNullPointerException e) {
			// A missing piece such as an absent template configuration is logged and the request
			// continues down the chain rather than failing.
			WebSiteUtil.addWebsiteErrVisitLog(request, e.getMessage());
			log.error("SpaceNullPointerException", e);
			chain.doFilter(request, response);
		} catch (Exception e) {
			WebSiteUtil.addWebsiteErrVisitLog(request, "WebSiteURLFilter Error!");
			log.error(new StringBuilder("WebSiteRequestFilter Exception")
			.append(" / URL=").append(request.getRequestURL().toString()).toString(), e);
			// Any other failure redirects the browser to the 500 page instead of returning an
			// error status.
			response.sendRedirect("/main/htm/500.jsp");
		}
	}

	/**
	 * 请求处理
	 * @param request
	 * @param response
	 * @param website
	 * @param websiteTemplateConfig
	 * @param websiteTemplateURL
	 * @param domain
	 * @param requestURI
	 * @throws Exception
	 */
	void invokeService(SpaceRequest request, HttpServletResponse response, Website website,
			WebsiteTemplateConfig websiteTemplateConfig, WebsiteTemplateURL websiteTemplateURL, String domain,
			String requestURI) throws Exception {
		log.info(new StringBuilder(":-) Domain=").append(domain).append("; URI=").append(requestURI)
				.append("; IP=").append(request.getRemoteAddr()).toString());
		// Set before WebSiteService writes, so the rendered page is sent as UTF-8 HTML.
		response.setContentType("text/html;charset=UTF-8");
		new WebSiteService().invoke(websiteTemplateConfig, website, websiteTemplateURL, request, response);
	}

	WebsiteTemplateConfig getWebsiteTemplateConfig(Website website) throws SpaceNullPointerException {
		// Configurations are keyed by the template id as a string; a miss throws, which doFilter
		// turns into a pass-through.
		WebsiteTemplateConfig websiteTemplateConfig = CommonVars.websiteTemplateConfigMap.get(website.getWtid().toString());
		if(websiteTemplateConfig==null) {
			throw new SpaceNullPointerException("未找到网站对应的模板配置文件");
		}
		return websiteTemplateConfig;
	}

	String getUrlSuffix(String requestURI) {
		return requestURI.contains(".")?requestURI.substring(requestURI.lastIndexOf("."),requestURI.length()):null;
	}

	WebsiteTemplateURL getWebsiteTemplateURL(Website website, String requestURI,
			WebsiteTemplateConfig websiteTemplateConfig) throws Exception {
		WebsiteTemplateURL url = null;
		String uriCacheKey = getURICacheKey(website, requestURI);
		Object urlCacheObj = JedisUtil.obj.get(uriCacheKey);
		// A cached "undefined" marker is treated like a miss, so matching runs again and the
		// marker is written again.
		if(urlCacheObj==null || "undefined".equals(urlCacheObj.toString())) {
			url = matchURI(websiteTemplateConfig, requestURI);
			// A miss is cached as the string "undefined" because the result may be null.
			JedisUtil.obj.setMinute10(uriCacheKey, url==null?"undefined":url);
		} else {
			url = (WebsiteTemplateURL)urlCacheObj;
		}
		return url;
	}
	/**
	 * 对应绑定的动态程序：匹配URL（请求）
	 * @param urlConfig
	 * @param requestURI
	 * @return url
	 */
	WebsiteTemplateURL matchURI(WebsiteTemplateConfig urlConfig, String requestURI) {
		// Exact keys are tried first; patterns are then tried in list order and the first match
		// wins.
		WebsiteTemplateURL url = urlConfig.getKeysMap().get(requestURI);
		if(url == null) { //精确匹配-未命中
			for(WebsiteTemplateURL u:urlConfig.getPatternsList()) {
				if(RegexUtil.isMatch(requestURI, u.getPattern())) {
					url = u;
					break;
				}
			}
		}
		return url;
	}

	String getURICacheKey(Website website, String URL) {
		StringBuilder keyBuilder = new StringBuilder();
		// Website 7 and URL "/news/list" give "7undefinednewslistundefinedwebsiteURL"; slashes are
		// removed before joining.
		keyBuilder.append(website.getWebsiteid().toString()).
		append("undefined").
		append(URL.replace("/", "")).
		append("undefined").
		append("websiteURL");
		return keyBuilder.toString();
	}
	/**
	 * 初始化
	 */
	public void init(FilterConfig filterConfig) throws ServletException {}
}
