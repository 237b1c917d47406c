/*
 * Runs each application request end to end. It logs the request, merges predefined and BPM
 * parameters into it, and invokes the configured service class. It then copies the next-service
 * parameters into request attributes, echoes the parameters, and forwards to a page or a response
 * package. Requests that are not application requests get a 404. A failure in the pipeline becomes
 * a warning or error response built on the "toResult" forward, and if that response itself fails,
 * a 404.
 */
package space.core.apps.common;

import apps.pojo.Website;

import base.pojo.CoreZj;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Forward;
import space.core.apps.common.bean.NextService;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.ServiceRequestParams;
import space.core.apps.common.service.ClassImpl;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.NextServiceUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.StringUtil;

public class AppServiceServlet extends HttpServlet{

	private static final long serialVersionUID = 1L;

	static Logger log=LogManager.getLogger(AppServiceServlet.class);
	
	/**
	 * Looked up once when the class loads and reused as the terminal page for every failure
	 * response below.
	 */
	static Forward toResultForward=CommonVars.forwardMap.get("toResult");
	
	protected void service(HttpServletRequest httpServletRequest, HttpServletResponse response)
			throws ServletException, IOException {
		
		// The container must hand over a SpaceRequest, since the cast throws ClassCastException
		// for any other request type before any response is written.
		SpaceRequest request=(SpaceRequest) httpServletRequest;
		
		response.setContentType("text/html;charset=UTF-8");										
		ServiceRequestParams srp=request.getServiceRequestParams();
		if(srp!=null&&srp.isAppRequestFlag()){
			
			Website website=request.getServiceRequestWebsite();
			
			Service service=srp.getService();
			CoreZj subassembly=srp.getSubassembly();
			
			WebApp webApp=srp.getWebApp();
			AppUser appUser=(AppUser) request.getSession().getAttribute("appUser");
			// The order matters: parameters are merged before the service runs so it can read
			// them, and next-service attributes are set after it runs, just before the forward.
			try {
				print(request, service, subassembly);
				
				initRequestParamMap(request,service,appUser,webApp,website);
										
				Object respObj=invokeService(service,request,response,webApp,website);
				
				initNextService(request,service,appUser,webApp,website);			
				
				RequestUtils.echoReqParams(request,webApp);
				
				forward(respObj,service,subassembly,request,response,webApp);
				
			}catch (SpaceNullPointerException e) {
				try {
					log.warn("AppServiceServlet.service()",e);
					// Space exceptions carry their own message to the user as a WARNING, while the
					// generic handler below shows only a fixed busy message with ERROR.
					RequestUtils.manageResponseDataPackage(request,response,ConstVars.respResult.WARNING
							,e.getMessage(),ForwardImpl.getForwardTerminalPage(request,toResultForward));
				} catch (Exception e1) {
					log.error("AppServiceFilter.Exception",e1);
					// Reached only when building the failure response itself throws, so the client
					// still gets a status.
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}				
			}catch (SpaceRuntimeException e) {
				try {
					log.warn("AppServiceServlet.service()",e);
					RequestUtils.manageResponseDataPackage(request,response,ConstVars.respResult.WARNING
							,e.getMessage(),ForwardImpl.getForwardTerminalPage(request,toResultForward));
				} catch (Exception e1) {
					log.error("AppServiceFilter.Exception",e1);
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}				
			}catch (Exception e) {
				try {
					log.error("AppServiceServlet.service()",e);
					RequestUtils.manageResponseDataPackage(request,response,ConstVars.respResult.ERROR
							,":-) 系统繁忙，请稍后再试",ForwardImpl.getForwardTerminalPage(request,toResultForward));
				} catch (Exception e1) {
					log.error("AppServiceFilter.Exception",e1);
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}					
			}									
		}else{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}	
	}
	
	Object invokeService(Service service,SpaceRequest request,HttpServletResponse response
			,WebApp webApp,Website website) throws Exception{
		Object resObj=null;
		// Yields null when there is no service or it has no class name, and forward() treats null
		// as no result.
		if(StringUtil.notNull(service)&&StringUtil.notNull(service.getClassName())){
			resObj=ClassImpl.invokeService(service,request,response,webApp,website);
		}
		return resObj;
	}
	
	void print(HttpServletRequest request,Service service,CoreZj subassembly){
		// Nothing is logged when the request has neither a service nor a subassembly.
		if(StringUtil.isNull(service)&&StringUtil.isNull(subassembly)){
			return;
		}
		StringBuilder infoBuilder=new StringBuilder(":-) ").append("[")
				.append(StringUtil.appendRemainSpaceChar(request.getMethod(),4)).append("]");
		if(StringUtil.notNull(subassembly)){
			infoBuilder.append("[App Subassembly]");
		}
		if(StringUtil.notNull(service)){
			infoBuilder.append("[App ServiceInfo] => ")
				.append(service.getName()).append("/").append(service.getDesc())
				;
		}
		log.info(infoBuilder.toString());
	}
	
	void initRequestParamMap(SpaceRequest request,Service service,AppUser appUser
			,WebApp webApp,Website website)throws Exception{
		// Service-setting parameters are put into the request first and BPM parameters after them.
		Map<String,String> serviceSettingParamMap=PredefineParamFunction.getServiceSettingParamMap(request,service,appUser,webApp,website);
		if(serviceSettingParamMap!=null){
			request.putAll(serviceSettingParamMap);
		}
		Map<String,String> bpmParamMap=BpmAppUtil.getBpmParamMapByRequest(request);
		if(bpmParamMap!=null){
			request.putAll(bpmParamMap);
		}
	}
	
	void initNextService(SpaceRequest request,Service service,AppUser appUser
			,WebApp webApp,Website website){
		if(service!=null&&service.getServiceNextList()!=null){
			NextService nextServiceObject=NextServiceUtil.
					getNextServiceObject(request,service,appUser,webApp,website);
			if(nextServiceObject!=null){
				Map<String,Object> paramsMap=nextServiceObject.getParamsMap();
				if(paramsMap!=null&&paramsMap.size()>0){
					for(String key:paramsMap.keySet()){
						// Attributes already holding a non-null value win, so next-service
						// parameters only fill keys that are still unset.
						if(StringUtil.notNull(request.getAttribute(key))){
							continue;
						}
						request.setAttribute(key, paramsMap.get(key));
					}
				}
				request.setAttribute("nextServiceDataKey", nextServiceObject);
			}			
		}else{
			return;
		}
	}
	
	void forward(Object respObj,Service service,CoreZj subassembly,HttpServletRequest request,HttpServletResponse response,WebApp module)throws Exception{
		// Synchronous requests get the data package with no page path, whatever the service
		// returned.
		RequestUtils.clearAttr(request);
		if(RequestUtils.isSyncRequest(request)){
			RequestUtils.manageResponseDataPackage(request,response);
			return;
		}
		// With a service, no result and no subassembly, nothing is written here.
		if(service!=null&&StringUtil.isNull(respObj)&&subassembly==null){
			return;
		}
		if(StringUtil.isNull(respObj)&&(subassembly==null||StringUtil.isNull(subassembly.getYxwj()))){
			return ;
		}
		// The subassembly's yxwj is the default page, replaced only when the result names a
		// forward.
		String pagePath=StringUtil.isNull(subassembly)?null:subassembly.getYxwj();
				
		if(StringUtil.notNull(respObj)){
			String result=respObj.toString();
			// "default_forward" keeps the default page and "error_forward" raises the busy error.
			// Any other string is a key into CommonVars.forwardMap: a result of "toResult"
			// resolves through the same forward used for failure pages, and an unknown key throws,
			// which service() reports as a warning.
			if("default_forward".equals(result)){
				
			}else if("error_forward".equals(result)){
				throw new SpaceRuntimeException(":-) 系统繁忙，请稍后再试");
			}else{
				Forward forward=CommonVars.forwardMap.get(result);
				if(forward==null){
					throw new SpaceRuntimeException("forward [ "+result+" ] 不存在，请检查");
				}
				pagePath=ForwardImpl.getForwardTerminalPage(request,forward);
			}
		}
		
		// A non-null result that leads to no page is reported as a configuration error naming the
		// service.
		if(respObj!=null&&StringUtil.isNull(pagePath)){
			throw new SpaceRuntimeException(":-) 服务\""+service.getName()
				+"\"请求成功，但未找到需要跳转的页面，请检查服务配置");
		}else{
			RequestUtils.manageResponseDataPackage(request,response,pagePath);
			return;
		}		
	}
}
