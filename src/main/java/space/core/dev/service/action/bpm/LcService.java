/*
 * Web actions for workflow definitions in bpm_lc, scoped to the current module. They list and
 * filter definitions and their change logs, add a definition with its directory and bpm xml file,
 * and edit one after backing up the old xml. They also publish a numbered jpdl and json version,
 * switch a definition on or off, and return xml contents as JSON. Mutating actions load the row by
 * id, adjust fields, insert a BpmLcLog or publish record, update and commit, and each page action
 * returns the view name "default_jsp".
 */
package space.core.dev.service.action.bpm;

import base.pojo.BpmLc;
import base.pojo.BpmLcLog;
import base.pojo.BpmLctfbjl;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.jpdl.utils.JpdlXmlUtil;
import space.core.apps.bpm.utils.BpmFilePathUtil;
import space.core.apps.bpm.utils.GooFlowUtil;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.BpmLcUtil;
import space.core.dev.util.WebUtil;

public class LcService extends DevBaseTransaction {

	private static final long serialVersionUID = -5179240118529987765L;
	
	/**
	 * 流程查询
	 * @return
	 * @throws Exception
	 */
	public String lcList() throws Exception {
		// Every filter is optional; only non-empty ones add a clause and a binding.
		String mc = this.getParameter("mc");
		String key = this.getParameter("key");
		String jlztm = this.getParameter("jlztm");
		String lclbid = this.getParameter("lclbid");
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", this.getModule().getMkid());
		
		// sjlcid is null keeps the list to top-level flows; rows with sjlcid point to a parent
		// flow, as lcPublish shows.
		String sql = "select * from bpm_lc lc where lc.mkid = :mkid and lc.sjlcid is null ";
		if(StringUtil.notNull(mc)) {
			sql += " and lc.mc like :mc ";
			// Wrapped for substring matching, e.g. "leave" becomes "%leave%".
			sqlCmd.setString("mc", new StringBuilder("%").append(mc).append("%").toString());
		}
		if(StringUtil.notNull(key)) {
			sql += " and lc.key like :key ";
			sqlCmd.setString("key", new StringBuilder("%").append(key).append("%").toString());
		}
		if(StringUtil.notNull(jlztm)) {
			sql += " and lc.jlztm = :jlztm ";
			sqlCmd.setInt("jlztm", jlztm);
		}
		if(StringUtil.notNull(lclbid)) {
			sql += " and lc.lclbid = :lclbid ";
			sqlCmd.setInt("lclbid", lclbid);
		}
		// Every earlier fragment ends with a space, so the order clause can be appended directly.
		sql += "order by lcid desc";
		sqlCmd.setExecuteSql(sql);
		
		// lc, built from request parameters, is passed as the page bean and then handed to the
		// page as the page object.
		List<Map<String, Object>> lcList = this.getGdbaInstance().selectAsMapList(sqlCmd, lc);
		this.setRequestAttribute("lc_list", lcList);
		this.setDevPageObj(lc);
		return "default_jsp";
	}
	
	public String lcLogList() throws SQLException, Exception {
		BpmLcLog lcLog = WebUtil.formatRequest(this.getRequest(), BpmLcLog.class);
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append("\t\tlc.mc, kfz.xm, lc.key, log.bbh, log.lclogid, date_format(log.cjsj, '%Y-%m-%d %H:%i') cjsj ");
		sqlBuilder.append("\tFROM bpm_lc_log log ");
		sqlBuilder.append("\tleft join bpm_lc lc on lc.lcid = log.lcid ");
		sqlBuilder.append("\tleft join core_kfz kfz on kfz.KFZID = log.kfzid ");
		// Only logs carrying a file path are listed; lcUpdate sets a backup path, while enable and
		// disable logs have none.
		sqlBuilder.append("\twhere log.lcid = :lcid and log.wjlj is not null ");
		sqlBuilder.append("\torder by bbh desc ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("lcid", this.getParameter("lcid"));
		List<Map<String, Object>> lcLogList = this.getGdbaInstance().selectAsMapList(sqlCmd, lcLog);
		this.setRequestAttribute("lc_log_list", lcLogList);
		this.setDevPageObj(lcLog);
		return "default_jsp";
	}
	
	/**
	 * 流程添加
 	 * @return
	 * @throws Exception
	 */
	public String lcAdd() throws Exception {
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		// lcKeyCheck has already set the error message, so nothing is inserted or created.
		if(! this.lcKeyCheck(lc.getKey())) {
			return "default_jsp";
		}
		GeneralDBAccess gdba = this.getGdbaInstance();
		// Built as /WEB-INF/apps/<dm>/bpm/<key>/, e.g. dm "oa" and key "leave" give
		// /WEB-INF/apps/oa/bpm/leave/. The trailing slash matters because lcUpdate appends "bak/"
		// and lcPublish appends the version number directly.
		String wjml = new StringBuilder("/WEB-INF/apps/").append(this.getModule().getDm()).
				append("/").append("bpm").append("/").append(lc.getKey()).append("/").toString();
		lc.setWjml(wjml);
		lc.setCjsj(DateTimeUtil.getNowTimestamp());
		lc.setXgsj(DateTimeUtil.getNowTimestamp());
		lc.setKfzid(this.getDevLoginUserObj().getKfzid());
		lc.setMkid(this.getModule().getMkid());
		lc.setJlztm(ConstVars.JLZTM_21);
		// Edit version starts at 1, and lcUpdate raises it on each save.
		lc.setBbh(1L);
		lc.setLclxm(ConstVars.bpmLclx.BIG_FLOW.getCode());
		
		gdba.insertByBean(lc);
		// The directory and xml file are created before commit and nothing here removes them if a
		// later step throws.
		FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(wjml).toString()), false);

		BpmFilePathUtil.createBpmXml(lc.getMc(), lc.getKey(), new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(BpmFilePathUtil.getBpmXmlPath(wjml, lc.getKey())).toString());
		// 新添加流程, 同步添加流程实例表
		BpmLcUtil.smallFlowAdd(gdba, lc, lc.getMc(), this.getDevLoginUserObj().getKfzid(), true);
		this.commit();
		this.setRetSuccessMsg("增加成功");
		return "default_jsp";
	}
	
	/**
	 * 流程 key 唯一性检测
	 */
	public void lcKeyUq() {
		// Writes "1" when the key is not purely alphabetic or is already used in this module,
		// otherwise "0"; exceptions are only printed.
		try {
			if(! this.lcKeyCheck(this.getParameter("key"))) {
				this.getWriter().write("1");
				return;
			}
			this.getWriter().write("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String codeAfterSelect() throws Exception {
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		this.getGdbaInstance().selectById(lc);
		return "default_jsp";
	}
	
	/**
	 * Loads the row whose id came from the request and exposes it to the page as "lc".
	 */
	public String updateAfterSelect() throws Exception {
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		this.getGdbaInstance().selectById(lc);
		this.setRequestAttribute("lc", lc);
		return "default_jsp";
	}
	
	public String lcUpdate() throws Exception {
		GeneralDBAccess gdba = this.getGdbaInstance();
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		// The stored row supplies the fields the form may not change and the current version.
		BpmLc oldLc = new BpmLc();
		oldLc.setLcid(lc.getLcid());
		gdba.selectById(oldLc);
		// Backups go under the flow directory, e.g. /WEB-INF/apps/oa/bpm/leave/bak/.
		String wjml = new StringBuilder(String.valueOf(oldLc.getWjml())).append("bak").append("/").toString();
		String wjlj = BpmFilePathUtil.getBakBpmXmlPath(wjml, oldLc.getKey());
		// The log takes the old version number and the backup path, so each log entry names the
		// version whose xml it preserved.
		BpmLcLog lcLog = this.createLcLog(lc.getLcid(), "操作: 修改", wjlj, oldLc.getBbh());
		// 不可修改字段还原
		lc.setKey(oldLc.getKey());
		lc.setWjml(oldLc.getWjml());
		lc.setMkid(oldLc.getMkid());
		
		lc.setCjsj(oldLc.getCjsj());
		lc.setXgsj(DateTimeUtil.getNowTimestamp());
		lc.setKfzid(this.getDevLoginUserObj().getKfzid());
		lc.setJlztm(oldLc.getJlztm());
		lc.setSfmrlc(oldLc.getSfmrlc());
		lc.setLclxm(oldLc.getLclxm());
		lc.setXh(oldLc.getXh());
		// E.g. stored version 3 becomes 4, while the log above keeps 3 with the backup of that
		// content.
		lc.setBbh(oldLc.getBbh() + 1);

		// 未选择批量处理策略 则清空策略名称
		if(ConstVars.SYF_NO.equals(lc.getPlbl())) {
			lc.setPlblmc(null);
		}
		
		String oldBpmXmlFilePath = new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(BpmFilePathUtil.getBpmXmlPath(oldLc.getWjml(), oldLc.getKey())).toString();
		
		// 执行备份操作, 复制原bpm文件至指定备份目录, 并修改原bpm文件
		FileUtil.makeDirectory(new File(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(wjml).toString()), false);
		FileUtil.copyFile(oldBpmXmlFilePath, new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(wjlj).toString());
		FileUtil.writeFile(this.getParameter("bpm_xml"), oldBpmXmlFilePath);
		gdba.insertByBean(lcLog);
		gdba.updateById(lc);
		gdba.commit();
		this.setRetSuccessMsg("修改成功");
		return "default_jsp";
	}
	
	/**
	 * 流程发布: 由流程图 json 生成 jpdl, 写入 <wjml><bbh>/<key>.jpdl.xml 与 <key>.json, 并增加发布记录
	 * @return
	 * @throws Exception
	 */
	public String lcPublish() throws Exception {
		GeneralDBAccess gdba = this.getGdbaInstance();
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		gdba.selectById(lc);
		// 小流程使用大流程的 bpm.xml
		BpmLc bigLc = lc;
		if(StringUtil.notNull(lc.getSjlcid())) {
			bigLc = new BpmLc();
			bigLc.setLcid(lc.getSjlcid());
			gdba.selectById(bigLc);
		}
		String webRootPath = CommonVars.getWebRootPath();
		String json = this.getParameter("json");
		String content = JpdlXmlUtil.createJpdlXmlContent(this.getModule(), json,
				GooFlowUtil.getBpmXmlFileAllContentToList(webRootPath + BpmFilePathUtil.getBpmXmlPath(bigLc.getWjml(), bigLc.getKey())),
				lc.getLclbid(), bigLc.getMc(), bigLc.getKey());
		// Publish versions are counted per flow in bpm_lctfbjl, separately from the edit version
		// in bpm_lc; no prior publish gives 1, and existing versions 1 and 2 give 3.
		SqlCommandImpl sqlCmd = new SqlCommandImpl("select ifnull(max(bbh), 0) + 1 as bbh from bpm_lctfbjl where lcid = :lcid ");
		sqlCmd.setInt("lcid", lc.getLcid());
		long bbh = Long.parseLong(gdba.selectAsMap(sqlCmd).get("bbh").toString());
		// Relies on the trailing slash of wjml, e.g. /WEB-INF/apps/oa/bpm/leave/3.
		FileUtil.makeDirectory(new File(webRootPath + lc.getWjml() + bbh), false);
		FileUtil.writeFile(content, webRootPath + BpmFilePathUtil.getJpdlXmlPath(lc.getWjml(), lc.getKey(), bbh));
		String jsonPath = BpmFilePathUtil.getJsonPath(lc.getWjml(), lc.getKey(), bbh);
		FileUtil.writeFile(json, webRootPath + jsonPath);
		BpmLctfbjl lctfbjl = new BpmLctfbjl();
		lctfbjl.setLcid(lc.getLcid());
		lctfbjl.setMkid(lc.getMkid());
		lctfbjl.setBbh(bbh);
		// The stored json path is relative, without the web root prefix used for writing.
		lctfbjl.setJsonWjlj(jsonPath);
		lctfbjl.setHslc(lc.getHslc());
		lctfbjl.setLctb(lc.getLctb());
		lctfbjl.setKfzid(this.getDevLoginUserObj().getKfzid());
		lctfbjl.setFbsj(DateTimeUtil.getNowTimestamp());
		gdba.insertByBean(lctfbjl);
		gdba.commit();
		this.setRetSuccessMsg("发布成功");
		return "default_jsp";
	}
	
	public String lcDisable() throws Exception {
		GeneralDBAccess gdba = this.getGdbaInstance();
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		gdba.selectById(lc);
		// Disable sets JLZTM_11 and logs the current version without a file path; the version is
		// not raised.
		lc.setJlztm(ConstVars.JLZTM_11);
		BpmLcLog lcLog = this.createLcLog(lc.getLcid(), "操作: 停用", lc.getBbh());
		gdba.insertByBean(lcLog);
		gdba.updateById(lc);
		gdba.commit();
		this.setRetSuccessMsg("停用成功");
		return "default_jsp";
	}
	
	public String lcEnable() throws Exception {
		GeneralDBAccess gdba = this.getGdbaInstance();
		BpmLc lc = WebUtil.formatRequest(this.getRequest(), BpmLc.class);
		gdba.selectById(lc);
		// JLZTM_21 is the same status lcAdd gives new flows.
		lc.setJlztm(ConstVars.JLZTM_21);
		BpmLcLog lcLog = this.createLcLog(lc.getLcid(), "操作: 启用", lc.getBbh());
		gdba.insertByBean(lcLog);
		gdba.updateById(lc);
		gdba.commit();
		this.setRetSuccessMsg("启用成功");
		return "default_jsp";
	}
	
	/**
	 * For log entries that have no backup file.
	 */
	private BpmLcLog createLcLog(Long lcid, String ms, Long bbh) {
		return this.createLcLog(lcid, ms, null, bbh);
	}
	
	private BpmLcLog createLcLog(Long lcid, String ms, String wjlj, Long bbh) {
		BpmLcLog lcLog = new BpmLcLog();
		lcLog.setLcid(lcid);
		lcLog.setCjsj(DateTimeUtil.getNowTimestamp());
		lcLog.setKfzid(this.getDevLoginUserObj().getKfzid());
		lcLog.setWjlj(wjlj);
		lcLog.setMs(ms);
		lcLog.setBbh(bbh);
		return lcLog;
	}
	
	private boolean lcKeyCheck(String key) throws SQLException, Exception {
		// Format is checked first, so a non-alphabetic key never reaches the database query.
		if(! StringUtil.isAlpha(key)){
			this.setRetErrorMsg(new StringBuilder("key ").append(key).append(" 非纯字母").toString());
			return false;
		}
		if(! this.getLcCountByKey(key)) {
			this.setRetErrorMsg(new StringBuilder("Key ").append(key).append(" 已存在").toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when no flow in the current module uses the key, i.e. when the key is free;
	 * uniqueness is per module.
	 */
	private boolean getLcCountByKey(String key) throws SQLException, Exception {
		String sql = "select count(*) as c from bpm_lc lc where lc.key = :key and lc.mkid = :mkid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("key", key);
		sqlCmd.setInt("mkid", this.getModule().getMkid());
		Map<String, Object> lcMap = this.getGdbaInstance().selectAsMap(sqlCmd);
		// The count is compared by its string form, so only exactly "0" counts as free.
		return lcMap.get("c").toString().equals("0");
	}
	
	/**
	 * 获取流程 xml 文件内容
	 * @throws Exception
	 */
	public void getLcEditFileContent() throws Exception {
		String lcid = this.getParameter("lcid");
		BpmLc lc = new BpmLc();
		// lcid must be present and numeric, or Long.valueOf throws NumberFormatException.
		lc.setLcid(Long.valueOf(lcid));
		this.getGdbaInstance().selectById(lc);
		// Reads the live xml file under the web root and returns it wrapped in a success data
		// package as JSON.
		String content = FileUtil.readFile(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(BpmFilePathUtil.getBpmXmlPath(lc.getWjml(), lc.getKey())).toString());
		this.getWriter().write(this.getResponseSuccessDataPackage(content).toJson());
	}
	
	/**
	 * 获取流程文件备份内容
	 * @throws Exception
	 */
	public void getLcLogEditFileContent() throws Exception {
		String lclogid = this.getParameter("lclogid");
		BpmLcLog lcLog = new BpmLcLog();
		lcLog.setLclogid(Long.valueOf(lclogid));
		this.getGdbaInstance().selectById(lcLog);
		// Reads the backup file whose relative path lcUpdate stored in the log row.
		String content = FileUtil.readFile(new StringBuilder(String.valueOf(CommonVars.getWebRootPath())).append(lcLog.getWjlj()).toString());
		this.getWriter().write(this.getResponseSuccessDataPackage(content).toJson());
	}
}
