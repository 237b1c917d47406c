/*
 * Base class for custom condition classes. It holds the current user, a database access object,
 * the business object under review and the condition data. BpmConditionsInvoke sets these through
 * init before it calls the condition method by reflection, and subclasses read them through the
 * getters.
 */
package space.core.apps.bpm.conditions;

import base.pojo.BpmLctj;

import space.core.apps.bpm.bean.FlowConditionsData;
import space.core.apps.common.bean.AppUser;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 流程引擎公共</br>
 * 自定义流程条件方法，需要继承此类。
 */
public class BpmBaseConditions {

	private AppUser appUser;

	/**
	 * BpmConditionsInvoke rolls back and closes this handle once the condition method returns, so
	 * a subclass must not keep it past that call.
	 */
	private GeneralDBAccess gdba;

	private PageBean flowObject;

	private FlowConditionsData flowConditionsData;

	public AppUser getAppUser() {
		return appUser;
	}

	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	public GeneralDBAccess getGdbaInstance() {
		return gdba;
	}

	public void setGdba(GeneralDBAccess gdba) {
		this.gdba = gdba;
	}

	public PageBean getFlowObject() {
		return flowObject;
	}

	public void setFlowObject(PageBean flowObject) {
		this.flowObject = flowObject;
	}

	public FlowConditionsData getFlowConditionsData() {
		return flowConditionsData;
	}

	public void setFlowConditionsData(FlowConditionsData flowConditionsData) {
		this.flowConditionsData = flowConditionsData;
	}

	public BpmLctj getFlowConditionsVal() {
		// Shortcut to the BpmLctj value; throws NullPointerException if init has not supplied
		// condition data.
		return getFlowConditionsData().getVal();
	}

	/**
	 * 通用初始化方法
	 */
	public void init(AppUser appUser, GeneralDBAccess gdba, PageBean flowObject, FlowConditionsData flowConditionsData) {
		// Sets all four fields at once; the invoker calls this on a fresh instance before the
		// condition method runs.
		this.appUser = appUser;
		this.gdba = gdba;
		this.flowObject = flowObject;
		this.flowConditionsData = flowConditionsData;
	}
}
