/*
 * Continues approval without a person once AuditFlowService has set the automatic-audit flag on
 * BpmApp. If bpmApp marks the approver as the department's top leader, it completes the task with
 * the stored opinion and starts a new pass on the same bpmApp. Otherwise it commits and closes the
 * engine and connection, then runs BpmProcessUtil.automaticallyAudit for each queued record,
 * acting as the applicant.
 */
package space.core.apps.bpm.service;

import apps.pojo.Audit;
import apps.pojo.Person;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.jbpm.api.ProcessEngine;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.BpmProcessUtil;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.DruidImpl;
import space.core.db.jdbc.GeneralDBAccess;

public class AutomaticAuditFlowService implements Serializable {

	private static final long serialVersionUID = -217726908253178928L;

	// 流程运行时参数
	private BpmApp bpmApp;

	// 流程引擎
	private ProcessEngine processEngine;

	private String auditOpinion;

	private Connection conn;

	public void automaticAudit() throws Exception {
		// A missing bpmApp or an unset flag means automatic audit was never requested.
		if (StringUtil.isNull(bpmApp) || StringUtil.isNull(bpmApp.getAutomaticAudit())) {
			// 未设置自动审核
			return;
		}
		if (bpmApp.getAutomaticAudit()) {
			// 自动审核
			GeneralDBAccess gdba = bpmApp.getGdba();
			// 是否是部门最高领导
			if (StringUtil.notNull(bpmApp.getIsDeptTallestLeadership())
					&& bpmApp.getIsDeptTallestLeadership()) {
				// The map records "automaticallyAudit", while the engine outcome is this
				// instance's opinion, which is "agree" under the three-argument constructor.
				bpmApp.getBpmParamMap().put("auditOpinion", "automaticallyAudit");
				BpmAppUtil.setBpmApp(bpmApp);
				processEngine.getTaskService().completeTask(
						bpmApp.getTaskId(), auditOpinion);
				// 继续自动审核
				AutomaticAuditFlowService automaticAuditFlowService = new AutomaticAuditFlowService(
						bpmApp, processEngine,auditOpinion, conn);
				automaticAuditFlowService.automaticAudit();

				return;
			}
			Person person = new Person();
			// The acting user is built from the applicant's person record, not from the approver.
			person.setPersonid(bpmApp.getApply().getPersonid());
			gdba.selectById(person);
			AppUser appUser = new AppUser();
			appUser.setPerson(person);
			List<Audit> automaticAuditList = bpmApp.getAutomaticAuditList();
			for (Audit audit : automaticAuditList) {
				/*
				 * 如果是中层领导的话，需要将审核状态提交事务并释放引擎和连接，不然多级审核会出现错误
				 */
				// START
				gdba.commit();
				// The check time is stamped just before the record is handed to BpmProcessUtil.
				audit.setCheckTime(new Timestamp(new Date().getTime()));
				if (processEngine != null) {
					processEngine.close();
				}
				if (conn != null) {
					DruidImpl.close(conn);
				}
				// END
				BpmProcessUtil.automaticallyAudit(gdba, audit,
						bpmApp.getWebApp(), appUser);
			}
		}
	}

	public AutomaticAuditFlowService(BpmApp bpmApp, ProcessEngine processEngine,
			Connection conn) {
		super();
		this.bpmApp = bpmApp;
		this.processEngine = processEngine;
		this.auditOpinion = "agree";
		this.conn = conn;
	}

	public AutomaticAuditFlowService(BpmApp bpmApp, ProcessEngine processEngine,
			String auditOpinion, Connection conn) {
		super();
		this.bpmApp = bpmApp;
		this.processEngine = processEngine;
		this.auditOpinion = auditOpinion;
		this.conn = conn;
	}

	public BpmApp getBpmApp() {
		return bpmApp;
	}

	public void setBpmApp(BpmApp bpmApp) {
		this.bpmApp = bpmApp;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

}
