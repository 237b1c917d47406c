/*
 * Handles developer-center login. dev_login hashes the password, looks the name up in core_kfz and
 * checks the result in a fixed order, then forwards to the console or back to the login page with
 * a message. On success it issues an encrypted name_timestamp token and stores the account, its
 * CoreZt record and the chosen CoreMk module in the session. verifyToken lets such a token replace
 * the password for one session timeout. devExit clears session entries and redirects.
 */
package space.core.dev.service.action.user;

import base.pojo.CoreKfz;
import base.pojo.CoreMk;
import base.pojo.CoreZt;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import space.core.common.utils.AESUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.Md5Util;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevBaseTransaction;

/**
 * 描述：开发者中心登录
 */
public class DevLoginService extends DevBaseTransaction{
	private static final long serialVersionUID = 1133719985877707485L;
	/**
	 * 系统登录
	 */
	public void dev_login(){
		try {
			//前台界面传入
			String devName = getParameter("devName");
			String devPwd = getParameter("devPwd");
			// A null or empty password becomes "", so the comparison below never meets null.
			devPwd = StringUtil.isNull(devPwd)?"":Md5Util.encryption(devPwd);
			String inputToken = getParameter("inputToken");
			
			//验证流程
			String sql = "select * from core_kfz where yhm = :yhm";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("yhm", devName);
			
			GeneralDBAccess gdba = getGdbaInstance();
			List<CoreKfz> kfzList = gdba.selectAsList(sqlCmd, CoreKfz.class);
			// kfz is used only after the branches below have rejected zero or multiple matches.
			CoreKfz kfz = kfzList!=null&&kfzList.size()!=0?kfzList.get(0):null;
			
			
			boolean isLoginSuccessFlag = false;
			if(kfzList==null||kfzList.size()==0){
				//没有此用户名
				setRequestAttribute("msg", devName+" 账号不存在");
				isLoginSuccessFlag = false;
			}else if(kfzList.size()>1){
				//dev账号异常
				setRequestAttribute("msg", "您的账号出现异常，无法登录系统，请联系管理员");
				isLoginSuccessFlag = false;
			}else if(!devPwd.equals(kfz.getMm())&&!verifyToken(kfz.getXm(),inputToken)){
				setRequestAttribute("msg", "账号密码错误");
				isLoginSuccessFlag = false;
			}else if(kfz.getJlztm().equals(ConstVars.JLZTM_11)){
				setRequestAttribute("msg", "您的账号已被停用，无法登录系统");
				isLoginSuccessFlag = false;
			}else if(DevWebApp.modulesList==null||DevWebApp.modulesList.size()==0){
				//出现未添加模块名称
				setRequestAttribute("msg", "加载模块失败，无法登录系统");
				isLoginSuccessFlag = false;
			}else{
				
				// Only status JLZTM_21 sets success; any other status ends here with the flag
				// false and no msg set.
				if(kfz.getJlztm().equals(ConstVars.JLZTM_21)){
					System.out.println("^_^ "+kfz.getXm()+" 已上线");
					isLoginSuccessFlag = true;
				}
			}
			
			
			
			if(isLoginSuccessFlag){
				//登录成功发放token
				setRequestAttribute("devUserToken", AESUtil.encrypt(kfz.getXm()+"_"+DateTimeUtil.getNowDateTime()));
				setSessionAttribute("devUser", kfz);
				getDevSkin(kfz.getZtid());
				//获取开发中间版块
				initMk();
			}
			getRequest().getRequestDispatcher(isLoginSuccessFlag?"/dev/devConsole.jsp":"/dev/login.jsp").forward(getRequest(), getResponse());
		} catch (Exception e) {
			// Any exception, including one from initMk or the database, shows the busy message on
			// the login page; a failure while forwarding is only printed.
			try {
				//出现系统异常
				setRequestAttribute("msg", "系统繁忙，请稍后再试");
				getRequest().getRequestDispatcher("/dev/login.jsp").forward(getRequest(), getResponse());
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private boolean verifyToken(String kfzXm,String inputToken){
		try {
			String token = AESUtil.decrypt(inputToken);
			String[] tokenAry = token.split("_");
			//令牌只在一个会话时长内有效
			if(tokenAry.length==2&&tokenAry[0].equals(kfzXm)
					&&new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenAry[1].substring(0, 14)).getTime()
					+getRequest().getSession().getMaxInactiveInterval()*1000L>System.currentTimeMillis())
				return true;
			
			if(tokenAry.length==2||tokenAry[0].equals(kfzXm))
				return false;
			
		} catch (Exception e) {
			// Null or undecryptable input and a short or unparsable stamp all throw here and yield
			// false.
			e.printStackTrace();
			return false;
		}
		return false;
	}

	void getDevSkin(Long skinId) throws Exception{
		CoreZt zt = new CoreZt();
		zt.setZtid(skinId);
		getGdbaInstance().selectById(zt);
		setSessionAttribute("devSkin", zt);
	}
	
	void initMk() throws Exception{
		CoreMk mk = new CoreMk();
		// A missing or non-numeric mk parameter throws here, reaching dev_login's catch.
		mk.setMkid(Long.valueOf(getParameter("mk")));
		getGdbaInstance().selectById(mk);
		setSessionAttribute("devModules", mk);
		System.out.println("/模块："+mk.getMc());
	}
	
	public void devExit() throws IOException{
		getRequest().getSession().removeAttribute("devUser");
		getRequest().getSession().removeAttribute("devSkin");
		getResponse().sendRedirect("/dev");
	}
	
}
