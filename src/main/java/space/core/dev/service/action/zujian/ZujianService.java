/*
 * Manages component rows in core_zj and the two files each row points to: an editable source file
 * (bjwj) and a generated run file (yxwj), both resolved under the web root by resolveUnderRoot.
 * Requests come through the public action methods, which read parameters, load beans by id through
 * one GeneralDBAccess per request, and write messages or JSON back. Every publish path calls
 * backupBjwj first, which inserts a publish record and copies the current source file into a
 * backup folder. SubassemblyUtil.issue then builds the run file and updateZujianGxsj stamps the
 * modification time. Changes become permanent only when gdba.commit() is reached.
 */
package space.core.dev.service.action.zujian;

import base.pojo.CoreMk;
import base.pojo.CoreYm;
import base.pojo.CoreZj;
import base.pojo.CoreZjfbjl;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.ResponsePackage;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.common.ZuJianConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.util.SubassemblyIssueUtil;
import space.core.dev.util.SubassemblyUtil;
import space.core.dev.util.WebUtil;

/**
 * 组件开发相关操作，包括组件的增删改查，以及组件的生成成品文件文件等
 */
public class ZujianService extends DevBaseTransaction {

	private static final long serialVersionUID = 3219008254822920705L;

	/**
	 * 组件列表
	 * @return
	 * @throws Exception
	 */
	public String zujianList() throws Exception {

		// The bean built from the request also carries paging state; its row count is fixed at 12
		// and it is passed both to the query and to setDevPageObj.
		CoreZj zj = WebUtil.formatRequest(getRequest(), CoreZj.class);
		zj.setRowCountPerPage(12);
		
		// Only rows whose zjztm is 21 are listed; deleted rows are kept in the table and shown by
		// getDelZjList instead.
		String sql = "select * from core_zj where zjztm = 21 and mkid = :mkid and ymid = :ymid " ;
		
		final String mcOrDm = getParameter("mc");
		final String jlztm = getParameter("jlztm");
		final String zjlbm = getParameter("zjlbm");
		
		// Each optional filter is added to the SQL here and bound further down under the same
		// condition, so the two checks must stay paired or a named parameter would be left
		// unbound.
		if(StringUtil.notNull(mcOrDm)) {
			sql+=" and ( mc like :mc or dm like :dm ) ";
		}
		if(StringUtil.notNull(jlztm)) {
			sql+=" and jlztm = :jlztm ";
		}
		if(StringUtil.notNull(zjlbm)) {
			sql+=" and zjlbm = :zjlbm ";
		}
		
		sql += " order by jlztm desc, mrxs asc, zjlbm asc, zjid desc" ;
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", getModule().getMkid())
		.setString("ymid",getParameter("ymid"));
		
		if(StringUtil.notNull(mcOrDm)) {
			// One search term is matched against both name and code, wrapped in % on each side;
			// for example "nav" becomes "%nav%".
			sqlCmd.setString("mc", "%"+mcOrDm+"%")
			.setString("dm", "%"+mcOrDm+"%");
		}
		if(StringUtil.notNull(jlztm)) {
			sqlCmd.setString("jlztm",jlztm);
		}
		if(StringUtil.notNull(zjlbm)) {
			sqlCmd.setString("zjlbm",zjlbm);
		}
		
		setRequestAttribute("zujian_list", getGdbaInstance().selectAsMapList(sqlCmd,zj));
		
		setDevPageObj(zj);
		return "default_jsp";
	}

	/**
	 * 创建组建
	 * @return
	 * @throws Exception
	 */
	public String zujianAdd() throws Exception {
		
		//获取用户发送的字段
		CoreZj zj = WebUtil.formatRequest(getRequest(), CoreZj.class);
		// Owner, creation time, module and live status are set from the session and constants, not
		// taken from the request.
		zj.setKfzid(getDevLoginUserObj().getKfzid());
		zj.setCjsj(new Timestamp(System.currentTimeMillis()));
		zj.setMkid(getModule().getMkid());
		zj.setZjztm(ZuJianConstVars.ZJZTM_21);
		// A public component is forced to not display by default, whatever the request sent.
		if(ZuJianConstVars.ZJLB_GGZJ_10003.equals(zj.getZjlbm())) {
			//如果为公用组件则让其不做默认显示
			zj.setMrxs(ConstVars.SYF_NO);
		}
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.insertByBean(zj);
		// Before this row's flag is used, updateMrxs resets the default flag of every component on
		// the same page, so at most one component per page is meant to keep it.
		if(zj.getMrxs().longValue() == ConstVars.SYF_YES) {
			updateMrxs(zj.getYmid(), gdba);
		}
		
		// The same template text is written to both the edit file and the run file, so a new
		// component starts with identical source and output.
		String templateContent = SubassemblyIssueUtil.getTemplateByType(zj);
		
		
		CoreYm y = new CoreYm();
		y.setYmid(zj.getYmid());
		gdba.selectById(y);
		
		// The path is built from the page's type code, which is why the page row is loaded just
		// before.
		String bjwjFileDir = SubassemblyUtil.generateSubassemblyFilePath(y.getYmlbm(), zj);
		//先创建出来模板文件的文件夹
		FileUtil.makeDirectory(new File(resolveUnderRoot(getWebRootPath(), bjwjFileDir)), false);
		
		//写入文件
		FileUtil.writeFile(templateContent, resolveUnderRoot(getWebRootPath(), zj.getBjwj()));
		FileUtil.writeFile(templateContent, resolveUnderRoot(getWebRootPath(), zj.getYxwj()));
		
		//更新zj的bjwj yxwj 字段
		gdba.updateById(zj);
		
		//添加发布信息
		new ZujianFbjlService().insert(getDevLoginUserObj(),
								zj, 
								zj.getBjwj(),
								"创建于"+DateTimeUtil.getNowDateAsString(),
								gdba);
		
		// All inserts and updates above commit together; if a file write throws first, the commit
		// is not reached.
		gdba.commit();
		
		
		setRetSuccessMsg("创建成功");
		return "default_jsp";
	}
	
	/**
	 * 保存组件时更新xgsj
	 * @param zjid
	 * @throws Exception
	 */
	void updateZujianGxsj(GeneralDBAccess gdba, Long zjid) throws Exception {
		// Stamps xgsj with the current time; each publish path calls it after the run file has
		// been built.
		String sql = " update core_zj set xgsj = :xgsj where zjid = :zjid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setTime("xgsj", DateTimeUtil.getNowTimestamp())
		.setString("zjid", zjid);
		gdba.modify(sqlCmd);
	}
	
	/**
	 * 更新一个组件
	 * @return
	 */
	public String zujianEdit() {
		
		// Any failure is caught and turned into an error message, so this action always returns
		// the same view.
		try {
			String bjwj_txt = getParameter("bjwj_txt"); 
			CoreZj zj = new CoreZj();
			zj.setZjid(Long.valueOf(getParameter("zjid")));
			
			GeneralDBAccess gdba = getGdbaInstance();
			gdba.selectById(zj);
			
			/**
			 * 当某个组件被绑定为终端组件的时候，不能对其进行停用处理
			 */
			if(ConstVars.JLZTM_11.equals(getParameterToLong("jlztm")) 
					&& zj.getSfdzd().equals(ConstVars.SYF_YES)) {
				// The check runs before any file is touched, so a refused stop leaves the files
				// and rows unchanged.
				setRetWarningMsg("该组件已与其他终端组件绑定导致无法停用，请解除绑定后重试");
				return "default_jsp";
			}
			
			//查询组件所在的页面
			CoreYm ym = new CoreYm();
			ym.setYmid(zj.getYmid());
			gdba.selectById(ym);
			
			//备份
			backupBjwj(FileUtil.readFile(resolveUnderRoot(getWebRootPath(), zj.getBjwj())), zj, gdba);
			
			//写入
			FileUtil.writeFile(bjwj_txt, resolveUnderRoot(getWebRootPath(), zj.getBjwj()));
			
			//发布
			String issueHtml = SubassemblyUtil.issue(gdba, zj, ym, getModule());
			
			// The run file is regenerated right after the new source is written, so the edit is
			// published in the same request.
			FileUtil.writeFile(issueHtml, resolveUnderRoot(getWebRootPath(), zj.getYxwj()));
			
			//从请求中取出修改后的组件
			CoreZj zjNew = WebUtil.formatRequest(getRequest(), CoreZj.class);
			
			// Stays empty unless a rule below overrides the request; an empty msg picks the plain
			// success message at the end.
			String msg = "";
			
			//设置为默认显示时
			if(zjNew.getMrxs().longValue() == ConstVars.SYF_YES) {
				
				//如果是公共组件则不能设置为权限点默认显示
				if(zjNew.getZjlbm().equals(ZuJianConstVars.ZJLB_GGZJ_10003)) {
					msg="公共组件不允许默认显示";
					// Public components keep the same rule as in zujianAdd: the request's default
					// flag is switched off and a warning is added.
					System.out.println("公共组件不允许默认显示");
					zjNew.setMrxs(ConstVars.SYF_NO);
				}else{
					//同页面的其他组件取消默认显示
					updateMrxs(zj.getYmid(), gdba);
				}
			}
			
			// The page-wide default reset above runs before zjNew is written on the next line, so
			// this component's own written value is not undone by that reset.
			updateZujianGxsj(gdba, zj.getZjid());
			
			gdba.updateById(zjNew, getRequest());
			//老的组件没有是否可扩展方式  这里处理一下
			if(StringUtil.isNull(zjNew.getSfkjfs())) {
				//如果前台传过来对象此字段有则不用做了
				zjNew.setSfkjfs(ConstVars.SYF_NO);
				// Only the sfkjfs column is written in this second update, filling a missing value
				// with the "no" constant.
				HashSet<String> fieldSet = new HashSet<>();
				fieldSet.add("sfkjfs");
				gdba.updateById(zjNew, fieldSet);
			}
			
			
			gdba.commit();
			
			if(StringUtil.isNull(msg)) {
				setRetSuccessMsg("保存并发布完成");
			}else{
				setRetWarningMsg("保存并发布完成，但是"+msg);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("发布失败，错误："+e);
		}
		
		return "default_jsp";
	}
	
	/**
	 * 查询组件发布记录，返回为json字符串
	 */
	public void zjFbjl() {
		
		try {
			// Returns the publish records of one component as JSON; on failure the text "error,"
			// followed by the exception is written instead, which is not JSON.
			List<CoreZjfbjl> fbjlList = new ZujianFbjlService().getFbjl(Long.valueOf(getParameter("zjid")), getGdbaInstance());
			getWriter().write(GsonUtil.toJson(fbjlList));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				getWriter().write("error,"+e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}

	/**
	 * 备份组件<br/>
	 * 写入发布记录，并把编辑文件内容保存到backup目录下
	 */
	private void backupBjwj(String bjwjContent, CoreZj zj, GeneralDBAccess gdba) throws Exception {
		
		/*
		 * 先备份
		 */
		CoreZjfbjl cz = new ZujianFbjlService().insert(
															getDevLoginUserObj(),
															zj, 
															zj.getBjwj(),
															getParameter("fbms"),
															gdba);
		
		// The backup folder sits beside the source file; for bjwj "zj/a/b.jsp" the folder is
		// "zj/a/backup/". A path without "/" gives index -1 + 1 = 0, so the folder becomes just
		// "backup/".
		String bjwjlj = zj.getBjwj();
		bjwjlj = bjwjlj.substring(0, bjwjlj.lastIndexOf("/")+1);
		
		bjwjlj += "backup/";
		
		// The file name uses the new record id and the component id, for example record 57 and
		// component 9 give "57_9_backup.jsp", so each backup gets its own name.
		String fileName = cz.getZjfbjlid()+"_"+zj.getZjid().toString()+"_backup.jsp";
		FileUtil.makeDirectory(new File(resolveUnderRoot(getWebRootPath(), bjwjlj)), false);
		
		bjwjlj += fileName;
		FileUtil.writeFile(bjwjContent, resolveUnderRoot(getWebRootPath(), bjwjlj));
		//更新路径
		cz.setBjwjlj(bjwjlj);
		// The record is inserted before its id is known, and is then updated with the backup path
		// that getSubassemblyHistoryContent reads later.
		gdba.updateById(cz);
	}
	
	/**
	 * 拼接站点目录下的文件路径，并确认其位于站点目录之内
	 */
	private String resolveUnderRoot(String root, String relativePath) throws IOException {
		// root and relativePath are joined with no separator, so relativePath is expected to begin
		// with one.
		String fullPath = root + relativePath;
		File base = new File(root).getCanonicalFile();
		File target = new File(fullPath).getCanonicalFile();
		// Both paths are made canonical, so ".." and links are resolved before the check;
		// Path.startsWith compares whole name elements, so "/srv/web2" does not count as inside
		// "/srv/web". The joined, non-canonical path is what is returned.
		if(!target.toPath().startsWith(base.toPath())) {
			throw new IOException("文件路径不在站点目录内：" + relativePath);
		}
		return fullPath;
	}
	
	/**
	 * 发布指定页面下的组件<br/>
	 * 先将所有发布的组件查询处理，然后进行统一发布
	 */
	public String issueAll(){
		
		try {
			GeneralDBAccess gdba = getGdbaInstance();

			String ymid = getParameter("ymid");
			
			CoreYm ym = new CoreYm();
			ym.setYmid(Long.valueOf(ymid));
			gdba.selectById(ym);
			
			CoreMk mk = new CoreMk();
			mk.setMkid(ym.getMkid());
			gdba.selectById(mk);
			
			StringBuilder issueFailMsg = new StringBuilder();
			// false means the page had no component to publish; true with text in issueFailMsg
			// means some components failed.
			boolean res = issueYmzj(issueFailMsg, ym, mk, gdba);
			if(!res) {
				setRetWarningMsg("未发现可发布的组件");
			}else if(StringUtil.notNull(issueFailMsg)) {
				setRetErrorMsg("发布"+ym.getMc()+"时遇到错误，以下组件未能发布："+issueFailMsg.toString());
			}else{
				setRetSuccessMsg(ym.getMc()+"下所有组件已发布完成");
			}
			gdba.commit();
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("发布失败，"+e);
		}
		
		return "default_jsp";
	}
	
	/**
	 * 发布页面下所有组件
	 */
	private boolean issueYmzj(StringBuilder issueFailMsg, CoreYm ym, CoreMk mk, GeneralDBAccess gdba) throws Exception{
		
		// Picks components whose jlztm is 21, a different column from the zjztm filter used by
		// zujianList.
		String sql = "select * from core_zj where ymid = :ymid and jlztm = 21";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", ym.getYmid());
		
		List<CoreZj> zjList = gdba.selectAsList(sqlCmd, CoreZj.class);
		if(zjList.size() == 0) {
			return false;
		}
		
		for(CoreZj zj:zjList) {
			// Each component has its own try block, so one failure is logged and appended to
			// issueFailMsg as "module.page.component|" or "page.component|" while the loop goes
			// on.
			try {
				//备份
				backupBjwj(FileUtil.readFile(resolveUnderRoot(getWebRootPath(), zj.getBjwj())), zj, gdba);
				String issue = SubassemblyUtil.issue(gdba, zj, ym, mk);
				updateZujianGxsj(gdba, zj.getZjid());
				FileUtil.writeFile(issue, resolveUnderRoot(getWebRootPath(), zj.getYxwj()));
			} catch (Exception e) {
				
				if(StringUtil.notNull(mk) && StringUtil.notNull(mk.getMc())) {
					issueFailMsg.append(mk.getMc()+"."+ym.getMc()+"."+zj.getMc()+"|");
				}else{
					issueFailMsg.append(ym.getMc()+"."+zj.getMc()+"|");
				}
				
				e.printStackTrace();
			}
		}
		// Commits after the loop, so work done for earlier pages stays committed even if a later
		// page fails.
		gdba.commit();
		return true;
	}
	
	/**
	 * 发布此模块下的所有组件
	 * @return
	 */
	public String issueAllByMk() {
		
		try {
			
			CoreMk mk = getModule();
			GeneralDBAccess gdba = getGdbaInstance();
			
			StringBuilder issueFailMsgBuilder = new StringBuilder();
			// Failures are gathered into the builder and not thrown, so the message chosen below
			// depends only on whether the builder holds text.
			issueAllByModule(gdba, mk, issueFailMsgBuilder);
			if(StringUtil.notNull(issueFailMsgBuilder)) {
				setRetErrorMsg("部分组件发布成功，但以下组件未能发布<br/><span style='font-size:12px'>"+issueFailMsgBuilder.toString()+"</span>");
			}else{
				setRetSuccessMsg("模块“"+mk.getMc()+"”下所有组件已发布完成");
			}
			
			gdba.commit();
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("发布时遇到错误，"+e);
		}
		return "default_jsp";
	}
	
	/**
	 * 发布模块下各页面的组件，未能发布的组件记入issueFailMsgBuilder
	 * @param mk
	 * @param issueFailMsgBuilder
	 * @throws Exception
	 */
	private void issueAllByModule(GeneralDBAccess gdba, CoreMk mk, StringBuilder issueFailMsgBuilder) throws Exception {
		// group by ymid returns each page with matching components once, so each page is published
		// once.
		String sql = "select ymid from core_zj where mkid = :mkid and jlztm = 21 group by ymid";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", mk.getMkid());
		
		List<Map<String,Object>> ymList = gdba.selectAsMapList(sqlCmd);
		for(Map<String,Object> map:ymList) {
			try{
				CoreYm y = new CoreYm();
				y.setYmid(Long.valueOf(map.get("ymid").toString()));
				gdba.selectById(y);
				issueYmzj(issueFailMsgBuilder, y, mk, gdba);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发布所有模块下组件
	 * @throws Exception 
	 */
	private StringBuilder issueAllModuleSubassembly(GeneralDBAccess gdba) throws Exception {
		StringBuilder issueFailMsgBuilder = new StringBuilder();
		
		// Loops over modules whose jlztm is 21 and shares one builder across all of them.
		SqlCommandImpl sqlCmd = new SqlCommandImpl(" select * from core_mk where jlztm = 21 ");
		List<CoreMk> mkList = gdba.selectAsList(sqlCmd, CoreMk.class);
		
		for(CoreMk coreMk : mkList) {
			issueAllByModule(gdba, coreMk, issueFailMsgBuilder);
		}
		return issueFailMsgBuilder;
	}
	
	/**
	 * 发布所有模块下所有组件
	 * @return
	 * @throws Exception 
	 */
	public String issueAllModule() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		
		// The check runs before any publishing; this method has no catch, so its exceptions go
		// straight to the caller without a commit.
		UpdateUtil.validation(getRequest(), getResponse());
		
		StringBuilder issueFailMsgBuilder = issueAllModuleSubassembly(gdba);
		
		if(StringUtil.isNull(issueFailMsgBuilder)) {
			setRetSuccessMsg("全部组件发布成功");
		}else{
			setRetErrorMsg("部分组件发布成功，但以下组件未能发布<br/><span style='font-size:12px'>"+issueFailMsgBuilder.toString()+"</span>");
		}
		gdba.commit();
		return "default_jsp";
	}
	
	/**
	 * 发布所有组件，提供API接口
	 * @throws Exception
	 */
	public void issueAllModuleAPI()throws Exception{
		GeneralDBAccess gdba = getGdbaInstance();
		try {
			// Same check as issueAllModule, but every outcome is written as a JSON response
			// package instead of a view.
			UpdateUtil.validation(getRequest(), getResponse());
			
			StringBuilder issueFailMsgBuilder = issueAllModuleSubassembly(gdba);
			
			if(StringUtil.isNull(issueFailMsgBuilder)) {
				write(getResponseSuccessMsgPackage("全部组件发布成功").toJson());
			}else{
				ResponsePackage rp = getResponseWarningMsgPackage("部分组件未发布成功");
				rp.setData(issueFailMsgBuilder);
				write(rp.toJson());
			}
		} catch (SpaceRuntimeException e) {
			e.printStackTrace();
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage(), null);
			write(getResponseErrorMsgPackage(e.getMessage()).toJson());
		} catch (Exception e) {
			e.printStackTrace();
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage(), null);
			write(getResponseErrorMsgPackage().toJson());
		}finally{
			// The commit sits in finally, so it runs whether or not an exception was caught, after
			// the error log call that received the same gdba.
			gdba.commit();
		}
	}
	
	/**
	 * 发布一个组件
	 */
	public String issueZj() {
		try {
			GeneralDBAccess gdba = getGdbaInstance();
		
			CoreZj zj = new CoreZj();
			zj.setZjid(Long.valueOf(getParameter("zjid")));
			
			gdba.selectById(zj);
			
			//查询组件所在的页面
			CoreYm ym = new CoreYm();
			ym.setYmid(zj.getYmid());
			gdba.selectById(ym);
			
			//备份
			backupBjwj(FileUtil.readFile(resolveUnderRoot(getWebRootPath(), zj.getBjwj())), zj, gdba);
			
			// Unlike issueYmzj, the module passed here comes from the current session via
			// getModule, not from the page's own mkid.
			String issueHtml = SubassemblyUtil.issue(gdba, zj, ym, getModule());
			
			FileUtil.writeFile(issueHtml, resolveUnderRoot(getWebRootPath(), zj.getYxwj()));
			
			updateZujianGxsj(gdba, zj.getZjid());
			gdba.commit();
			
			setRetSuccessMsg("发布成功");
			
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("发布失败，"+e);
		}
		return "default_jsp";
	}
	
	/**
	 * 更新组件mrxs字段<br/>
	 * 当某个组件设置为了可以默认显示，那么就需要把这个组件所在页面其他组件的mrxs字段设置为默认隐藏
	 */
	void updateMrxs(Long ymid, GeneralDBAccess gdba) throws Exception {
		// Resets MRXS for every row of the page, including the component that is about to be
		// marked, so callers write that component's own value separately.
		String sql = " UPDATE CORE_ZJ SET MRXS = 21 WHERE YMID = :ymid";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("ymid", ymid.toString());
		gdba.modify(sqlCmd);
	}

	/**
	 * 判断zjdm是否重复<br/>
	 * 返回 true/false
	 */
	void verifyZjDmIsRepeatAjax() throws IOException {
		// Writes the text "true" or "false" for an ajax check.
		getWriter().write(verifyZjDmIsRepeat(getParameter("ymid"), getParameter("dm")) ? "true" : "false");
	}
	
	/**
	 * 判断zj的dm是否重复，传递页面id和dm
	 * @param ymid
	 * @param dm
	 * @return
	 */
	boolean verifyZjDmIsRepeat(String ymid, String dm) {
		
		try {
			
			GeneralDBAccess gdba = getGdbaInstance();
			// A zjid parameter marks an edit: that row is excluded so a component does not clash
			// with its own code.
			String zjid = getParameter("zjid");
			
			String sql = "select count(*) c from core_zj where ymid = :ymid and dm = :dm";
			if(StringUtil.notNull(zjid)) {
				sql += " and zjid != :zjid ";
			}
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("ymid", ymid).setString("dm", dm);
			if(StringUtil.notNull(zjid)) {
				sqlCmd.setString("zjid", zjid);
			}
			if(Integer.valueOf(gdba.selectAsMap(sqlCmd).get("c").toString()) >0) {
				return true;
			}else{
				return false;
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives false, the same answer as "no duplicate".
			return false;
		}
	}

	/**
	 * 删除一个组件
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public String zjDelete() throws SQLException, Exception {
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		CoreZj zj = new CoreZj();
		zj.setZjid(Long.valueOf(getParameter("zjid")));
		gdba.selectById(zj);
		
		// A bound component cannot be deleted; otherwise the row is only marked with ZJZTM_11 and
		// given a delete time, and no file is removed.
		if(zj.getSfdzd().equals(ConstVars.SYF_YES)) {
			setRetWarningMsg("该组件已与其他终端组件绑定导致无法删除，请解除绑定后重试");
		}else{
			zj.setZjztm(ZuJianConstVars.ZJZTM_11);
			zj.setScsj(DateTimeUtil.getNowTimestamp());
			gdba.updateById(zj);
			gdba.commit();
			setRetSuccessMsg("删除成功");
		}
		return "default_jsp";
	}
	
	/**
	 * 被删除组件列表
	 */
	public String getDelZjList() throws Exception {
		
		CoreZj zj = WebUtil.formatRequest(getRequest(), CoreZj.class);
		
		String sql = "select * from core_zj where zjztm = 11 ";
		
		String mcOrDm = getParameter("mc");
		if(StringUtil.notNull(mcOrDm)) {
			sql+=" and ( mc like :mc or dm like :dm ) ";
		}
		
		// Ordered by the delete time set in zjDelete, newest first.
		sql += " order by scsj desc " ;
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		if(StringUtil.notNull(mcOrDm)) {
			sqlCmd.setString("mc", "%"+mcOrDm+"%").setString("dm", "%"+mcOrDm+"%");
		}
		
		GeneralDBAccess gdba = getGdbaInstance();
		List<Map<String,Object>> zjList = gdba.selectAsMapList(sqlCmd,zj);
		
		setDevPageObj(zj);
		setRequestAttribute("zj_list", zjList);
		
		return "default_jsp";
	}
	
	/**
	 * 恢复删除的组件
	 * @return
	 * @throws Exception
	 */
	public String zjRecover() throws Exception {
		CoreZj zj = WebUtil.formatRequest(getRequest(), CoreZj.class);
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.selectById(zj);
		// Sets the live status back while leaving scsj as it was.
		zj.setZjztm(ZuJianConstVars.ZJZTM_21);
		gdba.updateById(zj);
		gdba.commit();
		setRetSuccessMsg("恢复完成");
		return "default_jsp";
	}

	/**
	 * 得到组件的历史信息
	 */
	public void getSubassemblyHistoryContent() throws Exception {
		
		String jlid = getParameter("jlid");
		
		CoreZjfbjl jl = new CoreZjfbjl();
		jl.setZjfbjlid(Long.valueOf(jlid));
		
		getGdbaInstance().selectById(jl);
		
		// Reads the backup file whose path backupBjwj stored in the record, under the same
		// web-root check as the other file reads.
		getWriter().write(getResponseSuccessDataPackage(FileUtil.readFile(resolveUnderRoot(CommonVars.getWebRootPath(), jl.getBjwjlj()))).toJson());
		
	}
	
	/**
	 * 获取组件的文件内容
	 */
	public void getZujianEditFileContent() throws Exception {
		
		String zjid = getParameter("zjid");
		
		CoreZj zj = new CoreZj();
		zj.setZjid(Long.valueOf(zjid));
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.selectById(zj);
		
		// Returns the current source file, the same file that zujianEdit overwrites with bjwj_txt.
		getWriter().write(getResponseSuccessDataPackage(FileUtil.readFile(resolveUnderRoot(CommonVars.getWebRootPath(), zj.getBjwj()))).toJson());
		
	}
	
}
