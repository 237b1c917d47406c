/*
 * Runs when a task completes and acts on the shared BpmApp left by the assignment handler. The
 * "auditOpinion" entry of its parameter map and two automatic-approval flags choose one of three
 * paths. Withdraw marks every listed audit as withdrawn, and the department-leader case only
 * clears its flags. Any other case saves the current audit, records its variable in the
 * application's variable JSON, and saves pipeline audits. Afterwards agree, reject and automatic
 * opinions may call a configured service with the application's variables.
 */
package space.core.apps.bpm.core.listener;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.util.List;
import java.util.Map;

import org.jbpm.api.listener.EventListenerExecution;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.common.bean.Service;
import space.core.apps.common.service.ClassImpl;
import space.core.apps.util.ServiceUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

public class CompleteTaskListener extends BaseEventListenerAdapter {

	private static final long serialVersionUID = -5043901494667267869L;

	private String rejectService;
	private String agreeService;

	private String messageServiceName; // 消息调用服务名
	private String messageType; // 消息类型

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		completeTask(execution);
	}

	@Override
	public void completeTask(EventListenerExecution execution) throws Exception {
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		// Queued notices from the assignment step are dropped, so this completion starts with an
		// empty list.
		bpmApp.setFlowMessageList(null);
		BpmAppUtil.setBpmApp(bpmApp);
		GeneralDBAccess gdba = bpmApp.getGdba();
		
		Map<String, String> bpmParamMap = bpmApp.getBpmParamMap();
		String auditOpinion = bpmParamMap.get("auditOpinion");

		if ("withdraw".equals(auditOpinion)) {
			// 撤回
			List<Audit> auditList = bpmApp.getAuditList();
			for (Audit audit : auditList) {
				audit.setAcode(BpmConstVars.AuditStatusCode.WITHDRAW.getCode());
				gdba.updateById(audit);
			}
		} else if (StringUtil.notNull(bpmApp.getAutomaticAudit()) && StringUtil.notNull(bpmApp.getIsDeptTallestLeadership()) 
				&& bpmApp.getAutomaticAudit() && bpmApp.getIsDeptTallestLeadership()) {
			// 部门领导自动审核
			bpmApp.setIsDeptTallestLeadership(null);
			bpmApp.setAutomaticAudit(null);
		} else {
			// 审核
			Audit audit = bpmApp.getAudit();
			gdba.updateById(audit);

			Apply apply = bpmApp.getApply();
			// The audit's variable is stored under its id. For id 42, {"x":"1"} becomes
			// {"x":"1","42":"<audit variable>"}. The application is saved only when the parsed map
			// is not null.
			Map<String, String> varMap = GsonUtil.jsonToMapString(apply.getVariable());
			if (StringUtil.notNull(varMap)) {
				varMap.put(audit.getAuditid().toString(), audit.getVariable());
				apply.setVariable(GsonUtil.toJson(varMap));
				gdba.updateById(apply);
			}
			
			// 处理流水线审核
			List<Audit> auditList = bpmApp.getAuditList();
			if (StringUtil.notNull(auditList)) {
				for (Audit listAudit : auditList) {
					gdba.updateById(listAudit);
				}
			}
		}

		// "withdraw" and any unlisted opinion call no service. "automaticallyAudit" reuses
		// agreeService.
		if (StringUtil.notNull(auditOpinion)) {
			String serviceName = null;
			// 判断是同意还是拒绝
			if ("agree".equals(auditOpinion)) {
				if (StringUtil.notNull(agreeService)) {
					serviceName = agreeService;
				}
			} else if ("reject".equals(auditOpinion)) {
				if (StringUtil.notNull(rejectService)) {
					serviceName = rejectService;
				}
			} else if ("automaticallyAudit".equals(auditOpinion)) {
				// 自动审核时调用同意服务
				if (StringUtil.notNull(agreeService)) {
					serviceName = agreeService;
				}
			}

			if (StringUtil.notNull(serviceName)) {
				invokeService(bpmApp, serviceName);
			}
		}
	}

	/**
	 * 调用服务
	 * @param bpmApp
	 * @param serviceName
	 * @throws Exception
	 */
	private void invokeService(BpmApp bpmApp, String serviceName) throws Exception {
		// 根据servicePath获取服务
		Service service = ServiceUtil.getServiceByServicePath(bpmApp.getWebApp(), serviceName);
		// A service path that resolves to nothing throws SpaceNullPointerException naming the
		// path.
		if (StringUtil.isNull(service)) {
			throw new SpaceNullPointerException("没有该服务：" + serviceName);
		}

		// The application's variables are parsed again here, so the service sees the audit entry
		// added above.
		ClassImpl.invokeService(service, GsonUtil.jsonToMapString(bpmApp.getApply().getVariable()),
								bpmApp.getAppUser(), bpmApp.getWebApp());
	}

	/* getters and setters */

	public String getRejectService() {
		return rejectService;
	}

	public void setRejectService(String rejectService) {
		this.rejectService = rejectService;
	}

	public String getAgreeService() {
		return agreeService;
	}

	public void setAgreeService(String agreeService) {
		this.agreeService = agreeService;
	}

	public String getMessageServiceName() {
		return messageServiceName;
	}

	public void setMessageServiceName(String messageServiceName) {
		this.messageServiceName = messageServiceName;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	
}
