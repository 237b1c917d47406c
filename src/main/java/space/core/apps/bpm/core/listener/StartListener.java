/*
 * Runs at the start node. It adds the info and card service settings configured on the listener to
 * the Apply's variable JSON, then inserts the Apply as a new row. The Apply comes from the BpmApp
 * held by BpmAppUtil, so the stored variables are the ones EndListener later parses and passes to
 * the outcome service.
 */
package space.core.apps.bpm.core.listener;

import apps.pojo.Apply;

import java.util.Map;

import org.jbpm.api.listener.EventListenerExecution;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 开始节点,监听<br>
 */
public class StartListener extends BaseEventListenerAdapter {
	private static final long serialVersionUID = 2119167681327349032L;
	private String className;
	private String method;
	private String desc;// 描述
	private String infoServiceName;
	private String infoDestination;
	private String cardServiceName;
	private String cardServiceDestination;

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		// Every notify event goes straight to start.
		start(execution);
	}

	@Override
	public void start(EventListenerExecution execution) throws Exception {
		BpmApp bpmParam = BpmAppUtil.getBpmApp();
		Apply apply = bpmParam.getApply();
		// Keys added below overwrite entries of the same name already present in the variable
		// JSON.
		Map<String, Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
		// The info pair is written only when both values are set, so the map never holds just one
		// of them.
		if (StringUtil.notNull(infoServiceName) && StringUtil.notNull(infoDestination)) {
			varMap.put("infoServiceName", infoServiceName);
			varMap.put("infoDestination", infoDestination);
		}
		if (StringUtil.notNull(this.cardServiceDestination)) {
			varMap.put("cardServiceDestination", this.cardServiceDestination);
		}
		// Unlike the two keys above, cardServiceName is put without a check, even when it is null.
		varMap.put("cardServiceName", cardServiceName);
		// Serialised back onto the Apply before the insert, so the stored row includes the added
		// keys.
		apply.setVariable(GsonUtil.toJson(varMap));
		GeneralDBAccess gdba = bpmParam.getGdba();
		// Inserted, not updated: the Apply row is created at this point.
		gdba.insertByBean(apply);
	}

	public String getCardServiceName() {
		return cardServiceName;
	}

	public void setCardServiceName(String cardServiceName) {
		this.cardServiceName = cardServiceName;
	}

	public String getCardServiceDestination() {
		return cardServiceDestination;
	}

	public void setCardServiceDestination(String cardServiceDestination) {
		this.cardServiceDestination = cardServiceDestination;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInfoServiceName() {
		return infoServiceName;
	}

	public void setInfoServiceName(String infoServiceName) {
		this.infoServiceName = infoServiceName;
	}

	public String getInfoDestination() {
		return infoDestination;
	}

	public void setInfoDestination(String infoDestination) {
		this.infoDestination = infoDestination;
	}

}
