/*
 * Handles requests that pair two components of the same module as linked terminal counterparts. It
 * also lists the components that may be chosen for such a pairing, and undoes a pairing. The three
 * bindingZD actions read zjid and bd_zjid, leave validation and the two-row update to binding,
 * then commit and report a message. Pairing is symmetric: each row gets sfdzd set to SYF_YES and a
 * glzdzjid pointing at the other, and zjCancelBinding relies on that stored link to find and clear
 * the partner. Every action returns the default_jsp view.
 */
package space.core.dev.service.action.zujian;

import base.pojo.CoreZj;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import space.common.exception.SpaceRuntimeException;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;

public class ZujianBindingService extends DevBaseTransaction{

	private static final long serialVersionUID = 1L;
	/**
	 * 终端绑定
	 */
	public String bindingZD_11(){
		try {
			String zjId = getParameter("zjid");
			String bd_zjId = getParameter("bd_zjid");
			GeneralDBAccess gdba = getGdbaInstance();
			// Passing true also requires both components to share a ymid; bindingZD_21 and
			// bindingZD_22 pass false and only check terminal and module.
			binding(gdba, zjId, bd_zjId, true);
			// The commit runs only after binding has updated both rows, so an exception from
			// either lookup or update skips it.
			gdba.commit();
			setRetSuccessMsg("终端绑定成功");
		}catch (SpaceRuntimeException e){
			// SpaceRuntimeException carries the validation text from binding and is shown as is;
			// any other exception is printed and appended to a generic failure text.
			setRetErrorMsg(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("终端绑定失败，"+e);
		}
		return "default_jsp";
	}
	
	/**
	 * 终端绑定，不校验是否同一页面
	 */
	public String bindingZD_21(){
		try {
			String zjId = getParameter("zjid");
			String bd_zjId = getParameter("bd_zjid");
			GeneralDBAccess gdba = getGdbaInstance();
			binding(gdba, zjId, bd_zjId, false);
			gdba.commit();
			setRetSuccessMsg("终端绑定成功");
		}catch (SpaceRuntimeException e){
			setRetErrorMsg(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("终端绑定失败，"+e);
		}
		return "default_jsp";
	}
	
	/**
	 * 终端绑定，不校验是否同一页面
	 */
	public String bindingZD_22(){
		try {
			String zjId = getParameter("zjid");
			String bd_zjId = getParameter("bd_zjid");
			GeneralDBAccess gdba = getGdbaInstance();
			binding(gdba, zjId, bd_zjId, false);
			gdba.commit();
			setRetSuccessMsg("终端绑定成功");
		}catch (SpaceRuntimeException e){
			setRetErrorMsg(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("终端绑定失败，"+e);
		}
		return "default_jsp";
	}
	
	/**
	 * Loads both components by id and rejects the pair if they share a zdlbm, belong to different
	 * modules, or, when isVaildationYmFlag is true, sit on different pages; otherwise it
	 * cross-links them. Every check runs before any update, so a rejected pair leaves both rows
	 * untouched. The ids used are read from the request parameters zjid and bd_zjid.
	 */
	private void binding(GeneralDBAccess gdba, String zjId, String bd_zjId, boolean isVaildationYmFlag) throws Exception {
		String zjid = getParameter("zjid");
		String bd_zjid = getParameter("bd_zjid");

		CoreZj zj = new CoreZj();
		zj.setZjid(Long.valueOf(zjid));
		gdba.selectById(zj);

		CoreZj bd_zj = new CoreZj();
		bd_zj.setZjid(Long.valueOf(bd_zjid));
		gdba.selectById(bd_zj);
		if(zj.getZdlbm().equals(bd_zj.getZdlbm())){
			throw new SpaceRuntimeException("组件无法与相同终端的组件进行绑定");
		}
		if(!zj.getMkid().equals(bd_zj.getMkid())){
			throw new SpaceRuntimeException("非同一模块下的组件不允许绑定");
		}
		if(isVaildationYmFlag && !zj.getYmid().equals(bd_zj.getYmid())){
			throw new SpaceRuntimeException("非同一页面下的组件不允许绑定");
		}
		// Both rows are marked and each glzdzjid points to the other, so unbinding from either
		// side can locate its partner.
		zj.setSfdzd(ConstVars.SYF_YES);
		bd_zj.setSfdzd(ConstVars.SYF_YES);

		zj.setGlzdzjid(bd_zj.getZjid());
		bd_zj.setGlzdzjid(zj.getZjid());
		gdba.updateById(zj);
		gdba.updateById(bd_zj);
	}
	
	/**
	 * 终端选择页面使用
	 */
	public String zjChooseList_11() throws SQLException, Exception{
		// Lists the opposite terminal: a request zdlbm equal to ZDLBM_11 yields ZDLBM_21, and any
		// other value, ZDLBM_21 included, yields ZDLBM_11. A missing or non-numeric zdlbm makes
		// Long.valueOf throw.
		Long zdlbm = Long.valueOf(getParameter("zdlbm")).equals(ConstVars.ZDLBM_11) ? ConstVars.ZDLBM_21 : ConstVars.ZDLBM_11;
		List<Map<String, Object>> zjList = getZjList(getGdbaInstance(), getModule().getMkid(), 10002L, getParameter("ymid"), zdlbm, getParameter("mc"));
		setRequestAttribute("zj_list", zjList);
		return "default_jsp" ;
	}
	
	/**
	 * 页面组件绑定选择列表
	 */
	public String zjChooseList_21() throws SQLException, Exception{
		String ymId = getParameter("ymid");
		// Without a page id no list is queried and zj_list is left unset.
		if(StringUtil.isNull(ymId)){
			return "default_jsp";
		}
		List<Map<String, Object>> zjList = getZjList(getGdbaInstance(), getModule().getMkid(), 10000L, ymId, ConstVars.ZDLBM_11, getParameter("mc"));
		setRequestAttribute("zj_list", zjList);
		return "default_jsp" ;
	}
	
	/**
	 * 页面组件绑定选择列表
	 */
	public String zjChooseList_22() throws SQLException, Exception{
		String ymId = getParameter("ymid");
		if(StringUtil.isNull(ymId)){
			return "default_jsp";
		}
		List<Map<String, Object>> zjList = getZjList(getGdbaInstance(), getModule().getMkid(), 10001L, ymId, ConstVars.ZDLBM_21, getParameter("mc"));
		setRequestAttribute("zj_list", zjList);
		return "default_jsp" ;
	}
	
	/**
	 * Builds a parameterised query over core_zj limited to the given module, page, zjlbm and
	 * zdlbm, plus fixed status filters. When mc is non-empty it adds a contains match on either
	 * the mc or the dm column, e.g. mc "btn" binds "%btn%" to both. Rows come back as column maps,
	 * highest zjid first.
	 */
	private List<Map<String, Object>> getZjList(GeneralDBAccess gdba, Long mkId, Long zjlbm, String ymId, Long zdlbm, String mc) throws Exception{
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT * FROM core_zj where mkid = :mkid and ymid = :ymid and zjlbm = :zjlbm");
		sqlBuilder.append(" and zdlbm = :zdlbm and jlztm = 21 and zjztm = 21 and sfdzd = 21 ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		sqlCmd.setString("mkid", mkId).setString("ymid", ymId)
		.setString("zjlbm", zjlbm).setString("zdlbm", zdlbm);
		if(StringUtil.notNull(mc)){
			sqlBuilder.append(" and (mc like :mc or dm like :dm) ");
			sqlCmd.setString("mc", "%"+mc+"%").setString("dm", "%"+mc+"%");
		}
		sqlBuilder.append(" order by zjid desc ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		return getGdbaInstance().selectAsMapList(sqlCmd);
	}
	
	/**
	 * 执行解除绑定之前的确定操作
	 */
	public String zjCancelBinding_before() throws Exception{
		// Loads both components named by the request so the confirmation view can show them;
		// nothing is written here.
		GeneralDBAccess gdba = getGdbaInstance();
		CoreZj zj = new CoreZj();
		CoreZj bd_zj = new CoreZj();
		zj.setZjid(Long.valueOf(getParameter("zjid")));
		bd_zj.setZjid(Long.valueOf(getParameter("bd_zjid")));
		gdba.selectById(zj);
		gdba.selectById(bd_zj);
		setRequestAttribute("coreZj", zj);
		setRequestAttribute("coreZj_bd", bd_zj);
		return "default_jsp" ;
	}
	
	/**
	 * 执行解绑
	 */
	public String zjCancelBinding(){
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			CoreZj zj = new CoreZj();
			zj.setZjid(Long.valueOf(getParameter("zjid")));
			gdba.selectById(zj);
			// 未绑定多个终端则直接退出
			if(zj.getSfdzd().equals(ConstVars.SYF_NO)){
				this.setRetWarningMsg("该组件未绑定多个终端，无需解除绑定");
				return "default_jsp";
			}
			
			// The partner is found through the stored glzdzjid, not a request parameter, so only
			// zjid is needed to unbind.
			CoreZj c_bd_zj = new CoreZj();
			c_bd_zj.setZjid(zj.getGlzdzjid());
			gdba.selectById(c_bd_zj);
			
			// Both sides are reset to SYF_NO with the link cleared and are written before a single
			// commit, so the pair changes together.
			zj.setSfdzd(ConstVars.SYF_NO);
			zj.setGlzdzjid(null);
			
			c_bd_zj.setSfdzd(ConstVars.SYF_NO);
			c_bd_zj.setGlzdzjid(null);
			
			gdba.updateById(zj);
			gdba.updateById(c_bd_zj);
			
			gdba.commit();
			this.setRetSuccessMsg("成功解除绑定");
			
		} catch (Exception e) {
			e.printStackTrace();
			this.setRetErrorMsg("解除绑定失败，请稍后再试");
		}
		return "default_jsp";
	}
	
}
