/*
 * Wraps a servlet request with an extra name-to-value map whose non-empty entries override the
 * request's own parameters. Callers add entries with setParameter or putAll and read them through
 * getParameter. getSafetyParameter accepts a value only from the extra map. getParameterNames
 * lists the request's names first, then the map's keys.
 */
package space.core.dev.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import space.core.common.utils.StringUtil;

public class SpaceDevRequest extends HttpServletRequestWrapper{
	
	/**
	 * The one-argument constructor starts this map empty, while the two-argument constructor keeps
	 * the caller's map itself, so later puts go into that same map.
	 */
	Map<String, String> otherParamMap = null;
	
	public SpaceDevRequest(HttpServletRequest request) {
		super(request);
		otherParamMap = new HashMap<>();
	}
	
	public SpaceDevRequest(HttpServletRequest request, Map<String, String> otherParamMap) {
		super(request);
		this.otherParamMap = otherParamMap;
	}
	
	@Override
	public String getParameter(String name) {
		if(otherParamMap != null && StringUtil.notNull(otherParamMap.get(name))) {
			return otherParamMap.get(name);
		}else {
			return super.getParameter(name);
		}
	}
	
	/**
	 * @Menthod getSafetyParameter
	 * @Desciption 获取安全参数，拒绝获取非绑定token参数，防止数据被非法使用，只能使用绑定token参数
	 */
	public String getSafetyParameter(String name) {
		String value = null;
		// If the map has no usable value but the request does, the call throws, so a value sent
		// only as a form field never comes through; if neither source has it, null is returned.
		if(otherParamMap != null && StringUtil.notNull(otherParamMap.get(name))) {
			value = otherParamMap.get(name);
		}
		
		if(StringUtil.isNull(value) && StringUtil.notNull(super.getParameter(name)))
			throw new RuntimeException("^_^  继承了 PageBean 的 pojo 子类如想要获取主键ID参数，则必须将该参数写入到 token params 中，此方法拒绝接收页面隐藏域传入的主键ID； ");
		
		return value;
	}
	
	/**
	 * @Menthod setParameter
	 * @Desciption 设置参数到token中
	 */
	public void setParameter(String key, String value) {
		otherParamMap.put(key, value);
	}
	
	/**
	 * @Menthod putAll
	 * @Desciption 批量设置参数到token中
	 */
	public void putAll(Map<String, String> paramMap) {
		otherParamMap.putAll(paramMap);
	}
	
	@Override
	public Enumeration<String> getParameterNames() {
		List<String> list = new ArrayList<String>();
		Enumeration<String> names = super.getParameterNames();
		while(names.hasMoreElements()) {
			list.add(names.nextElement());
		}
		for (String key : otherParamMap.keySet()) {
			list.add(key);
		}
		return Collections.enumeration(list);
	}
}
