/*
 * Handles username/password login and builds the logged-in user's session state. usernameLogin
 * checks credentials and account status, stores the Users row in the session and writes a JSON
 * result code. initAppUserInfo then logs the login and assembles an AppUser from person, post,
 * department, unit, roles, person types and theme. It also computes menu permissions for PC or
 * mobile and passes everything to AppLoginService. gdba serves user data, and gdbaBase serves
 * modules, menus and permissions.
 */
package space.core.apps.sys.impl;

import apps.pojo.Department;
import apps.pojo.Person;
import apps.pojo.Post;
import apps.pojo.SkinTheme;
import apps.pojo.Unit;
import apps.pojo.Users;
import apps.pojo.Website;

import base.pojo.CoreMk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.apps.moudules.personnel.common.ConstVars;
import space.apps.moudules.personnel.services.UserLoginLogService;
import space.apps.moudules.sys.services.AppLoginService;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.sys.service.MenuService;
import space.core.apps.sys.service.PermissionService;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.CloneUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.Md5Util;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 统一平台用户登录
 *
 */
public class LoginImpl {

	/**
	 * Lookups are chained: the person is read with the user's id, the post with the person's
	 * postid, and the department with the post's departmentid, so this order cannot change. The
	 * unit comes from the person's unitid, not the user's.
	 */
	private AppUser getAppUser(GeneralDBAccess gdba, Users user)
			throws Exception {
		AppUser appUser = null;
		// person 
		Person person = this.initPerson(gdba, user.getUserid());
		
		// post
		Post post = this.initPost(gdba, person.getPostid());
		
		// 部门
		Department department = this.initDepartment(gdba, post.getDepartmentid());
		
		appUser = new AppUser(user.getUserid(), user.getUnitid(),
				user.getDcode(), person.getName(), user.getLoginName(),
				person.getIconPath(), user.getLastLoginTime());
		appUser.setPerson(person);
		appUser.setPost(post);
		appUser.setDepartment(department);
		appUser.setUnit(this.initUnit(gdba, person.getUnitid()));
		appUser.setRoleSet(this.initRole(gdba, user.getUserid()));
		appUser.setPtypeSet(this.getPersonType(gdba, user.getUserid()));
		appUser.setTheme(this.initTheme(gdba, user.getUserid()));
		
		// Compares the stored password with ConstVars.DEFAULT_PASSWORD as it stands, so the flag
		// is set only when they are exactly equal.
		appUser.setDefaultPasswordFlag(user.getLoginPassword().equals(ConstVars.DEFAULT_PASSWORD));
		return appUser;
	}

	/**
	 * 初始化用户权限(目录树、用户权限）<br/>
	 * 
	 * @throws Exception 异常<br/>
	 */
	void initPermission(GeneralDBAccess gdbaBase, AppUser appUser, HttpServletRequest request)
			throws Exception {
		// The request type selects both the terminal type code and whether mobile or PC modules
		// are loaded, so the two always agree.
		boolean mobileRequest = RequestUtils.isMobileRequest(request);
		Long terminalTypeCode = mobileRequest ? space.core.dev.common.ConstVars.ZDLBM_11
				: space.core.dev.common.ConstVars.ZDLBM_21;

		MenuService ms = new MenuService();
		List<CoreMk> mouduleList = mobileRequest ? ms.getMoblieMouduleList(gdbaBase)
				: ms.getPCMouduleList(gdbaBase);
		Map<String, Set<String>> appUserPermission = new PermissionService()
				.getAppUserPermission(gdbaBase, appUser.getUnitId(),
						appUser.getPostId(), appUser.getDepartmentId(),
						mouduleList);
		Map<String, List<Map<String, Object>>> menuListMap = ms.getMenuListMap(gdbaBase,
				mouduleList, appUserPermission, appUser, terminalTypeCode);
		
		StringBuilder tokenListBuilder = new StringBuilder();
		// getMenuTokenURIList fills tokenListBuilder as it goes; the builder itself, not a string,
		// is stored as the request attribute.
		List<Map<String, Object>> menuTokenURIList = ms.getMenuTokenURIList(mouduleList, menuListMap, appUser.getUserId(), tokenListBuilder);
		request.setAttribute("moudulesData", GsonUtil.toJson(menuTokenURIList));
		// Permissions go into the session so later requests can check them, while menu data and
		// the token list are request attributes for the current response only.
		request.getSession().setAttribute("userPermissionKey", appUserPermission);
		request.setAttribute("createTokenList", tokenListBuilder);
	}
	
	/**
	 * 获取当前用户人员类别<br/>
	 * 
	 * @param gdba
	 * @param userId
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Set<Long> getPersonType(GeneralDBAccess gdba, Long userId) throws Exception{
		Set<Long> personTypeSet = new HashSet<>();
		
		String sql = 
		" select ptcode from person_type where personid = :personid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("personid", userId);
		List<Map<String, Object>> personTypeList = gdba.selectAsMapList(sqlCmd);
		// A null or empty result gives an empty set, never null; a missing or non-numeric ptcode
		// throws.
		if(personTypeList == null || personTypeList.size() == 0)
			return personTypeSet;
		
		for(Map<String, Object> map : personTypeList)
			personTypeSet.add(Long.valueOf(map.get("ptcode").toString()));
		return personTypeSet;
	}
	
	public void initAppUserInfo(GeneralDBAccess gdba, GeneralDBAccess gdbaBase,
			Users user, HttpServletRequest request,
			HttpServletResponse response, WebApp webApp, Website website) throws Exception{
		//记录用户登陆日志
		new UserLoginLogService().saveLog(gdba, user, request);
		
		// Runs after the login log is saved, so the log entry exists even if building the AppUser
		// or permissions fails.
		AppUser appUser = this.getAppUser(gdba, user);
		this.initPermission(gdbaBase, appUser, request);
		request.getSession().setAttribute("appUser", appUser);
		AppLoginService appLoginService = new AppLoginService();
		appLoginService.login(gdba, appUser, request, response, webApp, website);
	}
	/**
	 * 初始化部门信息<br/>
	 * 
	 * @param gdba
	 * @param departmentid
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Department initDepartment(GeneralDBAccess gdba, Long departmentid) throws Exception{
		Department d = new Department();
		d.setDepartmentid(departmentid);
		// Returns the same object handed to selectById with its id preset; whatever selectById
		// loads into it is what callers read.
		gdba.selectById(d);
		return d;
	}
	
	/**
	 * 初始化人员信息<br/>
	 * 
	 * @param gdba
	 * @param personid
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Person initPerson(GeneralDBAccess gdba, Long personid) throws Exception{
		Person p = new Person();
		p.setPersonid(personid);
		gdba.selectById(p);
		return p;
	}
	
	/**
	 * 初始化岗位信息<br/>
	 * 
	 * @param gdba
	 * @param postid
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Post initPost(GeneralDBAccess gdba, Long postid) throws Exception{
		Post p = new Post();
		p.setPostid(postid);
		gdba.selectById(p);
		return p;
	}
	
	/**
	 * 初始化角色<br/>
	 * 
	 * @param gdba
	 * @param userId
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Set<Long> initRole(GeneralDBAccess gdba, Long userId) throws Exception{
		Set<Long> roleSet = new HashSet<>();
		
		// Only roles whose role row has dcode 61 are collected, and duplicates collapse because
		// the result is a set.
		String sql = " Select pr.roleid from person_roles pr, role r where pr.roleid = r.roleid and r.dcode = 61 and pr.personid = :personid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("personid", userId);
		List<Map<String, Object>> roleList = gdba.selectAsMapList(sqlCmd);
		if(roleList == null || roleList.size() == 0)
			return roleSet;
		
		for(Map<String, Object> map : roleList)
			roleSet.add(Long.valueOf(map.get("roleid").toString()));
		return roleSet;
	}
	
	/**
	 * 查询当前用户使用的皮肤theme<br/>
	 * 
	 * @param gdba
	 * @param userId 用户ID<br/>
	 * @throws Exception 异常<br/>
	 */
	private SkinTheme initTheme(GeneralDBAccess gdba, long userId) throws Exception {
		String sql = " Select st.* from person_skin ps, skin_theme st where ps.stid = st.stid and ps.dcode = 61 and st.dcode = 61 and ps.personid = :personid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("personid", userId);
		SkinTheme st = gdba.selectAsBean(sqlCmd, SkinTheme.class);
		// With no matching row the default console theme is used, as a copy from CloneUtil.clone
		// rather than the shared CommonVars object itself.
		if(st == null) st = CloneUtil.clone(CommonVars.defaultConsoleTheme); // 初始化当前人员的第一次登录进来的皮肤
		return st;
	}
	
	/**
	 * 初始化单位<br/>
	 * 
	 * @param gdba
	 * @param unitid
	 * @return<br/>
	 * @throws Exception 异常<br/>
	 */
	private Unit initUnit(GeneralDBAccess gdba, Long unitid) throws Exception{
		Unit u = new Unit();
		u.setUnitid(unitid);
		gdba.selectById(u);
		return u;
	}
	
	/**
	 * 用户名登录<br/>
	 * 
	 * @param gdba<br/>
	 * @param request 请求参数<br/>
	 * @param response 响应参数<br/>
	 */
	public void usernameLogin(GeneralDBAccess gdba, HttpServletRequest request, HttpServletResponse response){
		// resultCode starts at 1000 and becomes 1010 only on full success, so every rejection
		// returns 1000 with a msg giving the reason.
		String msg = "";
		Integer resultCode = 1000;
		Map<String, Object> retParamMap = new HashMap<>();
		try {
			// 获取用户登录请求
			String userLoginName = request.getParameter("uname").trim();
			String userLoginPassword = request.getParameter("upwd").trim();
			//根据登录名查询用户对象
			String sql = " SELECT * FROM users where login_name = :loginName ";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("loginName", userLoginName);
			Users user = gdba.selectAsBean(sqlCmd, Users.class);
			// Only the hash of the entered password is compared, so stored passwords must be in
			// the form Md5Util.encryption produces.
			userLoginPassword = Md5Util.encryption(userLoginPassword); // 把password加密
			// 判断是否有用户并且是否有跟输入的对应的用户与密码
			if (user == null) { 
				msg = "账号不存在";
			} else if (!user.getLoginPassword().equals( userLoginPassword)) {
				msg = "密码错误";
			} else if (user.getDcode().equals(space.apps.common.ConstVars.dataStatusCode.DISABLE.getCode())) {
				msg = "您的账号已被停用";
			} else if (user.getDcode().equals(space.apps.common.ConstVars.dataStatusCode.DELETE.getCode())) {
				msg = "您的账号已被删除";
			} else if (!user.getDcode().equals(space.apps.common.ConstVars.dataStatusCode.USE.getCode())) {
				msg = "该账号暂时无法登录（errcode: " + user.getDcode().toString() + "）";
			} else {
				// 查询的用户名与密码分别与Users获取的登录名与密码相同则登录成功
				if (user.getLoginName().equals(userLoginName) && user.getLoginPassword().equals(userLoginPassword)) {
					resultCode = 1010;
					request.getSession().setAttribute("user", user);
				}
			}
    		retParamMap.put("resultCode", resultCode);
    		// On success msg is empty, so the response holds only resultCode 1010.
    		if(StringUtil.notNull(msg))
    			retParamMap.put("msg", msg);
			// Rejections are still wrapped as a success package; only exceptions produce the error
			// package in the catch branch.
			response.getWriter().write(new BaseTransaction().getResponseSuccessDataPackage(retParamMap).toJson());
		} catch (Exception e) {
			e.printStackTrace();
			msg = "系统繁忙，请稍后再试";
			retParamMap.put("msg", msg);
			try {
				response.getWriter().write(new BaseTransaction().getResponseErrorDataPackage(retParamMap).toJson());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
