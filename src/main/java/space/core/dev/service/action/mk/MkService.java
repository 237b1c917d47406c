/*
 * Handles the module (core_mk) list, add, update, sort and startup-load actions. The request is
 * bound into a CoreMk bean and queried or written through the shared GeneralDBAccess from the base
 * transaction. Add and update first reset mrxs on every row and then write the one record, so both
 * changes are committed together. initMk instead opens and closes its own "base" connection. The
 * sort screens read the shown, active modules by xh, and the submit renumbers xh in the order the
 * client sends.
 */
package space.core.dev.service.action.mk;

import base.pojo.CoreMk;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import space.core.dev.util.DataSortUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * 模块管理
 */
public class MkService extends DevBaseTransaction {

	private static final long serialVersionUID = 6410854915430077587L;

	/**
	 * 取得模块列表信息
	 * 
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public String mkList() throws SQLException, Exception {
		// The bound bean is passed both to the query and to setDevPageObj, so the page object is
		// the same instance the query received.
		CoreMk mk = WebUtil.formatRequest(getRequest(), CoreMk.class);
		String mc = getParameter("mc");
		String jlztm = getParameter("jlztm");
		String dm = getParameter("dm");
		String sfxs = getParameter("sfxs");
		String zdlbm = getParameter("zdlbm");
		// "1 = 1" lets each optional filter below be appended with a leading " and" whatever
		// filters came before it.
		String sql = " select * from core_mk where 1 = 1 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		if (StringUtil.notNull(mc)) {
			// One name value matches either column; mc="user" binds "%user%" to both placeholders,
			// which is a substring match on mc or xsmc.
			sql += " and (mc like :mc or xsmc like :xsmc) ";
			sqlCmd.setString("mc", "%" + mc + "%").setString("xsmc", "%" + mc + "%");
		}
		if (StringUtil.notNull(dm)) {
			sql += " and dm like :dm";
			sqlCmd.setString("dm", "%" + dm + "%");
		}
		if (StringUtil.notNull(jlztm)) {
			sql += " and jlztm = :jlztm ";
			sqlCmd.setString("jlztm", jlztm);
		}
		if (StringUtil.notNull(sfxs)) {
			sql += " and sfxs = :sfxs ";
			sqlCmd.setString("sfxs", sfxs);
		}
		if (StringUtil.notNull(zdlbm)) {
			sql += " and zdlbm = :zdlbm ";
			sqlCmd.setString("zdlbm", zdlbm);
		}
		// Rows are grouped by record status (highest code first), then by their xh sort number.
		sql += " order by jlztm desc, xh asc ";
		sqlCmd.setExecuteSql(sql);
		List<Map<String, Object>> mkList = getGdbaInstance().selectAsMapList(sqlCmd, mk);
		
		setDevPageObj(mk);
		setRequestAttribute("mkList", mkList);
		return "default_jsp";
	}

	/**
	 * 增加对象
	 * 
	 * @return
	 */
	public String mkAdd() {
		try {
			CoreMk mk = WebUtil.formatRequest(getRequest(), CoreMk.class);
			// 设置创建时间
			mk.setCjsj(DateTimeUtil.getNowTimestamp());
			// 设置记录状态码为可用
			mk.setJlztm(ConstVars.JLZTM_21);
			// 设置默认显示为否
			mk.setMrxs(ConstVars.SYF_NO);
			// 设置文件目录：代码+"/"+"/data/upload/"
			mk.setWjml(mk.getDm() + "/" + "/data/upload/");
			
			GeneralDBAccess gdba = getGdbaInstance();
			// Every row's mrxs is reset before the insert on the same access object, and one
			// commit below applies both.
			updAllMrxs(gdba);
			
			gdba.insertByBean(mk);
			// The commit is reached only if both the reset and the insert succeed; any exception
			// skips it and sets the error message instead.
			gdba.commit();
			setRetSuccessMsg("创建成功");
		} catch (Exception e) {
			setRetErrorMsg("创建失败");
			e.printStackTrace();
		}

		return "default_jsp";
	}

	/**
	 * 修改对象
	 * 
	 * @return
	 */
	public String mkUpd() {
		try {
			CoreMk mk = WebUtil.formatRequest(getRequest(), CoreMk.class);
			GeneralDBAccess gdba = getGdbaInstance();
			// As in mkAdd, all rows have mrxs reset first, and the updateById driven by the
			// request then writes this record in the same commit.
			updAllMrxs(gdba);
			gdba.updateById(mk, getRequest());
			gdba.commit();
			setRetSuccessMsg("修改成功");
		} catch (Exception e) {
			setRetErrorMsg("修改失败");
			e.printStackTrace();
		}

		return "default_jsp";
	}
	
	/**
	 * 全表更新，设置默认显示为否
	 * 
	 * @param gdba
	 * @return
	 * @throws Exception 
	 */
	int updAllMrxs(GeneralDBAccess gdba) throws Exception {
		// Every row with a positive mkid gets mrxs = 21; the return value is what modify reports
		// for the statement.
		String sql = "update core_mk set mrxs = 21 where mkid > 0"; // 默认显示：是/否
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		return gdba.modify(sqlCmd);
	}

	/**
	 * 初始化 模块列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<CoreMk> initMk() throws Exception {
		GeneralDBAccess gdba = null;
		try {
			String sql = "select * from core_mk where jlztm = 21 order by mkid desc";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			// This uses its own "base" connection rather than the transaction's, so it can run
			// outside a request; the finally block closes it whether the query succeeds or throws.
			gdba = GeneralDBAccessUtil.getInstance("base");
			List<CoreMk> mkList = gdba.selectAsList(sqlCmd, CoreMk.class);
			return mkList;
			
		} catch (Exception e) {
			throw e;
			
		}finally{
			if(gdba != null){
				gdba.close();
			}
		}
	}
	
	
	/**
	 * 模块显示排序，之前页面
	 * 
	 * @return
	 * @throws Exception 
	 */
	public String mkSortBefore() throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select mkid, xsmc, dm, tb from core_mk");
		// Only rows with jlztm 21 and sfxs 11 are offered for sorting, in their current xh order.
		sqlBuilder.append(" where jlztm = 21 and sfxs = 11 order by xh asc"); // xh 排序号：升序
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		GeneralDBAccess gdba = getGdbaInstance();
		List<Map<String, Object>> mkList = gdba.selectAsMapList(sqlCmd);
		
		setRequestAttribute("mkList", mkList);
		return "default_jsp";
	}

	
	/**
	 * 模块显示排序，提交页面
	 * 
	 * @return
	 * @throws Exception 
	 */
	public String mkSortSubmit() throws Exception {
		String dataIds = getParameter("dataIds");
		// dataIds holds the mkid values in their new order, e.g. "3,1,2" gives ["3","1","2"];
		// String.split drops trailing empty entries.
		String[] dataIdAry = dataIds.split(",");
		GeneralDBAccess gdba = getGdbaInstance();
		CoreMk cm = new CoreMk();
		// The table name and id column come from the CoreMk bean, so the xh renumbering follows
		// the array order against core_mk.
		DataSortUtil.sortDataNumber(gdba, cm.getDbTableName(), dataIdAry, cm.getDbObjectIdName(), "xh", false);
		gdba.commit();
		setRetSuccessMsg("排序成功");
		return "default_jsp";
	}
}
