/*
 * Resolves the Website for a request domain and records visit entries in the apps database.
 * getWebSite maps the domain to a website ID and then the ID to a Website, throwing when either
 * step finds nothing. Each visit-log call inserts one WebsiteVisitLog. The public methods pass the
 * fixed codes 10000 and 10010 respectively, and failures are written to the log instead of being
 * thrown.
 */
package space.core.apps.util;

import apps.pojo.Website;
import apps.pojo.WebsiteVisitLog;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.CommonVars;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class WebSiteUtil {
	
	static Logger log = LogManager.getLogger(WebSiteUtil.class);
	
	public static Website getWebSite(String reqURL,String domain ) throws Exception{
		/**
		 * 获取当前网站ID
		 */
		String websiteId=CommonVars.websiteConfig.getWebsiteDomainMap().get(domain);
		if(websiteId==null){
			throw new Exception("请求的域名不存在，"+reqURL);
		}
		Website website=CommonVars.websiteConfig.getWebsiteMap().get(websiteId);
		if(website==null){
			throw new Exception("域名对象不存在，"+reqURL);
		}
		return website;
	}
	
	
	/**
	 * 增加网站访问记录
	 * @param website
	 * @param request
	 */
	public static void addWebsiteVisitLog(Website website, HttpServletRequest request){
		addWebsiteVisitLog(website, 10000L, request, null);
	}
	
	public static void addWebsiteErrVisitLog(HttpServletRequest request, String msg){
		addWebsiteVisitLog(null, 10010L, request, msg);
	}
	
	/**
	 * 增加网站访问记录
	 * @param website
	 * @param wstcode
	 * @param request
	 * @param msg
	 */
	static void addWebsiteVisitLog(Website website, Long wstcode, HttpServletRequest request, String msg){
		GeneralDBAccess gdba=null;
		try{
			WebsiteVisitLog wvl=new WebsiteVisitLog();
			// Error entries are logged without a website, so their website ID is stored as null.
			wvl.setWebsiteid(website!=null?website.getWebsiteid():null);
			wvl.setWstcode(wstcode);
			wvl.setIp(request.getRemoteAddr());
			wvl.setUrl(request.getRequestURL().toString());
			wvl.setMsg(msg);
			gdba=GeneralDBAccessUtil.getInstance("apps");
			gdba.insertByBean(wvl);
			// The commit runs only after a successful insert, and the finally block closes the
			// connection whether or not the insert failed.
			gdba.commit();
		}catch(Exception e){
			log.error("增加网站访问记录时失败，URL="+request.getRequestURL().toString(), e) ;
		}finally{
			if(gdba!=null){
				gdba.close();
			}
		}
	}

}
