/*
 * Lists the shortcut components the current request may use and forwards them as the request
 * attribute subassemblyList. It reads active shortcut rows from core_zj in the "base" database,
 * choosing the category by whether the request comes from a mobile client. It then removes each
 * row whose permission service PermissionImpl.filterPermission rejects for this request.
 */
package space.core.apps.sys.service;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.common.service.PermissionImpl;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class ShortcutService extends BaseTransaction {

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(ShortcutService.class);

	/**
	 * 快捷方式列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public String shortcutList() throws Exception {
		// Mobile requests read category 10000 and all others read 10001.
		long zjlbm = (RequestUtils.isMobileRequest(getRequest())) ? 10000L
				: 10001L;
		// Only rows with jlztm 21 and sfkjfs 11 are read, and the module code is fetched per row
		// by the subquery on core_mk.
		String sqlString = " Select z.zjid, z.tb, z.tb_bjs, z.tb_zts, z.tb_ztyys, z.mc, z.kjfs_sqfwm, (Select dm from core_mk where mkid = z.mkid) as 'mkdm' from core_zj z where zjlbm = :zjlbm and jlztm = 21 and sfkjfs = 11 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlString);
		sqlCmd.setString("zjlbm", Long.valueOf(zjlbm));

		GeneralDBAccess gdba = getGdbaInstance("base");

		List<Map<String, Object>> zjList = gdba.selectAsMapList(sqlCmd);
		Map<String, Object> map;
		Object sqfwmObject;

		// An explicit iterator is used so rows can be removed while looping without a
		// ConcurrentModificationException.
		Iterator<Map<String, Object>> iterator = zjList.iterator();
		while (iterator.hasNext()) {
			map = iterator.next();
			sqfwmObject = map.get("kjfs_sqfwm");
			// Rows without a permission service are kept unchecked, and their kjfs_sqfwm entry
			// stays in the map.
			if (StringUtil.isNull(sqfwmObject)) {
				continue; // 无权限组件
			}

			boolean filterPermissionFlag = false;
			String sqfwdmString = sqfwmObject.toString();
			// A dotted value is read as module.service, so "sys.list" checks service "list" in
			// module "sys". A value such as "a.b.c" splits into three parts, and that row is
			// dropped with a warning.
			if (sqfwdmString.indexOf(".") != -1) {
				String[] fwdmAry = sqfwdmString.split("\\.");
				if (fwdmAry.length != 2) {
					log.warn("组件快捷方式授权服务名格式错误，格式为 模块.服务名，ZJID=" + map.get("zjid").toString());
					iterator.remove();
					continue;
				}
				filterPermissionFlag = PermissionImpl.filterPermission(getRequest(), fwdmAry[1], fwdmAry[0]);
			} else {
				// Without a dot the module code comes from the row's mkdm subquery column.
				String mkdmString = map.get("mkdm").toString();
				filterPermissionFlag = PermissionImpl.filterPermission(getRequest(), sqfwdmString, mkdmString);
			}

			if (!filterPermissionFlag) {
				iterator.remove();
				continue;
			}

			// Permitted rows lose the permission service entry, so it is not forwarded with the
			// list.
			map.remove("kjfs_sqfwm");
		}

		ResponsePackage rsp = getResponseSuccessPackage();
		rsp.setRequestAttribute("subassemblyList", zjList);
		setResponsePackage(rsp);
		return "default_forward";
	}
}
