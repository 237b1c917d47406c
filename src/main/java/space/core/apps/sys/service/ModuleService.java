/*
 * Answers an API call with the active, visible modules from core_mk (jlztm 21, sfxs 11), ordered
 * by xh. The rows hold mkid, dm, mc, xsmc and tb and are written as a JSON success data package.
 */
package space.core.apps.sys.service;

import java.io.IOException;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.BaseTransaction;
import space.core.db.jdbc.SqlCommandImpl;

public class ModuleService extends BaseTransaction {

	private static final long serialVersionUID = 1L;

	// 获取可用项目模块列表
	public void getModuleList_API() throws IOException, SpaceNullPointerException, Exception {
		String sql = " select mkid, dm, mc, xsmc, tb from core_mk where jlztm = 21 and sfxs = 11 order by xh asc ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		// The query runs against the "base" database connection rather than the default one.
		write(getResponseSuccessDataPackage(getGdbaInstance("base").selectAsMapList(sqlCmd)).toJson());
	}

}
