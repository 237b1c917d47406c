/*
 * Applies an unpacked subassembly update package to the target system: updateByUz extracts the
 * archive when needed, parses the manifest, applies every page entry, then every subassembly
 * entry, and finally marks the package as updated. For each entry a recall SQL is built from the
 * current database row, then the package's update or insert script runs depending on whether that
 * row exists, and a log line and an update record are written. Subassembly entries also replace
 * run and edit files under the web root, backing up the old ones, and queue terminal SQL pairs
 * that run only after all subassemblies are applied. requireInCatalog checks every path built from
 * manifest values against its base directory before use.
 */
package space.core.dev.service.action.update.subassembly.unpack;

import base.pojo.CoreYm;
import base.pojo.CoreZj;
import base.pojo.UpdateRecord;
import base.pojo.UpdateZips;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.common.util.SubassemblyCommonUtil;
import space.core.dev.service.action.update.common.util.SubassemblyUnpackUtil;
import space.core.dev.service.action.update.common.util.UnpackUtil;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;
import space.core.dev.util.SubassemblyUtil;

/**
 * 组件升级操作
 */
public class SubassemblyUnpack {

	/**
	 * 针对Update_zips做更新
	 * @param gdba
	 * @param uz
	 * @throws Exception
	 */
	public static void updateByUz(GeneralDBAccess gdba, HttpServletRequest request, UpdateZips uz) throws Exception {

		// Extraction happens only while the dispose time is empty per StringUtil.isNull; once it
		// is set, the files already in the package catalog are read as they are, using the
		// password UpdateUtil derives from the subassembly type and file name.
		if (StringUtil.isNull(uz.getDisposeTime())) {
			ZipUtil.unzipAll(uz.getFilepath(), uz.getPackageCatalog(),
					UpdateUtil.getPackagingZipPassword(ConstVars.updateType.SUBASSEMBLY, uz.getFilename()));
		}

		// The manifest files/detailedList.txt is JSON parsed into UpdatePackageBean; its data is
		// expected to map each update type name to a list of string maps.
		String content = FileUtil.readFile(uz.getPackageCatalog() + "/" + "/files/" + "detailedList.txt");

		UpdatePackageBean upb = new Gson().fromJson(content, UpdatePackageBean.class);

		UnpackUtil.deleteZipRecord(gdba, uz.getUzipid());
		// Unchecked cast, so a manifest of another shape only fails later when entries are read;
		// the PAGE and SUBASSEMBLY lists are looked up by updateType.toString().
		Map<String, List<Map<String, String>>> dataMap = (Map<String, List<Map<String, String>>>) upb.getData();

		// 执行页面更新
		updatePage(gdba, request, uz, upb, dataMap);

		// 执行组件更新
		updateSubassembly(gdba, request, uz, upb, dataMap);

		// 将更新包表中 状态更改为 '已更新'
		UpdateZipUtil.updateUpdateZipStatus(gdba, request, uz.getUzipid(),
				ConstVars.updateStatusCode.ALREADY_UPDATE);
	}

	/**
	 * 组件更新处理
	 * @param gdba
	 * @param uz
	 * @param upb
	 * @param dataMap
	 * @throws Exception
	 */
	private static void updateSubassembly(GeneralDBAccess gdba, HttpServletRequest request, UpdateZips uz,
			UpdatePackageBean upb, Map<String, List<Map<String, String>>> dataMap) throws Exception {

		// A manifest without this key gives null here and the loop below throws
		// NullPointerException.
		List<Map<String, String>> subassemblyList = dataMap.get(ConstVars.updateType.SUBASSEMBLY.toString());

		// Terminal SQL pairs are collected across all subassemblies and executed only after the
		// loop, once every component row exists.
		List<String[]> updateTerminalSqlList = new ArrayList<String[]>();
		
		for (Map<String, String> map : subassemblyList) {

			// toString on a missing key throws NullPointerException; these three codes identify
			// the component row in the target database.
			String moduleCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.MODULE_CODE.toString()).toString();
			String pageCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.PAGE_CODE.toString()).toString();
			String subassemblyCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_CODE.toString()).toString();

			String subassemblyExclusiveCatalog = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_EXCLUSIVE_CATALOG.toString()); // 组件专属目录
			// File names are appended directly to this catalog, so the exclusive catalog must end
			// with a separator, e.g. exclusive "a/b/" and sql file "x.sql" give
			// ".../files/a/b/x.sql".
			String catalog = uz.getPackageCatalog() + "/" + "/files/" + subassemblyExclusiveCatalog;
			String filesCatalog = uz.getPackageCatalog() + "/files/";
			// A path that resolves outside files/ throws IllegalArgumentException and stops the
			// whole package; scripts of earlier entries have already run by then.
			requireInCatalog(filesCatalog, catalog);
			requireInCatalog(filesCatalog, catalog + map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.SQL_FILE_NAME.toString()));
			requireInCatalog(filesCatalog, catalog + map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.RUN_FILE_NAME.toString()));
			requireInCatalog(filesCatalog, catalog + map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.EDIT_FILE_NAME.toString()));

			// Used only in log text and as the update record name.
			String subassemblyAbsoluteCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_ABSOLUTE_CODE.toString()); // 组件绝对编码（moduleCode_pageCode_subassemblyCode）

			// 获取执行sql
			Map<String, String> subassemblySqlMap = getSubassemblySqlMap(catalog, map);

			// 处理后续需要执行的终端相关sql
			if (subassemblySqlMap.containsKey(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_SQL.toString())) {
				// Pair order is [associated terminal SQL, target SQL]; the second is null when the
				// SQL file lacks that key.
				updateTerminalSqlList.add(new String[] {
						subassemblySqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_SQL.toString()),
						subassemblySqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_TARGET_SQL.toString()) });
			}

			// Looked up before any script runs, both to choose update versus insert and as the
			// source of the backup SQL.
			Map<String, Object> subassemblyMap = SubassemblyCommonUtil.getSubassemblyMapByCode(gdba, subassemblyCode, pageCode, moduleCode);

			// 生成备份sql数据
			String recallSql = SubassemblyUnpackUtil.generateSubassemblyBackupSQLData(gdba, subassemblyMap, subassemblyCode, pageCode, moduleCode);

			// Status code, log description and log attachment are filled by whichever branch runs.
			Long usCode = null;
			String desc = null;
			String logAttach = null;

			// An existing row takes the UPDATE script with ALREADY_UPDATE_COVER; a missing row
			// takes the INSERT script with ALREADY_UPDATE_ADD.
			if (subassemblyMap != null) {// 如果在目标系统已经存在 则执行更新脚本
				String sql = subassemblySqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
				// The script text from the package is executed as is, without bound parameters.
				gdba.modify(new SqlCommandImpl(sql));
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_COVER.getCode();
				desc = "组件 {" + subassemblyAbsoluteCode + "} 已存在，执行更新脚本";
				logAttach = sql;
			} else {
				// 如果在目标系统不存在 则执行新增脚本
				String sql = subassemblySqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.INSERT.toString());
				gdba.modify(new SqlCommandImpl(sql));
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_ADD.getCode();
				desc = "组件 {" + subassemblyAbsoluteCode + "} 不存在，执行新增脚本";
				logAttach = sql;
			}

			// 剪切指定文件
			Map<String, Object> newSubassemblyMap = SubassemblyCommonUtil.getSubassemblyMapByCode(gdba, subassemblyCode, pageCode, moduleCode);
			// The row is read again after the script so a newly inserted component has zjid and
			// ymid for the file move.
			UpdateRecord ur = updateSubassemblyRunFile(gdba, newSubassemblyMap, uz.getBackupCatalog(),
					subassemblyExclusiveCatalog, subassemblyAbsoluteCode, map, catalog);
			
			// 解决灵活展示的默认页面唯一问题，若当前改组件为默认展示，则将该页面下其他组件设置为非默认展示
			if ("11".equals(newSubassemblyMap.get("mrxs").toString())) {
				// When the refreshed row's mrxs is "11", every other component on the same page is
				// set to 21, so only this component keeps that value.
				updateDefaultShow(gdba, newSubassemblyMap.get("zjid").toString(), newSubassemblyMap.get("ymid").toString());
			}

			// ---------------------------------------------------------------
			// 记录更新日志表
			ur.setUzipid(uz.getUzipid());
			// The recall SQL was built before the script ran, so it describes the state before
			// this update.
			ur.setAttach(recallSql);
			ur.setUscode(usCode);
			// Log entry goes in before the update record is added.
			UpdateLogUtil.addUpdateRecordLog(gdba, request, uz.getUzipid(), desc, logAttach);
			// 记录更新记录表
			UpdateRecordUtil.add(gdba, ur);
		}

		// 更新后续处理终端页面sql
		updateSubassemblyTerminal(gdba, updateTerminalSqlList);
	}
	
	/**
	 * 解决灵活展示的默认页面唯一问题，若当前更新的组件为默认展示，则将该页面下其他组件设置为非默认展示
	 * @参数说明：@param gdba
	 * @参数说明：@param zjID
	 * @参数说明：@param ymID
	 * @参数说明：@throws Exception
	 * @返回值：void
	 */
	private static void updateDefaultShow(GeneralDBAccess gdba, String zjID,
			String ymID) throws Exception {
		// Missing ids only print a message and return, leaving other components unchanged.
		if (StringUtil.isNull(zjID) || StringUtil.isNull(ymID)) {
			System.err.println("updateDefaultShow param is null! zjid="+zjID+"; ymid="+ymID);
			return;
		}
		// Named parameters bind the page and exclude the current component by id.
		String sql = " update core_zj set mrxs = 21 where ymid = :ymid and zjid != :zjid ";
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", ymID).setString("zjid", zjID);
		
		gdba.modify(sqlCmd);
	}

	/**
	 * 更新文件
	 * @param gdba
	 * @param newSubassemblyMap
	 * @param backupPath
	 * @param subassemblyExclusiveCatalog
	 * @param subassemblyAbsoluteCode
	 * @param subassemblyDescMap
	 * @param catalog
	 * @return
	 * @throws Exception
	 */
	private static UpdateRecord updateSubassemblyRunFile(GeneralDBAccess gdba,
			Map<String, Object> newSubassemblyMap, String backupPath, String subassemblyExclusiveCatalog,
			String subassemblyAbsoluteCode, Map<String, String> subassemblyDescMap, String catalog)
			throws Exception {

		// Only ids are set; generateSubassemblyFilePath must fill yxwj and bjwj, since both are
		// read right after it.
		CoreZj zj = new CoreZj();
		zj.setZjid(Long.valueOf(newSubassemblyMap.get("zjid").toString()));
		zj.setYmid(Long.valueOf(newSubassemblyMap.get("ymid").toString()));

		// selectById fills the passed object in place; its ymlbm drives the generated file paths.
		CoreYm ym = getYmById(gdba, zj.getYmid());

		SubassemblyUtil.generateSubassemblyFilePath(ym.getYmlbm(), zj);

		catalog = FileUtil.replacePathSprit(catalog);
		String runFileName = subassemblyDescMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.RUN_FILE_NAME.toString()); // 实际升级的文件名称
		String editFileName = subassemblyDescMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.EDIT_FILE_NAME.toString()); // 编辑文件的名称
		// backupPath is concatenated without a separator, so it must end with one for the
		// exclusive catalog to land inside it.
		String oldFilebackupPath = FileUtil.replacePathSprit(backupPath + subassemblyExclusiveCatalog); // 升级文件备份路径
		// String.valueOf turns a missing file name into "null", so the check still runs on a
		// concrete path.
		requireInCatalog(backupPath, oldFilebackupPath);
		requireInCatalog(backupPath, new File(oldFilebackupPath, String.valueOf(runFileName)).getPath());
		requireInCatalog(backupPath, new File(oldFilebackupPath, String.valueOf(editFileName)).getPath());
		// 记录更新记录表
		UpdateRecord ur = new UpdateRecord();

		// The record stores the run file name with "_run" replaced by "_xxx", e.g. "zj12_run.jsp"
		// becomes "zj12_xxx.jsp".
		String subassemblyRunFileName = getFileName(zj.getYxwj());
		ur.setFilename(subassemblyRunFileName.replace("_run", "_xxx"));

		// Directory part with its trailing slash; joined to the web root it is where both new
		// files are copied.
		String subassemblyFileCatalog = getFileCatalog(zj.getYxwj());
		String subassemblyAllFileCatalog = FileUtil
				.replacePathSprit(CommonVars.getWebRootPath() + subassemblyFileCatalog);

		ur.setUpdateFilepath(subassemblyFileCatalog);
		ur.setBackupFilepath(oldFilebackupPath);
		ur.setBackupNewFilepath(catalog);
		ur.setName(subassemblyAbsoluteCode);
		ur.setType(ConstVars.updateType.SUBASSEMBLY.getDesc());

		// The old run file is copied to the backup catalog under the package's run file name
		// before it is deleted, so the recall keeps a copy.
		String runFilePath = FileUtil.replacePathSprit(CommonVars.getWebRootPath() + zj.getYxwj());
		// 备份run文件
		if (FileUtil.fileExist(runFilePath)) {
			// Backup must come before the delete on the next line, or the old file would be lost.
			FileUtil.copyFileToCatalog(runFilePath, oldFilebackupPath, runFileName);//备份旧文件
			FileUtil.deleteFile(runFilePath);//移除旧文件
		}
		//将新文件从备份目录转移到主目录下
		FileUtil.copyFileToCatalog(catalog + runFileName, subassemblyAllFileCatalog, subassemblyRunFileName);
		
		// 备份edit文件
		String editFilePath = FileUtil.replacePathSprit(CommonVars.getWebRootPath() + zj.getBjwj());
		// Same backup-then-delete order for the edit file; the new edit file takes the target bjwj
		// file name, not the package name.
		if (FileUtil.fileExist(editFilePath)) {
			FileUtil.copyFileToCatalog(editFilePath, oldFilebackupPath, editFileName);//备份旧文件
			FileUtil.deleteFile(editFilePath);//移除旧文件
		}
		//将新文件从备份目录转移到主目录下
		FileUtil.copyFileToCatalog(catalog + editFileName, subassemblyAllFileCatalog, getFileName(zj.getBjwj()));

		// Only the bjwj and yxwj columns are written back for this component.
		updateSubassemblyFilePath(gdba, zj);

		// Creation and last update times share one timestamp.
		ur.setCreateTime(DateTimeUtil.getNowTimestamp());
		ur.setLastUpdateTime(ur.getCreateTime());

		return ur;
	}

	/**
	 * 更新组件目录地址
	 * @param gdba
	 * @param zj
	 * @throws Exception
	 */
	private static void updateSubassemblyFilePath(GeneralDBAccess gdba, CoreZj zj) throws Exception {
		// Field set limits updateById to these two columns.
		Set<String> fieldSet = new HashSet<String>();

		fieldSet.add("bjwj");
		fieldSet.add("yxwj");

		gdba.updateById(zj, fieldSet);
	}

	/**
	 * 获取文件名称
	 * @param path
	 * @return
	 */
	private static String getFileName(String path) {
		// Text after the last slash, e.g. "a/b/c.jsp" gives "c.jsp"; without a slash lastIndexOf
		// is -1 and the whole string is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 校验路径位于指定目录之内
	 * @param baseCatalog
	 * @param path
	 * @return
	 * @throws IOException
	 */
	private static String requireInCatalog(String baseCatalog, String path) throws IOException {
		// Canonical form resolves ".." and symbolic links, and Path.startsWith compares whole name
		// elements, so "/pkg/files2" does not match base "/pkg/files".
		Path base = new File(baseCatalog).getCanonicalFile().toPath();
		Path target = new File(path).getCanonicalFile().toPath();
		if (!target.startsWith(base)) {
			throw new IllegalArgumentException("路径超出目录范围: " + path);
		}
		return path;
	}

	/**
	 * 获取文件目录
	 * @param path
	 * @return
	 */
	private static String getFileCatalog(String path) {
		// Prefix up to and including the last slash, e.g. "a/b/c.jsp" gives "a/b/"; with no slash
		// the result is empty.
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	/**
	 * 升级组件后的处理脚本（修改权限后续处理SQL）
	 * @param gdba
	 * @param updateTerminalSqlList
	 */
	private static void updateSubassemblyTerminal(GeneralDBAccess gdba, List<String[]> updateTerminalSqlList)
			throws Exception {
		// A failing statement is printed and skipped; if the first fails the second of that pair
		// is not run, but later pairs still are.
		for (String[] sqlAry : updateTerminalSqlList) {
			try {
				// 修改终端页面关联table
				gdba.modify(new SqlCommandImpl(sqlAry[0]));
				// 修改终端页面关联table 是否包含目标组件
				gdba.modify(new SqlCommandImpl(sqlAry[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取组件升级更新脚本（sql|sqlUnupdate）
	 * @param catalog
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> getSubassemblySqlMap(String catalog, Map<String, String> map) throws Exception {
		// 查询出该sql文件
		String sqlFilePath = catalog + map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.subassemblyUpdateMapKey.SQL_FILE_NAME.toString());
		// The SQL file is a JSON object of strings keyed by sqlType names, plus optional terminal
		// SQL keys.
		String sqlContent = FileUtil.readFile(sqlFilePath);
		Map<String, String> sqlMap = GsonUtil.jsonToMapString(sqlContent);
		return sqlMap;
	}

	/**
	 * 页面更新处理
	 * @param gdba
	 * @param uz
	 * @param upb
	 * @param dataMap
	 * @throws Exception
	 */
	private static void updatePage(GeneralDBAccess gdba, HttpServletRequest request, UpdateZips uz,
			UpdatePackageBean upb, Map<String, List<Map<String, String>>> dataMap) throws Exception {
		// Pages are applied before subassemblies; a manifest without this key gives null and the
		// loop throws NullPointerException.
		List<Map<String, String>> pageList = dataMap.get(ConstVars.updateType.PAGE.toString());
		for (Map<String, String> map : pageList) {
			// 读取更新脚本文件
			String sqlFilePath = uz.getPackageCatalog() + "/" + "/files/"
					+ map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.pageUpdateMapKey.SQL_FILE_PATH.toString());

			// Separators are normalized before the catalog check so mixed slashes resolve
			// consistently.
			sqlFilePath = FileUtil.replacePathSprit(sqlFilePath);
			requireInCatalog(uz.getPackageCatalog() + "/files/", sqlFilePath);
			// getPageSqlMap reads only the path; uz and map are passed but not used.
			Map<String, String> pageSqlMap = getPageSqlMap(sqlFilePath, uz, map);

			String pageCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.pageUpdateMapKey.PAGE_CODE.toString()).toString();
			String pageName = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.pageUpdateMapKey.PAGE_NAME.toString()).toString();
			String moduleCode = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.pageUpdateMapKey.MODULE_CODE.toString()).toString();

			ConstVars.updateStatusCode usCode = null;
			String desc = null;
			String logAttach = null;

			// Page lookup by module and page code decides update versus insert and feeds the
			// backup SQL built next.
			Map<String, Object> pageMap = SubassemblyCommonUtil.getPageMapByCode(gdba, moduleCode, pageCode);

			// 创建备份sql 增加 恢复后sql为删除或修改备份得到的数据
			String recallSql = SubassemblyUnpackUtil.generatePageBackupSQLData(pageMap, pageCode, moduleCode);

			if (pageMap != null) {// 如果在目标系统已经存在 则执行更新脚本
				String sql = pageSqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString());
				gdba.modify(new SqlCommandImpl(sql));
				desc = "页面 {" + pageName + "} 已存在，执行更新脚本";
				logAttach = sql;
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_COVER;
			} else {
				// 如果在目标系统不存在 则执行新增脚本
				String sql = pageSqlMap.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.INSERT.toString());
				gdba.modify(new SqlCommandImpl(sql));
				desc = "页面 {" + pageName + "} 不存在，执行新增脚本";
				logAttach = sql;
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_ADD;
			}

			UpdateLogUtil.addUpdateRecordLog(gdba, request, uz.getUzipid(), desc, logAttach);

			// Pages move no files; the record keeps the SQL file path and the recall SQL for a
			// later rollback.
			UpdateRecordUtil.add(gdba, uz.getUzipid().longValue(), usCode.getCode(), pageName, sqlFilePath,
					ConstVars.updateType.PAGE.getDesc(), recallSql);
		}
	}

	/**
	 * 获取页面sql map
	 * @param sqlFilePath
	 * @param uz
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> getPageSqlMap(String sqlFilePath, UpdateZips uz, Map<String, String> map)
			throws Exception {
		// Same JSON shape as the subassembly SQL file, keyed by sqlType names.
		String sqlContent = FileUtil.readFile(sqlFilePath);
		Map<String, String> sqlMap = GsonUtil.jsonToMapString(sqlContent);
		return sqlMap;
	}

	/**
	 * id获取页面信息
	 * @param gdba
	 * @param ymId
	 * @return
	 * @throws Exception
	 */
	private static CoreYm getYmById(GeneralDBAccess gdba, Long ymId) throws Exception {
		// selectById fills this object in place by its ymid.
		CoreYm ym = new CoreYm();
		ym.setYmid(ymId);
		gdba.selectById(ym);
		return ym;
	}
}
