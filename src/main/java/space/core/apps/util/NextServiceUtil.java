/*
 * Builds NextService objects that describe a follow-on service shown as a layer after the current
 * one. getNextServiceObject inspects the Service's ServiceNext list and chooses an entry, either
 * unconditionally or by a request parameter equal to true. The private overload then assembles
 * that entry's parameters and hands them to getLayer. The getLayer overloads all fix the mode
 * string to layer and differ only in whether refresh and a parameter map are supplied.
 */
package space.core.apps.util;

import apps.pojo.Website;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.PredefineParamFunction;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.NextService;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.ServiceNext;
import space.core.common.SpaceRequest;
import space.core.common.utils.StringUtil;

public class NextServiceUtil {
	static Logger log = LogManager.getLogger(NextServiceUtil.class); 

	/**
	 * 接替式服务，直传了service、page 继承原参数
	 * @param service
	 * @param page
	 * @param paramsMap
	 * @return

	 */
	public static NextService getLayer(String service, String page, Map<String,Object> paramsMap)
	{
		return new NextService(service, page ,"layer", paramsMap);
	}
	/**
	 * 接替式服务，可设置refresh
	 * @param service
	 * @param page
	 * @param refresh
	 * @param paramsMap
	 * @return
	 */
	public static NextService getLayer(String service, String page, boolean refresh, Map<String,Object> paramsMap)
	{
		return new NextService(service, page, "layer", refresh, paramsMap);
	}
	
	/**
	 * <b>提交服务，直传了service、page 继承原参数</b>
	 */
	public static NextService getLayer(String service, String page)
	{
		return new NextService(service, page, "layer");
	}
	
	
	/**
	 * 获取可以存放参数的HashMap 对象
	 * @return
	 */
	public static Map<String, Object> newHashMap() {
		return new HashMap<String, Object>();
	}


	/**
	 * <b>判断是否存在下一跳目标组件</b><br>
	 * 存在的两种场景下返回下一跳对象
	 * <br>1、Service下存在且只存在一个绝对条件跳转组件，则返回它
	 * <br>2、Service下存在多个跳转组件，xml中应设置条件name属性，找到值为true的跳转组件
	 * @param request
	 * @param serviceObj
	 * @return
	 */
	public static NextService getNextServiceObject(SpaceRequest request, Service serviceObj, AppUser appUser, WebApp app, Website website) {
		List<ServiceNext> serviceNextList = serviceObj.getServiceNextList();
		// No list means no follow-on service; an empty list also returns null, through the loop
		// below.
		if(serviceNextList==null) return null;
		// With two or more entries each one is a named condition, and the first whose request
		// parameter is exactly true wins. For example, parameters a=false and b=true select entry
		// b.
		if(serviceNextList.size()!=1)
		{
			//多个跳转组件时，取请求参数值为 true 的第一个
			for(ServiceNext serviceNextObj : serviceNextList)
			{
				String val = request.getParameter(serviceNextObj.getName());
				if(StringUtil.notNull(val))
				{
					if("true".equals(val))
					{
						return getNextServiceObject(request, appUser, app, website, serviceNextObj);
					}
				}
			}
			return null;
		}
		else
		{
			ServiceNext serviceNextObj = serviceNextList.get(0);
			// A single entry without a name is unconditional; a named one needs the same true
			// parameter as above.
			if(!StringUtil.notNull(serviceNextObj.getName())) return getNextServiceObject(request, appUser, app, website, serviceNextObj);
			String val = request.getParameter(serviceNextObj.getName());
			if(StringUtil.notNull(val))
			{
				if("true".equals(val))
				{
					return getNextServiceObject(request, appUser, app, website, serviceNextObj);
				}
			}
			return null;
		}
	}


	
	private static NextService getNextServiceObject(SpaceRequest request, AppUser appUser, WebApp app, Website website, ServiceNext serviceNextObj)
	{
		Map<String,Object> paramMap=null;
		// Without configured params, paramMap stays null and the NextService is built with a null
		// map.
		if(serviceNextObj.getParamList()!=null&&serviceNextObj.getParamList().size()>0)
		{
			// Starts from the values PredefineParamFunction computes for the entry's params, then
			// overrides the scoped ones below.
			Map<String,String> objSettingParamMap=PredefineParamFunction.getServiceSettingParamMap(
					request, serviceNextObj.getParamList(), appUser, app, website );
			List<Param> paramList = serviceNextObj.getParamList();
			for(Param p:paramList)
			{
				// Params with a blank scope keep their precomputed value.
				if(StringUtil.isNull(p.getScope())) continue;
				// Removing first means a request-scope param with neither an attribute nor a
				// parameter value ends up absent instead of keeping its precomputed value.
				objSettingParamMap.remove(p.getName());
				if(p.getScope().equals("request"))
				{
					// A request attribute takes precedence over a request parameter of the same
					// name.
					Object val = request.getAttribute(p.getValue());//request 属性值优先
					String valStr = request.getParameter(p.getValue());//只取request数据
					if(StringUtil.notNull(val))
					{
						objSettingParamMap.put(p.getName(), val.toString());
					}
					else if(StringUtil.notNull(valStr))
					{
						objSettingParamMap.put(p.getName(), valStr);
					}
					continue;
				}
				else
				{
					// Any other scope only logs a warning, and its entry stays removed.
					log.warn("ServiceNext 参数作用域暂时只支持 Request ");
				}
			}
			// Values are copied into a Map<String,Object> because getLayer takes object values.
			paramMap = new HashMap<String,Object>();
			paramMap.putAll(objSettingParamMap);
		}
		return getLayer(serviceNextObj.getService(), serviceNextObj.getDestination(), serviceNextObj.isRefresh(), paramMap);
	}

}
