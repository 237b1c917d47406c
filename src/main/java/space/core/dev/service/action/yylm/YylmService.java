/*
 * Manages core_yylm rows within the current module: create, edit, list one tree level at a time,
 * and reorder. It also offers a selection list of core_ym rows. lmDmIsRepeat returns true only
 * when no other row in the module has the given dm, and create and edit stop with a warning and
 * "result_jsp" when it returns false. getDmIsRepeat writes that same boolean to the response. When
 * yylmlbm equals 300, clearOtherAttr nulls five link and authorization fields before saving.
 * yylmSortSubmit hands ordered ids to DataSortUtil to rewrite xh.
 */
package space.core.dev.service.action.yylm;

import base.pojo.CoreYylm;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import space.core.dev.util.DataSortUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * <p>
 * 	栏目服务
 * </p>
 * 
 */
public class YylmService extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 添加栏目
	 * @return
	 * @throws Exception
	 */
	public String yylmAdd() throws Exception {
		
		CoreYylm cy = WebUtil.formatRequest(getRequest(), CoreYylm.class);
		// Status, xh, mkid, cjsj and cjzid override whatever the request carried; xh 999 places a
		// new row after rows with lower xh under the list's xh asc ordering.
		cy.setJlztm(ConstVars.JLZTM_21);
		cy.setXh(999L);
		cy.setMkid(getModule().getMkid());
		cy.setCjsj(DateTimeUtil.getNowTimestamp());
		cy.setCjzid(getDevLoginUserObj().getKfzid());
		
		// Here clearing runs before the duplicate check, while yylmUpd runs it after; the check
		// reads only dm, so the order does not change the outcome.
		if (cy.getYylmlbm().equals(300L)) {
			clearOtherAttr(cy);
		}
		// A null yylmId checks the whole module, and a true result means the code is free.
		boolean lmDmIsRepeatFlag = lmDmIsRepeat(getGdbaInstance(), cy.getDm(), null, getModule().getMkid());
		if (!lmDmIsRepeatFlag) {
			setRetWarningMsg("栏目代码重复，新增失败");
			// The duplicate path returns "result_jsp", while success returns "default_jsp".
			return "result_jsp";
		}
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.insertByBean(cy);
		gdba.commit();
		setRetSuccessMsg("新增成功");
		return "default_jsp";
	}
	
	/**
	 * 修改栏目
	 * @return
	 * @throws Exception
	 */
	public String yylmUpd() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		CoreYylm cy = WebUtil.formatRequest(getRequest(), CoreYylm.class);
		// Passing the row's own yylmid keeps it out of the count, so saving an unchanged dm
		// succeeds; a missing yylmid throws NullPointerException.
		boolean lmDmIsRepeatFlag = lmDmIsRepeat(getGdbaInstance(), cy.getDm(), cy.getYylmid().toString(), getModule().getMkid());
		if (!lmDmIsRepeatFlag) {
			setRetWarningMsg("栏目代码重复，修改失败");
			return "result_jsp";
		}
		if (cy.getYylmlbm().equals(300L)) {
			clearOtherAttr(cy);
		}
		gdba.updateById(cy, getRequest());
		gdba.commit();
		setRetSuccessMsg("修改成功");
		return "default_jsp";
	}
	
	/**
	 * 清空一些不需要的属性
	 * @param cy 应用栏目
	 */
	private void clearOtherAttr(CoreYylm cy) {
		// Nulls url, yyymid, lmcs, tzfsm and sqfwdm, so a row saved with yylmlbm 300 keeps none of
		// them.
		cy.setUrl(null);
		cy.setYyymid(null);
		cy.setLmcs(null);
		cy.setTzfsm(null);
		cy.setSqfwdm(null);
	}
	
	/**
	 * 应用栏目列表
	 * @return
	 * @throws Exception
	 */
	public String yylmList() throws Exception {

		String mc = getParameter("mc");
		String jlztm = getParameter("jlztm");
		String pid = getParameter("pid"); // 父id
		String sfxysq = getParameter("sfxysq"); // 是否需要授权
		String yylmlbm = getParameter("yylmlbm");
		String zdlbm = getParameter("zdlbm");
		
		StringBuilder sqlBuilder = new StringBuilder();
		// xh_2 shows the text '(null)' when xh is null; zlmzs counts the direct children, meaning
		// rows whose sjyylmid is this row's yylmid.
		sqlBuilder.append(" select cy.*, ifnull(cy.xh, '(null)') as xh_2, ifnull((select count(*) from core_yylm ");
		sqlBuilder.append(" where sjyylmid = cy.yylmid), 0) as zlmzs from core_yylm cy where mkid = :mkid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", getModule().getMkid());
		if (StringUtil.notNull(yylmlbm)) { sqlBuilder.append(" and yylmlbm = :yylmlbm "); sqlCmd.setString("yylmlbm", yylmlbm); }
		if (StringUtil.notNull(mc)) {
			sqlBuilder.append(" and (mc like :mc or xsmc like :xsmc) ");
			sqlCmd.setString("mc", "%" + mc + "%").setString("xsmc", "%" + mc + "%");
		}
		if (StringUtil.notNull(jlztm)) { sqlBuilder.append(" and jlztm = :jlztm "); sqlCmd.setString("jlztm", jlztm); }
		// With no pid, only rows with a null sjyylmid are listed, so each call returns a single
		// level of the tree.
		if (StringUtil.notNull(pid)) { sqlBuilder.append(" and sjyylmid = :sjyylmid "); sqlCmd.setString("sjyylmid", pid); } 
		else { sqlBuilder.append(" and sjyylmid is null "); }
		if (StringUtil.notNull(zdlbm)) { sqlBuilder.append(" and zdlbm = :zdlbm "); sqlCmd.setString("zdlbm", zdlbm); }
		// "11" keeps rows that have an sqfwdm and "21" keeps rows without one; any other non-empty
		// value adds no filter.
		if (StringUtil.notNull(sfxysq)) { // 是否需要授权
			if ("11".equals(sfxysq)) { sqlBuilder.append(" and sqfwdm is not null ");} 
			else if ("21".equals(sfxysq)) { sqlBuilder.append(" and sqfwdm is null "); }
		}
		sqlBuilder.append(" order by jlztm desc, xh asc, yylmid desc ");
		// The SQL text is set only once every optional clause and the ordering have been appended.
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		
		CoreYylm cy = WebUtil.formatRequest(getRequest(), CoreYylm.class);
		List<Map<String, Object>> yylmList = getGdbaInstance().selectAsMapList(sqlCmd, cy);
		setRequestAttribute("yylm_list", yylmList);
		setDevPageObj(cy);
		return "default_jsp";
	}
	
	/**
	 * 应用页面下拉列表
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public String yyYmSelectList() throws SQLException, Exception {
		
		String mc = getParameter("mc");
		String sql = " select * from core_ym where mkid = :mkid and jlztm = 21 and ymlbm in(21, 22) ";
		if (StringUtil.notNull(mc)) sql += " and (mc like :mc or xsmc like :xsmc) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", getModule().getMkid());
		// The same %term% value is bound to both mc and xsmc, so a match on either name keeps the
		// row.
		if (StringUtil.notNull(mc)) sqlCmd.setString("mc", "%" + mc + "%").setString("xsmc", "%" + mc + "%");
		List<Map<String, Object>> yymList = getGdbaInstance().selectAsMapList(sqlCmd);
		setRequestAttribute("ym_list", yymList);
		return "default_jsp";
	}
	
	/**
	 * 栏目排序前查询栏目
	 * @return
	 * @throws Exception
	 */
	public String yylmSortBefore() throws Exception {

		String pid = getParameter("pid");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		 
		StringBuilder sqlBuilder = new StringBuilder();
		// The inner join with core_yylm_lb drops rows whose yylmlbm has no entry there; zdmc is
		// null when zdlbm has no core_zdlb row.
		sqlBuilder.append(" select yylmid, tb, xsmc, yl.mc as 'lb', xh, (select mc from core_zdlb cz where cz.zdlbm = y.zdlbm) as 'zdmc' ");
		sqlBuilder.append(" from core_yylm y, core_yylm_lb yl where y.yylmlbm = yl.yylmlbm and jlztm = 21 and mkid = :mkid ");
		sqlCmd.setString("mkid", getModule().getMkid());
		// An empty or null pid lists top-level rows, which matches the no-pid rule in yylmList.
		if (StringUtil.isNull(pid)) {
			sqlBuilder.append(" and sjyylmid is null ");
		} else {
			sqlBuilder.append(" and sjyylmid = :pid ");
			sqlCmd.setString("pid", pid);
		}
		sqlBuilder.append(" order by xh asc");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		GeneralDBAccess gdba = getGdbaInstance();
		List<Map<String, Object>> yylmList = gdba.selectAsMapList(sqlCmd);
		setRequestAttribute("yylmList", yylmList);
		return "default_jsp";
	}
	
	/**
	 * 排序栏目
	 * @return
	 * @throws Exception
	 */
	public String yylmSortSubmit() throws Exception {

		String dataIds = getParameter("dataIds");
		// A missing dataIds throws NullPointerException; "3,1,2" becomes ["3","1","2"] and is
		// passed to DataSortUtil in that order.
		String[] dataIdAry = dataIds.split(",");
		GeneralDBAccess gdba = getGdbaInstance();
		CoreYylm cy = new CoreYylm();
		// A fresh CoreYylm is used only to supply the table name and id column name for the sort.
		DataSortUtil.sortDataNumber(gdba, cy.getDbTableName(), dataIdAry, cy.getDbObjectIdName(), "xh", false);
		gdba.commit();
		setRetSuccessMsg("排序成功");
		return "default_jsp";
	}
	
	/**
	 * Writes "true" when dm is unused in the module, leaving out lmid if one is given, and "false"
	 * otherwise.
	 */
	public void getDmIsRepeat() throws Exception {
		write(String.valueOf(lmDmIsRepeat(getGdbaInstance(), getParameter("dm"), getParameter("lmid"), getModule().getMkid())));
	}
	
	/**
	 * 栏目代码是否重复
	 * @param gdba 数据接口
	 * @param dm 栏目代码
	 * @param yylmId 应用栏目ID
	 * @param mkId 模块id
	 * @return 代码未重复时为true
	 * @throws Exception
	 */
	private boolean lmDmIsRepeat(GeneralDBAccess gdba, String dm, String yylmId, Long mkId) throws Exception {
		String sql = " select count(*) as 'count' from core_yylm where dm = :dm and mkid = :mkid "; // 统计
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("dm", dm).setString("mkid", mkId);
		if (StringUtil.notNull(yylmId)) {
			sql += " and yylmid != :yylmid ";
			sqlCmd.setString("yylmid", yylmId);
		}
		sqlCmd.setExecuteSql(sql);
		Map<String, Object> map = gdba.selectAsMap(sqlCmd);
		// The count is compared as the string "0", so the test works whatever numeric type comes
		// back; for example, 2 gives false, meaning the code is taken.
		if ("0".equals(map.get("count").toString())) {
			return true;
		} else {
			return false;
		}
	}
}
