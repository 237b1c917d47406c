/*
 * Creates the reviewer records for a jBPM task node when the engine assigns it. A configured
 * lookup (className, method, dictParamete, plus the loop variable "item" as JSON) returns an
 * AuditDict whose type selects the path. Types 10000 and 10100 insert one Audit row per listed
 * person and queue a notice for each. Type 9000 flags the shared BpmApp for automatic approval,
 * which CompleteTaskListener acts on later. All state is shared through the BpmApp that BpmAppUtil
 * hands out and takes back. Its message list is cleared first and sent last, so only the notices
 * built here go out.
 */
package space.core.apps.bpm.core.dict;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.task.TaskImpl;

import space.core.apps.bpm.bean.AuditDict;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.bean.FlowMsgs;
import space.core.apps.bpm.common.BpmBaseRun;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.common.BpmNodePlaceholder;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.SendFlowMessageUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class BaseAssignmentHandler implements AssignmentHandler {

	private static final long serialVersionUID = -1097339415064781245L;

	// 字典配置
	private String className; // 类名
	private String method; // 方法名
	private String dictParamete; // 默认执行method的固定参数
	// 节点地址定义
	private String messageServiceName; // 消息调用服务名
	private String messageType; // 消息类型
	private String messageTitle; // 消息标题
	private String messageContent; // 消息内容
	private String serviceName; // 服务名
	private String destination; // 服务地址名
	private String auditDestination; // 待办审核地址
	private String auditService; // 待办审核服务
	// 审核配置
	private String nodeTitle; // 节点描述
	private String mode; // 审核模式
	private String automaticAudit; // 自动审核
	private String error; // 错误描述
	private String backlogTitle; // 待办审核描述
	private String auditEntrance; // 审核入口（流水线）
	private String cardServiceName;
	private String cardServiceDestination;

	public void assign(Assignable assignable, OpenExecution execution) throws Exception {
		TaskImpl task = (TaskImpl) assignable;
		// "item" is set when the node runs inside a loop. It is serialized to JSON for both the
		// lookup and each Audit's foreachVar, and stays null when absent.
		Object foreachParam = execution.getVariable("item");
		String foreachParamStr = null;
		if (!StringUtil.isNull(foreachParam)) {
			foreachParamStr = GsonUtil.toJson(foreachParam);
		}
		
		// 查询审核人员配置
		BpmBaseRun baseRun = new BpmBaseRun();
		// A null lookup result aborts the assignment. The message is the node title plus the
		// configured error text, or the title alone when error is empty.
		AuditDict auditDict = baseRun.invoke(className, method, dictParamete, foreachParamStr);
		if (auditDict == null) {
			throw new Exception("「" + nodeTitle + "」节点" + (StringUtil.isNull(error) ? "" : error));
		}
		
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		// 添加动态节点名
		bpmApp.setDynamicNodeName(auditDict.getTitle());
		// 初始化消息
		bpmApp.setFlowMessageList(null);
		BpmAppUtil.setBpmApp(bpmApp);
		
		// Any type other than the three below creates no audits, and the method goes straight to
		// sending.
		if (BpmConstVars.BPM_AUDIT_DICT_TYPE_10000.equals(auditDict.getType())) {
			// 普通待办审核
			bpmAuditDictType10000(task, auditDict, foreachParamStr);
		} else if (BpmConstVars.BPM_DYNAMIC_AUDIT_DICT_TYPE_10100.equals(auditDict.getType())) {
			// 动态待办审核
			bpmAuditDictType(task, auditDict, foreachParamStr, auditDict.getTitle());
		} else if (BpmConstVars.BPM_INTRADEPARTMENTAL_AUDIT_DICT_TYPE_9000.equals(auditDict.getType())) {
			// 同一部门(9000)
			bpmApp.setAutomaticAudit(true);
			bpmApp.setIsDeptTallestLeadership(true);
			bpmApp.setTaskId(task.getId());
			bpmApp.getBpmParamMap().put("auditOpinion", "automaticallyAudit");
			BpmAppUtil.setBpmApp(bpmApp);
		}
		// 发送消息
		sendMessage(bpmApp);
	}

	/**
	 * 转换flowMsgs
	 * 
	 * @param flowMsgsList
	 * @return
	 */
	Map<String, FlowMsgs> flowMsgListToMap(List<FlowMsgs> flowMsgsList) {
		// Entries with the same name overwrite earlier ones, so the last one wins.
		Map<String, FlowMsgs> flowMsgsMap = new HashMap<String, FlowMsgs>();
		for (FlowMsgs flowMsgs : flowMsgsList) {
			flowMsgsMap.put(flowMsgs.getName(), flowMsgs);
		}
		return flowMsgsMap;
	}

	/**
	 * 执行发送服务
	 * 
	 * @throws Exception
	 */
	private void sendMessage(BpmApp bpmApp) throws Exception {
		// 获取发送服务
		if (StringUtil.isNull(messageType)) {
			// With no messageType configured, no notice is sent even if audits queued some.
			return;
		}
		List<FlowMessage> flowMessageList = bpmApp.getFlowMessageList();
		// messageType holds a JSON string array, for example ["a","b"]. It becomes the list of
		// channels passed to the sender.
		List<String> messageTypeList = Arrays.asList(GsonUtil.jsonToStringArray(messageType));
		SendFlowMessageUtil.sendFlowMessage(flowMessageList, messageTypeList);
	}

	/**
	 * 10100或者其它
	 * 
	 * @param task
	 * @param auditDict
	 * @param foreachParam
	 * @param nodeTitleSuffix
	 * @throws Exception
	 */
	private void bpmAuditDictType(TaskImpl task, AuditDict auditDict, String foreachParam, String nodeTitleSuffix) throws Exception {
		List<Object> auditPersonList = auditDict.getAuditPersonList();

		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		/*---------------处理审核步骤------------------------*/
		String sql = "select case when max(steps) is null then 1 else max(steps) + 1 end steps from audit au where au.applyid = :applyid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", bpmApp.getApply().getApplyid());
		Map<String, Object> auditMaxStepsMap = bpmApp.getGdba().selectAsMap(sqlCmd);
		Long steps = Long.valueOf(auditMaxStepsMap.get("steps").toString());

		// This is the BpmApp's own map, changed in place. It is serialized into each Audit's
		// variable below.
		Map<String, String> bpmParamMap = bpmApp.getBpmParamMap();
		bpmParamMap.put("serviceName", serviceName);
		bpmParamMap.put("destination", destination);
		bpmParamMap.put("auditService", auditService);
		bpmParamMap.put("auditDestination", auditDestination);
		bpmParamMap.put("cardServiceName", cardServiceName);
		bpmParamMap.put("cardServiceDestination", cardServiceDestination);
		bpmParamMap.put("auditEntrance", auditEntrance);
		bpmParamMap.put("messageServiceName", messageServiceName);
		bpmParamMap.put("messageType", messageType);
		bpmParamMap.put("messageTitle", messageTitle);
		bpmParamMap.put("messageContent", messageContent);
		String title = nodeTitle;
		if (StringUtil.notNull(nodeTitleSuffix)) {
			// For nodeTitle "A" and suffix "B" the title becomes "A（B）". Type 10000 passes null,
			// so its title is nodeTitle alone.
			title += ("（" + nodeTitleSuffix + "）");
		}
		// Boolean.valueOf gives true only for "true" in any letter case. A null or any other text
		// gives false.
		Boolean automatic = Boolean.valueOf(automaticAudit);
		List<Audit> automaticAuditList = setAuditPeople(auditPersonList, bpmApp.getApply(), task.getId(),
				task.getName(), title, bpmApp.getGdba(), bpmParamMap, steps, foreachParam, automatic);
		bpmApp.setAutomaticAudit(automatic);
		// Automatic audits from this call are added to any list already on the BpmApp. Otherwise
		// they become the list.
		if (automatic) {
			List<Audit> auditList = bpmApp.getAutomaticAuditList();
			if (StringUtil.isNull(auditList) || auditList.size() == 0) {
				auditList = automaticAuditList;
			} else {
				if (StringUtil.notNull(automaticAuditList) && automaticAuditList.size() > 0) {
					auditList.addAll(automaticAuditList);
				}
			}
			bpmApp.setAutomaticAuditList(auditList);
		}
	}

	/**
	 * 10000
	 */
	private void bpmAuditDictType10000(TaskImpl task, AuditDict auditDict, String foreachParam) throws Exception {
		bpmAuditDictType(task, auditDict, foreachParam, null);
	}

	/**
	 * 设置待办审核人
	 * 
	 * @param auditPersonList
	 * @param apply
	 * @param taskId
	 * @param taskName
	 * @param nodeTitle
	 * @param gdba
	 * @param bpmParamMap
	 * @param steps
	 * @param foreachParam
	 * @param automatic
	 */
	private List<Audit> setAuditPeople(List<Object> auditPersonList, Apply apply, String taskId,
			String taskName, String nodeTitle, GeneralDBAccess gdba, Map<String, String> bpmParamMap, Long steps,
			String foreachParam, Boolean automatic) throws Exception {
		// An empty or null person list fails the same way as a null lookup result.
		if (StringUtil.isNull(auditPersonList) || auditPersonList.size() == 0) {
			throw new Exception("「" + nodeTitle + "」节点" + (StringUtil.isNull(error) ? "" : error));
		}
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		List<Audit> automaticAuditList = new ArrayList<Audit>();
		for (Object auditPeople : auditPersonList) {
			if (StringUtil.isNull(auditPeople)) {
				continue;
			}
			// Each entry's text must parse as a long person id, or the assignment fails with
			// NumberFormatException.
			Long auditPersonid = Long.valueOf(auditPeople.toString());

			Audit audit = new Audit();
			audit.setPersonid(auditPersonid);
			audit.setApplyid(apply.getApplyid());
			audit.setTaskid(taskId);
			// Strips the "_task" suffix, for example "leader_task" becomes "leader".
			audit.setTaskName(taskName.replace("_task", ""));

			audit.setNodeTitle(nodeTitle);

			audit.setVariable(GsonUtil.toJson(bpmParamMap));
			audit.setAcode(BpmConstVars.AuditStatusCode.AUDIT.getCode());
			audit.setSteps(steps);
			// mode must hold numeric text for the same reason.
			audit.setModeid(Long.valueOf(mode));
			audit.setForeachVar(foreachParam);
			// The current audit is placed on the shared BpmApp before the backlog title
			// placeholders are resolved.
			bpmApp.setAudit(audit);
			// 替换占位符（回执办或者审核单）
			String title = BpmNodePlaceholder.replacePlaceholder(backlogTitle);
			audit.setBacklogTitle(title);
			// The row is inserted before setFlowMessage reads its audit id.
			gdba.insertByBean(audit);

			// 判断节点是否可以自动通过
			if (automatic && apply.getPersonid().equals(auditPersonid)) {
				automaticAuditList.add(audit);
				continue;
			}

			setFlowMessage(bpmApp, nodeTitle, apply, audit);
		}

		return automaticAuditList;
	}

	/**
	 * 设置消息
	 * 
	 * @param nodeName
	 */
	private void setFlowMessage(BpmApp bpmApp, String nodeName, Apply apply, Audit audit) throws Exception {
		// 替换占位符（通知或者提醒）
		String title = BpmNodePlaceholder.replacePlaceholder(messageTitle);
		String content = BpmNodePlaceholder.replacePlaceholder(messageContent);

		// The applicant's variable JSON supplies the optional source and thumbnail, which stay
		// null when missing.
		Map<String, Object> varMap = GsonUtil.jsonToMap(apply.getVariable());

		// 封装消息
		FlowMessage fm = new FlowMessage();

		fm.setNodeMessageTitle(title);
		fm.setNodeMessageContent(content);
		fm.setNodeName(nodeName);

		fm.setApplyId(apply.getApplyid());
		fm.setAuditId(audit.getAuditid());
		fm.setSendPersonId(apply.getPersonid());
		fm.setReceiverPersonId(audit.getPersonid());
		fm.setMessageType(BpmConstVars.MessageType.STAY_AUDIT_MESSAGE);
		fm.setCmsid(bpmApp.getApply().getDescCms());
		fm.setSource(StringUtil.notNull(varMap.get("source")) ? varMap.get("source").toString() : null);
		fm.setThumbnail(StringUtil.notNull(varMap.get("thumbnail")) ? varMap.get("thumbnail").toString() : null);

		if (StringUtil.notNull(messageType)) {
			List<String> messageTypeList = Arrays.asList(GsonUtil.jsonToStringArray(messageType));
			fm.setMessageTypeList(messageTypeList);
		}

		// The list is created on first use and appended to after that, so it gathers one notice
		// per reviewer who is not auto-approved.
		List<FlowMessage> flowMessageList = bpmApp.getFlowMessageList();
		if (StringUtil.isNull(flowMessageList)) {
			flowMessageList = new ArrayList<FlowMessage>();
		}
		flowMessageList.add(fm);
		bpmApp.setFlowMessageList(flowMessageList);
		BpmAppUtil.setBpmApp(bpmApp);
	}
}
