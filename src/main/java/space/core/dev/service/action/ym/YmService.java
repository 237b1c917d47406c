/*
 * Serves list, view, create and edit actions for core_ym rows within the current module, plus an
 * unused-code check for page codes (dm). getPageCodeCount counts rows in the module that have a
 * given dm, optionally leaving out one ymid. ymAdd and ymUpdate refuse to write when that count is
 * nonzero. verifyPageCodeRepetition writes "true" or "false" straight to the response for the same
 * test. Actions that render a view return "default_jsp", and each write is committed on the same
 * GeneralDBAccess instance that performed it.
 */
package space.core.dev.service.action.ym;

import base.pojo.CoreMk;
import base.pojo.CoreYm;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * <p>
 * 	页面服务
 * </p>
 * 
 */
public class YmService extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * 页面列表
	 * @return
	 * @throws Exception
	 */
	public String ymList() throws Exception {
        
        String mc = getParameter("mc");
        String ymlbm = getParameter("ymlbm");
        String jlztm = getParameter("jlztm");
        
        CoreYm ym = WebUtil.formatRequest(getRequest(), CoreYm.class);
        // lbmc and ztmc come from correlated subqueries on core_ymlb and core_jlzt keyed by the
        // row's ymlbm and jlztm; a row with no matching entry gets null in that column.
        String sql = " select " +
        		" *, " + 
        		" (Select mc from core_ymlb cy where cy.ymlbm = y.ymlbm ) as 'lbmc', " +
        		" (Select mc from core_jlzt j where j.jlztm = y.jlztm) as 'ztmc' " +
        		" from core_ym y where mkid = :mkid ";
        // One search term is matched against mc, xsmc and dm, each under its own placeholder name;
        // for mc "home" all three are bound to "%home%".
        sql += StringUtil.notNull(mc) ? " and ( mc like :mc_1 or xsmc like :mc_2 or dm like :mc_3 ) " : "";
        // Unlike the name search, ymlbm and jlztm are exact matches with no wildcards.
        sql += StringUtil.notNull(ymlbm) ? " and ymlbm = :ymlbm " : "";
        sql += StringUtil.notNull(jlztm) ? " and jlztm = :jlztm " : "";
    	sql += " order by jlztm desc, ymid desc";
    	
    	SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
    		sqlCmd.setString("mkid", getModule().getMkid());
    		if (StringUtil.notNull(mc)) 
    			sqlCmd.setString("mc_1", "%" + mc + "%")
		        	  .setString("mc_2", "%" + mc + "%")
		        	  .setString("mc_3", "%" + mc + "%"); // 查询参数
    		if (StringUtil.notNull(ymlbm)) sqlCmd.setString("ymlbm", ymlbm);
    		if (StringUtil.notNull(jlztm)) sqlCmd.setString("jlztm", jlztm);
		List<Map<String, Object>> ymList = getGdbaInstance().selectAsMapList(sqlCmd, ym);
		setRequestAttribute("ym_list", ymList); 
		setDevPageObj(ym);
		return "default_jsp";
	}
	
	/**
	 * 页面信息
	 * @return
	 * @throws Exception
	 */
	public String ymInfo() throws Exception {
		CoreYm ym = WebUtil.formatRequest(getRequest(), CoreYm.class);
		getGdbaInstance().selectById(ym);
		setRequestAttribute("ym", ym);
		return "default_jsp";
	}
	
	/**
	 * 页面添加
	 * @return
	 * @throws Exception
	 */
	public String ymAdd() throws Exception {
		CoreYm ym = WebUtil.formatRequest(getRequest(), CoreYm.class);
		ym.setCjzid(getDevLoginUserObj().getKfzid());
		ym.setCjsj(new Timestamp(System.currentTimeMillis()));
		ym.setMkid(getModule().getMkid());
		// New pages always start with ConstVars.JLZTM_21 as their status, whatever the request
		// sent.
		ym.setJlztm(ConstVars.JLZTM_21);
		CoreMk mk = getModule();
		GeneralDBAccess gdba = getGdbaInstance();
		// Passing null for ymid excludes no row, so any existing page in this module with the same
		// dm blocks the insert.
		Integer pageCodeCount = getPageCodeCount(gdba, mk.getMkid(), ym.getDm(), null);
		if (pageCodeCount != 0) {
			setRetWarningMsg("页面代码“" + ym.getDm() + "”已存在，新增失败");
			return "default_jsp";
		}
		gdba.insertByBean(ym);
		gdba.commit();
		setRetSuccessMsg("新增成功");
		return "default_jsp";
	}
	
	/**
	 * 页面更新
	 * @return
	 * @throws Exception
	 */
	public String ymUpdate() throws Exception  {
		CoreYm ym = WebUtil.formatRequest(getRequest(), CoreYm.class);
		CoreMk mk = getModule();
		GeneralDBAccess gdba = getGdbaInstance();
		// Passing the page's own ymid leaves the edited row out of the count, so keeping its
		// current dm counts 0; a request without ymid throws NullPointerException at toString.
		Integer pageCodeCount = getPageCodeCount(gdba, mk.getMkid(), ym.getDm(), ym.getYmid().toString());
		if (pageCodeCount != 0) {
			setRetWarningMsg("页面代码“" + ym.getDm() + "”已存在，修改失败");
			return "default_jsp";
		}
		gdba.updateById(ym, getRequest());
		gdba.commit();
		setRetSuccessMsg("修改成功");
		return "default_jsp";
	}
	
	/**
	 * 验证页面代码是否未被占用
	 * @throws Exception
	 */
	public void verifyPageCodeRepetition() throws Exception {
		String ymdm = getParameter("ymdm");
		String ymid = getParameter("ymid");
		CoreMk mk = getModule();
		// Prints "true" when no other page in the module uses ymdm; with an empty ymid no row is
		// excluded, as when checking a new page.
		getWriter().write(String.valueOf(getPageCodeCount(getGdbaInstance(), mk.getMkid(), ymdm, ymid) == 0));
	}
	
	/**
	 * 获得页面代码数量
	 * @param gdba 数据访问接口
	 * @param mkid 模块id
	 * @param ymdm 页面代码	
	 * @param ymid 页面id
	 * @return 
	 * @throws Exception
	 */
	Integer getPageCodeCount(GeneralDBAccess gdba, Long mkid, String ymdm, String ymid) throws Exception {
		// The 'count' alias is the key read back from the result map at the end.
		StringBuilder sqlBuilder = new StringBuilder(" select count(*) as 'count' from core_ym where mkid = :mkid and dm = :dm ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", mkid).setString("dm", ymdm);
		if (StringUtil.notNull(ymid)) {
			sqlBuilder.append(" and ymid != :ymid ");
			sqlCmd.setString("ymid", ymid);
		}
		// The SQL text is set only after the optional ymid clause, because that clause may be
		// appended after the first bindings.
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		// The count goes through toString before Integer.valueOf, so any numeric type the driver
		// returns for count(*) converts; a Long 2 becomes "2" and then 2.
		return Integer.valueOf(gdba.selectAsMap(sqlCmd).get("count").toString());
	}
}
