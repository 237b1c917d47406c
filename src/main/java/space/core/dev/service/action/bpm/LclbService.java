/*
 * Lists the workflow categories of the current module, with an optional substring filter on name.
 * The request-built BpmLclb bean is passed as the page bean, and the rows are exposed as
 * "lclb_list".
 */
package space.core.dev.service.action.bpm;

import base.pojo.BpmLclb;

import java.util.List;
import java.util.Map;

import space.core.common.utils.StringUtil;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

public class LclbService extends DevBaseTransaction {

	private static final long serialVersionUID = 8960655876354550062L;
	
	/**
	 * 流程分类查询
	 * @return
	 * @throws Exception
	 */
	public String lclbList() throws Exception {
		BpmLclb lclb = WebUtil.formatRequest(this.getRequest(), BpmLclb.class);
		String mc = this.getParameter("mc");
		String sql = "select lclb.lclbid, lclb.mc, lclb.ms from bpm_lclb lclb " + 
			"where lclb.mkid = :mkid ";
		// The clause here and the binding below use the same test, so the placeholder and its
		// value are always added together.
		sql += StringUtil.notNull(mc) ? " and lclb.mc like :mc " : "";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mkid", this.getModule().getMkid());
		if(StringUtil.notNull(mc)) {
			// E.g. "hr" is bound as "%hr%" for a substring match.
			sqlCmd.setString("mc", new StringBuilder("%").append(mc).append("%").toString());
		}
		
		List<Map<String, Object>> lclbList = this.getGdbaInstance().selectAsMapList(sqlCmd, lclb);
		this.setRequestAttribute("lclb_list", lclbList);
		this.setDevPageObj(lclb);
		return "default_jsp";
	}
	
}
