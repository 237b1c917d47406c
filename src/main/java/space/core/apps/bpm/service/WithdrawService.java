/*
 * Prepares an apply record for withdrawal and puts the linked form record back into an editable
 * status. withdrawApply runs four steps in a fixed order on the fields given through the
 * constructor or setters. It marks the Apply with the withdraw status, adds the withdraw opinion
 * to the process variables, loads the matching audit rows into a BpmApp bundle, and then resets
 * the form's status column. The Apply change stays in memory here, and only the form status is
 * written through gdba. The method returns this so the caller can read the filled BpmApp.
 */
package space.core.apps.bpm.service;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.bpm.bean.ApplyStatusCode;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmProcessPageBeanUtil;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 撤回流程
 */
public class WithdrawService implements Serializable{
	private static final long serialVersionUID = -5724815148481243427L;
	static Logger log = LogManager.getLogger(WithdrawService.class);
	
	private Apply apply;
	private WebApp webApp;
	private AppUser appUser;
	private BpmApp bpmApp;
	private Map<String, String> bpmParamMap;
	private GeneralDBAccess gdba;
	
	/**
	 * initApply must run before initBpmApp, which reads the apply id. A failure while loading
	 * audits propagates to the caller, while the last step only logs its own exceptions.
	 */
	public WithdrawService withdrawApply() throws SQLException, Exception {
		initApply();
		initBpmParamMap();
		initBpmApp();
		updatePageBeanCode();
		return this;
	}
	
	@SuppressWarnings("unchecked")
	private void updatePageBeanCode() {
		// 撤回流程时：如果可以整理出数据，修改状态。
		try {
			// tableField maps each form class name to the name of its status field. The variable
			// JSON is used twice: its startType value names another entry (for example, startType
			// add selects the entry under add), and that entry's objClass gives the form class to
			// reload.
			Map<String, Object> dcodeMap = GsonUtil.jsonToMap(apply.getTableField());
			Map<String, Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
			Map<String, Object> objMap = GsonUtil.jsonToMap2(
					varMap.get(varMap.get("startType")).toString());
			String className = objMap.get("objClass").toString();
			PageBean pageBean = getPageBean(gdba, 
					className, apply.getTableKeyValue());
			BpmProcessPageBeanUtil.withdrawProcessUpdatePageBeanCode(
					gdba, pageBean, dcodeMap.get(className).toString());
		} catch (Exception e) {
			// Any failure here, such as a missing key or a null value, is only logged, so
			// withdrawApply still returns normally.
			log.error("撤回时，更新数据状态失败，不用抛出异常：" + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private static PageBean getPageBean(GeneralDBAccess gdba, 
			String className, Long id) throws Exception {
		// The class must be a PageBean with a public no-argument constructor; only the id is set
		// before selectById fills the rest.
		Class<?> beanClass = Class.forName(className);
		Object instance = beanClass.newInstance();
		PageBean tmpPageBean = (PageBean) instance;
		tmpPageBean.setDbObjectId(id);
		gdba.selectById(tmpPageBean);
		return tmpPageBean;
	}

	private void initApply() {
		if(StringUtil.isNull(apply))
			apply = new Apply();
		apply.setAscode(ApplyStatusCode.WITHDRAW_31); // 申请表改成撤回
	}
	
	private void initBpmParamMap() {
		if(StringUtil.isNull(bpmParamMap))
			bpmParamMap = new HashMap<String, String>();
		bpmParamMap.put("auditOpinion", "withdraw"); // 撤回：加入流程变量
	}
	
	private void initBpmApp() throws SQLException, Exception {
		if(StringUtil.isNull(bpmApp))
			bpmApp = new BpmApp();
		
		// Only audit rows with acode 51 or 61 are taken, and the first becomes the current audit.
		// An empty result makes get(0) throw IndexOutOfBoundsException before the form status is
		// touched.
		String sql = "select * from audit where applyid = :applyid and acode in (51, 61) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", apply.getApplyid());
		List<Audit> auditList = gdba.selectAsList(sqlCmd, Audit.class);
		
		bpmApp.setAudit(auditList.get(0));
		bpmApp.setAuditList(auditList);
		
		bpmApp.setApply(apply);
		bpmApp.setBpmParamMap(bpmParamMap);
		bpmApp.setAppUser(appUser);
		bpmApp.setWebApp(webApp);
		bpmApp.setGdba(gdba);
	}

	public WithdrawService(Apply apply, WebApp webApp, AppUser appUser,
			Map<String, String> bpmParamMap, GeneralDBAccess gdba) {
		this.apply = apply;
		this.webApp = webApp;
		this.appUser = appUser;
		this.bpmParamMap = bpmParamMap;
		this.gdba = gdba;
	}
	public WithdrawService() {}
	
	public Apply getApply() {
		return apply;
	}
	public void setApply(Apply apply) {
		this.apply = apply;
	}
	public WebApp getWebApp() {
		return webApp;
	}
	public void setWebApp(WebApp webApp) {
		this.webApp = webApp;
	}
	public AppUser getAppUser() {
		return appUser;
	}
	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}
	public BpmApp getBpmApp() {
		return bpmApp;
	}
	public void setBpmApp(BpmApp bpmApp) {
		this.bpmApp = bpmApp;
	}
	public GeneralDBAccess getGdba() {
		return gdba;
	}
	public void setGdba(GeneralDBAccess gdba) {
		this.gdba = gdba;
	}
	public Map<String, String> getBpmParamMap() {
		return bpmParamMap;
	}
	public void setBpmParamMap(Map<String, String> bpmParamMap) {
		this.bpmParamMap = bpmParamMap;
	}
	
}
