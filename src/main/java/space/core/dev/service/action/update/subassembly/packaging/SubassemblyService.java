/*
 * Serves developer-console requests for component update packages, reading request parameters and
 * database access inherited from DevBaseTransaction. Two query actions build SQL step by step,
 * binding only the filters that were supplied, and write the rows back as success JSON. The
 * preview action puts the chosen components on the request for the default JSP. The packaging
 * action stages update files in a directory under the web root, zips them with a password, deletes
 * the staging directory and hands back the zip path for download.
 */
package space.core.dev.service.action.update.subassembly.packaging;

import base.pojo.CoreKfz;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.util.GdbaQueryUtil;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ZipUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.ConstVars;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.subassembly.packaging.util.SubassemblyPackagingUtil;

/**
 * 组件 更新打包
 *
 * 1. 生成组件更新包
 * 2. 查询组件信息列表
 */
public class SubassemblyService extends DevBaseTransaction {

	static Logger log = LogManager.getLogger(SubassemblyService.class);

	private static final long serialVersionUID = 1L;

	/**
	 * 根据模块 页面类别 页面状态 查询页面列表
	 * 该方法将页面的组件最后修改时间作为查询条件，只展示有时间段范围内有组件的页面
	 * @throws Exception
	 */
	public void getPageListByModule()throws Exception{
		// All three parameters are required; if any is missing, a warning JSON is written and no
		// query runs.
		String mkid = getParameter("mkid");
		String ymlbm = getParameter("ymlbm");
		String jlztm = getParameter("jlztm");
		if(StringUtil.isNull(mkid) || StringUtil.isNull(ymlbm) || StringUtil.isNull(jlztm)){
			write(getResponseWarningMsgPackage("参数不足").toJson());
			return;
		}
		StringBuilder sqlBuilder = new StringBuilder();
		// The left join keeps pages that have no components, but the date filters below compare
		// z.xgsj, and a NULL date never passes them, so those pages drop out once a date filter is
		// given.
		sqlBuilder.append(" select y.ymid, ylb.mc as 'ymlb', y.dm, y.mc, y.xsmc from core_mk m, core_ym y left join core_zj z on y.ymid = z.ymid ");
		sqlBuilder.append(" , core_ymlb ylb where m.mkid = y.mkid and y.ymlbm = ylb.ymlbm and m.mkid = :mkid and y.ymlbm = :ymlbm and y.jlztm = :jlztm ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", mkid).setString("ymlbm", ymlbm).setString("jlztm", jlztm);
		//名称
		String mc = getParameter("mc");
		if(StringUtil.notNull(mc)){
			sqlBuilder.append(" and ( y.mc like :mc_1 or y.xsmc like :mc_2 or y.dm like :mc_3 ) ");
			// The same text goes into three parameters, each wrapped as %text%, so "log" matches
			// anywhere in the name, display name or code.
			sqlCmd.setString("mc_1", new StringBuilder("%").append(mc).append("%").toString())
				.setString("mc_2", new StringBuilder("%").append(mc).append("%").toString())
				.setString("mc_3", new StringBuilder("%").append(mc).append("%").toString());
		}
		//组件修改开始时间
		String xgkssj = getParameter("zjxgkssj");
		if(StringUtil.notNull(xgkssj)){
			// Both sides are cut to year-month-day, so the time of day is ignored and a component
			// edited late on the boundary day still matches.
			sqlBuilder.append(" and date_format(z.xgsj, '%Y-%m-%d') >= date_format(:xgkssj, '%Y-%m-%d') ");
			sqlCmd.setString("xgkssj", xgkssj);
		}
		//组件修改结束时间
		String xgjssj = getParameter("zjxgjssj");
		if(StringUtil.notNull(xgjssj)){
			sqlBuilder.append(" and date_format(z.xgsj, '%Y-%m-%d') <= date_format(:xgjssj, '%Y-%m-%d') ");
			sqlCmd.setString("xgjssj", xgjssj);
		}
		// The join yields one row per component; grouping by ymid folds them back to one row per
		// page, newest-created page first.
		sqlBuilder.append(" group by ymid order by y.cjsj desc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> ymList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		write(this.getResponseSuccessDataPackage(ymList).toJson());
	}

	/**
	 * 根据页面 状态 查询组件列表
	 * @throws Exception
	 */
	public void getSubassemblyList() throws Exception {
		String ymid = getParameter("ymid");
		String jlztm = getParameter("jlztm");
		// Both the page id and the status are required, otherwise only a warning is written.
		if(StringUtil.isNull(ymid) || StringUtil.isNull(jlztm)){
			write(getResponseWarningMsgPackage("参数不足").toJson());
			return;
		}
		StringBuilder sqlBuilder = new StringBuilder();
		// The modification time is formatted to the minute for display, and the category names
		// come from correlated subqueries on their code tables.
		sqlBuilder.append(" select z.zjid, z.mc, y.xsmc as 'ymmc', z.dm, y.dm as 'ymdm', date_format(z.xgsj, '%Y-%m-%d %H:%i') as 'xgsj', ");
		sqlBuilder.append(" (select mc from core_zjlb where zjlbm = z.zjlbm) as 'zjlb', (select mc from core_zdlb where zdlbm = z.zdlbm) as 'zdlb', ");
		sqlBuilder.append(" (select mc from core_yyzjlb where yyzjlbm = z.yyzjlbm) as 'yyzjlm', z.mrxs ");
		sqlBuilder.append(" from core_zj z, core_ym y where z.ymid = y.ymid and y.ymid = :ymid and z.jlztm = :jlztm ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("ymid", ymid);
		sqlCmd.setString("jlztm", jlztm);
		//组件 名称 代码查询
		String mc = getParameter("mc");
		if(StringUtil.notNull(mc)){
			// One search text is matched against both the component name and its code.
			sqlBuilder.append(" and (z.mc like :mc or z.dm like :dm )");
			sqlCmd.setString("mc", new StringBuilder("%").append(mc).append("%").toString())
				.setString("dm", new StringBuilder("%").append(mc).append("%").toString());
		}
		//修改开始时间
		String xgkssj = getParameter("xgkssj");
		if(StringUtil.notNull(xgkssj)){
			sqlBuilder.append(" and date_format(z.xgsj, '%Y-%m-%d') >= date_format(:xgkssj, '%Y-%m-%d') ");
			sqlCmd.setString("xgkssj", xgkssj);
		}
		//修改结束时间
		String xgjssj = getParameter("xgjssj");
		if(StringUtil.notNull(xgjssj)){
			sqlBuilder.append(" and date_format(z.xgsj, '%Y-%m-%d') <= date_format(:xgjssj, '%Y-%m-%d') ");
			sqlCmd.setString("xgjssj", xgjssj);
		}
		// Sorted by the mrxs value first, then by category code and id, both descending.
		sqlBuilder.append(" order by z.mrxs asc, z.zjlbm desc, z.zjid desc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> subassemblyList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		write(this.getResponseSuccessDataPackage(subassemblyList).toJson());
	}


	/**
	 * 预览组件列表
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String prviewSubassemblyList() throws Exception {
		String[] zjidAry = null;
		boolean isAllFlag = false;
		// The value "all" means no id filter; any other value is a comma-separated id list, e.g.
		// "3,7" gives {"3","7"}.
		String zjids = this.getParameter("zjids");
		if("all".equals(zjids)){//查询所有
			isAllFlag = true;
		}else{
			zjidAry = zjids.split(",");
			//验证主键值是否符合要求
			SubassemblyPackagingUtil.verifyIds(zjidAry);
		}
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" Select z.zjid, m.mc as 'mkmc', m.dm as 'mkdm', y.mc as 'ymmc', y.dm as 'ymdm', z.mc as 'zjmc', z.dm as 'zjdm', ");
		// The publisher is the developer's name on the component's latest publish record, taken as
		// the highest zjfbjlid, with limit 0, 1 keeping a single row.
		sqlBuilder.append(" (Select k.xm from core_zj zj, core_zjfbjl zf, core_kfz k where z.zjid = zf.zjid and zf.kfzid = k.kfzid and zj.zjid = z.zjid order by zf.zjfbjlid desc limit 0, 1) as 'fbr', ");
		sqlBuilder.append(" date_format(z.xgsj, '%Y-%m-%d %H:%i') as 'zhxgsj', (select mc from core_zdlb where zdlbm = z.zdlbm) as 'zdlb' ");
		sqlBuilder.append(" from core_zj z, core_ym y, core_mk m where z.ymid = y.ymid and m.mkid = y.mkid ");
		// Only an explicit id list adds an IN condition on zjid; with "all", every component is
		// listed.
		if(isAllFlag == false){
			GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "zjid", zjidAry);
		}
		sqlBuilder.append(" order by z.xgsj desc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		List<Map<String, Object>> subassemblyList = this.getGdbaInstance().selectAsMapList(sqlCmd);
		// The JSP receives both the list and its size; the returned name selects the default view.
		setRequestAttribute("subassemblyList", subassemblyList);
		setRequestAttribute("subassemblyListSize", subassemblyList.size());
		return "default_jsp";
	}

	/**
	 * 打包组件文件
	 * @return
	 * @throws Exception
	 */
	public String packaging() throws Exception {
		// The steps run in a fixed order: the staging directory is created before any file is
		// written into it. The page set is drawn from the selected components, so page SQL files
		// cover only their pages. The description file is written last, since it needs both update
		// lists, and everything is zipped only after that.
		try{
			CoreKfz kfz = getDevLoginUserObj();
			GeneralDBAccess gdba = this.getGdbaInstance();
			String[] zjidAry = null;
			String zjids = this.getParameter("zjids");
			if("all".equals(zjids)){//查询所有
				// Unlike the preview, "all" is turned into an explicit id array read from core_zj,
				// because the packaging helpers take ids.
				zjidAry = getAllSubssemly(gdba);
			}else{
				zjidAry = zjids.split(",");
				//验证主键值是否符合要求
				SubassemblyPackagingUtil.verifyIds(zjidAry);
			}
			//更新包目录(根目录)
			String updateCatalog = SubassemblyPackagingUtil.getUpdateCatalog();
			//更新文件在更新包中的目录
			String fileCatalog = new StringBuilder(String.valueOf(updateCatalog)).append("/files/").toString();
			//创建更新目录
			FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(this.getWebRootPath())).append(fileCatalog).toString()));
			//查询组件列表
			List<Map<String, Object>> subassemblyList = SubassemblyPackagingUtil.selectSubassemblyAsList(gdba, zjidAry);
			//生成组件更新文件
			SubassemblyPackagingUtil.generateSubassemblyUpdateFile(gdba, subassemblyList, fileCatalog);
			//页面id列表
			Set<String> pageSet = SubassemblyPackagingUtil.getPageSetBySubassemblyList(subassemblyList);
			//初始化页面更新文件
			List<Map<String, String>> pageUpdateSQLFileList = SubassemblyPackagingUtil.generatePageSQLFile(gdba, pageSet, fileCatalog);
			//更新描述
			String updateDesc = this.getParameter("updateDesc");
			//组件更新信息列表
			List<Map<String, String>> subassemblyUpdateList = SubassemblyPackagingUtil.generateSubassemblyUpdateList(gdba, subassemblyList);
			//写入更新描述文件
			SubassemblyPackagingUtil.generateUpdateDesc(fileCatalog, kfz.getKfzid().toString(), kfz.getXm(), updateDesc, 
					subassemblyUpdateList, pageUpdateSQLFileList);
			//压缩包名称
			String zipFileName = UpdateUtil.getPackagingZipFileName(ConstVars.updateType.SUBASSEMBLY);
			//压缩包路径
			String packagingZipFilePath = new StringBuilder(String.valueOf(updateCatalog)).append(zipFileName).toString();
			//压缩文件
			ZipUtil.packageZip(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).toString(), 
					new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(packagingZipFilePath).toString(), 
					UpdateUtil.getPackagingZipPassword(ConstVars.updateType.SUBASSEMBLY, zipFileName));//压缩包密码
			//删除更新目录下所有文件
			FileUtil.deleteDir(new File(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(fileCatalog).toString()));
			//状态
			this.setRequestAttribute("icon", "/dev/images/icon/success.png");
			// The zip lives in updateCatalog itself, outside the deleted files sub-directory, so
			// it survives the cleanup. Its name and password come from the shared update ConstVars
			// with type SUBASSEMBLY.
			this.setRequestAttribute("msg", "组件更新包创建成功");
			// The download path is relative to the web root, e.g. updateCatalog plus the zip file
			// name.
			this.setRequestAttribute("zipDownPath", packagingZipFilePath);
		}catch(Exception e){
			// The message is kept for the error view and the exception is rethrown, so the success
			// attributes are never set on failure.
			this.setRetErrorMsg(e.getMessage());
			throw e;
		}
		return "default_jsp";
	}

	/**
	 * Reads every zjid and converts each value with toString; an empty table gives an empty array.
	 */
	private String[] getAllSubssemly(GeneralDBAccess gdba) throws Exception{
		String sql = "Select zjid from core_zj";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		List<Map<String, Object>> zjList = gdba.selectAsMapList(sqlCmd);
		String[] idAry = new String[zjList.size()];
		int index = 0;
		for(Map<String, Object> map : zjList){
			idAry[index++] = map.get("zjid").toString();
		}
		return idAry;
	}

}
