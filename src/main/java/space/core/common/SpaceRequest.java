/*
 * Wraps an HTTP request so that values set in code (otherParamMap) override or extend the client's
 * parameters. getParameter passes each value through XSSFilterImpl.filterChar unless the name is
 * whitelisted. The whitelist is either global (XSSFilterImpl.filterWhiteList) or a per-request
 * one-shot set, whiteParamsSet. The wrapper also lets getServletPath report a substituted
 * mappingURL, and it carries the service request params and website for later handlers.
 */
package space.core.common;

import apps.pojo.Website;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.XSSFilterImpl;
import space.core.apps.common.bean.ServiceRequestParams;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.StringUtil;

public class SpaceRequest extends HttpServletRequestWrapper {
	/**
	 * 这里的白名单是不希望被filter处理的参数
	 */
	Set<String> whiteParamsSet = null;
	
	/**
	 * This must be non-null before setParameter, putAll or getParameterNames, which use it without
	 * a null check. The one-argument constructor creates an empty map.
	 */
	Map<String, String> otherParamMap = null;

	static Logger log = LogManager.getLogger(SpaceRequest.class);

	/**
	 * 一个请求（含有url请求）最终映射到的方法，若一个方法对应对多个url（例如二级一级请求），则为方便log日志查阅，可将最终映射的url重新设定
	 * http://localhost:8080/eim/f/formima/SRF10010{id}.sc?model=ganttdata
	 * 最终映射的url应该是：f/formima/SRF10010{id}.sc
	 */
	String mappingURL = null;

	private boolean whiteRequestFlag;//此次的url是否需要xss白名单
	private ServiceRequestParams serviceRequestParams;
	private Website serviceRequestWebsite;

	public SpaceRequest(HttpServletRequest request) {
		super(request);
		this.otherParamMap=new HashMap<String, String>();
	}

	/**
	 * @param request
	 * @param otherParamMap
	 *            一些需要在请求request中传递的参数
	 */
	public SpaceRequest(HttpServletRequest request, Map<String, String> otherParamMap) {
		super(request);
		this.otherParamMap = otherParamMap;
	}

	// 重写getParameter方法
	@Override
	public String getParameter(String name) {
		String val = null;

		// An override is used only when StringUtil.notNull accepts its value. For example, an
		// override id="" still yields the client's id.
		if (otherParamMap != null && StringUtil.notNull(otherParamMap.get(name))) {
			val = otherParamMap.get(name);
		} else {
			val = super.getParameter(name);
		}

		// A per-request whitelisted name skips filtering only once. It is removed here, so a
		// second getParameter for the same name is filtered.
		if (whiteParamsSet != null && whiteParamsSet.size() > 0 && whiteParamsSet.contains(name)) {
			whiteParamsSet.remove(name);
			return val;

		} else {

			if (XSSFilterImpl.filterWhiteList(name)) {
				return val;
			} else {
				return XSSFilterImpl.filterChar(val);
			}
		}

	}

	/**
	 * Uses the same override-then-client lookup as getParameter but never filters. It also leaves
	 * whiteParamsSet untouched.
	 */
	public String getParameterNotXSS(String name) {
		String val = null;
		if (otherParamMap != null && StringUtil.notNull(otherParamMap.get(name))) {
			val = otherParamMap.get(name);
		} else {
			val = super.getParameter(name);
		}
		return val;
	}

	/**
	 * 获取主键，优先取 otherParamMap 中明确设置的值
	 */
	public String getPageBeanPKParameter(String name) {
		String val = null;

		if (otherParamMap != null && StringUtil.notNull(otherParamMap.get(name))) {
			val = otherParamMap.get(name);
		}

		// With no usable override, this falls back to the client's value. It logs a warning unless
		// RequestUtils treats the request as mobile.
		if (StringUtil.isNull(val) && StringUtil.notNull(super.getParameter(name))) {
			if (!RequestUtils.isMobileRequest(this)) {
				log.warn(" POJO 对象若想要获取主键值，则应该将参数写入到 token params 中，尽量避免使用隐藏域或其他形式传值方式；");
			}
			val = super.getParameter(name);
		}

		// Unlike getParameter, this consults only the global whitelist and ignores whiteParamsSet.
		if (XSSFilterImpl.filterWhiteList(name)) {
			return val;
		} else {
			return XSSFilterImpl.filterChar(val);
		}
	}

	public void setParameter(String key, String value) {
		otherParamMap.put(key, value);
	}

	public void putAll(Map<String, String> paramMap) {
		otherParamMap.putAll(paramMap);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		// Client names come first, then override names. A name present in both appears twice in
		// the enumeration.
		List<String> list = new ArrayList<String>();
		Enumeration<String> names = super.getParameterNames();
		while (names.hasMoreElements()) {
			list.add(names.nextElement());
		}
		for (String key : otherParamMap.keySet()) {
			list.add(key);
		}
		return Collections.enumeration(list);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// With no overrides, this returns the container's own map unchanged.
		if (otherParamMap == null||otherParamMap.size()==0) {
			return super.getParameterMap();
		}
		// A fresh map is built so the container's map is not modified. Each override replaces the
		// client's whole value array with a one-element array; for example, client id=[1,2] with
		// override id=3 gives id=[3]. Here an empty override does replace the client value, and no
		// value is XSS-filtered.
		Map<String, String[]> resultMap = new HashMap<String, String[]>();
		resultMap.putAll(super.getParameterMap());
		for (String key : otherParamMap.keySet()) {
			resultMap.put(key, new String[] { otherParamMap.get(key) });
		}
		return resultMap;
	}

	public void setMappingURL(String mappingURL) {
		this.mappingURL = mappingURL;
	}

	@Override
	public String getServletPath() {
		// Once setMappingURL has stored a non-empty value, every caller of getServletPath sees it
		// instead of the container's path.
		if (StringUtil.notNull(this.mappingURL)) {
			return mappingURL;
		} else {
			return super.getServletPath();
		}
	}

	public Map<String, String> getOtherParamMap() {
		return otherParamMap;
	}

	public void setOtherParamMap(Map<String, String> otherParamMap) {
		this.otherParamMap = otherParamMap;
	}

	public boolean addWhiteSetParam(String key) {
		if (whiteParamsSet == null) {
			whiteParamsSet = new HashSet<String>();
		}
		return whiteParamsSet.add(key);
	}

	/**
	 * When no set was ever created, this returns true as if the removal succeeded.
	 */
	public boolean removeWhiteSetParam(String key) {
		if (whiteParamsSet == null) {
			return true;
		}
		return whiteParamsSet.remove(key);
	}

	public ServiceRequestParams getServiceRequestParams() {
		return serviceRequestParams;
	}

	public void setServiceRequestParams(ServiceRequestParams serviceRequestParams) {
		this.serviceRequestParams = serviceRequestParams;
	}

	public Website getServiceRequestWebsite() {
		return serviceRequestWebsite;
	}

	public void setServiceRequestWebsite(Website serviceRequestWebsite) {
		this.serviceRequestWebsite = serviceRequestWebsite;
	}

	public boolean isWhiteRequestFlag() {
		return whiteRequestFlag;
	}

	public void setWhiteRequestFlag(boolean whiteRequestFlag) {
		this.whiteRequestFlag = whiteRequestFlag;
	}

}
