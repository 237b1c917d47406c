/*
 * Handles list, create, view and edit requests for core_wz rows, and each action returns the view
 * name "default_jsp". Every action builds a CoreWz from the request through WebUtil.formatRequest
 * and talks to the database through getGdbaInstance. The list query is limited to the current
 * module's mkid and narrowed by optional request filters. Create and update both lowercase yum,
 * require dm to pass StringUtil.isLetter, and set pzwjml to "/" + dm + "/config/", then commit
 * after their writes.
 */
package space.core.dev.service.action.website;

import base.pojo.CoreMk;
import base.pojo.CoreWz;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.StringUtil;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * <p>
 * 
 * 网站服务
 * 
 * </p>
 * 
 */
public class WebSiteService extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 网站列表
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public String selectWebSiteList() throws SQLException, Exception{
		
		CoreWz wz = WebUtil.formatRequest(getRequest(), CoreWz.class);
		CoreMk mk = getModule();
		String sql = "select * from core_wz where mkid = :mkid ";
		// Each clause is appended only when its parameter passes StringUtil.notNull, and the
		// binding below uses the same test, so every placeholder in the final SQL gets a value.
		if (StringUtil.notNull(getParameter("yum"))) sql += " and yum like :yum ";
		if (StringUtil.notNull(getParameter("wzlbm"))) sql += " and wzlbm like :wzlbm ";
		if (StringUtil.notNull(getParameter("jlztm"))) sql += " and jlztm like :jlztm ";
		sql += "order by jlztm desc, wzid desc";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", mk.getMkid()); // 模块id
		// Only yum is wrapped in % wildcards, so it matches anywhere in the domain; wzlbm and
		// jlztm are bound as given, so their like clauses match the whole value unless it carries
		// its own % or _.
		if (StringUtil.notNull(getParameter("yum")))  sqlCmd.setString("yum", "%" + getParameter("yum") + "%"); // 域名
		if (StringUtil.notNull(getParameter("wzlbm"))) sqlCmd.setString("wzlbm", getParameter("wzlbm")); // 网站类别码
		if (StringUtil.notNull(getParameter("jlztm"))) sqlCmd.setString("jlztm", getParameter("jlztm")); // 网站记录状态码
		List<Map<String, Object>> wzList = getGdbaInstance().selectAsMapList(sqlCmd, wz);
		setRequestAttribute("wzList", wzList);
		setDevPageObj(wz);
		return "default_jsp";
	}
	
	/**
	 * 网站添加
	 * @return
	 * @throws Exception
	 */
	public String webSiteAdd() throws Exception {

		CoreWz wz = WebUtil.formatRequest(getRequest(), CoreWz.class);
		CoreMk mk = getModule();
		wz.setCjsj(new Timestamp(System.currentTimeMillis()));
		wz.setCjzid(getDevLoginUserObj().getKfzid());
		// A null yum throws NullPointerException here, before dm is checked.
		wz.setYum(wz.getYum().toLowerCase());
		wz.setMkid(getModule().getMkid());
		wz.setMkid(mk.getMkid());

		// On a dm that fails the letter check, the method returns before any database call, so
		// nothing is inserted or committed.
		if (!StringUtil.isLetter(wz.getDm())) {
			setRetMsgAndRetIcon("网站代码必须是纯字母组合", "/dev/images/icon/warning.png");
			return "default_jsp";
		}

		GeneralDBAccess gdba = getGdbaInstance();
		gdba.insertByBean(wz);
		// pzwjml depends on dm, and it is written by the updateById below inside the same unit of
		// work as the insert; for dm "abc" this gives "/abc/config/".
		wz.setPzwjml("/" + wz.getDm() + "/config/");
		
		// 插入后再按网站代码更新配置文件目录
		gdba.updateById(wz);
		// This single commit covers both the insert and the follow-up update.
		gdba.commit();
		setRetSuccessMsg("创建成功");
		return "default_jsp";
	}
	
	/**
	 * 网站信息
	 * @return
	 * @throws Exception
	 */
	public String webSiteInfo() throws Exception {
		CoreWz wz = WebUtil.formatRequest(getRequest(), CoreWz.class);
		getGdbaInstance().selectById(wz);
		setRequestAttribute("wz", wz);
		return "default_jsp";
	}
	
	/**
	 * 网站更新
	 * @return
	 * @throws Exception
	 */
	public String webSiteUpdate() throws Exception {

		CoreWz wz = WebUtil.formatRequest(getRequest(), CoreWz.class);
		// Same lowercasing as on create, so stored domains stay lowercase whichever action wrote
		// them.
		wz.setYum(wz.getYum().toLowerCase());
		
		if (!StringUtil.isLetter(wz.getDm())) {
			setRetMsgAndRetIcon("网站代码必须是纯字母组合", "/dev/images/icon/warning.png");
			return "default_jsp";
		}
		
		// Unlike create, the path is set before the only write, so one updateById saves it
		// together with the other fields.
		wz.setPzwjml("/" + wz.getDm() + "/config/");
		getGdbaInstance().updateById(wz, getRequest());
		getGdbaInstance().commit();
		setRetMsgAndRetIcon("修改成功", "/dev/images/icon/success.png");
		return "default_jsp";
	}
}
