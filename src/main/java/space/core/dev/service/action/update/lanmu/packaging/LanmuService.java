/*
 * Serves the lanmu packaging pages. getLanmuList returns one module's lanmus as a JSON tree.
 * packagingPrview loads the chosen lanmus for a preview page. packaging writes the chosen lanmus'
 * detail JSON and a detailedList.txt into a timestamped files directory, zips that directory with
 * a password, deletes the directory, and passes the zip path to the result page. Both page actions
 * split the comma-separated lmids parameter and run it through verifyIds before any query.
 */
package space.core.dev.service.action.update.lanmu.packaging;

import base.pojo.CoreKfz;

import java.io.File;
import java.util.List;
import java.util.Map;

import space.core.apps.util.GdbaQueryUtil;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.ListUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.lanmu.packaging.util.LanmuPackagingUtil;

public class LanmuService extends DevBaseTransaction{

	private static final long serialVersionUID = 1L;

	/**
	 * 根据模块得到栏目列表
	 * @throws Exception 
	 */
	public void getLanmuList() throws Exception {
		
		String mkId = this.getParameter("mkid");
		String jlztm = this.getParameter("jlztm");
		
		// A missing mkid ends the request with a warning package, and no query is run.
		if(StringUtil.isNull(mkId)) {
			this.write(getResponseWarningMsgPackage("模块ID 不能为空").toJson());
			return;
		}
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		// A null parentId starts at the top-level lanmus, and the private overload builds the rest
		// of the tree by recursion.
		List<Map<String, Object>> lanmuList = getLanmuList(gdba, mkId, jlztm, null);
		this.write(getResponseSuccessDataPackage(lanmuList).toJson());

	}
	
	/**
	 * Returns one level of the tree as rows of id and title, then fills each row's children by
	 * calling itself with that row's id as parentId. It runs one query per node. An empty level
	 * returns null, so leaf rows carry a null children entry.
	 */
	private List<Map<String, Object>> getLanmuList(GeneralDBAccess gdba, String mkId, 
			String jlztm, String parentId) throws Exception{	
		
		StringBuilder sqlBuilder = new StringBuilder();
		// Title example: a record state named X, lanmu mc A and xsmc B give "[X]   A（B）".
		sqlBuilder.append("select yylmid as 'id', concat('[', j.mc, ']   ', yy.mc, '（', yy.xsmc, '）') as 'title' ");
		sqlBuilder.append("from core_yylm yy, core_mk m, core_jlzt j ");
		sqlBuilder.append("where yy.mkid = m.mkid and yy.jlztm = j.jlztm and m.mkid = :mkid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", mkId);
		GdbaQueryUtil.appendFieldSql(sqlBuilder, sqlCmd, "yy.jlztm", jlztm);
		
		// A null parentId selects the root level, where sjyylmid is null; otherwise only the
		// direct children of parentId are selected.
		if(StringUtil.isNull(parentId)) {
			sqlBuilder.append(" and yy.sjyylmid is null ");
		}else {
			GdbaQueryUtil.appendFieldSql(sqlBuilder, sqlCmd, "yy.sjyylmid", parentId);
		}
		
		sqlBuilder.append(" order by yy.xh ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> lanmuList = gdba.selectAsMapList(sqlCmd);
		
		if(ListUtil.isNull(lanmuList)) return null;
		
		for(Map<String, Object> map: lanmuList) {
			String lmId = map.get("id").toString();
			map.put("children", getLanmuList(gdba, mkId, jlztm, lmId));
		}

		return lanmuList;
	}
	
	public String packagingPrview() throws Exception {
		
		String lmIds = this.getParameter("lmids");
		String[] lmidAry = lmIds.split(",");
		// Each id must be numeric, and there can be at most LANMU_UPDATE_MAXIMUM_NUMBER of them,
		// before they go into the IN clause.
		LanmuPackagingUtil.verifyIds(lmidAry);

		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append("select yylmid as 'lmid', m.mc as 'mkmc', m.dm as 'mkdm', j.mc as 'jlzt', ");
		sqlBuilder.append("concat(yy.mc, '（', yy.xsmc, '）') as 'lmmc', ");
		// sjlm holds the parent lanmu's name, or '-' for a lanmu with no parent.
		sqlBuilder.append("ifnull((select concat(yylm.mc, '（', yylm.xsmc, '）') from core_yylm yylm where yylm.yylmid = yy.sjyylmid), '-') as 'sjlm', ");
		sqlBuilder.append("date_format(yy.cjsj, '%Y-%m-%d %H:%i') as 'cjsj' ");
		sqlBuilder.append("from core_yylm yy, core_mk m, core_jlzt j ");
		sqlBuilder.append("where yy.mkid = m.mkid and yy.jlztm = j.jlztm ");
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "yy.yylmid", lmidAry);
		sqlBuilder.append(" order by m.xh asc, yy.xh asc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		
		List<Map<String, Object>> lmList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		
		// The rows are ordered by module xh, then lanmu xh, and the page reads them as lmList.
		this.setRequestAttribute("lmList", lmList);
		
		return "default_jsp";
	}
	
	/**
	 * 进行文件打包操作
	 * @return 
	 * @throws Exception
	 */
	public String packaging() throws Exception {
		
		String lmIds = this.getParameter("lmids");
		String[] lmidAry = lmIds.split(",");
		LanmuPackagingUtil.verifyIds(lmidAry);
		
		// 得到打包存放数据包的路径，即 /main/dev/updatePackage/lanmu/yyyy/MM/dd/HHmmss/
		String updateCatalog = LanmuPackagingUtil.getUpdateCatalog(); 
		// 得到 专门存放打包等相关文件的目录存储路径 即 updateCatalog 下的 /files/
		String fileCatalog = new StringBuilder(updateCatalog).append("/files/").toString();
		
		// 创建上面的目录
		FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(getWebRootPath())).append(fileCatalog)
				.toString()));
		// The detail JSON is written into this second directory, files/lanmu/. The first call
		// creates files/ itself.
		FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(getWebRootPath())).append(fileCatalog)
				.append(space.core.dev.service.action.update.lanmu.common.ConstVars.LANMU_PACKAGING_UPDATE_DETAIL_FILE_PATH).toString()));
		
		// 得到当前登录用户
		CoreKfz kfz = this.getDevLoginUserObj();
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		
		/*
		 * 1. 生成明细表数据文件xxx.json
		 * 2. 生成更新包相关信息文件 detailedList.txt
		 * 3. 进行zip包压缩并设置密码
		 * 4. 移除整个files
		 */
		List<Map<String, Object>> lanmuUpdateDetailList = LanmuPackagingUtil
				.generateLanmuUpdateDetailList(gdba, LanmuPackagingUtil.getLanmuIdList(gdba, lmidAry));
		
		// 生成栏目的JSON文件，并进行写入
		String lanmuUpdateDetailFilePath = new StringBuilder(space.core.dev.service.action.update.lanmu.common.ConstVars.LANMU_PACKAGING_UPDATE_DETAIL_FILE_PATH)
				.append(space.core.dev.service.action.update.lanmu.common.ConstVars.LANMU_PACKAGING_UPDATE_DETAIL_FILE_NAME).toString();
		// The detail file path is relative to fileCatalog, giving lanmu/LanmuDataDetail.json. The
		// same relative string is stored in detailedList.txt under
		// LANMU_PACKAGING_UPDATE_DETAIL_FILE_KEY.
		FileUtil.writeFile(GsonUtil.toJson(lanmuUpdateDetailList), 
				new StringBuilder(String.valueOf(getWebRootPath())).append(fileCatalog).append(lanmuUpdateDetailFilePath).toString());
		
		// detailedList.txt  描述更新内容的 文件，内部以JSON含有多条数据信息
		String updateDesc = this.getParameter("updateDesc");
		
		LanmuPackagingUtil.generateUpdateDetailedListFile(fileCatalog, kfz.getKfzid().toString(),
				kfz.getXm(), updateDesc, lanmuUpdateDetailFilePath);
		
		//	压缩文件为zip
		String zipFileName = UpdateUtil.getPackagingZipFileName(ConstVars.updateType.LANMU);
		// The zip sits directly in updateCatalog, next to files/, so deleting files/ afterwards
		// leaves the zip in place.
		String packagingZipFilePath = new StringBuilder(updateCatalog).append(zipFileName).toString();
		
		//	进行压缩并设置解压密码
		ZipUtil.packageZip(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).toString(), 
				new StringBuilder(String.valueOf(getWebRootPath())).append(packagingZipFilePath).toString(), 
				UpdateUtil.getPackagingZipPassword(ConstVars.updateType.LANMU, zipFileName));
		
		//	删除当前files下创建的目录及文件
		FileUtil.deleteDir(new File(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).toString()));
		
		// The result page shows a success icon and message and links to the zip by its path
		// relative to the web root.
		this.setRequestAttribute("icon", "/dev/images/icon/success.png");
		this.setRequestAttribute("msg", "栏目更新包创建成功");
		this.setRequestAttribute("zipDownPath", packagingZipFilePath);
		
		return "default_jsp";
	}

}
