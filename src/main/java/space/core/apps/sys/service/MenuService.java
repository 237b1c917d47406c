/*
 * Builds module and menu structures for a user from the base database. getPCMouduleList and
 * getMoblieMouduleList load active, visible modules for terminal class 21 or 11, each also
 * including class 100, ordered by xh. getMenuListMap maps each module dm to MenuUtil's filtered
 * menus, using that dm's permission set and the user's roles. getMenuTokenURIList then turns that
 * map into numbered module maps with nested menu lists. It passes the caller's tokenListBuilder
 * through to MenuUtil.getMenuList.
 */
package space.core.apps.sys.service;

import base.pojo.CoreMk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.AppUser;
import space.core.apps.sys.utils.MenuUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;

/**
 * 一些菜单的操作服务，方便复用
 */
public class MenuService {

	public Map<String, List<Map<String, Object>>> getMenuListMap(GeneralDBAccess gdbaBase,
			List<CoreMk> mouduleList, Map<String, Set<String>> appUserPermission, AppUser appUser, Long terminalTypeCode)
			throws Exception {
		Map<String, List<Map<String, Object>>> menuMap = new HashMap<String, List<Map<String, Object>>>();
		for (CoreMk coreMk : mouduleList) {

			// A module with no permission entry passes null to MenuUtil; a repeated dm overwrites
			// the earlier module's menus.
			menuMap.put(coreMk.getDm(), MenuUtil.getFilterMenu(gdbaBase, coreMk.getMkid(),
					appUserPermission.get(coreMk.getDm()), appUser.getRoleSet(), terminalTypeCode));
		}
		return menuMap;
	}
	
	private List<CoreMk> getMouduleList(GeneralDBAccess gdba, Long zdlbm) throws Exception{
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" select * from core_mk where jlztm = 21 and sfxs = 11 ");
		// Each branch opens the IN list and the append below closes it. For example, ZDLBM_21
		// yields "and zdlbm in (21, 100) order by xh asc". An unrecognised or null code throws
		// before any query runs.
		if(ConstVars.ZDLBM_11.equals(zdlbm)) {
			sqlBuilder.append(" and zdlbm in (11").append(", 100");
		}else if (ConstVars.ZDLBM_21.equals(zdlbm)) {
			sqlBuilder.append(" and zdlbm in (21").append(", 100");
		}else {
			throw new SpaceRuntimeException("获取终端模块时发现未识别的终端类别码 ："+zdlbm);
		}
		sqlBuilder.append(") order by xh asc ");
		return gdba.selectAsList(new SqlCommandImpl(sqlBuilder.toString()), CoreMk.class);
	}
	
	public List<CoreMk> getPCMouduleList(GeneralDBAccess gdba) throws Exception {
		return getMouduleList(gdba, ConstVars.ZDLBM_21);
	}

	public List<CoreMk> getMoblieMouduleList(GeneralDBAccess gdba) throws Exception {
		return getMouduleList(gdba, ConstVars.ZDLBM_11);
	}

	public List<Map<String, Object>> getMenuTokenURIList(List<CoreMk> mouduleList,
			Map<String, List<Map<String, Object>>> menuListMap, Long userId, StringBuilder tokenListBuilder) throws Exception {
		List<Map<String, Object>> moduleMapList = new ArrayList<Map<String, Object>>();
		// index rises only after a module is added, so skipped modules leave no gaps; if the
		// second module has no menus, the third gets index 2.
		int index = 1;
		for (CoreMk coreMk : mouduleList) {
			List<Map<String, Object>> mouduleMenuList = menuListMap.get(coreMk.getDm());
			if (mouduleMenuList == null || mouduleMenuList.size() == 0)
				continue;
			Map<String, Object> mkMap = MenuUtil.getMkMap(coreMk, index);
			List<Map<String, Object>> menuList = MenuUtil.getMenuList(mouduleMenuList, index, tokenListBuilder, userId,
					coreMk.getDm());
			// After superiors and subordinates are combined the list can be empty, and then the
			// mkMap built above is discarded.
			menuList = MenuUtil.manageMenuSuperiorAndSubordinate(menuList);
			if (menuList.size() == 0) // 如果经过逻辑组合后，当前模块下未剩有待显菜单 则不显示该模块
				continue;
			mkMap.put("menuList", menuList);
			moduleMapList.add(mkMap);
			index++;
		}
		return moduleMapList;
	}

}
