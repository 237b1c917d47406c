/*
 * Deploys application-column rows from an uploaded update package and records each change so it
 * can later be recalled or replayed. updateByUz unpacks the archive when needed and reads the
 * detailedList.txt manifest. It then removes the zip record and loads the column entries from the
 * detail file the manifest names. updateLanmu looks up each entry by module code and column code,
 * runs the entry's UPDATE script when a row exists and its INSERT script otherwise, then writes a
 * log line and an update record. That record carries a JSON backup map, which LanmuManage reads
 * back.
 */
package space.core.dev.service.action.update.lanmu.unpack;

import base.pojo.CoreYylm;
import base.pojo.UpdateZips;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.bean.UpdatePackageBean;
import space.core.dev.service.action.update.common.util.UnpackUtil;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateRecordUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.lanmu.common.LanmuCommonUtil;

public class LanmuUnpack {
	/**
	 * 依据待部署压缩包内容，进行应用栏目的部署操作
	 * @param gdba
	 * @param request
	 * @param uz
	 * @throws Exception
	 */
	public static void updateByUz(GeneralDBAccess gdba,HttpServletRequest request,UpdateZips uz) throws Exception {
		// A null dispose time means the package has not been processed yet, so it is unzipped into
		// its catalog first. Otherwise the files already in that catalog are read as they are.
		if (StringUtil.isNull(uz.getDisposeTime())) {
			ZipUtil.unzipAll(uz.getFilepath(), uz.getPackageCatalog(), UpdateUtil.getPackagingZipPassword(ConstVars.updateType.LANMU,uz.getFilename()));
		}
		String content = FileUtil.readFile(uz.getPackageCatalog()+"/"+"/files/"+ "detailedList.txt");
		UpdatePackageBean upb = new Gson().fromJson(content, UpdatePackageBean.class);
		//删除已部署的更新包记录
		UnpackUtil.deleteZipRecord(gdba,uz.getUzipid());
		
		//读取部署文件中的应用栏目列表
		List<Map<String, Object>> dataList = getDataList(uz,upb);
		// Entries are applied one at a time in list order. An exception on any entry stops the
		// loop, and the entries after it are not applied.
		updateLanmu(gdba,request,uz,dataList);
	}

	/**
	 * 在数据库中更新应用栏目记录
	 * @param gdba
	 * @param uz
	 * @param dataList
	 * @throws Exception 
	 */
	static void updateLanmu(GeneralDBAccess gdba,HttpServletRequest request,UpdateZips uz,List<Map<String, Object>> dataList) throws Exception {
		// CoreYylm is created only for its metadata: field map, table name and id name, which go
		// to the backup generator.
		PageBean pb = new CoreYylm();
		for (Map<String, Object> map : dataList) {
			// The module code, column code, column name and both SQL entries are required, because
			// toString on a missing key throws NullPointerException. The page code is optional and
			// passes on as null.
			String mkDm = map.get(space.core.dev.service.action.update.lanmu.common.ConstVars.lanmuUpdateMapKey.MODULE_CODE.toString()).toString();
			Object pageCodeObject = map.get(space.core.dev.service.action.update.lanmu.common.ConstVars.lanmuUpdateMapKey.PAGE_CODE.toString());
			String ymDm = pageCodeObject!=null?pageCodeObject.toString():null;//页面代码
			String lmDm = map.get(space.core.dev.service.action.update.lanmu.common.ConstVars.lanmuUpdateMapKey.LANMU_CODE.toString()).toString();
			String lanmuName = map.get(space.core.dev.service.action.update.lanmu.common.ConstVars.lanmuUpdateMapKey.LANMU_NAME.toString()).toString();

			// A null result means no matching row, which selects the insert branch below.
			Map<String, Object> lanmuMap = getLanmuMap(gdba,mkDm,lmDm);
			
			String desc = null;
			String logAttach = null;
			ConstVars.updateStatusCode usCode = null;//更新状态码
			// The backup map is built from the row read before any change, so it must stay ahead
			// of the modify calls.
			Map<String, String> recallMap = LanmuCommonUtil.generateSubassemblyBackupSQLDataMap(
					gdba,lanmuMap, pb.getFieldMap(), pb.getDbTableName(), pb.getObjectIdName(), lmDm, ymDm, mkDm);
			// The UPDATE script is read even for new rows, so every entry needs it. It is kept in
			// the backup map for later replay.
			String updateSql = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.UPDATE.toString()).toString();
			recallMap.put("updateNewSql",updateSql);
			if(lanmuMap!=null) {
				//已存在，直接更新
				gdba.modify(new SqlCommandImpl(updateSql));
				desc = "应用栏目{"+lanmuName+"} 已存在，执行更新脚本";
				logAttach = updateSql;
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_COVER;//覆盖
			}else {
				//数据库中不存在，执行insert操作
				String sql = map.get(space.core.dev.service.action.update.subassembly.common.ConstVars.sqlType.INSERT.toString()).toString();
				gdba.modify(new SqlCommandImpl(sql));
				desc = "应用栏目{"+lanmuName+"} 不存在，执行新增脚本";
				logAttach = sql;
				usCode = ConstVars.updateStatusCode.ALREADY_UPDATE_ADD;//新增
			}
			UpdateLogUtil.addUpdateRecordLog(gdba,request,uz.getUzipid(), desc,logAttach);
			// There is one update record per entry. The status code tells cover from add, and the
			// attach is the backup map serialized as JSON.
			UpdateRecordUtil.add(gdba,uz.getUzipid(), usCode.getCode(), lanmuName, ConstVars.updateType.LANMU.getDesc(),GsonUtil.toJson(recallMap));
		}
	}
	
	/**
	 * 根据应用栏目代码查询栏目信息Map
	 * @param gdba
	 * @param mkDm
	 * @param lmDm
	 * @return
	 * @throws Exception
	 */
	static Map<String,Object> getLanmuMap(GeneralDBAccess gdba,String mkDm,String lmDm) throws Exception{
		// The join through core_mk matches the column code within its module, so the same column
		// code under two modules names two different rows.
		String sql = " select y.* from core_yylm y, core_mk m "
				+ "where y.mkid = m.mkid and m.dm = :mkdm and y.dm = :lmdm ";			
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkdm", mkDm)
			.setString("lmdm", lmDm);
		return gdba.selectAsMap(sqlCmd);
	}

	/**
	 * 获取应用栏目列表
	 * @param uz
	 * @param upb 
	 * @return
	 * @throws Exception 
	 */
	static List<Map<String, Object>> getDataList(UpdateZips uz, UpdatePackageBean upb) throws Exception {
		// This is an unchecked cast, so the manifest's data must be a JSON object of strings. It
		// must contain LanmuDataDetailFile, a path relative to the package's files folder.
		Map<String, String> dataMap = (Map<String, String>) upb.getData();
		String filePath = dataMap.get("LanmuDataDetailFile");
		
		String jsonData = FileUtil.readFile(uz.getPackageCatalog()+"/files/"+ filePath);
		// The detail file is a JSON array of objects, and each object becomes one entry for
		// updateLanmu.
		List<Map<String, Object>> lanmuUpdateDetailList = (List<Map<String, Object>>) GsonUtil.jsonToList(jsonData);
		
		return lanmuUpdateDetailList;
	}
}
