/*
 * Packs a set of components into an update package on disk, working from component rows that carry
 * the keys zjid, bjwj, yxwj, mkdm, ymdm, dm and ymid. For each component it creates a directory,
 * copies the edit and run files into it and writes a JSON file of insert and update SQL. For each
 * page those components sit on, it writes a page SQL file. The resulting lists of string maps then
 * feed a detailedList.txt description. Every catalog passed around is relative to
 * CommonVars.getWebRootPath(), which is prepended only when a file or directory is actually
 * touched.
 */
package space.core.dev.service.action.update.subassembly.packaging.util;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.common.util.SubassemblyCommonUtil;
import space.core.dev.service.action.update.subassembly.common.ConstVars;
import space.core.dev.service.action.update.subassembly.common.util.SubassemblyFileUtil;
import space.core.dev.util.SubassemblyUtil;

/**
 * 组件打包工具类
 * 
 */
public class SubassemblyPackagingUtil {

	/**
	 * Used only by generateSubassemblyUpdateFile, to log a failure before it is rethrown.
	 */
	static Logger log = LogManager.getLogger(SubassemblyPackagingUtil.class);
	
	
	/**
	 * 生成 Page 的 SQL
	 * @param gdba
	 * @param pageSet
	 * @param fileCatalog
	 * @throws Exception
	 */
	public static List<Map<String, String>> generatePageSQLFile(GeneralDBAccess gdba, Set<String> pageSet, String fileCatalog) throws Exception {
		
		// CoreYm serves only as a PageBean metadata source (field map, table name, id column
		// name); it is created once and reused for every page.
		PageBean pb = new CoreYm();
		List<Map<String, String>> pageList = new ArrayList<>();
		
		for (String pageId : pageSet) {
			
			// 生成 SQL
			Map<String, Object> ymMap = getYmMapByID(gdba, pageId);
			// The module id comes from the page row, and getMk parses it with Long.valueOf, so a
			// non-numeric mkid throws NumberFormatException.
			CoreMk mk = getMk(gdba, ymMap.get("mkid").toString());
			String insertSQL = SubassemblyCommonUtil.generatePageInsertSQL(ymMap, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), mk.getDm());
			String updateSQL = SubassemblyCommonUtil.generatePageUpdateSQL(ymMap, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), mk.getDm());
			
			// 保存到 MAP
			Map<String, String> sqlMap = new HashMap<>();
			sqlMap.put(ConstVars.sqlType.INSERT.toString(), insertSQL);
			sqlMap.put(ConstVars.sqlType.UPDATE.toString(), updateSQL);
			
			// 保存到本地
			String pagePath = new StringBuilder("/pages/").append(SubassemblyFileUtil.generatePageSqlFileName(pageId)).toString();
			// String.valueOf turns a null web root into the text "null" instead of throwing.
			String filePath = new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).append(pagePath).toString();
			FileUtil.writeFile(GsonUtil.toJson(sqlMap), filePath);
			
			Map<String, String> pageMap = new HashMap<>();
			pageMap.put(ConstVars.pageUpdateMapKey.PAGE_ID.toString(), pageId);
			pageMap.put(ConstVars.pageUpdateMapKey.PAGE_CODE.toString(), ymMap.get("dm").toString());
			pageMap.put(ConstVars.pageUpdateMapKey.MODULE_CODE.toString(), mk.getDm());
			pageMap.put(ConstVars.pageUpdateMapKey.SQL_FILE_PATH.toString(), pagePath);
			// PAGE_NAME holds the readable form built by getPageAbsoluteCode, e.g.
			// "Sales(sal).Orders(ord)".
			pageMap.put(ConstVars.pageUpdateMapKey.PAGE_NAME.toString(), getPageAbsoluteCode(gdba, pageId));
			pageList.add(pageMap);
		}
		return pageList;
	}
	
	/**
	 * 独占目录名生成
	 * @param zjId
	 * @return
	 */
	static String generateSubassemblyExclusiveCatalog(String zjId) {
		// For zjId "15" this gives "/subassembly/15/". createSubassemblyCatalog and
		// generateSubassemblyUpdateList both use it, so the directory recorded in the list matches
		// the one created on disk.
		return new StringBuilder("/subassembly/").append(zjId).append("/").toString();
	}
	
	/**
	 * 生成 文件
	 * @param fieldMap
	 * @param tableName
	 * @param primaryKeyName
	 * @param zjMap
	 */
	public static void generateSubassemblySQL(GeneralDBAccess gdba, String subassemblyCatalog, HashMap<String, String[]> fieldMap, String tableName, String primaryKeyName, Map<String, Object> zjMap) throws Exception {
		
		// Both codes must be present in the row; a null value makes toString throw
		// NullPointerException before any SQL is built.
		String mkDm = zjMap.get("mkdm").toString();
		String ymDm = zjMap.get("ymdm").toString();
		
		// 生成本身的 SQL
		Map<String, String> sqlMap = new HashMap<>();
		String insertSQL = SubassemblyCommonUtil.generateSubassemblyInsertSQL(gdba, zjMap, fieldMap, tableName, primaryKeyName, mkDm, ymDm);
		String updateSQL = SubassemblyCommonUtil.generateSubassemblyUpdateSQL(gdba, zjMap, fieldMap, tableName, primaryKeyName, mkDm, ymDm);
		
		sqlMap.put(ConstVars.sqlType.INSERT.toString(), insertSQL);
		sqlMap.put(ConstVars.sqlType.UPDATE.toString(), updateSQL);
		
		// 生成“关联终端”的SQL
		Object glzdzjID = zjMap.get("glzdzjid");
		// The two associated-terminal SQL entries are added only when glzdzjid passes
		// StringUtil.notNull, so the JSON file holds either two or four keys.
		if(StringUtil.notNull(glzdzjID) == true) {
			String updateTerminalSQL = SubassemblyCommonUtil.generateSubassemblyUpdateTerminalSQL(gdba, zjMap, mkDm, ymDm);
			String updateterminalTargetSQL = SubassemblyCommonUtil.generateSubassemblyUpdateTerminalTargetSQL(gdba, glzdzjID.toString());
			sqlMap.put(ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_SQL.toString(), updateTerminalSQL);
			sqlMap.put(ConstVars.subassemblyUpdateMapKey.ASSOCIATED_TERMINAL_TARGET_SQL.toString(), updateterminalTargetSQL);
		}
		
		// 生成 SQL 文件
		String filePath = new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(subassemblyCatalog).append(SubassemblyCommonUtil.getSubassemblySqlFileName()).toString();
		FileUtil.writeFile(GsonUtil.toJson(sqlMap), filePath);
	}
	
	/**
	 * 生成 相关文件
	 * @param subassemblyList
	 * @param fileCatalog
	 * @throws Exception
	 */
	public static void generateSubassemblyUpdateFile(GeneralDBAccess gdba, List<Map<String, Object>> subassemblyList, String fileCatalog) throws Exception {
		
		// The CoreZj metadata is read once and reused for every component in the loop.
		PageBean pb = new CoreZj();
		
		// 遍历所有项
		for (Map<String, Object> map : subassemblyList) {
			
			// These three are read before the try so that zjId is available for the error message.
			// A null value here throws NullPointerException, which is not wrapped.
			String zjId = map.get("zjid").toString();
			String bjwj = map.get("bjwj").toString();
			String yxwj = map.get("yxwj").toString();
			// The first failure in creating the directory, copying or generating SQL is logged and
			// rethrown as SpaceRuntimeException carrying the ID. That ends the loop, and
			// components already processed keep their files.
			try {
				// 创建 组件 独占目录并返回
				String subassemblyCatalog = createSubassemblyCatalog(fileCatalog, zjId);
				
				// 拷贝 编辑文件、运行文件
				copySubassemblyFile(subassemblyCatalog, bjwj, "SubassemblyEdit.jsp");
				// These fixed target names match EDIT_FILE_NAME and RUN_FILE_NAME recorded by
				// generateSubassemblyUpdateList.
				copySubassemblyFile(subassemblyCatalog, yxwj, "SubassemblyRun.jsp");
				
				// 生成 SQL
				generateSubassemblySQL(gdba, subassemblyCatalog, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), map);
				
			} catch (Exception e) {
				log.error("组件打包时出现异常", e);
				throw new SpaceRuntimeException(new StringBuilder("组件打包时出现异常，ID=").append(zjId).toString());
			}
		}
	}
	
	/**
	 * 获取组件更新列表
	 * @param gdba
	 * @param subassemblyList
	 * @return
	 * @throws Exception 
	 */
	public static List<Map<String, String>> generateSubassemblyUpdateList(GeneralDBAccess gdba, List<Map<String, Object>> subassemblyList) throws Exception {
		
		// Builds one string map per input row, in the same order, describing where each
		// component's files sit inside the package.
		List<Map<String, String>> syList = new ArrayList<>();
		
		for (Map<String, Object> map : subassemblyList) {
			Map<String, String> tempMap = new HashMap<>();
			
			String subassemblyId = map.get("zjid").toString();
			String mkDm = map.get("mkdm").toString();
			String ymDm = map.get("ymdm").toString();
			String zjDm = map.get("dm").toString();
			
			tempMap.put(ConstVars.subassemblyUpdateMapKey.MODULE_CODE.toString(), mkDm);
			tempMap.put(ConstVars.subassemblyUpdateMapKey.PAGE_CODE.toString(), ymDm);
			tempMap.put(ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_ID.toString(), subassemblyId);
			tempMap.put(ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_CODE.toString(), zjDm);
			// This catalog is recorded without the fileCatalog prefix, i.e. relative to the
			// package root.
			tempMap.put(ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_EXCLUSIVE_CATALOG.toString(), generateSubassemblyExclusiveCatalog(subassemblyId));
			tempMap.put(ConstVars.subassemblyUpdateMapKey.SQL_FILE_NAME.toString(), SubassemblyCommonUtil.getSubassemblySqlFileName());
			tempMap.put(ConstVars.subassemblyUpdateMapKey.EDIT_FILE_NAME.toString(), "SubassemblyEdit.jsp");
			tempMap.put(ConstVars.subassemblyUpdateMapKey.RUN_FILE_NAME.toString(), "SubassemblyRun.jsp");
			tempMap.put(ConstVars.subassemblyUpdateMapKey.SUBASSEMBLY_ABSOLUTE_CODE.toString(), getAbsoluteCode(gdba, subassemblyId));
			
			syList.add(tempMap);
		}
		
		return syList;
	}
	
	/**
	 * desc（描述）生成
	 * @param fileCatalog
	 * @param subassemblyList
	 * @throws Exception
	 */
	public static void generateUpdateDesc(String fileCatalog, String userId, String userName, String updateDesc, List<Map<String, String>> subassemblyList, List<Map<String, String>> pageList) throws Exception {
		
		// Fully qualified because the imported ConstVars is the subassembly one, while updateType
		// lives in the common ConstVars.
		UpdatePackageBean ub = new UpdatePackageBean(space.core.dev.service.action.update.common.ConstVars.updateType.SUBASSEMBLY.toString());
		
		ub.setDateTime(DateTimeUtil.getNowDateAsString());
		ub.setUserId(userId);
		ub.setUserName(userName);
		ub.setDesc(updateDesc);
		ub.setProjectName(CommonVars.getProjectName());
		
		// The data map is keyed by the update type strings, with the component list under
		// SUBASSEMBLY and the page list under PAGE.
		Map<String, List<Map<String, String>>> dataMap = new HashMap<>();
		dataMap.put(space.core.dev.service.action.update.common.ConstVars.updateType.SUBASSEMBLY.toString(), subassemblyList);
		dataMap.put(space.core.dev.service.action.update.common.ConstVars.updateType.PAGE.toString(), pageList);
		ub.setData(dataMap);
		
		// The file name is appended straight after fileCatalog, as with getUpdateCatalog's result
		// ending in "/". Unlike the SQL files, this one is written with an explicit utf-8
		// encoding.
		String filePath = new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).append("detailedList.txt").toString();
		FileUtil.writeFile(GsonUtil.toJson(ub), filePath, "utf-8");
	}
	
	/**
	 * 获取绝对编码
	 * @param gdba
	 * @param subassemblyId 组件ID
	 * @return
	 * @throws Exception
	 */
	static String getAbsoluteCode(GeneralDBAccess gdba, String subassemblyId) throws Exception {
		
		// Produces "moduleName(moduleCode).pageName(pageCode).componentName(componentCode)". Any
		// missing value is appended by StringBuilder as "null".
		Map<String, Object> map = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, subassemblyId);
		
		StringBuilder codeBuilder = new StringBuilder();
		codeBuilder.append(map.get("mkmc")).append("(").append(map.get("mkdm")).append(")").append(".");
		codeBuilder.append(map.get("ymmc")).append("(").append(map.get("ymdm")).append(")").append(".");
		codeBuilder.append(map.get("zjmc")).append("(").append(map.get("zjdm")).append(")");
		
		return codeBuilder.toString();
	}
	
	/**
	 * selectById fills the bean in place by its primary key, and the same instance is returned to
	 * the caller.
	 */
	private static CoreMk getMk(GeneralDBAccess gdba, String mkId) throws Exception {
		CoreMk mk = new CoreMk();
		mk.setMkid(Long.valueOf(mkId));
		gdba.selectById(mk);
		return mk;
	}
	
	/**
	 * 获取页面绝对编码：模块名(模块代码).页面名(页面代码)
	 * @param gdba
	 * @param pageId 页面ID
	 * @return
	 * @throws Exception
	 */
	static String getPageAbsoluteCode(GeneralDBAccess gdba, String pageId) throws Exception {
		
		// The page id is bound to the named parameter :ymid, and selectAsMap reads a single row
		// joined with its module.
		String sql = " select y.dm as 'ymdm', y.mc as 'ymmc', m.dm as 'mkdm', m.mc as 'mkmc' from core_ym y, core_mk m where m.mkid = y.mkid and ymid = :ymid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", pageId);
		
		Map<String, Object> map = gdba.selectAsMap(sqlCmd);
		
		StringBuilder codeBuilder = new StringBuilder();
		codeBuilder.append(map.get("mkmc")).append("(").append(map.get("mkdm")).append(")").append(".");
		codeBuilder.append(map.get("ymmc")).append("(").append(map.get("ymdm")).append(")");
		
		return codeBuilder.toString();
	}
	
	/**
	 * 从组件列表中获取所有组件所在页面的ID（ymid）
	 * @param subassemblyList
	 * @return
	 */
	public static Set<String> getPageSetBySubassemblyList(List<Map<String, Object>> subassemblyList) {
		
		// The HashSet drops duplicates, so a page shared by several components gets only one SQL
		// file. Iteration order is not kept.
		Set<String> pageSet = new HashSet<>();
		
		for (Map<String, Object> map : subassemblyList) {
			pageSet.add(map.get("ymid").toString());
		}
		return pageSet;
	}
	
	/**
	 * 获取更新目录
	 * @return
	 */
	public static String getUpdateCatalog() {
		// The pattern yields nested year/month/day/time directories ending in "/". Two calls
		// within the same second return the same catalog.
		String nowDate = DateTimeUtil.getNowDate("yyyy/MM/dd/HHmmss/");
		return new StringBuilder("/main/dev/updatePackage/subassembly/").append(nowDate).toString();
	}
	
	/**
	 * 获取页面 MAP
	 * @param gdba
	 * @param ymId
	 * @return
	 * @throws Exception
	 */
	static Map<String, Object> getYmMapByID(GeneralDBAccess gdba, String ymId) throws Exception {
		
		// Returns the whole row, whose columns become the data for the page insert and update SQL.
		String sql = " select * from core_ym where ymid = :ymid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", ymId);
		return gdba.selectAsMap(sqlCmd);
	}
	
	/**
	 * 通过组件的ID数组获取组件数据列表(带有 mkdm ymdm)
	 * @param gdba
	 * @param zjidAry
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> selectSubassemblyAsList(GeneralDBAccess gdba, String[] zjidAry) throws Exception {
		
		// The SQL text is set only after the builder is complete, because
		// GdbaQueryUtil.appendInFieldSql is given both the builder and this command.
		SqlCommandImpl sqlCmd = new SqlCommandImpl();		
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append(" SELECT Z.*,");
		sqlBuilder.append(" (SELECT DM FROM CORE_MK M WHERE M.MKID = Z.MKID) AS 'MKDM',");
		sqlBuilder.append(" (SELECT DM FROM CORE_YM Y WHERE Y.YMID = Z.YMID) AS 'YMDM'");
		// "1 = 1" gives the appended zjid condition a WHERE clause to join regardless of how many
		// other conditions exist.
		sqlBuilder.append(" FROM CORE_ZJ Z WHERE 1 = 1 ");
		
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "zjid", zjidAry);
		
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		
		return gdba.selectAsMapList(sqlCmd);
	}
	
	/**
	 * 防 Sql 注入
	 * @param zjidAry
	 * @throws SpaceRuntimeException
	 */
	public static void verifyIds(String[] zjidAry) throws SpaceRuntimeException {
		
		// An empty array is rejected first, then every id must pass StringUtil.isNumber, and only
		// then is the count checked. A null array throws NullPointerException on length.
		if(zjidAry.length == 0) {
			throw new SpaceRuntimeException("组件为空");
		}
		
		for (String zjid : zjidAry) {
			if(StringUtil.isNumber(zjid) == false) {
				throw new SpaceRuntimeException("组件ID数据异常");
			}
		}
		
		// The count limit is checked after the per-id scan, so an oversized array of numeric ids
		// is scanned in full before it is rejected.
		if(zjidAry.length > ConstVars.SUBASSEMBLY_UPDATE_MAXIMUM_NUMBER) {
			throw new SpaceRuntimeException("一次最多更新 2048 个组件");
		}
	}
	
	/**
	 * 把组件的编辑页面或运行页面拷贝到独占目录中
	 * @param subassemblyCatalog 组件独占目录
	 * @param subassemblyFilePath 编辑文件或运行文件的路径
	 * @param fileName 拷贝后的文件名
	 * @throws Exception
	 */
	static void copySubassemblyFile(String subassemblyCatalog, String subassemblyFilePath, String fileName) throws Exception {
		
		// Both the source file path and the target catalog get the web root prepended; fileName
		// sets the name of the copy.
		FileUtil.copyFileToCatalog(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(subassemblyFilePath).toString(), new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(subassemblyCatalog).toString(), fileName);
	}
	
	/**
	 * 生成组件独占目录
	 * @param fileCatalog
	 * @param zjId
	 */
	static String createSubassemblyCatalog(String fileCatalog, String zjId) {
		
		// Returns the catalog relative to the web root for later use by copy and SQL generation,
		// while the directory itself is created at the absolute path.
		String catalog = new StringBuilder(String.valueOf(fileCatalog)).append(generateSubassemblyExclusiveCatalog(zjId)).toString();
		FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(catalog).toString()));
		return catalog;
	}
	
	
}
