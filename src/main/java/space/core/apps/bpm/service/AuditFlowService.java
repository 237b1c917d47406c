/*
 * Records one reviewer's decision on a workflow audit record and moves the workflow engine task
 * on. completeTask checks that the record exists, that its engine task is still open and that the
 * logged-in person owns it. It then stamps status and times onto the record, fills the shared
 * BpmApp runtime object and the parameter map, and branches on the record's mode id. Mode 900
 * passes approval up to the approver's superior within the same department by writing a new audit
 * record and sending notices. Mode 1000 marks the task's other records as audited and completes
 * the task. Before the engine completes a task, bpmApp is first published through BpmAppUtil.
 */
package space.core.apps.bpm.service;

import apps.pojo.Apply;
import apps.pojo.Audit;
import apps.pojo.Person;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessEngine;
import org.jbpm.api.task.Task;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.common.BpmNodePlaceholder;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.SendFlowMessageUtil;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class AuditFlowService implements Serializable {

	private static final long serialVersionUID = 5825636092364592335L;

	// 审核对象
	private Audit audit;

	// 审核意见
	private String auditOpinion;

	// 参数
	private Map<String, String> bpmParamMap;

	// 流程运行时参数
	private BpmApp bpmApp;

	// web应用
	private WebApp webApp;

	// 当前登录人
	private AppUser appUser;

	// 流程引擎
	private ProcessEngine processEngine;

	// 数据库操作句柄
	private GeneralDBAccess gdba;

	/**
	 * processEngine has no setter, so only the seven-argument constructor supplies the engine that
	 * completeTask needs.
	 */
	public AuditFlowService() {

	}

	/**
	 * 流程审核入口
	 * 
	 * @return
	 * @throws Exception
	 */
	public AuditFlowService completeTask() throws Exception {
		if (audit == null) {
			throw new SpaceNullPointerException("不存在该审核记录");
		}
		// A null task means the engine no longer holds this task id, usually because another
		// reviewer has already completed it.
		Task task = processEngine.getTaskService().getTask(
				audit.getTaskid());
		if (task == null) {
			throw new SpaceNullPointerException("此流程已被审核，请刷新列表");
		}
		Person person = appUser.getPerson();
		// Only the person the record is assigned to may decide it; the check runs before anything
		// is changed.
		if (!person.getPersonid().equals(audit.getPersonid())) {
			throw new SpaceRuntimeException("你无权审核");
		}
		// bpmApp is not set by either constructor, so the first call builds it here; a
		// caller-supplied map is modified in place by the later puts.
		if (bpmApp == null) {
			bpmApp = new BpmApp();
		}
		if (bpmParamMap == null) {
			bpmParamMap = new HashMap<String, String>();
		}

		Apply apply = new Apply();
		apply.setApplyid(audit.getApplyid());
		// selectById fills the passed bean with the row whose id was just set, the same pattern
		// used for Person below.
		gdba.selectById(apply);
		// 更新审核信息
		updateAudit(audit);
		// 初始化运行时参数
		initAuditRuntimeParam(audit, apply);
		// 初始化流程常用参数
		initBpmParamMap(task, apply);

		// updateAudit has already set acode from the opinion, so this matches only when the
		// opinion was "automaticallyAudit". For example, that opinion becomes "agree" for routing,
		// but bpmParamMap's "auditOpinion" keeps "automaticallyAudit" because initBpmParamMap ran
		// first.
		if (BpmConstVars.AuditStatusCode.AUTOMATICALLY_AUDIT.getCode().equals(
				audit.getAcode())) {
			auditOpinion = "agree";// 自动审核
		}
		// 根据审核模式决定下一步走向
		taskMode(audit, apply);
		return this;
	}

	/**
	 * 领导完成任务
	 * 
	 * @param audit
	 * @throws Exception
	 */
	void answerMode(Audit audit) throws Exception {
		// 如果是会签结束之后将结果抛给下一节点，那么其他人员的审核记录的审核状态应该为已审核
		String sql = "select * from audit where taskid = :taskid and auditid != :auditid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("taskid", audit.getTaskid());
		sqlCmd.setInt("auditid", audit.getAuditid());
		// Loads every other record of the same engine task. Their status is changed only on these
		// objects, which reach later steps through bpmApp.auditList; nothing is saved here.
		List<Audit> auditList = gdba.selectAsList(sqlCmd,
				Audit.class);
		for (Audit abandonedAudit : auditList) {
			abandonedAudit.setAcode(BpmConstVars.AuditStatusCode.HAS_AUDIT
					.getCode());
		}
		bpmApp.setAuditList(auditList);
		// 完成流程
		completeCurrentTask();
	}

	/**
	 * 部门内领导轮转
	 * 
	 * @param audit
	 * @param apply
	 * @throws Exception
	 */
	void intradepartmentalAudit(Audit audit, Apply apply) throws Exception {
		// 拒绝或驳回
		if (!"agree".equals(auditOpinion)) {
			// 完成流程
			completeCurrentTask();
			// A reject or any other non-agree opinion ends the rotation and hands the opinion to
			// the engine as the outcome.
			return;
		}

		Person person = new Person();
		// bpmApp.getAudit() is the same record object set in initAuditRuntimeParam.
		person.setPersonid(bpmApp.getAudit().getPersonid());
		gdba.selectById(person);
		if (StringUtil.isNull(person.getSuperiorPersonid())) {

			// 完成流程
			completeCurrentTask();
			return;
		}
		Person superiorPerson = new Person();
		superiorPerson.setPersonid(person.getSuperiorPersonid());
		gdba.selectById(superiorPerson);

		if (StringUtil.isNull(superiorPerson)) {
			throw new Exception("「" + person.getName() + "」的上级人员不存在");
		} else if (superiorPerson.getDcode().equals(71L)) {
			throw new Exception("「" + person.getName() + "」的上级人员「"
					+ superiorPerson.getName() + "」账号已被停用");
		} else if (!superiorPerson.getDcode().equals(61L)) {
			throw new Exception("「" + person.getName() + "」的上级人员「"
					+ superiorPerson.getName() + "」账号未生效");
		}

		// Rotation stays inside one department, so a superior in another department ends it and
		// completes the engine task.
		if (!person.getDepartmentid().equals(superiorPerson.getDepartmentid())) {
			// 完成流程
			completeCurrentTask();
			return;
		}
		// The record's stored JSON variables are merged over the current parameters before
		// initAudit serializes the map into the new record; keys present in both take the stored
		// value.
		bpmParamMap.putAll(GsonUtil.jsonToMapString(audit.getVariable()));
		String messageTitle = bpmParamMap.get("messageTitle");
		String messageContent = bpmParamMap.get("messageContent");
		// 生成新的审核记录
		Audit audit1 = initAudit(audit, superiorPerson.getPersonid());
		// 更新旧的审核记录
		gdba.updateById(audit);
		// 生成新的审核记录
		gdba.insertByBean(audit1);
		// 上级人员与当前审核人相同时，将新审核记录加入自动审核列表
		if (audit.getPersonid().equals(superiorPerson.getPersonid())) {
			// When the superior is the current approver, the new record is queued for
			// AutomaticAuditFlowService through these two bpmApp fields.
			List<Audit> automaticAuditList = new ArrayList<Audit>();
			automaticAuditList.add(audit1);
			bpmApp.setAutomaticAuditList(automaticAuditList);
			bpmApp.setAutomaticAudit(true);
		}
		// 更新应用对象
		BpmAppUtil.setBpmApp(bpmApp);
		// 消息提醒
		setFlowMessage(bpmApp, audit, audit1, apply, messageTitle, messageContent);

		// 发送消息
		sendMessage(bpmApp);
	}

	private void sendMessage(BpmApp bpmApp) throws Exception {
		// messageType is a JSON string array of delivery channels; when it is absent, no message
		// is sent.
		String messageType = (String) bpmApp.getBpmParamMap().get("messageType");
		if (StringUtil.isNull(messageType)) {
			// 不进行任何消息提示
			return;
		}
		List<FlowMessage> flowMessageList = bpmApp.getFlowMessageList();
		List<String> messageTypeList = Arrays.asList(GsonUtil
				.jsonToStringArray(messageType));
		SendFlowMessageUtil.sendFlowMessage(flowMessageList, messageTypeList);

	}

	private void setFlowMessage(BpmApp bpmApp, Audit oldAudit, Audit newAudit,
			Apply apply, String messageTitle, String messageContent)
			throws Exception {
		FlowMessage auditFm = getAuditFlowMessage(bpmApp, oldAudit, newAudit,
				apply, messageTitle, messageContent);
		// Appends to any list already on bpmApp, or starts one, and republishes bpmApp so the list
		// is visible to later readers.
		List<FlowMessage> flowMessageList = bpmApp.getFlowMessageList();
		if (StringUtil.isNull(flowMessageList)) {
			flowMessageList = new ArrayList<FlowMessage>();
		}
		flowMessageList.add(auditFm);
		bpmApp.setFlowMessageList(flowMessageList);
		BpmAppUtil.setBpmApp(bpmApp);
	}

	private FlowMessage getAuditFlowMessage(BpmApp bpmApp, Audit oldAudit,
			Audit newAudit, Apply apply, String messageTitle,
			String messageContent) throws Exception {
		// Placeholders in the title and content from the parameter map are resolved before the
		// message is built.
		String title = BpmNodePlaceholder.replacePlaceholder(messageTitle);
		String content = BpmNodePlaceholder
				.replacePlaceholder(messageContent);

		Map<String, Object> varMap = GsonUtil.jsonToMap(apply.getVariable());
		String messageType = (String) bpmApp.getBpmParamMap()
				.get("messageType");

		FlowMessage fm = new FlowMessage();
		fm.setNodeMessageTitle(title);
		fm.setNodeMessageContent(content);
		fm.setNodeName(oldAudit.getNodeTitle());
		fm.setApplyId(apply.getApplyid());
		fm.setAuditId(newAudit.getAuditid());
		// Sent on behalf of the applicant to the person on the new record, as a pending-audit
		// notice.
		fm.setSendPersonId(apply.getPersonid());
		fm.setReceiverPersonId(newAudit.getPersonid());
		fm.setMessageType(BpmConstVars.MessageType.STAY_AUDIT_MESSAGE);
		fm.setCmsid(bpmApp.getApply().getDescCms());
		// source and thumbnail come from the apply's own variable JSON and stay null when a key is
		// missing.
		fm.setSource(StringUtil.notNull(varMap.get("source")) ? varMap.get(
				"source").toString() : null);
		fm.setThumbnail(StringUtil.notNull(varMap.get("thumbnail")) ? varMap
				.get("thumbnail").toString() : null);
		if (StringUtil.notNull(messageType)) {
			List<String> messageTypeList = Arrays.asList(GsonUtil
					.jsonToStringArray(messageType));
			fm.setMessageTypeList(messageTypeList);
		}
		return fm;
	}

	/**
	 * 根据旧审核记录为指定人员生成新的审核记录
	 * 
	 * @param oldAudit
	 * @param personid
	 * @return
	 */
	Audit initAudit(Audit oldAudit, Long personid) {
		/*
		 * 发表的时候，如果是直接转换的话会造成转换前审核状态被改变，包括以前的会签过程参与的审核状态同样被改了(如会签过程中有人拒绝，当前会签已结束，现在领导审了
		 * 以前会签过程中已拒绝的状态就变了) 因此这里需要重新写一个对象
		 */
		Audit newAudit = new Audit();
		newAudit.setPersonid(personid);
		newAudit.setApplyid(oldAudit.getApplyid());
		newAudit.setTaskid(oldAudit.getTaskid());
		newAudit.setTaskName(oldAudit.getTaskName());
		newAudit.setNodeTitle(oldAudit.getNodeTitle());
		newAudit.setBacklogTitle(oldAudit.getBacklogTitle());
		// Snapshot of bpmParamMap at this moment, including the opinion, task name, table key and
		// merged record variables.
		newAudit.setVariable(GsonUtil.toJson(bpmParamMap));
		newAudit.setAcode(BpmConstVars.AuditStatusCode.AUDIT.getCode());
		newAudit.setSteps(oldAudit.getSteps());
		newAudit.setModeid(oldAudit.getModeid());
		newAudit.setForeachVar(oldAudit.getForeachVar());
		return newAudit;
	}

	private void taskMode(Audit audit, Apply apply) throws Exception {
		// Any mode id other than 900 or 1000 neither saves the record nor completes the engine
		// task here.
		switch (audit.getModeid().toString()) {
		// 部门内轮转
		case "900":
			intradepartmentalAudit(audit, apply);
			break;
		// 答复集合
		case "1000":
			answerMode(audit);
			break;
		default:
			break;
		}
	}

	private void completeCurrentTask() throws Exception {
		// bpmApp is published before completion, and the opinion string is passed to the engine as
		// the outcome name of the task.
		BpmAppUtil.setBpmApp(bpmApp);
		processEngine.getTaskService().completeTask(audit.getTaskid(),
				auditOpinion);
	}

	public AuditFlowService(Audit audit, String auditOpinion,
			Map<String, String> bpmParamMap, WebApp webApp, AppUser appUser,
			GeneralDBAccess gdba, ProcessEngine processEngine) {
		super();
		this.audit = audit;
		this.auditOpinion = auditOpinion;
		this.bpmParamMap = bpmParamMap;
		this.webApp = webApp;
		this.appUser = appUser;
		this.gdba = gdba;
		this.processEngine = processEngine;
	}

	/**
	 * 更新审核记录
	 * 
	 * @param audit
	 */
	private void updateAudit(Audit audit) {
		// 根据审核意见更新审核状态
		Long statusCode = null;
		// An opinion other than these three leaves statusCode null, and that null is written into
		// acode.
		if ("agree".equals(auditOpinion)) {
			statusCode = BpmConstVars.AuditStatusCode.AGREE.getCode();
		} else if ("reject".equals(auditOpinion)) {
			statusCode = BpmConstVars.AuditStatusCode.REJECT.getCode();
		} else if ("automaticallyAudit".equals(auditOpinion)) {
			statusCode = BpmConstVars.AuditStatusCode.AUTOMATICALLY_AUDIT
					.getCode();
		}

		// 更新审核时间
		audit.setAuditTime(new Timestamp(new Date().getTime()));
		audit.setAcode(statusCode);
		// The time lost is measured from the record's creation to the audit time just set.
		audit.setAuditLostTime(DateTimeUtil.getDateBetweenApart(
				audit.getCreateTime(), audit.getAuditTime()));
	}

	/**
	 * 初始化审核运行时参数
	 * 
	 * @throws Exception
	 */
	private void initAuditRuntimeParam(Audit audit, Apply apply)
			throws Exception {
		// 填充应用对象
		bpmApp.setApply(apply);
		bpmApp.setAudit(audit);
		// audit and oldAudit refer to the same object here.
		bpmApp.setOldAudit(audit);
		bpmApp.setBpmParamMap(bpmParamMap);
		bpmApp.setWebApp(webApp);
		bpmApp.setAppUser(appUser);
		bpmApp.setGdba(gdba);
	}

	/**
	 * 初始化流程参数
	 */
	private void initBpmParamMap(Task task, Apply apply) {
		bpmParamMap.put("auditOpinion", auditOpinion);
		// "source" holds the engine task's name, and the apply's table key name maps to its value
		// as a string, so the table key value must not be null.
		bpmParamMap.put("source", task.getName());
		bpmParamMap.put(apply.getTableKey(), apply.getTableKeyValue()
				.toString());
	}

	public Audit getAudit() {
		return audit;
	}

	public void setAudit(Audit audit) {
		this.audit = audit;
	}

	public Map<String, String> getBpmParamMap() {
		return bpmParamMap;
	}

	public void setBpmParamMap(Map<String, String> bpmParamMap) {
		this.bpmParamMap = bpmParamMap;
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

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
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

}
