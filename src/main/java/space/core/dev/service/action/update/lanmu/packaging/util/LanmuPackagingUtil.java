/*
 * Helpers for building a lanmu update package. verifyIds checks the requested ids, and
 * getUpdateCatalog names a directory stamped to the second. getLanmuIdList loads the full
 * core_yylm rows along with module code and display name. generateLanmuUpdateDetailList turns each
 * row into a map of codes plus its insert and update SQL. generateUpdateDetailedListFile writes
 * the package description, which points at the detail JSON, as detailedList.txt.
 */
package space.core.dev.service.action.update.lanmu.packaging.util;

import base.pojo.CoreYm;
import base.pojo.CoreYylm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import space.core.dev.service.action.update.common.ConstVars.updateType;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.lanmu.common.ConstVars;
import space.core.dev.service.action.update.lanmu.common.LanmuCommonUtil;
import space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType;

public class LanmuPackagingUtil {
	
	/**
	 * 验证需要进行操作的栏目相关信息
	 * @param lmidAry
	 * @throws SpaceRuntimeException
	 */
	public static void verifyIds(String[] lmidAry)throws SpaceRuntimeException{
		// Each id is checked before the count, so a non-numeric id is reported even when the list
		// is also too long.
		for(String lmId: lmidAry){
			if(!StringUtil.isNumber(lmId))
				throw new SpaceRuntimeException("栏目ID数据异常");
		}
		if(lmidAry.length > ConstVars.LANMU_UPDATE_MAXIMUM_NUMBER)
			throw new SpaceRuntimeException("一次最多更新 "+ConstVars.LANMU_UPDATE_MAXIMUM_NUMBER+" 个栏目");
	}
	
	public static String getUpdateCatalog() {
		// The pattern gives year/month/day/HHmmss/ with a 24-hour clock, so two packagings in the
		// same second share one directory.
		String nowDate = DateTimeUtil.getNowDate("yyyy/MM/dd/HHmmss/");
		return new StringBuilder(ConstVars.LANMU_PACKAGING_CATALOG).append(nowDate).toString();
	}
	
	/**
	 * 得到需要进行打包数据的相关栏目信息
	 * @param gdba
	 * @param lmidAry
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> getLanmuIdList(GeneralDBAccess gdba, 
			String[] lmidAry) throws Exception{
		
		StringBuilder sqlBuilder = new StringBuilder();
		// yy.* brings every core_yylm column, and the insert and update builders read these from
		// the row map. lmmc and mkdm are added for the detail entries.
		sqlBuilder.append("select yy.*, ");
		sqlBuilder.append("concat(m.mc, '（', m.dm, '） =>  ', yy.mc, '（', yy.xsmc, '）') as 'lmmc', m.dm as 'mkdm' ");
		sqlBuilder.append("from core_yylm yy, core_mk m, core_jlzt j ");
		sqlBuilder.append("where yy.mkid = m.mkid and j.jlztm = yy.jlztm ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();

		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "yylmid", lmidAry);
		
		// In MySQL an ascending sort puts null sjyylmid first, so root lanmus come before their
		// children.
		sqlBuilder.append(" order by yy.sjyylmid asc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		
		return gdba.selectAsMapList(sqlCmd);
	}
	
	/**
	 * 通过打包的lanmuidList构建并得到栏目明细更新信息（数据表数据），即转换为JSON内装LIST<Map>数据
	 * @param gdba
	 * @param lanmuIdList
	 * @return
	 * @throws Exception 
	 */
	public static List<Map<String, Object>> generateLanmuUpdateDetailList(GeneralDBAccess gdba, 
			List<Map<String, Object>> lanmuIdList) throws Exception {

		// This one CoreYylm instance supplies the field map, table name and id column for the SQL
		// of every row.
		PageBean pb = new CoreYylm();
		List<Map<String, Object>> lmList = new ArrayList<Map<String, Object>>();
		for(Map<String, Object> map : lanmuIdList) {
			Map<String, Object> pageMap;
			String mkDm, yylmDm, yylmMc, yyYmDm;
			// Any row that throws, including a non-numeric yyymid, is printed and rethrown, so no
			// lanmu is left out of the result.
			try {
				mkDm = map.get("mkdm").toString();
				yylmDm = map.get("dm").toString();
				yylmMc = map.get("lmmc").toString();
				// PAGE_CODE stays null when the row has no yyymid.
				yyYmDm = null;
				if(StringUtil.notNull(map.get("yyymid"))) {
					yyYmDm = getYmDmById(gdba, map.get("yyymid").toString());
				}
				pageMap = new HashMap<String, Object>();
				pageMap.put(ConstVars.lanmuUpdateMapKey.MODULE_CODE.toString(), mkDm);
				pageMap.put(ConstVars.lanmuUpdateMapKey.PAGE_CODE.toString(), yyYmDm);
				pageMap.put(ConstVars.lanmuUpdateMapKey.LANMU_NAME.toString(), yylmMc);
				pageMap.put(ConstVars.lanmuUpdateMapKey.LANMU_CODE.toString(), yylmDm);
				// Each entry stores both statements under their sqlType names, next to
				// MODULE_CODE, PAGE_CODE, LANMU_NAME and LANMU_CODE.
				pageMap.put(sqlType.INSERT.toString(), 
						LanmuCommonUtil.generateLanmuInsertSQL(gdba, map, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), yyYmDm, mkDm));
				pageMap.put(sqlType.UPDATE.toString(), 
						LanmuCommonUtil.generateLanmuUpdateSQL(gdba, map, pb.getFieldMap(), pb.getDbTableName(), pb.getDbObjectIdName(), yylmDm, yyYmDm, mkDm));
				lmList.add(pageMap);
			}catch(Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		return lmList;
	}
	
	/**
	 * 	生成栏目更新任务包信息文件
	 * @param fileCatalog
	 * @param userId
	 * @param userName
	 * @param updateDesc
	 * @param lanmuUpdateDetailFilePath
	 * @throws Exception
	 */
	public static void generateUpdateDetailedListFile(String fileCatalog, 
			String userId, 
			String userName, 
			String updateDesc, 
			String lanmuUpdateDetailFilePath) throws Exception {
		
		// The bean's data map holds only the relative path of the detail file; the lanmu rows
		// themselves stay in that JSON file.
		UpdatePackageBean ub = new UpdatePackageBean(updateType.LANMU.toString());
		ub.setDateTime(DateTimeUtil.getNowDateAsString());
		ub.setUserId(userId);
		ub.setUserName(userName);
		ub.setDesc(updateDesc);
		ub.setProjectName(CommonVars.getProjectName());
		//	进行data信息的设置，即填写存放栏目明细JSON数据包文件的相对路径
		Map<String, String> dataMap = new HashMap<String, String>();
		
		//	文件存储的Key为 LanmuDataDetailFile
		dataMap.put(ConstVars.LANMU_PACKAGING_UPDATE_DETAIL_FILE_KEY, lanmuUpdateDetailFilePath);
		ub.setData(dataMap);
		
		//	生成待打包的 更新包详细内容JSON文件
		String filePath = new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog)
				.append("detailedList.txt").toString();
		// The file is written at the root of fileCatalog in utf-8, so it is zipped together with
		// lanmu/LanmuDataDetail.json.
		FileUtil.writeFile(GsonUtil.toJson(ub), filePath, "utf-8");
	}
	
	/**
	 * Looks up the core_ym row by id and returns its dm, relying on selectById to fill y in place.
	 * A non-numeric ymId throws NumberFormatException from Long.valueOf.
	 */
	static String getYmDmById(GeneralDBAccess gdba, String ymId) throws Exception {
		CoreYm y = new CoreYm();
		y.setYmid(Long.valueOf(ymId));
		gdba.selectById(y);
		return y.getDm();
	}

}
