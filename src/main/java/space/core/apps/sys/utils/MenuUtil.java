/*
 * Builds the left-side menu data for a module. getFilterMenu loads the active core_yylm rows of
 * one module for a terminal type and keeps only those the caller may see. getMenuList turns each
 * kept row into a client map with an index, icons, a category and a url: a token-based app URI, a
 * direct url or a random placeholder. manageMenuSuperiorAndSubordinate then nests entries under
 * their category-300 parents and prunes folders that end up empty. getMkMap builds the module
 * header map. Rows are plain maps keyed by column name, so every listed column must be present.
 */
package space.core.apps.sys.utils;

import base.pojo.CoreMk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.util.CloneUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;

/**
 * 获取菜单列表的工具类
 *
 */
public class MenuUtil {

    static Logger log = LogManager.getLogger(MenuUtil.class);

    /**
     * 根据终端编码和传输过来的权限集合以及菜单ID，对菜单进行筛选
     * @param gdba
     * @param mkid
     * @param mkPermissionSet   只有权限配置里面具有的权限的才能被筛选出来（权限=不为空）
     * @param userRoleSet       用户具有的角色集合
     * @param terminalTypeCode
     * @return
     * @throws Exception
     */
    public static List<Map<String, Object>> getFilterMenu(GeneralDBAccess gdba, Long mkid, Set<String> mkPermissionSet, Set<Long> userRoleSet, Long terminalTypeCode) throws Exception {
		//role 1,2
		String roleStr = roleSetToString(userRoleSet);
        // The terminal list is spliced into an IN clause; an unknown terminal code throws here,
        // before any query runs.
        String zdlbm = getZdlbm(terminalTypeCode);
        // Selects active rows (jlztm = 21) of the module whose terminal code is in zdlbm. Category
        // 100 and 300 rows are always taken; category 200 rows are taken only when one of the role
        // ids grants them through core_yylm_jsqx. The subquery adds zjid, the first component with
        // mrxs = 11 on the row's page, which getMenuList uses to build tokens.
        String sql = new StringBuilder(" select cl.*, ( select (select zjid from core_zj where ymid = cy.ymid and mrxs = 11 limit 0,1) as zjid from core_ym cy where mkid = cl.mkid and ymid = cl.yyymid) zjid from core_yylm cl where jlztm = 21 and mkid = :mkid and (yylmlbm in (100, 300) or (yylmlbm = 200 and yylmid in ( Select yylmid from core_yylm_jsqx where jsid in (")
                .append(roleStr)
                .append(")) ) ) ")
                .append("and cl.zdlbm in (").append(zdlbm).append(") order by xh asc").toString();
        SqlCommandImpl sqlCmd=new SqlCommandImpl(sql);
        // Only mkid is bound as a parameter; the role list and terminal list are already part of
        // the SQL text.
        sqlCmd.setString("mkid", mkid);
        List<Map<String, Object>> menuList =gdba.selectAsMapList(sqlCmd);
        List<Map<String, Object>> menuPermissionList = new ArrayList<>();
		String yylmlbm;
		Object sqfwdm;

		for (Map<String, Object> map : menuList) {
			// Every row needs yylmlbm, since toString is called on it.
			yylmlbm = map.get("yylmlbm").toString();
			//目录有权限才加载该目录
			if ("100".equals(yylmlbm)) {
				// A category 100 row is kept when sqfwdm is empty, or when mkPermissionSet
				// contains it. With a null set, rows with a sqfwdm are dropped. Example: sqfwdm
				// "a" with set {"a"} is kept; with set {"b"} it is dropped.
				sqfwdm = map.get("sqfwdm");
				//根据传入该模块下的权限，控制菜单
				if(mkPermissionSet == null && StringUtil.notNull(sqfwdm)) {
					continue;
				}
				if (StringUtil.notNull(sqfwdm)) {
					if (mkPermissionSet.contains(sqfwdm)) {
						menuPermissionList.add(map);
						continue;
					}
				}
				if(StringUtil.isNull(sqfwdm)) {
					menuPermissionList.add(map);
				}
			} else {
			  	//200已在查询中按角色筛选
				if ("200".equals(yylmlbm)) {
					// Category 200 rows need no check here because the SQL already limited them to
					// the user's roles.
					menuPermissionList.add(map);
				} else {
					//直接有权限
	                if ("300".equals(yylmlbm)) {
	                    menuPermissionList.add(map);
	                }
				}
			}
		}

        return menuPermissionList;
	}

    /**
     * ZDLBM_11 maps to "11, 100" and ZDLBM_21 maps to "21, 100", so rows coded 100 appear on both
     * known terminals.
     */
    private static String getZdlbm(Long terminalTypeCode) throws SpaceRuntimeException {
        String zdlbm;
        if(ConstVars.ZDLBM_11.equals(terminalTypeCode)) {
            zdlbm = "11, 100";
        } else if(ConstVars.ZDLBM_21.equals(terminalTypeCode)) {
            zdlbm = "21, 100";
        } else {
            throw new SpaceRuntimeException("获取终端模块时发现未识别的终端类别码 ：" + terminalTypeCode);
        }
        return zdlbm;
    }

    /**
     * 将用户具备的角色信息，转换成字符串
     * @param userRoleSet 用户具备的角色信息
     * @return  1,2,3,...
     */
    public static String roleSetToString(Set<Long> userRoleSet) {
        //角色集合
        StringBuilder roleBuilder;
        //所获取的角色信息
        String userRoleIdStr = "0";
        // A null or empty set yields "0" so that the IN clause in getFilterMenu stays valid. {1,
        // 2} yields "1,2", in the set's iteration order.
        if (userRoleSet != null && userRoleSet.size() > 0) {
            //获取角色信息
            roleBuilder = new StringBuilder();
            for (Long roleId : userRoleSet) {
                roleBuilder.append(roleId).append(",");
            }
            //去除最后的逗号
            userRoleIdStr = roleBuilder.substring(0, roleBuilder.length() - 1);
            return userRoleIdStr;
        }
        return userRoleIdStr;
    }

	/**
	 * 根据传入的模块菜单列表获取模块的菜单信息和UUIDToken列表
	 * 
	 * @param mouduleMenuList 模块的左侧菜单列表
	 * @param index           模块的索引
	 * @param tokenListBuilder 传入的UUIDToken列表，在build方法中返回
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getMenuList(List<Map<String, Object>> mouduleMenuList,int index,StringBuilder tokenListBuilder,Long userId,String mkDm) throws Exception {
		// One output map per input row, in input order. Tokens created along the way are appended
		// to the caller's tokenListBuilder.
		List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		Map<String, Object> menuMap;
		String token;
		// Starts at 1 and grows only after a row is fully built, so the third row of module 2 gets
		// index "2-3".
		int menuIndex = 1;
		for (Map<String, Object> map : mouduleMenuList) {
			try {
				menuMap = new HashMap<String, Object>();
				//左侧菜单ID
				menuMap.put("index", index+"-"+menuIndex);
				menuMap.put("mouduleIndex", index);
				// yylmid, xsmc, tb, bjs, zts and ztyys are converted with toString, so a missing
				// value throws and aborts the whole list through the catch below.
				menuMap.put("mid", map.get("yylmid").toString());
				menuMap.put("pid", map.get("sjyylmid"));
				menuMap.put("name", map.get("xsmc").toString());
				menuMap.put("icon", map.get("tb").toString());
				menuMap.put("icon_bjs", map.get("bjs").toString());
				menuMap.put("icon_zts", map.get("zts").toString());
				menuMap.put("icon_ztyys", map.get("ztyys").toString());

				String yylmlbm = map.get("yylmlbm").toString();
                //左侧菜单对应的目录编码—class=（文件目录/普通目录/公众号目录）
                menuMap.put("lbm",yylmlbm);
				// Category 300 folders get no token, only "300_" plus a 12-character random
				// string, so each folder url stays distinct.
				if("300".equals(yylmlbm)) {
				    //文件目录
					menuMap.put("url", "300_"+getRandomStr());
				}else {
					// Every non-300 row needs tzfsm. Value 11 opens the default component through
					// a token, 21 uses the row's own url, and any other value leaves url unset.
					String tzfsm = map.get("tzfsm").toString();

					//组件管理
					menuMap.put("jumpWay", tzfsm);

					if("11".equals(tzfsm)) {
						Object lmcs = map.get("lmcs");
						//获取默认组件ID
						Object zjid = map.get("zjid");
						// zjid comes from the subquery in getFilterMenu; without it the url
						// becomes a placeholder string.
						if (StringUtil.notNull(zjid)) {
							//对应普通目录，普通目录或者公众号目录才需要token
							token = TokenUtil.createToken(null, zjid.toString(), StringUtil.notNull(lmcs) ? lmcs.toString() : null, userId,mkDm);
							// Each token is followed by a comma, so the builder ends with a
							// trailing comma when any token was added.
							tokenListBuilder.append(token+",");
							menuMap.put("url", TokenUtil.tokenToAppsURI(token));
						}else {
							// The random suffix keeps several rows without a default component
							// from sharing one url.
							menuMap.put("url", "未找到默认组件_"+getRandomStr());
						}
					}else if("21".equals(tzfsm)){
						menuMap.put("url",map.get("url").toString());
					}
				}
				menuIndex+=1;

				menuList.add(menuMap);
			}catch(Exception e) {
					// 打印 异常，定位问题
                	log.error("加载应用栏目时出现异常，应用栏目名称：" + map.get("yylmid").toString() + "=" + map.get("xsmc").toString());

					// Rethrown after logging the row id and name, so one bad row fails the whole
					// menu.
					throw e;
			}
		}
		return menuList;
	}

	/**
	 * 根据传入的模块信息获取返回给客户的模块信息
	 *
	 * @param mk 模块信息
	 * @param index 模块的索引
	 * @return
	 */
	public static Map<String, Object> getMkMap(CoreMk mk, int index){
		// "show" is put only when mrxs equals SYF_YES; otherwise the key is absent rather than
		// false.
		Map<String, Object> mkMap = new HashMap<String, Object>();
		//模块索引
		mkMap.put("index", index);
		//模块图标
		mkMap.put("icon", mk.getTb());
		//模块显示名称
		mkMap.put("name", mk.getXsmc());
		//如果这个模块默认显示，则直接返回左侧目录信息
		if(mk.getMrxs().equals(space.core.apps.common.ConstVars.SYF_YES)) {
			mkMap.put("show", true);
		}
		return mkMap;
	}

	/**
	 * Twelve-character nonce used as the suffix of placeholder urls.
	 */
	private static String getRandomStr() {
		return StringUtil.getNonceStr(12);
	}

	/**
	 * 上下级菜单处理
	 * @param menuList
	 * @return
	 */
	public static List<Map<String, Object>> manageMenuSuperiorAndSubordinate(List<Map<String, Object>> menuList) throws Exception{
		// Children are looked up in the flat menuList and attached to entries of cloneMenuList;
		// only the clone list is trimmed afterwards.
		List<Map<String, Object>> cloneMenuList = CloneUtil.cloneList(menuList);
		// Set once any category-300 entry exists; empty-folder pruning runs only in that case.
		boolean isExistParentMenuFlag = false;
		for (Map<String, Object> map : cloneMenuList) {
			String lbm = map.get("lbm").toString();
			if("300".equals(lbm)) {
				if(isExistParentMenuFlag == false) {
					isExistParentMenuFlag = true;
				}
				// 如果不是一级菜单则不处理
				Object parentMenuId = map.get("pid");
				// Only top-level folders start the descent; nested folders get their children
				// through the recursion in getChildrenEleByParentId.
				if(StringUtil.notNull(parentMenuId)) {
					continue;
				}
				getChildrenEleByParentId(menuList, cloneMenuList, map, map.get("mid").toString());
			}
		}

		// 清除目录已经使用过的子元素
		clearChildrenEle(cloneMenuList);

		// At this point the clone list holds only top-level entries, because clearChildrenEle
		// removed every entry with a pid.
		if(isExistParentMenuFlag) {
			// 清除那些没有子元素的文件夹
			clearPolishedRodCommander(cloneMenuList);
		}


		return cloneMenuList;
	}

	/**
	 * 根据父目录ID获取子目录
	 * @param menuList
	 * @param cloneMenuList
	 * @param thisMap
	 * @param parentMenuId
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	static void getChildrenEleByParentId(List<Map<String, Object>> menuList,List<Map<String, Object>> cloneMenuList,Map<String, Object> thisMap, String parentMenuId) {
		// Scans all of menuList for entries whose pid, as text, equals parentMenuId, and recurses
		// into category-300 matches so deeper levels attach too. When nothing matches, no
		// "children" key is put, which clearPolishedRodCommander treats as an empty folder.
		List<Map<String, Object>> findList = new ArrayList<>();
		for(Map<String, Object> map:menuList) {
			Object tempParentMenuId = map.get("pid");
			if(StringUtil.notNull(tempParentMenuId)) {
				if(tempParentMenuId.toString().equals(parentMenuId)) {
					findList.add(map);
					String lbm = map.get("lbm").toString();
					if("300".equals(lbm)) {
						getChildrenEleByParentId(menuList, cloneMenuList, map, map.get("mid").toString());
					}
				}
			}
		}


		if(findList.size() == 0) {
			return;
		}
		thisMap.put("children", findList);
	}

	/**
	 * 清除目录已经使用过的子元素
	 * @param menuList
	 */
	static void clearChildrenEle(List<Map<String, Object>> menuList) {
		// Removes every entry that has a pid, leaving only top-level entries. After each removal
		// index is set to -1, which the loop increment turns into 0, so a restart from the front
		// means no shifted element is skipped.
		for(int index = 0; index < menuList.size(); index++) {
			Map<String, Object> map = menuList.get(index);
			// Null entries are skipped and stay in the list.
			if(map == null) {
				continue;
			}
			if(StringUtil.notNull(map.get("pid"))) {
				menuList.remove(index);
				// 删除后从头重新遍历
				index = -1;
				continue;
			}
		}
	}

	/**
	 * 清除那些没有子元素的文件夹，并递归处理子列表
	 * @param menuList
	 */
	static void clearPolishedRodCommander(List<Map<String, Object>> menuList) throws Exception{
		// Removes category-300 entries with no children or an empty children list, then recurses
		// into the remaining folders. Pruning runs top-down: if folder A's only child is folder B
		// with no children, A is kept because its list is non-empty when checked, and only B is
		// removed.
		String lbm;
		Iterator<Map<String, Object>> iterator = menuList.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> map = iterator.next();
	        lbm = map.get("lbm").toString();
			if("300".equals(lbm)) {
				Object childrenObject = map.get("children");
				if(childrenObject == null) {
					iterator.remove();
					continue;
				}
				// The children value is always a list built by getChildrenEleByParentId.
				List<Map<String, Object>> childrenMenuList = (List<Map<String, Object>>)childrenObject;
				if(childrenMenuList.size() == 0) {
					iterator.remove();
					continue;
				}
				clearPolishedRodCommander(childrenMenuList);
			}
		}
	}
}
