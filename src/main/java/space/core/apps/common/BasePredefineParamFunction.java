/*
 * Holds the web app, user, website and request passed to init and exposes them through getters.
 * Every getter returns null until init has been called.
 */
package space.core.apps.common;

import apps.pojo.Website;

import javax.servlet.http.HttpServletRequest;

import space.core.apps.common.bean.AppUser;

public class BasePredefineParamFunction {
	
	private WebApp webApp;
	private AppUser appUser;
	private Website website;
	private HttpServletRequest request;
	
	public void init(WebApp webApp,AppUser appUser,Website website,HttpServletRequest request){
		this.webApp=webApp;
		this.appUser=appUser;
		this.website=website;
		this.request=request;
	}

	public WebApp getWebApp() {
		return webApp;
	}

	public AppUser getAppUser() {
		return appUser;
	}

	public Website getWebsite() {
		return website;
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
