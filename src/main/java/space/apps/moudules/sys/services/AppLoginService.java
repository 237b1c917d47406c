/*
 * Offers two project hooks for login: login does nothing by default after a successful sign-in,
 * and thirdpartyAccountLogin always answers with a failure bean.
 */
package space.apps.moudules.sys.services;

import apps.pojo.Website;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.sys.bean.ThirdpartyAccountLoginBean;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 项目登录扩展。
 * <p>
 * 注意：thirdpartyAccountLogin 只是占位实现（stand-in），第三方账号登录服务未接入，
 * 它总是返回失败结果，不会让任何第三方登录通过。
 */
public class AppLoginService {

	/**
	 * 登录成功后调用（appUser 已放入 session），项目可在此加入自己的处理
	 */
	public void login(GeneralDBAccess gdba, AppUser appUser, HttpServletRequest request, HttpServletResponse response,
			WebApp webApp, Website website) throws Exception {
	}

	/**
	 * 第三方账号登录（占位）：未接入第三方登录服务，一律拒绝
	 */
	public ThirdpartyAccountLoginBean thirdpartyAccountLogin(GeneralDBAccess gdba, HttpServletRequest request,
			HttpServletResponse response, WebApp webApp, Website website) throws Exception {
		// A new bean is built on every call with status "fail", a message and null as the third
		// argument, whatever the request carries.
		return new ThirdpartyAccountLoginBean("fail", "未接入第三方账号登录", null);
	}
}
