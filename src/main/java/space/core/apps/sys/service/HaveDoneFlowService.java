/*
 * Serves an approver's view of approval flows: their handled list, one application's progress
 * summary, the approvers still pending on it, and WeChat urge messages sent to those approvers.
 * getApplyList, applyInfo and auditOngoing each read apply, audit and person rows from the app
 * database and resolve subassembly records from the "base" database to build app tokens. They then
 * place the results in a ResponsePackage, as objects for sync requests or as JSON strings
 * otherwise. auditOngoing hands out AES-encrypted audit ids, which urgedProcessing decrypts to
 * load each audit, record an Urged row and push a template message. It commits once after all of
 * them.
 */
package space.core.apps.sys.service;

import apps.pojo.Apply;
import apps.pojo.Audit;
import apps.pojo.Person;
import apps.pojo.SystemMessage;
import apps.pojo.Urged;

import base.pojo.CoreZj;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.utils.WechatTemplateMsgUtil;
import space.apps.utils.WechatUtil;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.bpm.common.BpmCommonVars;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.AuditType;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.common.bean.Wechat;
import space.core.apps.common.bean.WechatAPI;
import space.core.apps.common.bean.WechatTemplateMsg;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.sys.utils.SystemMessageUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.AESUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.ListUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

/**
 * Request-handling service whose public methods read parameters and the current user from
 * BaseTransaction, set a ResponsePackage, and return a forward name.
 */
public class HaveDoneFlowService extends BaseTransaction {

	private static final long serialVersionUID = 7466110432038512745L;
	
	static Logger log = LogManager.getLogger(HaveDoneFlowService.class);

	/**
	 * Resolves the subassembly by its all-code in the base database and passes its zjid to the
	 * inherited createToken with the service name, parameters, person and module id. It then turns
	 * the token into an apps URI; mkid must be non-null because toString is called on it.
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, String serviceName,
			Long personid, Long mkid, Map<String, Object> paramsMap) throws Exception {
		CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, subassemblyAllCode);
		String token = this.createToken(serviceName, zj.getZjid(), paramsMap, personid, mkid.toString());
		return TokenUtil.tokenToAppsURI(token);
	}

	/**
	 * Same as the full overload but passes a null service name.
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, Long personid, Long mkid, Map<String, Object> paramsMap) throws Exception {
		return createToken(baseGdba, subassemblyAllCode, null, personid, mkid, paramsMap);
	}
	
	/**
	 * Looks up the service of an audit type in the shared BpmCommonVars.auditTypeMap; returns null
	 * when the key has no entry.
	 */
	String getAuditService(String key) {
		AuditType auditType = BpmCommonVars.auditTypeMap.get(key);
		if (StringUtil.notNull(auditType)) return auditType.getService();
		return null;
	}
	
	/**
	 * Looks up the destination of an audit type in BpmCommonVars.auditTypeMap; returns null when
	 * the key has no entry.
	 */
	String getAuditDestination(String key) {
		AuditType auditType = BpmCommonVars.auditTypeMap.get(key);
		if (StringUtil.notNull(auditType)) return auditType.getDestination();
		return null;
	}
	
	/**
	 * Returns the value of the first key whose value is non-null, checked in argument order; for
	 * keys ("a","b") with only "b" mapped to "x" it returns "x", and null if none match.
	 */
	String getParam(Map<String, String> paramMap, String... keys) {
		for ( String key : keys ) {
			if (StringUtil.notNull(paramMap.get(key))) return paramMap.get(key);
		}
		return null;
	}
	
	/**
	 * Builds the URI of the card form linked to an application from the flow variables, or returns
	 * null when no cardServiceDestination is set.
	 */
	String getCardToken(GeneralDBAccess baseGdba, Map<String, String> varMap, Long applyid, Long personid, Long mkid) throws Exception {
		String cardServiceName = this.getParam(varMap, "cardServiceName");
		String cardServiceDestination = this.getParam(varMap, "cardServiceDestination");
		if (StringUtil.isNull(cardServiceDestination)) return null;
		Map<String, Object> paramsMap = new HashMap<>();
		// applyid is put as a string before putAll, so an "applyid" entry inside the flow
		// variables overwrites it.
		paramsMap.put("applyid", applyid.toString());
		paramsMap.putAll(varMap);
		String tokenUri = null;
		// Without a card service name the token is created with a null service name; otherwise the
		// named service is used.
		if (StringUtil.isNull(cardServiceName)) {
			tokenUri = this.createToken(baseGdba, cardServiceDestination, personid, mkid, paramsMap);
		} else {
			tokenUri = this.createToken(baseGdba, cardServiceDestination, cardServiceName, personid, mkid, paramsMap);
		}
		return tokenUri;
	}

	// 核准任务列表
	public String getApplyList() throws Exception {
		// Current person and module ids are used both to filter the query and to sign every
		// generated token.
		Long personid = getAppUser().getPerson().getPersonid();
		Long mkid = getWebApp().getMk().getMkid();
		
		PageBean appsPageBean = getAppsPageBean();

		GeneralDBAccess gdba = this.getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");

		// Selects applications with ascode 11 that the current person did not submit but holds an
		// audit row for with acode 71 or 81. backlog_title is taken from the newest such audit
		// row, by create_time.
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append(" (select au.backlog_title from audit au where au.applyid = ap.applyid AND au.personid = :au_personid1  AND au.acode IN (71 , 81) order by create_time desc limit 1 ) backlog_title, ");
		sqlBuilder.append(" 	ap.*, per.name apply_person_name ");
		sqlBuilder.append(" FROM apply ap ");
		sqlBuilder.append(" left join person per on ap.personid = per.personid "); 
		sqlBuilder.append(" where ap.ascode = 11 and ap.personid != :ap_personid ");
		sqlBuilder.append(" 	and ap.applyid in (select au.applyid from audit au where au.applyid = ap.applyid AND au.personid = :au_personid  AND au.acode IN (71 , 81) ) ");
		sqlBuilder.append("  order by ap.create_time desc ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		// Each named placeholder occurs once in the SQL, so the same person id is bound three
		// times under three names.
		sqlCmd.setInt("ap_personid", personid);
		sqlCmd.setInt("au_personid", personid);
		sqlCmd.setInt("au_personid1", personid);
		int applyListCount = 0;
		
		List<Map<String, Object>> applyList = new ArrayList<>();
		// Sync requests get one page plus a separate unpaged query for the total; other requests
		// load every row and use its size as the total.
		if (RequestUtils.isSyncRequest(getRequest())) {
			applyList = gdba.selectAsMapList(sqlCmd, appsPageBean);
			applyListCount = gdba.selectAsMapList(sqlCmd).size();
		} else {
			applyList = gdba.selectAsMapList(sqlCmd);
			applyListCount = applyList.size();
		}

		// 过滤申请Map，提取生成待办token的参数
		String tokenStr = "token", titleStr = "title", timeStr = "time", applyidStr = "applyid",
				applyPersonName = "applyPersonName", flowIcon = "flowIcon", flowTitle = "flowTitle",
				cardToken = "cardToken";
		// All rows share the "sysHaveDone" audit type's destination and service; if that type is
		// absent both are null and token creation depends on how a null all-code resolves.
		String urgeDestination = getAuditDestination("sysHaveDone");
		String urgeServiceName = getAuditService("sysHaveDone");
		List<Map<String, Object>> resultList = new ArrayList<>();
		for (Map<String, Object> map : applyList) {
			// The variable and flow_info columns must be non-null JSON objects of strings, since
			// toString is called on them directly.
			Map<String, String> varMap = GsonUtil.jsonToMapString(map.get("variable").toString());
			Map<String, String> flowInfo = GsonUtil.jsonToMapString(map.get("flow_info").toString());
			Long applyid = Long.valueOf(map.get("applyid").toString());
			Map<String, Object> paramsMap = new HashMap<>();
			// The task token carries applyid as a Long, while getCardToken passes it as a string.
			paramsMap.put(applyidStr, applyid);
			// 生成待办url
			String tokenUri = createToken(baseGdba, urgeDestination, urgeServiceName, personid, mkid, paramsMap);
			// 生成关联表单url
			String cardTokenUri = getCardToken(baseGdba, varMap, applyid, personid, mkid);
			// Reformats create_time to month/day and hour:minute, dropping the year.
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(map.get("create_time").toString()), "MM/dd HH:mm");
			Map<String, Object> dataMap = new HashMap<>();
			// Falls back to the application title when the person's audit row has no backlog
			// title.
			dataMap.put(titleStr, StringUtil.notNull(map.get("backlog_title")) ? map.get("backlog_title") : map.get("title"));
			dataMap.put(timeStr, time);
			dataMap.put(tokenStr, tokenUri);
			dataMap.put(applyPersonName, map.get("apply_person_name"));
			dataMap.put(flowIcon, flowInfo.get("icon"));
			dataMap.put(flowTitle, flowInfo.get("title"));
			dataMap.put(cardToken, cardTokenUri);
			resultList.add(dataMap);
		}

		ResponsePackage rp = this.getResponseSuccessPackage();
		// Sync requests receive the list object; others receive the same list serialised to JSON.
		if (RequestUtils.isSyncRequest(getRequest())) {
			rp.setRequestAttribute("applyDataList", resultList); // 格式话后的申请任务数据
		} else {
			rp.setRequestAttribute("applyDataList", GsonUtil.toJson(resultList)); // 格式话后的申请任务数据
		}
		// Reports the total matching count, not the size of the returned page.
		rp.setRequestAttribute("haveDoneNumber", applyListCount); // 当前条件下的任务总数
		setResponsePackage(rp);
		return "default_forward";
	}
	
	/**
	 * Counts the application's audit rows with acode 51 or 61. The CASE keeps the column non-null,
	 * and the value is parsed through toString, so any numeric column type works.
	 */
	Long getNotHandle(GeneralDBAccess gdba, Long applyid) throws Exception {
		//未处理
		String notHandleSql = " select case when count(au.auditid) is null then 0 else count(au.auditid) end c from audit au "
				+ " where au.acode in (51, 61) and au.applyid = :applyid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(notHandleSql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> notHandleMap = gdba.selectAsMap(sqlCmd);
		Long handleNum = Long.valueOf(notHandleMap.get("c").toString());
		return handleNum;
	}
	
	/**
	 * Counts the application's audit rows with acode 71, 81 or 111, parsed the same way as
	 * getNotHandle.
	 */
	Long getAlreadyProcess(GeneralDBAccess gdba, Long applyid) throws Exception {
		//已处理
		String alreadyProcessedSql = " select case when count(au.auditid) is null then 0 else count(au.auditid) end c from audit au "
				+ " where au.acode in (71, 81, 111) and au.applyid = :applyid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(alreadyProcessedSql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> alreadyProcessedMap = gdba.selectAsMap(sqlCmd);
		Long alreadyProcessNum = Long.valueOf(alreadyProcessedMap.get("c").toString());
		return alreadyProcessNum;
	}
	
	/**
	 * Builds the URL, height, width and title of the service that shows an application's submitted
	 * content, using infoServiceName and infoDestination from the flow variables (empty when
	 * missing).
	 */
	Map<String, Object> getApplyInfoService(GeneralDBAccess baseGdba, Apply apply) throws Exception {
		Map<String, Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
		String infoServiceName = "";
		String infoDestination = "";
		if (StringUtil.notNull(varMap.get("infoServiceName"))) {
			infoServiceName = varMap.get("infoServiceName").toString();
		}
		if (StringUtil.notNull(varMap.get("infoDestination"))) {
			infoDestination = varMap.get("infoDestination").toString();
		}
		
		Map<String, Object> paramsMap = new HashMap<>();
		// Token parameters carry the application id plus the application's own table key mapped to
		// its key value.
		paramsMap.put("applyid", apply.getApplyid());
		paramsMap.put(apply.getTableKey(), apply.getTableKeyValue());
		Map<String, Object> infoMap = new HashMap<>();
		// Any failure while resolving the subassembly or creating the token is logged and
		// swallowed, so callers get an empty map instead of an exception.
		try {
			CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, infoDestination);
			String token = this.createToken(infoServiceName, zj.getZjid(), 
					paramsMap, getAppUser().getPerson().getPersonid(), getWebApp().getMk().getMkid().toString());
			String tokenUri = TokenUtil.tokenToAppsURI(token);
			infoMap.put("url", tokenUri);
			infoMap.put("height", zj.getGd());
			infoMap.put("width", zj.getKd());
			infoMap.put("title", zj.getMc());
		} catch (Exception e) {
			log.error("没有查看发起内容的服务");
			e.printStackTrace();
		}
		return infoMap;
	}
	
	public String applyInfo() throws Exception {
		// Builds the summary for one application: last handling audit, pending and handled counts,
		// recall flag and content link.
		Long applyid = getParameterToLong("applyid");

		GeneralDBAccess gdba = this.getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");

		// 查询最后一条处理记录auditid
		String sql = " select auditid from audit where applyid = :applyid and acode in (71,81,91,111) order by audit_time desc limit 1 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> lastAuditMap = gdba.selectAsMap(sqlCmd);
		
		//未处理
		Long handleNum = getNotHandle(gdba, applyid);
		
		//已处理
		Long num = getAlreadyProcess(gdba, applyid);

		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);

		// 获取url和高
		Map<String, Object> infoMap = getApplyInfoService(baseGdba, apply);
		
		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditid", StringUtil.notNull(lastAuditMap) ? lastAuditMap.get("auditid") : "");
		rp.setRequestAttribute("applyid", applyid);
		rp.setRequestAttribute("reclaimFlow", apply.getReclaimFlow());
		rp.setRequestAttribute("notHandle", handleNum);
		rp.setRequestAttribute("alreadyProcessed", num);
		// True only when the application's ascode equals 11; ascode must be non-null because
		// equals is called on it.
		rp.setRequestAttribute("isShowUrgeNotManage", apply.getAscode().equals(11l));
		// Sync requests get the info map itself, others its JSON form.
		if (StringUtil.notNull(infoMap)) {
			if (RequestUtils.isSyncRequest(getRequest())) {
				rp.setRequestAttribute("applyInfo", infoMap);
			} else {
				rp.setRequestAttribute("applyInfo", GsonUtil.toJson(infoMap));
			}
		}
		setResponsePackage(rp);
		return "default_forward";
	}
	
	public String auditOngoing() throws Exception {
		// Lists the approvers whose audit rows for the application still have acode 51 or 61,
		// together with the content link.
		Long applyid = getParameterToLong("applyid");

		GeneralDBAccess gdba = this.getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");
		
		// bind_msg is true when the approver has a WeChat openid, which urgedProcessing requires
		// before it can send them a message.
		String sql = " select 	au.*,per.icon_path, per.name person_name, dept.name dept_name, "
				+ "pt.name post_name, case when per.wx_openid is null then false else true end bind_msg"
				+ "  from audit au  left join person per on per.personid = au.personid  left join post pt on "
				+ "pt.postid = per.postid  left join department dept on dept.departmentid = pt.departmentid  "
				+ "where au.acode in (51, 61) and au.applyid = :applyid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", applyid);
		List<Map<String, Object>> auditDataList = gdba.selectAsMapList(sqlCmd);
		
		String auditIdStr = "auditId", iconPathStr = "iconPath", personNameStr = "personName", 
				deptNameStr = "deptName", postNameStr = "postName", timeStr = "time", bindMsg = "bindMsg",
				nodeTitleStr = "nodeTitle", checkTimeStr = "checkTime";
		List<Map<String, Object>> resultList = new ArrayList<>();
		for (Map<String, Object> auditMap : auditDataList) {
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(auditMap.get("create_time").toString()), "yyyy/MM/dd HH:mm");
			Map<String, Object> dataMap = new HashMap<>();
			// The audit id is AES-encrypted here, and urgedProcessing decrypts the ids it receives
			// back.
			dataMap.put(auditIdStr, AESUtil.encrypt(auditMap.get("auditid").toString()));
			dataMap.put(iconPathStr, auditMap.get("icon_path"));
			dataMap.put(personNameStr, auditMap.get("person_name"));
			dataMap.put(deptNameStr, auditMap.get("dept_name"));
			dataMap.put(postNameStr, auditMap.get("post_name"));
			dataMap.put(timeStr, time);
			dataMap.put(bindMsg, auditMap.get("bind_msg"));
			dataMap.put(nodeTitleStr, auditMap.get("node_title"));
			dataMap.put(checkTimeStr, auditMap.get("check_time"));
			resultList.add(dataMap);
		}
		
		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		Map<String, Object> applyInfo = getApplyInfoService(baseGdba, apply);
		
		ResponsePackage rp = getResponseSuccessPackage();
		if (RequestUtils.isSyncRequest(getRequest())) {
			rp.setRequestAttribute("auditPersonList", resultList);
		} else {
			rp.setRequestAttribute("auditPersonList", GsonUtil.toJson(resultList));
		}
		// Only the URL of the info map is returned; it is null when getApplyInfoService failed and
		// returned an empty map.
		rp.setRequestAttribute("applyInfo", applyInfo.get("url"));
		setResponsePackage(rp);
		return "default_forward";
	}
	
	private String getWechatTemplateUri(String wechatAPIKey) {
		// Appends the access token of the configured WeChat account to the URL of the named API
		// entry.
		Wechat wechat = CommonVars.wechats.getWechat();
		WechatAPI api = CommonVars.wechats.getApi(wechatAPIKey);
	    String URI = WechatUtil.appendAccessToken(api.getUrl(), wechat);
	    return URI;
	}
	
	private Person getPerson(GeneralDBAccess gdba, Long personid) throws Exception {
		// selectById fills the bean in place from its id; the helpers below follow the same
		// pattern for Apply and Audit.
		Person person = new Person();
		person.setPersonid(personid);
		gdba.selectById(person);
		return person;
	}
	
	private Apply getApply(GeneralDBAccess gdba, Long applyid) throws Exception {
		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		return apply;
	}
	
	private Audit getAudit(GeneralDBAccess gdba, Long auditid) throws Exception {
		Audit audit = new Audit();
		audit.setAuditid(auditid);
		gdba.selectById(audit);
		return audit;
	}
	
	public String urgedProcessing() throws Exception {
		// Expects a comma-separated list of encrypted audit ids as produced by auditOngoing; each
		// must decrypt to a number.
		String[] auditIds = getParameter("auditIds").split(",");
		String cmsId = getParameter("cmsId");
		String content = getParameter("content");
		// HTML tags are removed from the urge text before it is placed in the WeChat message.
		content = StringUtil.delHTMLTag(content);
		GeneralDBAccess gdba = this.getGdbaInstance();
		String sendPersonName = getAppUser().getPerson().getName();
		List<String> notOpenidPersonList = new ArrayList<>();
		for (String auditid : auditIds) {
			Audit audit = getAudit(gdba, Long.valueOf(AESUtil.decrypt(auditid)));
			Apply apply = getApply(gdba, audit.getApplyid());
			Person person = getPerson(gdba, audit.getPersonid());
			Person applyPerson = getPerson(gdba, apply.getPersonid());
			// Approvers without a WeChat openid get no Urged row and no message; their names are
			// reported in the error response.
			if (StringUtil.isNull(person.getWxOpenid())) {
				// 没有微信openid
				notOpenidPersonList.add(person.getName());
			} else {
				String sendContent = new StringBuilder(String.valueOf(person.getName())).append("您好，您有一条流程尚未处理！").append(sendPersonName).append("催促您").toString();
				String remark = "请您审阅！";
				Timestamp urgedTime = DateTimeUtil.getNowTimestamp();
				String flowAbstract = "待审批";
				// The urge number is computed before the insert, so the new row continues the
				// sequence of earlier urges for the same applicant, application and audit.
				Long number = getUrgedNumber(gdba, apply.getPersonid(), apply.getApplyid(), audit.getAuditid());
				Urged urged = setUrged(cmsId, apply, audit, sendContent, flowAbstract, number);
				gdba.insertByBean(urged);
				String title = StringUtil.notNull(audit.getBacklogTitle()) ? audit.getBacklogTitle() : apply.getTitle();
				// The greeting becomes the template title and the cleaned user text becomes the
				// content. The audit's backlog title, or else the application title, is the flow
				// title, and the applicant is passed as the sending person.
				sendUrgedMsg(gdba, sendContent, content, title, applyPerson, urgedTime, remark, person, apply, audit);
			}
		}
		// A single commit covers every Urged row and message record; if sendUrgedMsg throws, the
		// commit is never reached.
		gdba.commit();
		// Any approver without an openid turns the reply into an error listing their names joined
		// by "、".
		if (notOpenidPersonList.size() > 0) {
			setResponsePackage(getResponseErrorMsgPackage(new StringBuilder("催促失败，未绑定微信的用户：").append(ListUtil.arrayToString(notOpenidPersonList, "、")).toString()));
		} else {
			setResponsePackage(getResponseSuccessMsgPackage("催促成功"));
		}
		return "toTips";
	}
	
	private Long getUrgedNumber(GeneralDBAccess gdba, Long personid, Long applyid, Long auditid) throws Exception {
		// Returns one more than the highest existing number for the triple, or 1 if none exists;
		// with numbers 1 and 2 already stored the result is 3.
		String sql = " SELECT case when max(number) is null then 1 else max(number) + 1 end number FROM urged u  "
				+ "where u.applyid = :applyid and u.auditid = :auditid and u.personid = :personid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", applyid);
		sqlCmd.setInt("auditid", auditid);
		sqlCmd.setInt("personid", personid);
		Map<String, Object> urgedMap  = gdba.selectAsMap(sqlCmd);
		Long number = Long.valueOf(urgedMap.get("number").toString());
		return number;
	}
	
	/**
	 * Builds the Urged row from the application and audit. personid is the applicant, flow name is
	 * the application title, and the urged time is taken now.
	 */
	private Urged setUrged(String cmsId, Apply apply, Audit audit, String sendContent, String flowAbstract, Long number) {
		Urged urged = new Urged();
		urged.setCmsid(cmsId);
		urged.setApplyid(apply.getApplyid());
		urged.setAuditid(audit.getAuditid());
		urged.setPersonid(apply.getPersonid());
		urged.setContent(sendContent);
		urged.setFlowNum(apply.getFlowNum());
		urged.setFlowName(apply.getTitle());
		urged.setApplyTime(apply.getCreateTime());
		urged.setUrgedTime(DateTimeUtil.getNowTimestamp());
		urged.setFlowAbstract(flowAbstract);
		urged.setNumber(number);
		return urged;
	}
	
	private void sendUrgedMsg(GeneralDBAccess gdba, String title, String content, String flowTitle, Person sendPerson, Date urgedTime, String remark, Person receiverPerson, Apply apply, Audit audit) throws Exception {
		// A system message row is created first so the WeChat payload and response can be written
		// back to it by id.
		SystemMessage wxMsg = SystemMessageUtil.addWxTemplateMsg(gdba, receiverPerson.getPersonid(), sendPerson.getPersonid());
		String URI = getWechatTemplateUri("sendTemplateMsg");
		WechatTemplateMsg templateMsg = CommonVars.wechats.getWechatTemplate("flowUrge");
		// The template data holds the flow title, the urge time as year-month-day hour:minute, and
		// the content in that order.
		Map<String, Object> dataParamMap = WechatTemplateMsgUtil.setDataParamMap(title, remark, 
				new String[] {flowTitle, DateTimeUtil.formatDate(urgedTime, "yyyy-MM-dd HH:mm"), content});
		Map<String, Object> templateParamMap = WechatTemplateMsgUtil.setSendParamMap(receiverPerson.getWxOpenid(), 
				templateMsg.getId(), 
				dataParamMap);
		String wxMsgContent = GsonUtil.toJson(templateParamMap);
		String resp = WechatUtil.post(URI, GsonUtil.toJson(templateParamMap));
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("applyID", apply.getApplyid());
		paramsMap.put("auditID", audit.getAuditid());
		paramsMap.put("type", BpmConstVars.MessageType.URGED_MESSAGE.getCode());
		// The payload and raw response are stored, tagged with the application, audit and urge
		// message type, before the result is checked, so failed sends are recorded too.
		SystemMessageUtil.updWxTemplateMsgResult(gdba, wxMsg.getSmid(),
				wxMsgContent, resp, paramsMap);
		log.info(new StringBuilder("resp =>").append(resp).toString());
		Map<String, Object> respMap = GsonUtil.jsonToMap2(resp);
		// A response that WechatUtil does not accept is logged and turned into a
		// SpaceRuntimeException naming the template and the receiver.
		if (!WechatUtil.verifyRequestResult(respMap)) {
			log.info(new StringBuilder("发送").append(templateMsg.getDesc()).append("失败，接收者：").append(receiverPerson.getName()).toString());
			throw new SpaceRuntimeException(new StringBuilder("发送").append(templateMsg.getDesc()).append("失败，接收者：").append(receiverPerson.getName()).toString());
		}
	}

}
