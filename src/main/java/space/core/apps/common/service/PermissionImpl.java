/*
 * Decides whether a session may call API key ark in module mkDm. Keys listed in the module's
 * no-permission map pass at once. Otherwise the session attribute "userPermissionKey" must be a
 * map from module code to a set of allowed keys that contains ark.
 */
package space.core.apps.common.service;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;

/**
 * @Description 权限实现
 */

public class PermissionImpl {

	public static boolean filterPermission(HttpServletRequest req,String ark,String mkDm){
		return filterPermission(req.getSession(), ark, mkDm);
	}
	public static boolean filterPermission(HttpSession session,String ark,String mkDm){
		try {
			//是否免权限API
			WebApp app = CommonVars.webAppMap.get(mkDm);	//获取平台上当前模块
			// If the module's no-permission map is null, this throws; the catch below then turns
			// it into false.
			if(app!=null && app.getServices()!=null && app.getServices().getNoPermissionMap().containsKey(ark)){//免权限
				return true;
			}
			//通过用户权限信息
			Object obj = session.getAttribute("userPermissionKey");
			// The cast is unchecked. A value of another type makes the get or contains call fail,
			// and the catch then returns false.
			Map<String,Set<String>> allPermissionMap = (Map<String,Set<String>>)obj;
			if(allPermissionMap==null)return false;
			Set<String> set = allPermissionMap.get(mkDm);
			if(set==null || set.size()==0)return false;
			return set.contains(ark);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
