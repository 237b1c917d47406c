/*
 * Handles login, the post-login transition and logout through session and request attributes.
 * login dispatches on the "type" parameter: "sysLogin" goes to LoginImpl's username login. An
 * empty type goes to AppLoginService's third-party login, whose result bean is checked and written
 * as a JSON success or error message. workbench reads the "user" session attribute and reloads it
 * through the database. It admits only status code USE, then initialises app user info and commits
 * before returning "toConsole". exit removes three session attributes.
 */
package space.core.apps.sys.service;

import apps.pojo.Users;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.common.ConstVars;
import space.apps.moudules.sys.services.AppLoginService;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.sys.bean.ThirdpartyAccountLoginBean;
import space.core.apps.sys.impl.LoginImpl;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 登录服务
 */
public class LoginService extends BaseTransaction {

	private static final long serialVersionUID = 279469240917056319L;
	
	static Logger log = LogManager.getLogger(LoginService.class);
    
	public String exit() {
		// 清理用户的权限键
		getSession().removeAttribute("userPermissionKey");
		getSession().removeAttribute("appUser");
		getSession().removeAttribute("user");
		return "toLogin";
	}
    
    /**
	 * 系统内部登录或第三方登录验证 
     * @throws Exception 
	 */
    public void login() throws Exception {
    	// Any type other than "sysLogin" or empty matches neither branch, so nothing is written to
    	// the response.
    	String type = getParameter("type");
    	// 登陆逻辑交给业务方法
    	if ("sysLogin".equals(type)) {// 系统内部登录
    		new LoginImpl().usernameLogin(getGdbaInstance(), getRequest(), getResponse());
    	}else if (StringUtil.isNull(type)) {// 第三方登录
    		ThirdpartyAccountLoginBean talb = null;
    		talb = new AppLoginService().thirdpartyAccountLogin(getGdbaInstance(), getRequest(), getResponse(), this.getWebApp(), this.getWebsite());
    		if (talb == null) {
    			throw new SpaceRuntimeException("第三方登录结果必须返回结果对象");
    		}
    		if (StringUtil.isNull(talb.getCode())) {
    			throw new SpaceRuntimeException("第三方登录结果必须返回 code 结果");
    		}
    		// The code is compared case-insensitively; any value other than "success" is reported
    		// as an error with the bean's msg.
    		if ("success".equalsIgnoreCase(talb.getCode())) {
    			if (talb.getUsers() == null) {
    				throw new SpaceRuntimeException("登录成功后必须返回 user 对象");
    			}
    			// The user is stored as a request attribute here, not in the session.
    			setRequestAttribute("user", talb.getUsers());
    			this.write(getResponseSuccessMsgPackage(talb.getMsg()).toJson());
    		}else {
    			this.write(getResponseErrorMsgPackage(talb.getMsg()).toJson());
    		}
    	}
    }
    
    /**
     * 登录后过渡 
     */
    public String workbench() throws Exception {
    	String errpage = getParameter("errpage");
    	// Any non-empty errpage parameter becomes the returned result name; only when it is absent
    	// does it fall back to "toLogin".
    	errpage = StringUtil.isNull(errpage) ? "toLogin" : errpage; 
    	try {
    		Object o = getSession().getAttribute("user");
			if (o == null) {
    			this.setFailMsg(":-) 登录信息已过期，请您重新登录");
    			return errpage;
			}
			GeneralDBAccess gdba = getGdbaInstance();
			Users user = (Users) o;
    		// selectById is given the session object itself and its return is unused, so the
    		// status checks below read that same object.
    		gdba.selectById(user);
    		// A null dcode makes this equals throw, landing in the generic catch, which returns
    		// errpage without a fail message.
    		if (user.getDcode().equals(ConstVars.dataStatusCode.DISABLE.getCode())) {
				this.setFailMsg("该账号已被停用");
				return errpage;
			}
    		if (user.getDcode().equals(ConstVars.dataStatusCode.DELETE.getCode())) {
    			this.setFailMsg("该账号已被删除");
				return errpage;
    		}
    		// Anything other than USE, such as an unlisted code, is refused with the raw code
    		// shown in the message.
    		if (!user.getDcode().equals(ConstVars.dataStatusCode.USE.getCode())) {
    			this.setFailMsg("该账号暂时无法登录（errcode: "+ user.getDcode().toString() +"）");
				return errpage;	
    		}
			// 初始化用户信息
			new LoginImpl().initAppUserInfo(getGdbaInstance(), getGdbaInstance("base"), user, getRequest(), getResponse(), this.getWebApp(), this.getWebsite());
			// Commit is reached only after all status checks and the user info initialisation
			// succeed.
			gdba.commit();
		} catch (SpaceRuntimeException sre) {
			this.setFailMsg(sre.getMessage());
			return errpage;
		} catch (Exception e) {
			e.printStackTrace();
			return errpage;
		}
        return "toConsole";
    }
    
    /**
     * Marks the request with code "fail" plus the message, for the page named by errpage.
     */
    void setFailMsg(String msg) {
    	setRequestAttribute("code", "fail");
		setRequestAttribute("msg", msg);
    }
	
    
}
