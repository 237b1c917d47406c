/*
 * Closes an approval request when the process reaches its end node. It stamps the end time and
 * maps the audit opinion in the shared BpmApp parameter map to a status code and a result label;
 * StartToEndListener, for one, writes "startToEnd" there. It then saves the Apply and invokes the
 * local service configured for that outcome. When the current BpmApp holds an Audit, one
 * audit-result FlowMessage addressed to the applicant is built, stored back into BpmApp and sent
 * over the channels listed in messageType.
 */
package space.core.apps.bpm.core.listener;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.listener.EventListenerExecution;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.ApplyStatusCode;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.SendFlowMessageUtil;
import space.core.apps.common.bean.Service;
import space.core.apps.common.service.ClassImpl;
import space.core.apps.util.ServiceUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;

/**
 * 结束节点监听<br>
 * 
 * 判断审核意见，再决定审核结果，调用本地相对应方法<br>
 * 
 * 发送审核结果消息<br>
 * 
 */
public class EndListener extends BaseEventListenerAdapter {
	private static final long serialVersionUID = 858627474161956289L;
	/**
	 * Service path resolved through ServiceUtil for the agree, automaticallyAudit and startToEnd
	 * outcomes.
	 */
	private String agreeServicerName;// 【同意】后的调用
	private String rejectServicerName;// 【拒绝】后的调用
	private String messageServiceName;
	/**
	 * JSON string array of message channels; when null or empty, no channel list is attached to
	 * the message and sendMessage returns without sending.
	 */
	private String messageType;
	private String withdrawServiceName;// 【收回】原数据

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		// 本地全局 bpmApp 参数
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		Map<String, String> bpmParamMap = bpmApp.getBpmParamMap();
		Apply apply = bpmApp.getApply();
		// Set before updateById below, so the end time is saved in the same write as the new
		// status code.
		apply.setEndTime(new Timestamp(new Date().getTime()));

		String serviceName = "";
		String auditResult = "";
		String auditOpinion = bpmParamMap.get("auditOpinion");

		// Three opinions (automaticallyAudit, agree, startToEnd) share the agree service, and only
		// automaticallyAudit gets its own code 41 and label. An opinion matching none of the five
		// leaves serviceName empty, so no service runs, ascode is not changed and the message
		// content is an empty string.
		if ("automaticallyAudit".equals(auditOpinion)) {
			serviceName = this.agreeServicerName;
			apply.setAscode(ApplyStatusCode.AUTOMATICALLY_AUDIT_41);// 41：自动跳过
			auditResult = "自动越过";

		} else if ("agree".equals(auditOpinion)) {
			serviceName = this.agreeServicerName;
			apply.setAscode(ApplyStatusCode.AGREE_51);// 51：审核通过
			auditResult = "同意";

		} else if ("reject".equals(auditOpinion)) {
			serviceName = this.rejectServicerName;
			apply.setAscode(ApplyStatusCode.REJECT_61);// 61：拒绝
			auditResult = "拒绝";

		} else if ("withdraw".equals(auditOpinion)) {
			serviceName = this.withdrawServiceName;
			apply.setAscode(ApplyStatusCode.WITHDRAW_31);// 31：收回
			auditResult = "收回";
		} else if ("startToEnd".equals(auditOpinion)) {// 开始到结束的直连线，相当于同意
			serviceName = this.agreeServicerName;
			apply.setAscode(ApplyStatusCode.AGREE_51);// 51：审核通过
			auditResult = "同意";
		}
		// The Apply is saved before the outcome service is looked up, so a missing service at the
		// throw below comes after this update has been issued.
		bpmApp.getGdba().updateById(apply);
		if (StringUtil.notNull(serviceName)) {
			// Looked up by path within the current web app; a null result becomes a
			// SpaceNullPointerException that names the path.
			Service service = ServiceUtil.getServiceByServicePath(bpmApp.getWebApp(), serviceName);
			if (StringUtil.isNull(service)) {
				throw new SpaceNullPointerException("没有该服务：" + serviceName);
			}
			// The service receives the Apply's variable JSON parsed into a string map, together
			// with the current user and web app.
			ClassImpl.invokeService(service, GsonUtil.jsonToMapString(bpmApp.getApply().getVariable()),
					bpmApp.getAppUser(), bpmApp.getWebApp());
		}
		// 消息体
		if (StringUtil.notNull(bpmApp.getAudit())) {// 仅审核节点才需要发送信息
			setFlowMessage(bpmApp, auditResult);
			sendMessage(bpmApp, messageServiceName);
		}
	}

	/**
	 * Sends the list that setFlowMessage stored in BpmApp, so it must run after setFlowMessage;
	 * the channels are parsed again from messageType on each call.
	 */
	private void sendMessage(BpmApp bpmApp, String messageServiceName) throws Exception {
		if (StringUtil.isNull(messageType)) {
			return;
		}
		List<FlowMessage> flowMessageList = bpmApp.getFlowMessageList();
		List<String> messageTypeList = Arrays.asList(GsonUtil.jsonToStringArray(messageType));

		SendFlowMessageUtil.sendFlowMessage(flowMessageList, messageTypeList);
	}

	// --设置待发送的消息体
	private void setFlowMessage(BpmApp bpmApp, String auditResult) {
		FlowMessage auditResultFm = getAuditResultFlowMessage(bpmApp.getApply(), bpmApp.getAudit(), auditResult);
		List<FlowMessage> flowMessageList = new ArrayList<>();
		flowMessageList.add(auditResultFm);
		bpmApp.setFlowMessageList(flowMessageList);
		BpmAppUtil.setBpmApp(bpmApp);
	}

	/**
	 * Builds the message from the applicant's side: the receiver is the applicant, the sender is
	 * the auditor and the content is the result label, such as 同意.
	 */
	private FlowMessage getAuditResultFlowMessage(Apply apply, Audit audit, String auditResult) {
		Map<String, Object> varMap = GsonUtil.jsonToMap(apply.getVariable());
		FlowMessage fm = new FlowMessage();
		fm.setNodeMessageTitle(apply.getTitle());
		fm.setApplyId(apply.getApplyid());
		fm.setAuditId(audit.getAuditid());
		fm.setReceiverPersonId(apply.getPersonid());

		fm.setSendPersonId(audit.getPersonid());
		fm.setMessageType(BpmConstVars.MessageType.AUDIT_RESULT_MESSAGE);
		fm.setNodeMessageContent(auditResult);
		fm.setCmsid(audit.getDescCms());

		// The notNull checks keep toString off keys that are absent from the variable map; a
		// missing source or thumbnail becomes null.
		fm.setSource(StringUtil.notNull(varMap.get("source")) ? varMap.get("source").toString() : null);
		fm.setThumbnail(StringUtil.notNull(varMap.get("thumbnail")) ? varMap.get("thumbnail").toString() : null);
		Map<String, Object> params = new HashMap<>();

		params.put("auditid", audit.getAuditid().toString());
		params.put("applyid", audit.getApplyid().toString());

		// Tells the receiving client which service and page to open, with the audit and apply ids
		// passed as strings.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("service", "sys.sys_apply_info");
		paramsMap.put("page", "sys.common_audit.urge");
		paramsMap.put("params", params);

		fm.setParamsMap(paramsMap);

		if (StringUtil.notNull(messageType)) {
			// 根据 提醒的通道 获取 通道编号
			List<String> messageTypeList = Arrays.asList(GsonUtil.jsonToStringArray(messageType));
			fm.setMessageTypeList(messageTypeList);
		}
		return fm;
	}

	public String getAgreeServicerName() {
		return agreeServicerName;
	}

	public void setAgreeServicerName(String agreeServicerName) {
		this.agreeServicerName = agreeServicerName;
	}

	public String getRejectServicerName() {
		return rejectServicerName;
	}

	public void setRejectServicerName(String rejectServicerName) {
		this.rejectServicerName = rejectServicerName;
	}

	public String getWithdrawServiceName() {
		return withdrawServiceName;
	}

	public void setWithdrawServiceName(String withdrawServiceName) {
		this.withdrawServiceName = withdrawServiceName;
	}

}
