/*
 * Routes a resolved WeChat event to a configured service. The event's service string is split as
 * "module.service", the module is looked up in the global web-app map, and the service in that
 * module's service map. The service is then invoked with the parsed message. Every path, including
 * missing event, module or service, ends by writing an empty string to the response.
 */
package space.core.apps.sys.service.wechat;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.WechatEvent;
import space.core.apps.common.bean.WechatMsg;
import space.core.apps.common.service.ClassImpl;

public class WechatEventImpl implements Serializable
{
	private static final long serialVersionUID = 1L;
	static Logger log = LogManager.getLogger(WechatEventImpl.class);
	
	public static void invoke(WechatEvent event,HttpServletRequest request, HttpServletResponse response, WechatMsg wechatMsg) throws Exception 
	{
		if(event == null){
			response.getWriter().write("");
			return;
		}
		
		// For example "a.b" yields module "a" and service "b"; any text after a second dot is
		// ignored.
		String[] serviceAry = event.getService().split("\\.");
		
		WebApp webApp = CommonVars.webAppMap.get(serviceAry[0]);
		
		if(webApp == null){
			log.error("Wechat Event Service（模块不存在） Attr Error!" + event);
			response.getWriter().write("");
			return;
		}
		Service service = webApp.getServices().getServiceMap().get(serviceAry[1]);
		
		if(service == null){
			log.error("Wechat Event Service（服务不存在） Attr Error!" + event);
			response.getWriter().write("");
			return;
		}
	
		ClassImpl.invokeService(service, request, response, webApp,wechatMsg);
		
		// This runs after the service returns, so the empty write is appended to whatever the
		// service already wrote.
		response.getWriter().write("");
	}
	
}
