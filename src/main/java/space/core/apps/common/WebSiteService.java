/*
 * Handles one website URL request in two stages. invokeService first runs the service named on the
 * URL (written as "module.service"), after merging predefined parameters into the request. invoke
 * then reads the service's return value: it can force a 404 or pick another URL from the
 * template's forward map. When the URL has a destination, that component is loaded and checked by
 * verifyZj, and getPagePath picks its page for mobile or non-mobile requests. The request is then
 * forwarded to that page. Any exception sends the request to the 500 page.
 */
package space.core.apps.common;

import apps.pojo.Website;

import base.pojo.CoreZj;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.WebsiteTemplateURL;
import space.core.apps.common.service.ClassImpl;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.ServiceUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.StringUtil;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.common.ConstVars;
import space.core.dev.common.ZuJianConstVars;
import space.core.dev.util.SubassemblyUtil;

public class WebSiteService {
	
	static Logger log=LogManager.getLogger(WebSiteService.class);
	
	/**
	 * 请求分发器
	 * @Title: invoke 
	 * @param wtConfig
	 * @param url
	 * @param request
	 * @param response
	 * @return void 
	 * @throws ServletException
	 * @throws IOException
	 */
	public void invoke(WebsiteTemplateConfig wtConfig,Website website, WebsiteTemplateURL url,SpaceRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			Object returnObj=invokeService(url, website, request, response);//执行服务
			// The literal return value "error_forward" lets a service end the request as not
			// found, before any routing.
			if(returnObj!=null&&"error_forward".equals(returnObj)){//强制发送404请求
				response.sendError(404);
				return ;
			}
			// A return value that matches a forward-map key replaces the URL, so the mapped
			// entry's destination decides the page. For example, a service returning "success"
			// routes to forwardMap.get("success").
			if(StringUtil.notNull(returnObj)&&wtConfig.getForwardMap().containsKey(returnObj.toString())){//根据服务返回路由信息
				url=wtConfig.getForwardMap().get(returnObj.toString());
			}
			String pagePath=null;
			if(StringUtil.notNull(url.getDestination())){//组件分发
				CoreZj zj=SubassemblyUtil.getSubassmeblyByAllCode(GeneralDBAccessUtil.getThreadSharpInstance("base"),url.getDestination());//获取目标组件
				if(!verifyZj(zj,url)){
					response.sendError(404);
					return ;
				}
				// Mobile requests ask for ZDLBM_11 and all others for ZDLBM_21; getPagePath
				// compares this against the component's own zdlbm.
				Long zdlbm=RequestUtils.isMobileRequest(request)?ConstVars.ZDLBM_11:ConstVars.ZDLBM_21;
				pagePath=getPagePath(zj, zdlbm, url);
				if(StringUtil.isNull(pagePath)){
					response.sendError(404);
					return ;
				}
			}
			// With no destination nothing is forwarded, and the response is left as the service
			// wrote it.
			if(StringUtil.notNull(url.getDestination()))request.getRequestDispatcher(pagePath).forward(request, response);
		}catch (Exception e) {
			// The log line prints url, which may already be the forward-map replacement.
			request.getRequestDispatcher("/main/htm/500.jsp").forward(request, response);
			log.error(new StringBuilder("URL.Config执行失败，").append(url).toString(),e);
		}
	}
	
	/**
	 * 执行服务
	 * @Title: invokeService 
	 * @param url
	 * @param request
	 * @param response
	 * @return Object 
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object invokeService(WebsiteTemplateURL url,Website website, SpaceRequest request, HttpServletResponse response) throws Exception{
		if(StringUtil.isNull(url.getService())){
			return null;
		}
		// The service must split into exactly two parts on ".". For example, "shop.list" finds
		// module "shop" in webAppMap and service "list"; "list" or "a.b.c" throws.
		String[] serviceAry=url.getService().split("\\.");
		if(serviceAry.length!=2){
			throw new SpaceRuntimeException(new StringBuilder("服务格式为[模块代码].[服务代码], service=").append(url.getService()).toString());
		}
		WebApp webApp = CommonVars.webAppMap.get(serviceAry[0]);
		if (webApp == null) {
			throw new SpaceRuntimeException(new StringBuilder("-_- [WebSite] URL 声明的 service 错误，原因：服务模块不存在；").append(url).toString());
		}
		RequestUtils.echoReqParams(request, null);//记录参数
		Object resObj=null;
		Service service =ServiceUtil.getService(webApp, serviceAry[1]);
		// A service without both a class name and a method runs no code, so invokeService returns
		// null and the original URL is kept.
		if (StringUtil.notNull(service.getClassName())&&StringUtil.notNull(service.getMethod())) {
			Map<String, String> serviceSettingParamMap=PredefineParamFunction.getServiceSettingParamMap(request, service, null, webApp, website);//提取服务所需入参
			// sR is the same object as request, so the predefined parameters are also visible to
			// the page forwarded to later.
			SpaceRequest sR=request;
			sR.putAll(serviceSettingParamMap);
			resObj=ClassImpl.invokeService(service,sR,response,webApp,website);
		}
		return resObj;
	}
	
	/**
	 * 组件校验
	 * @Title: verifyZj 
	 * @param zj
	 * @return boolean 
	 */
	boolean verifyZj(CoreZj zj,WebsiteTemplateURL url){
		// The checks run in order, and the first one that fails is logged and rejects the
		// component.
		if(zj==null){//组件不存在
			log.error(new StringBuilder("目标组件不存在 => ").append(url.getDestination()).toString());
			return false;
		}
		if(zj.getZjlbm().equals(ZuJianConstVars.ZJLB_GGZJ_10003)){//公用组件
			log.warn(new StringBuilder("不允许访问公共组件：[页面ID=").append(zj.getYmid()).append("，组件代码=").append(zj.getDm()).append("，组件名称=").append(zj.getMc()).append("]").toString());
			return false;
		}
		if(zj.getZjztm().equals(ZuJianConstVars.ZJZTM_11)){//组件已删除
			log.warn(new StringBuilder("目标组件已被删除，无法访问：[页面ID=").append(zj.getYmid()).append("，组件代码=").append(zj.getDm()).append("，组件名称=").append(zj.getMc()).append("]").toString());
			return false;
		}
		if(zj.getJlztm().equals(ConstVars.JLZTM_11)){//组件已停用
			log.warn(new StringBuilder("目标组件已被停用，无法访问：[页面ID=").append(zj.getYmid()).append("，组件代码=").append(zj.getDm()).append("，组件名称=").append(zj.getMc()).append("]").toString());
			return false;
		}
		return true;
	}

	/**
	 * 提取页面
	 * @Title: getPagePath
	 * @param zj
	 * @param zdlbm
	 * @return 
	 */
	String getPagePath(CoreZj zj,Long zdlbm,WebsiteTemplateURL url) throws Exception {
		String page=null;
		// When the component's zdlbm equals the requested one, its own yxwj page is used directly.
		if(zj.getZdlbm().equals(zdlbm)){
			page=zj.getYxwj();
		}else if(zj.getSfdzd().equals(ConstVars.SYF_YES)){//是定制的
			CoreZj glZj=SubassemblyUtil.getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base"),zj.getGlzdzjid());
			if(!verifyZj(glZj,url)){//组件校验未通过
				return null;
			}
			if(!glZj.getZdlbm().equals(zdlbm)){
				log.error(new StringBuilder("^_^ 关联组件【").append(glZj.getMc()).append("】校验未通过，请检查！").toString());
				return null;
			}
			page=glZj.getYxwj();
		}else if(zj.getSfqzfwzd().equals(ConstVars.SYF_YES)){
			return null;
		}else if(zj.getSfqzfwzd().equals(ConstVars.SYF_NO)){
			page=zj.getYxwj();
		}
		return page;
	}
	
}
