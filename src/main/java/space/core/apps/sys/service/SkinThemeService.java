/*
 * Manages skin themes on top of the request-handling base class. It lists built-in themes and
 * reads, adds and edits rows in skin_theme. It switches a user's active skin by disabling their
 * person_skin rows and inserting a new one. Each public method reads request parameters, works
 * through one GeneralDBAccess from getGdbaInstance, commits only after its writes and writes a
 * JSON response package. The helpers getThemeToneMap, addSkinTheme and disablePersonSkin run on
 * the caller's gdba, so their writes fall under the caller's commit, and the session AppUser's
 * theme is updated in memory alongside the database.
 */
package space.core.apps.sys.service;

import apps.pojo.PersonSkin;
import apps.pojo.SkinTheme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.apps.common.ConstVars;
import space.apps.moudules.sys.common.EnumVars;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.PojoUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class SkinThemeService extends BaseTransaction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Responds with the queried theme rows plus userThemeType, which starts as the person-theme
	 * code and becomes the system-theme code only when the logged-in user's current theme id
	 * matches a listed stid.
	 */
	public void getSystemThemeList() throws Exception {
		
		//查询系统内置主题
		String sql = "SELECT stid, name, cover, tone FROM skin_theme where dcode = 61 and sttcode = 10000";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		GeneralDBAccess gdba = getGdbaInstance();
		List<Map<String, Object>> themeList = gdba.selectAsMapList(sqlCmd);
		
		Map<String, Object> respMap = new HashMap<String, Object>();
		respMap.put("themeList", themeList);
		respMap.put("userThemeType", EnumVars.SkinThemeTypeCode.PERSON_THEME.getSttCode());
		
		// With no logged-in user the person-theme default stays; ids are compared as strings, so
		// the numeric types held by the database row and the session theme do not matter.
		if(getAppUser() != null) {
			String stId = getAppUser().getTheme().getStid().toString();
			for(Map<String, Object> map : themeList) {
				if(stId.equals(map.get("stid").toString())){
					respMap.put("userThemeType", EnumVars.SkinThemeTypeCode.SYSTEM_THEME.getSttCode());
					break;
				}
			}
		}
		
		this.write(getResponseSuccessDataPackage(respMap).toJson());
	}
	
	/**
	 * Counts themes with this name among rows with sttcode 10000; when stId is given that row is
	 * excluded, so an update may keep its own name. For example, renaming theme 5 to a name only
	 * theme 5 holds returns 0.
	 */
	private int getSystemThemeCountByName(GeneralDBAccess gdba, String name, Long stId) throws Exception {
		//查询主题名称
		String sql = " select count(*) as 'count' from skin_theme where name = :name and sttcode = 10000 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		if(StringUtil.notNull(stId)) {
			sql += " and stid != :stid ";
			sqlCmd.setString("stid", stId);
		}
		sqlCmd.setString("name", name);
		sqlCmd.setExecuteSql(sql);
		// The count column is read through toString, so whatever numeric type the driver returns
		// still parses.
		return Integer.valueOf(gdba.selectAsMap(sqlCmd).get("count").toString()); 
	}

	/**
	 * 切换主题
	 * @throws Exception
	 */
	public void changeTheme() throws Exception{
		
		Long stId = this.getParameterToLong("stid");
		AppUser appUser = this.getAppUser();
		GeneralDBAccess gdba = this.getGdbaInstance();
		SkinTheme st = new SkinTheme();
		st.setStid(stId);
		// selectById fills st in place from the row keyed by stid; the sttcode check that follows
		// rejects switching to anything but a system theme.
		gdba.selectById(st);
		
		if(!st.getSttcode().equals(EnumVars.SkinThemeTypeCode.SYSTEM_THEME.getSttCode())) {
			setResponsePackage(getResponseErrorMsgPackage("no permission"));
			return ;
		}
		
		//禁用用户原来的皮肤信息
		disablePersonSkin(gdba, appUser.getUserId());
		
		//启用新切换的皮肤
		PersonSkin ps = new PersonSkin();
		ps.setStid(stId);
		ps.setDcode(ConstVars.dataStatusCode.USE.getCode());
		ps.setPersonid(appUser.getUserId());
		ps.setCreateTime(DateTimeUtil.getNowTimestamp());
		gdba.insertByBean(ps);
		
		//缓存中更新皮肤信息
		appUser.setTheme(st);
		
		// Commit comes after both the disable update and the insert, so they are persisted
		// together; the session theme is set just before it.
		gdba.commit();
		this.write(getResponseSuccessMsgPackage().toJson());
	}
	
	/**
	 * 新增主题
	 *
	 * @throws Exception
	 */
	public void addSystemTheme() throws Exception {
		
		String themeName = this.getParameter("name");
		GeneralDBAccess gdba = this.getGdbaInstance();
		
		// Passing null as stId checks the name against every matching theme with no row excluded.
		if (this.getSystemThemeCountByName(gdba, themeName, null) > 0) {
			this.write(this.getResponseWarningMsgPackage("该主题已存在").toJson());
			return ;
		}
		
		// New system themes get creator id 0 rather than a user id, and their tone JSON is built
		// from the request's color parameters.
		this.addSkinTheme(gdba, themeName, getParameter("cover"), EnumVars.SkinThemeTypeCode.SYSTEM_THEME.getSttCode(), 0L);
		
		gdba.commit();
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}
	
	/**
	 * 修改主题
	 *
	 * @throws Exception
	 */
	public void updSystemTheme() throws Exception {

		GeneralDBAccess gdba = this.getGdbaInstance();
		SkinTheme st = new SkinTheme();
		st.setStid(this.getParameterToLong("stid"));
		gdba.selectById(st);
		
		if(!st.getSttcode().equals(EnumVars.SkinThemeTypeCode.SYSTEM_THEME.getSttCode())) {
			this.write(getResponseErrorMsgPackage("no permission").toJson());
			return ;
		}
		
		if (this.getSystemThemeCountByName(gdba, this.getParameter("name"), st.getStid()) > 0) {
			this.write(this.getResponseWarningMsgPackage("该主题已存在").toJson());
			return ;
		}
		
		Map<String, String> themeToneMap = this.getThemeToneMap();
		
		// formatRequest copies request fields onto the loaded theme, then tone is overwritten with
		// JSON built from the color parameters, so a submitted tone value is replaced.
		PojoUtil.formatRequest(this.getRequest(), st);
		st.setTone(GsonUtil.toJson(themeToneMap));
		
		gdba.updateById(st);
		
		gdba.commit();
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}

	/**
	 * 获取主题详情
	 *
	 * @throws Exception
	 */
	public void getSystemThemeInfo() throws Exception {
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		SkinTheme st = new SkinTheme();
		st.setStid(this.getParameterToLong("stid"));
		gdba.selectById(st);
		
		if(!st.getSttcode().equals(EnumVars.SkinThemeTypeCode.SYSTEM_THEME.getSttCode())) {
			this.write(getResponseWarningMsgPackage("no permission").toJson());
			return ;
		}
		
		this.write(this.getResponseSuccessDataPackage(st).toJson());
	}
	
	
	/**
	 * 添加用户自定义主题
	 *
	 * @throws Exception
	 */
	public void addPersonDiyTheme() throws Exception {
		AppUser appUser = this.getAppUser();
		String themeName = appUser.getName() + "的自定义主题";
		GeneralDBAccess gdba = this.getGdbaInstance();
		
		//禁用用户原来的皮肤信息
		disablePersonSkin(gdba, appUser.getUserId());
		
		// Personal themes get a name derived from the user's name, no cover, and the user as
		// creator; the new PersonSkin takes its stid from st after the insert.
		SkinTheme st = this.addSkinTheme(gdba, themeName, null, EnumVars.SkinThemeTypeCode.PERSON_THEME.getSttCode(), appUser.getUserId());
		
		//启用新切换的皮肤
		PersonSkin ps = new PersonSkin();
		ps.setStid(st.getStid());
		ps.setDcode(ConstVars.dataStatusCode.USE.getCode());
		ps.setPersonid(appUser.getUserId());
		ps.setCreateTime(DateTimeUtil.getNowTimestamp());
		gdba.insertByBean(ps);
		
		//缓存中更新皮肤信息
		appUser.setTheme(st);
		
		gdba.commit();
		this.write(getResponseSuccessMsgPackage().toJson());
	}
	
	/**
	 * 添加主题
	 *
	 * @param themeName
	 * @param cover 封面
	 * @param sttCode
	 * @param userId 
	 * @return
	 * @throws Exception
	 */
	private SkinTheme addSkinTheme(GeneralDBAccess gdba, String themeName, String cover, long sttCode, long userId) throws Exception {
		
		Map<String, String> themeToneMap = this.getThemeToneMap();
		SkinTheme st = new SkinTheme();
		st.setSttcode(sttCode);
		st.setDcode(ConstVars.dataStatusCode.USE.getCode());
		st.setName(themeName);
		st.setTone(GsonUtil.toJson(themeToneMap));
		st.setCreatePid(userId);
		st.setCreateTime(DateTimeUtil.getNowTimestamp());
		st.setCover(cover);
		
		gdba.insertByBean(st);
		return st;
	}
	
	
	/**
	 * 获取前台提交的颜色配置数据
	 *
	 * @return
	 */
	private Map<String, String> getThemeToneMap() {
		// All seven color keys are always put, so the stored tone JSON has the same key set
		// whatever the request sends.
		Map<String, String> themeToneMap = new HashMap<String, String>();
		themeToneMap.put("headerBgColor", this.getParameter("headerBgColor"));
		themeToneMap.put("headerCheckedBgColor", this.getParameter("headerCheckedBgColor"));
		themeToneMap.put("headerTextColor", this.getParameter("headerTextColor"));
		themeToneMap.put("asideBgColor", this.getParameter("asideBgColor"));
		themeToneMap.put("asideTextColor", this.getParameter("asideTextColor"));
		themeToneMap.put("asideCheckedBgColor", this.getParameter("asideCheckedBgColor"));
		themeToneMap.put("asideCheckedTextColor", this.getParameter("asideCheckedTextColor"));
		
		return themeToneMap;
	}
	
	/**
	 * 禁用用户原来的皮肤信息
	 *
	 * @param gdba
	 * @param personId
	 * @throws Exception
	 */
	private void disablePersonSkin(GeneralDBAccess gdba, Long personId) throws Exception {
		// Sets dcode 71 on every person_skin row of the person, not only the active one; it does
		// not commit, leaving that to the caller.
		String sql = " update person_skin set dcode = 71 where personid = :personid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("personid", personId);
		gdba.modify(sqlCmd);
	}
	
}
