/*
 * Looks up Service definitions in WebApp modules, with one entry point that also enforces access
 * rules. The request-aware getService clones the configured Service and then checks, in order,
 * login, permission for non-public services and parameter verification, throwing on the first
 * failure. The other getService overloads return the configured instance directly without those
 * checks. getServiceByServicePath resolves names of the form module.service across modules.
 */
package space.core.apps.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Service;
import space.core.apps.common.service.PermissionImpl;
import space.core.apps.common.service.ServiceImpl;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

public class ServiceUtil {
	static Logger log = LogManager.getLogger(ServiceUtil.class);
	public static Service getService(HttpServletRequest request, String ark, AppUser appUser, WebApp m) throws Exception {
		if(m==null||m.getServices()==null||m.getServices().getServiceMap()==null||m.getServices().getServiceMap().size()==0)
		{
			throw new SpaceNullPointerException( "^_^ "+(m.getName())+"."+(m.getCode())+" 模块下服务配置文件为空，请检查配置文件" );
		}
		// The caller receives a clone from CloneUtil, not the instance held in the module's
		// service map.
		Service s=CloneUtil.clone(m.getServices().getServiceMap().get(ark));
		if ( s == null )
		{
			throw new SpaceNullPointerException( "^_^ "+(m.getCode())+" Service not exits");
		}
		// Login is required only when the login attribute equals true, ignoring case.
		if("true".equalsIgnoreCase(s.getLogin())&&appUser==null)
		{
			throw new SpaceNullPointerException("^_^ 登录信息已过期，请您重新登录");
		}
		// Permission is checked only when publicKey equals false, ignoring case; null or any other
		// value skips the check.
		if("false".equalsIgnoreCase(s.getPublicKey())&&!PermissionImpl.filterPermission(request, ark, m.getCode()))
		{
			log.error("[服务权限][无权请求] 用户="+GsonUtil.toJson(appUser!=null?appUser.getPerson():null)+", 服务名="+GsonUtil.toJson(s));
			throw new SpaceRuntimeException( "^_^ 你无权请求此服务");
		}
		// Parameter verification runs only after the login and permission checks have passed.
		if(! ServiceImpl.verifyServiceParam(request, s.getParamVerify()))
		{
			throw new SpaceRuntimeException("^_^ 请求未通过入参校验，请检查");
		}
		return s;
	}
	
	/**
	 * 直接设置module code 获取 service  慎用，只适于无登录校验的服务获取
	 * @param moduleCode
	 * @param ark
	 * @return
	 */
	public static Service getService(String moduleCode,String ark)
	{
		WebApp m=CommonVars.webAppMap.get(moduleCode);
		if(m == null)
		{
			throw new NullPointerException( "-_- [WebSite] "+moduleCode+" 模块不存在" ); 
		}
		return getService(m,ark);
	}
	
	
	
	
	public static Service getService(WebApp m,String ark)
	{
		if(m==null||m.getServices()==null||m.getServices().getServiceMap()==null||m.getServices().getServiceMap().size()==0)
		{
			throw new NullPointerException( "^_^ "+(m.getName())+"."+(m.getCode())+" 模块下服务配置文件为空，请检查配置文件" );
		}
		// This returns the map's own instance, so any change made to it is seen by every later
		// lookup.
		Service s = m.getServices().getServiceMap().get(ark);
		if ( s == null )
		{
			throw new NullPointerException("^_^ "+(m.getCode())+" 模块下没有\""+ark+"\"服务");
		}
		return s;
	}
	
	
	/**
	 * <b>获取Service服务，可应用于跨模块调用</b><br>
	 * 可在serviceName中添加 module，格式 module.service
	 * @param module 当前模块名
	 * @param serviceName
	 * @return
	 * @throws Exception
	 */
	public static Service getServiceByServicePath(WebApp module, String serviceName) throws Exception
	{
		Service serviceObj = null;
		// For example, user.save looks up service save in module user, and a plain name uses the
		// given module. Three or more segments return null.
		String[] servicePathAry = serviceName.split("\\.");
		// The single-name path does no null or validation check, so a missing service comes back
		// as null.
		if(servicePathAry.length==1)serviceObj=module.getServices().getServiceMap().get(serviceName);
		else if(servicePathAry.length==2)
		{
			WebApp m=CommonVars.webAppMap.get(servicePathAry[0]);
			if(m==null)
			{
				throw new SpaceNullPointerException("服务模块不存在， serviceName："+serviceName);
			}
			serviceObj = m.getServices().getServiceMap().get(servicePathAry[1]);
			if(serviceObj==null)
			{
				throw new SpaceNullPointerException("服务不存在， serviceName："+serviceName);
			}
			if(!validationService(serviceObj))
			{
				throw new SpaceNullPointerException("服务属性错误，请检查， serviceName："+serviceName);
			}
		}
		return serviceObj;
	}
	
	/**
	 * 类名已赋值而方法名为空时返回 false
	 * @param service
	 * @return
	 */
	public static boolean validationService(Service service)
	{
		// For example, a set class name with an empty method returns false, while both empty or
		// both set return true.
		if(StringUtil.notNull(service.getClassName())&&StringUtil.isNull(service.getMethod())
				&&(!StringUtil.isNull(service.getClassName())||!StringUtil.notNull(service.getMethod()))
		)
		{
			return false;
		}
		return true;
	}
}
