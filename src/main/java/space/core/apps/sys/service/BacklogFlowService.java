/*
 * Serves the to-do approval screens for the logged-in person. It counts and lists pending audits,
 * groups several audits of the same flow into one batch entry, builds navigation tokens for each
 * entry, assembles the audit timeline and marks an audit as seen. Public action methods read
 * request parameters, query the audit, apply and person tables through GeneralDBAccess, and put
 * results on a ResponsePackage before returning a view key. Every token goes through the
 * six-argument createToken, which resolves a subassembly in the "base" database. Ids sent to the
 * client are AES-encrypted, and batchAuditList and updateAuditInfo decrypt them again.
 */
package space.core.apps.sys.service;

import apps.pojo.Apply;
import apps.pojo.Audit;
import apps.pojo.Person;
import apps.pojo.SystemMessage;

import base.pojo.CoreZj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.bpm.bean.ApplyStatusCode;
import space.apps.common.AuditStatusCode;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.BacklogFlowUtil;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.AESUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

/**
 * 待办流程相关
 *
 */
public class BacklogFlowService extends BaseTransaction {

	private static final long serialVersionUID = 7619500675611080882L;

	static Logger log = LogManager.getLogger(BacklogFlowService.class);

	/**
	 * Looks up the subassembly by its all-code in the "base" database and passes its getZjid() to
	 * the inherited createToken together with the service name and parameters. The raw token is
	 * then turned into an apps URI, so every token this class returns has already gone through
	 * TokenUtil.tokenToAppsURI. A null service is passed on unchanged.
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, String service, Long personid, Long mkid, Map<String, Object> paramsMap) throws Exception {
		CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, subassemblyAllCode);
		String token = createToken(service, zj.getZjid(), paramsMap, personid, mkid.toString());
		return TokenUtil.tokenToAppsURI(token);
	}

	/**
	 * 不指定服务名的token构造
	 * @param baseGdba
	 * @param subassemblyAllCode
	 * @param personid
	 * @param mkid
	 * @param paramsMap
	 * @return
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, Long personid, Long mkid, Map<String, Object> paramsMap) throws Exception {
		// Delegates with a null service, so the token relies only on the subassembly code and the
		// parameters.
		return createToken(baseGdba, subassemblyAllCode, null, personid, mkid, paramsMap);
	}
	
	/**
	 * 微信跳转
	 */
	public void wxJump(){
		// Any exception in this block is only logged and printed, so a failing lookup or an
		// unknown message type writes no response at all.
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
			Long sid = getParameterToLong("sid");
			SystemMessage wxMsg = new SystemMessage();
			wxMsg.setSmid(sid);
			// The message row is loaded by its smid. Its params JSON must carry "type", "applyID"
			// and "auditID", or the toString calls below throw and end in the catch.
			gdba.selectById(wxMsg);
			Map<String, Object> wxParamMap =  GsonUtil.jsonToMap2(wxMsg.getParams());

			Long type = Long.valueOf(wxParamMap.get("type").toString());

			Long applyid = Long.valueOf(wxParamMap.get("applyID").toString());
			Long auditid = Long.valueOf(wxParamMap.get("auditID").toString());
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			paramsMap.put("applyid", applyid);
			paramsMap.put("auditid", auditid);

			Long personid = getAppUser().getPerson().getPersonid();
			Long mkid = getWebApp().getMk().getMkid();
			String url = "";
			String title = "";

			// 通过 applyid 和 auditid 获取相应数据
			Apply apply = BacklogFlowUtil.getApplyById(gdba, applyid);
			Audit audit = BacklogFlowUtil.getAuditById(gdba, auditid);
			// The audit's variable JSON holds the service and destination keys that decide which
			// private service, if any, the link forwards to.
			Map<String, String> varMap = GsonUtil.jsonToMapString(audit.getVariable());

			// The result only matters through its childServiceParamsMap entry, which
			// getCheckServiceParam adds only when the variables name an auditService.
			Map<String, Object> serviceMap = getCheckServiceParam(auditid, applyid, varMap.get("auditService"), varMap.get("serviceName"), varMap.get("destination"));

			if (StringUtil.notNull(serviceMap.get("childServiceParamsMap"))) {
				paramsMap.put("childServiceParamsMap", serviceMap.get("childServiceParamsMap"));
			}
			// Result messages lead to one of two screens. While the apply is still in state
			// AUDIT_11 the link goes to the urge screen, and otherwise it goes to the flow-course
			// screen with the audit-opinion tab.
			if (BpmConstVars.MessageType.AUDIT_RESULT_MESSAGE.getCode().equals(type)) {
				if (ApplyStatusCode.AUDIT_11.equals(apply.getAscode())) { //申请中
					url = createToken(baseGdba, "sys.common_audit.urge", "sys.sys_apply_info", personid, mkid, paramsMap);
					title = "我发起的信息";
				} else {
					paramsMap.put("tabsType", "auditOpinion");
					paramsMap.put("isWxAuditLink", true);
					url = createToken(baseGdba, "sys.audit_mobile.flow_course", "sys.sys_flow_audit_info", personid, mkid, paramsMap);
					title = "流转过程";
				}
			} else if (BpmConstVars.MessageType.STAY_AUDIT_MESSAGE.getCode().equals(type) || BpmConstVars.MessageType.URGED_MESSAGE.getCode().equals(type)) {

				// For pending or to-do messages, an audit still in AUDIT_51 or ALREADY_SEEN_61
				// opens the audit service itself. The apply's table key is added so the target can
				// load the business record.
				if (AuditStatusCode.AUDIT_51.equals(audit.getAcode()) || AuditStatusCode.ALREADY_SEEN_61.equals(audit.getAcode())) {

					paramsMap.put(apply.getTableKey(), apply.getTableKeyValue());// 主键
					
					// The service name and destination are resolved through
					// BacklogFlowUtil.getParam from the auditService/serviceName and
					// auditDestination/destination variable keys.
					String publicOrprivateServiceName = BacklogFlowUtil.getParam(varMap, "auditService", "serviceName");
					String publicOrprivateDestination = BacklogFlowUtil.getParam(varMap, "auditDestination", "destination");
					
					url = createToken(baseGdba, publicOrprivateDestination, publicOrprivateServiceName, personid, mkid, paramsMap);
					title = "待办审核";
				} else if (ApplyStatusCode.AUDIT_11.equals(apply.getAscode())) { //申请中
					url = createToken(baseGdba, "sys.common_audit.haveDone", "sys.sys_have_done_apply_info", personid, mkid, paramsMap);
					title = "经我手的";
				} else {
					paramsMap.put("tabsType", "auditOpinion");
					paramsMap.put("isWxAuditLink", true);
					url = createToken(baseGdba, "sys.audit_mobile.flow_course", "sys.sys_flow_audit_info", personid, mkid, paramsMap);
					title = "流转过程";
				}
			} else {
				// A message type outside these three codes ends up in the catch block and produces
				// no response.
				throw new Exception("消息类型错误");
			}
			
			Map<String, String> retMap = new HashMap<String,String>();
			retMap.put("url", url);
			retMap.put("title", title);
			// allcode is the encrypted "applyid_auditid" pair, for example "12_34" for apply 12
			// and audit 34. code is the encrypted apply id alone, the same pair of values
			// setAuditParamMap puts on list entries.
			retMap.put("allcode", AESUtil.encrypt(applyid + "_" + auditid));
			retMap.put("code", AESUtil.encrypt(String.valueOf(applyid)));
			write(getResponseSuccessDataPackage(retMap).toJson());
		} catch (Exception e) {
			log.error("获取跳转方式失败：" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前审核/申请/已办的数量
	 */
	public String getBacklogNumber() throws Exception {
		// Only the sizes of the three lists are sent back. Each count is the full row count from
		// BacklogFlowUtil, including audits that getAuditList would later skip for lacking a
		// token.
		GeneralDBAccess gdba = getGdbaInstance();
		Person person = getAppUser().getPerson();
		Long personid = person.getPersonid();
		
		List<Map<String, Object>> auditDataMap = BacklogFlowUtil.getCurrentPersonAudit(gdba, personid, person.getUnitid());
		List<Map<String, Object>> applyDataMap = BacklogFlowUtil.getCurrentPersonApply(gdba, personid);
		List<Map<String, Object>> haveDoneDataMap = BacklogFlowUtil.getCurrentPersonHaveDone(gdba, personid);

		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditNumber", auditDataMap.size());
		rp.setRequestAttribute("applyNumber", applyDataMap.size());
		rp.setRequestAttribute("haveDoneNumber", haveDoneDataMap.size());
		setResponsePackage(rp);
		return "default_forward";
	}

	/**
	 * 获取待办审核列表
	 * 
	 */
	public String getAuditList() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
		Person person = getAppUser().getPerson();
		Long mkid = getWebApp().getMk().getMkid();
		
		List<Map<String, Object>> auditDataMap = BacklogFlowUtil.getCurrentPersonAudit(gdba, person.getPersonid(), person.getUnitid());
		// Passing false skips the card token lookup that only the mobile variant needs.
		List<Map<String, Object>> resultList = mergeAuditProcess(baseGdba, auditDataMap, person.getPersonid(), mkid, false);
		
		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditListData", resultList);
		// auditNumber is the raw number of pending audits, not the number of entries in
		// resultList. Audits of the same flow are merged into one entry, and audits without a
		// token are dropped.
		rp.setRequestAttribute("auditNumber", auditDataMap.size());
		PageBean appsPageBean = getAppsPageBean();
		// The page bean's row count is set to 1 when any entry exists and to 0 otherwise, not to
		// the entry count.
		appsPageBean.setRowCount(resultList.size() > 0 ? 1 : 0);
		setResponsePackage(rp);
		
		return "default_forward";
	}

	/**
	 * 获取待办审核列表
	 * 移动端
	 */
	public String getAuditListByMobileTerminal() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
		Person person = getAppUser().getPerson();
		Long mkid = getWebApp().getMk().getMkid();

		List<Map<String, Object>> auditDataMap = BacklogFlowUtil.getCurrentPersonAudit(gdba, person.getPersonid(), person.getUnitid());
		// Same as getAuditList, except true makes mergeAuditProcess also build a cardToken for
		// each entry.
		List<Map<String, Object>> resultList = mergeAuditProcess(baseGdba, auditDataMap, person.getPersonid(), mkid, true);

		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditListData", resultList);
		rp.setRequestAttribute("auditNumber", auditDataMap.size());
		PageBean appsPageBean = getAppsPageBean();
		appsPageBean.setRowCount(resultList.size() > 0 ? 1 : 0);
		setResponsePackage(rp);

		return "default_forward";
	}

	/**
	 * 检查服务数据获取
	 * @param auditid
	 * @param applyid
	 * @param auditService
	 * @param serviceName
	 * @param destination
	 * @return
	 */
	Map<String, Object> getCheckServiceParam(Long auditid, Long applyid, String auditService, String serviceName, String destination) {
		// Both ids are stored as strings.
		Map<String, Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("auditid", auditid.toString());
		paramsMap.put("applyid", applyid.toString());
		// The nested map is added only when auditService is non-empty. Callers use its presence to
		// tell a private service from the default one.
		if (StringUtil.notNull(auditService)) {
			Map<String, Object> privateServiceParamsMap = new HashMap<String,Object>();
			privateServiceParamsMap.put("serviceName", serviceName);
			privateServiceParamsMap.put("destination", destination);
			paramsMap.put("childServiceParamsMap", privateServiceParamsMap);
		}
		return paramsMap;
	}
	
	/**
	 * 相同流程模板合并
	 * @param tmpMap
	 * @param resultList
	 * @param dataMap
	 * @param tokenUri
	 * @param cardTokenUrl
	 * @param auditEntrance
	 * @param width
	 * @param heigth
	 */
	void mergeSameFlow(Map<Long,Integer> tmpMap, List<Map<String, Object>> resultList, 
					 Map<String, Object> dataMap, String tokenUri, 
					 String cardTokenUrl, String auditEntrance, 
					 String width, String heigth) throws Exception {
		
		// Pulls the same display fields as singleAuditFlow. backlog_title wins over the apply
		// title when present.
		String title = StringUtil.notNull(dataMap.get("backlog_title")) ? dataMap.get("backlog_title").toString() : dataMap.get("title").toString();
		String applyPersonName = dataMap.get("apply_person_name").toString();
		String flowid = dataMap.get("flowid").toString();
		String auditid = dataMap.get("auditid").toString();
		String applyid = dataMap.get("applyid").toString();
		String audittime = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(dataMap.get("create_time").toString()), "MM/dd HH:mm");
		// isHasCheck is true when check_time is empty, meaning the audit has not been opened yet.
		boolean isHasCheck = StringUtil.isNull(dataMap.get("check_time")) ? true : false;
		Map<String, Object> flowInfoMap = GsonUtil.jsonToMap(dataMap.get("flow_info").toString());
			// tmpMap stores the 1-based position recorded by singleAuditFlow, so one is
			// subtracted. For example, position 3 reads resultList index 2.
			Integer index = tmpMap.get(Long.valueOf(flowid)) - 1;
			Map<String, Object> auditMap = resultList.get(index);
			List<Map<String,Object>> childList = new ArrayList<Map<String,Object>>();
			// When the flow already has a batch entry, the new audit is appended to its child
			// list.
			if (auditMap.containsKey("child")) {
				childList = (List<Map<String,Object>>) auditMap.get("child");
			} else {
				// On the second audit of a flow, a batch entry built from the current row takes
				// the place of the single entry. The old single entry moves into the batch's child
				// list as its first child.
				Map<String, Object> rootAuditMap = setAuditParamMap(tokenUri, cardTokenUrl, title, applyPersonName, 
																		audittime, flowInfoMap.get("icon").toString(), 
																		flowInfoMap.get("title").toString(), width, 
																		heigth, applyid, auditid, flowid, 
																		getAuditEntranceState(auditEntrance), isHasCheck);
				rootAuditMap.put("isBatch", true);
				rootAuditMap.put("child", childList);
				rootAuditMap.put("flowid", AESUtil.encrypt(flowid));
				
				childList.add(auditMap);
				
				// Inserting the batch at the index shifts the old entry one place right, and
				// remove drops it. The batch ends up at the same index, so positions stored in
				// tmpMap for other flows stay valid.
				resultList.add(index, rootAuditMap);
				resultList.remove(auditMap);
			}
			Map<String, Object> childAuditMap = setAuditParamMap(tokenUri, cardTokenUrl, title, applyPersonName, 
																		audittime, flowInfoMap.get("icon").toString(), 
																		flowInfoMap.get("title").toString(), width, 
																		heigth, applyid, auditid, flowid, 
																		getAuditEntranceState(auditEntrance), isHasCheck);
			childList.add(childAuditMap);
			
			// The batch entry's childNumber is refreshed after every merge. For example, three
			// audits of one flow give 3: the original single entry plus two new children.
			resultList.get(index).put("childNumber", childList.size());
	}
	
	/**
	 * 将当前审核对象加入列表，并记录其流程所在位置
	 * @param resultList
	 * @param tmpMap
	 * @param dataMap
	 * @param tokenUri
	 * @param cardTokenUrl
	 * @param auditEntrance
	 * @param width
	 * @param heigth
	 */
	void singleAuditFlow(List<Map<String, Object>> resultList, Map<Long, Integer> tmpMap, Map<String, Object> dataMap, String tokenUri, 
								String cardTokenUrl, String auditEntrance, String width, String heigth) throws Exception {
		// Builds one display entry from the joined audit/apply row and appends it to resultList.
		String title = StringUtil.notNull(dataMap.get("backlog_title")) ? dataMap.get("backlog_title").toString() : dataMap.get("title").toString();
		String flowid = dataMap.get("flowid").toString();
		String auditid = dataMap.get("auditid").toString();
		String applyid = dataMap.get("applyid").toString();
		String applyPersonName = dataMap.get("apply_person_name").toString();
		String audittime = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(dataMap.get("create_time").toString()), "MM/dd HH:mm");
		boolean isHasCheck = StringUtil.isNull(dataMap.get("check_time")) ? true : false;
		Map<String, Object> flowInfoMap = GsonUtil.jsonToMap(dataMap.get("flow_info").toString());
		Map<String, Object> auditMap = setAuditParamMap(tokenUri, cardTokenUrl, title, applyPersonName, 
																audittime, flowInfoMap.get("icon").toString(), 
																flowInfoMap.get("title").toString(), width, 
																heigth, applyid, auditid, flowid, 
																getAuditEntranceState(auditEntrance), isHasCheck);
			resultList.add(auditMap);
			// Records the entry's 1-based position under its flow id. A later audit of the same
			// flow is then routed to mergeSameFlow, which reads this position.
			tmpMap.put(Long.valueOf(flowid), resultList.size());
	}
	
	/**
	 * 组装展示参数
	 * @param tokenUri
	 * @param cardTokenUri
	 * @param title
	 * @param applyPersonName
	 * @param time
	 * @param flowIcon
	 * @param flowTitle
	 * @param width
	 * @param height
	 * @param applyid
	 * @param auditid
	 * @param flowid
	 * @param auditEntrance
	 * @param isHasCheck
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> setAuditParamMap(String tokenUri, String cardTokenUri, String title, 
			String applyPersonName, String time, 
			String flowIcon, String flowTitle, String width, 
			String height, String applyid, String auditid, 
			String flowid, boolean auditEntrance, boolean isHasCheck) throws Exception {
		// Assembles one list entry. Ids are exposed only in AES-encrypted form, except in the card
		// case below.
		Map<String, Object> auditMap = new HashMap<String,Object>();
		auditMap.put("token", tokenUri);
		auditMap.put("title", title);
		auditMap.put("applyPersonName", applyPersonName);
		auditMap.put("time", time);
		auditMap.put("auditEntrance", auditEntrance);
		auditMap.put("flowIcon", flowIcon);
		auditMap.put("flowTitle", flowTitle);
		auditMap.put("width", width);
		auditMap.put("height", height);
		auditMap.put("allcode", AESUtil.encrypt(applyid + "_" + auditid));
		auditMap.put("code", AESUtil.encrypt(String.valueOf(applyid)));
		auditMap.put("params", setAuditFlowTokenParams(applyid, auditid, flowid));
		auditMap.put("isHasCheck", isHasCheck);

			
		// The plain applyid and auditid are added only together with a cardToken, which happens
		// only for mobile lists that have a card destination configured.
		if (StringUtil.notNull(cardTokenUri)) {
			auditMap.put("cardToken", cardTokenUri);
			auditMap.put("applyid", applyid);
			auditMap.put("auditid", auditid);
		}
	
		return auditMap;
	}
	
	/**
	 * 组装当前审核参数
	 * @param applyId
	 * @param auditId
	 * @param flowId
	 * @return
	 * @throws Exception
	 */
	private Map<String,Object> setAuditFlowTokenParams(String applyId, String auditId, String flowId) throws Exception{
		// Each id is encrypted separately. flowid is added only when it is non-empty.
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("applyid", AESUtil.encrypt(applyId));
		paramsMap.put("auditid", AESUtil.encrypt(auditId));
		if (StringUtil.notNull(flowId)) {
			paramsMap.put("flowid", AESUtil.encrypt(flowId));
		}
		return paramsMap;
	}
	
	/**
	 * 获取审核入口状态
	 * @param auditEntrance
	 */
	boolean getAuditEntranceState(String auditEntrance) {
		// Only the exact entrance code "1000" yields false. Null or any other value yields true.
		boolean isList = true;
		if ("1000".equals(auditEntrance)) {
			isList = false;
		}
		return isList;
	}

	/**
	 * 待办审核列表
	 * @param baseGdba
	 * @param auditDataMap
	 * @param personid
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	private List<Map<String,Object>> mergeAuditProcess(GeneralDBAccess baseGdba, List<Map<String, Object>> auditDataMap, Long personid, Long mkid, boolean isMobileTerminal) throws Exception {
		// resultList and tmpMap are shared with singleAuditFlow and mergeSameFlow. tmpMap maps
		// each flow id to the 1-based position of its entry in resultList.
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		Map<Long,Integer> tmpMap = new HashMap<Long,Integer>();
		for (Map<String, Object> dataMap : auditDataMap) {
			Long auditid = Long.valueOf(dataMap.get("auditid").toString()); 
			Long applyid = Long.valueOf(dataMap.get("applyid").toString());

			Long flowid = Long.valueOf(dataMap.get("flowid").toString());
			String width = null;
			String height = null;

			Map<String, String> varMap = GsonUtil.jsonToMapString(dataMap.get("variable").toString());
			String cardTokenUrl = null;
			if (isMobileTerminal) {
				// A card token is built only for the mobile list and stays null when the variables
				// name no card destination.
				cardTokenUrl = getCardToken(baseGdba, varMap, auditid, applyid, personid, mkid);
			}

			String tokenUri = getAuditToken(baseGdba, varMap, dataMap.get("table_key").toString(), applyid, auditid, personid, mkid);
			// Rows whose variables lack a service name or destination get no token and are left
			// out of the list entirely.
			if (StringUtil.isNull(tokenUri)) {
				continue;
			}

			// Width and height come from the subassembly named by "destination" only when no
			// auditDestination is set. Otherwise both stay null on the entry.
			if (StringUtil.isNull(varMap.get("auditDestination"))) {
				CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, varMap.get("destination"));
				width = zj.getKd();
				height = zj.getGd();
			}

			// The first audit seen for a flow creates a single entry. Every later one with the
			// same flow id is merged, so the input order decides which row's title and time the
			// batch shows.
			if (tmpMap.containsKey(flowid)) {
				mergeSameFlow(tmpMap, resultList, dataMap, tokenUri, cardTokenUrl, varMap.get("auditEntrance"), width, height);
			} else {
				singleAuditFlow(resultList, tmpMap, dataMap, tokenUri, cardTokenUrl, varMap.get("auditEntrance"), width, height);
			}
		}
		return resultList;
	}

	/**
	 * 获取tokenUri
	 * @param baseGdba
	 * @param varMap
	 * @param key 主键
	 * @param applyid
	 * @param auditid
	 * @param personid
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	String getAuditToken(GeneralDBAccess baseGdba, Map<String, String> varMap, String key, Long applyid, Long auditid, Long personid, Long mkid) throws Exception {
		// Returns null as soon as either the resolved service name or destination is empty.
		// Callers treat null as "skip this audit".
		String publicOrprivateServiceName = BacklogFlowUtil.getParam(varMap, "auditService", "serviceName");
		String publicOrprivateDestination;
		if(StringUtil.isNull(publicOrprivateServiceName)) return null;
		publicOrprivateDestination = BacklogFlowUtil.getParam(varMap, "auditDestination", "destination");
		if(StringUtil.isNull(publicOrprivateDestination)) return null;

		Map<String, Object> paramsMap = getCheckServiceParam(auditid, applyid, varMap.get("auditService"), varMap.get("serviceName"), varMap.get("destination"));
		// key is the apply's table_key column. The variable JSON must contain an entry under that
		// name, or toString throws a NullPointerException.
		paramsMap.put(key, varMap.get(key).toString());// 主键
		String tokenUri = createToken(baseGdba, publicOrprivateDestination, publicOrprivateServiceName, personid, mkid, paramsMap);
		return tokenUri;
	}

	String getCardToken(GeneralDBAccess baseGdba, Map<String, String> varMap, Long auditid, Long applyid, Long personid, Long mkid) throws Exception {
		// Only the destination is required. Without a card service name, the token is built
		// through the overload that passes a null service.
		String cardServiceName = BacklogFlowUtil.getParam(varMap, "cardServiceName");
		String cardServiceDestination = BacklogFlowUtil.getParam(varMap, "cardServiceDestination");
		if(StringUtil.isNull(cardServiceDestination)) return null;
		
		Map<String, Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("auditid", auditid.toString());
		paramsMap.put("applyid", applyid.toString());
		// All audit variables are copied in after the ids. A variable named "auditid" or "applyid"
		// would therefore replace the id strings set just above.
		paramsMap.putAll(varMap);
		String tokenUri = null;
		if (StringUtil.isNull(cardServiceName)) {
			tokenUri = createToken(baseGdba, cardServiceDestination, personid, mkid, paramsMap);
		} else {
			tokenUri = createToken(baseGdba, cardServiceDestination, cardServiceName, personid, mkid, paramsMap);
		}
		return tokenUri;
	}

	/**
	 * Selects the person's pending audits (acode 51 or 61) for one flow and unit, limited to
	 * applies with dcode 61 and ascode 11, newest first. The apply person's name and icon path are
	 * joined in for display.
	 */
	List<Map<String, Object>> getAuditList(GeneralDBAccess gdba, Long flowid, Long personid, Long unitid) throws Exception {
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append(" 	au.*, ap.title, per.name apply_person_name, per.icon_path apply_person_icon_path , ap.flowid, ap.flow_info, ap.table_key ");
		sqlBuilder.append(" FROM audit au ");
		sqlBuilder.append(" LEFT JOIN apply ap ON ap.applyid = au.applyid ");
		sqlBuilder.append(" LEFT JOIN person per ON ap.personid = per.personid ");
		sqlBuilder.append(" WHERE ap.dcode = 61");
		sqlBuilder.append(" AND ap.ascode = 11");
		sqlBuilder.append(" AND au.acode IN (51, 61) ");
		sqlBuilder.append("		AND ap.flowid = :flowid AND au.personid = :personid AND ap.unitid = :unitid ");
		sqlBuilder.append(" ORDER BY au.create_time DESC ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("flowid", flowid);
		sqlCmd.setInt("personid", personid);
		sqlCmd.setInt("unitid", unitid);
		List<Map<String, Object>> batchAuditListMap = gdba.selectAsMapList(sqlCmd);
		return batchAuditListMap;
	}

	/**
	 * 批量审核列表
	 */
	public String batchAuditList() throws Exception {
		ResponsePackage rp = getResponseSuccessPackage();
		// The flow id arrives AES-encrypted, as setAuditParamMap and mergeSameFlow send it out.
		Long flowid = Long.valueOf(AESUtil.decrypt(getParameter("flowid")));
		
		Person person = getAppUser().getPerson();
		Long personid = person.getPersonid();
		Long mkid = getWebApp().getMk().getMkid();
		

		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
		
		List<Map<String, Object>> batchAuditListMap = getAuditList(gdba, flowid, personid, person.getUnitid());
		
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		for (Map<String, Object> auditDataMap : batchAuditListMap) {
			String auditid = auditDataMap.get("auditid").toString();
			String applyid = auditDataMap.get("applyid").toString();
			Map<String, String> varMap = GsonUtil.jsonToMapString(auditDataMap.get("variable").toString());

			String tokenUri = getAuditToken(baseGdba, varMap, auditDataMap.get("table_key").toString(), Long.valueOf(applyid), Long.valueOf(auditid), personid, mkid);
			
			// Audits whose variables lack a service name or destination are skipped. The title
			// count below still uses the full query size.
			if (StringUtil.isNull(tokenUri)) { // 未配置审核服务或目标组件
				continue;
			}
			
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(auditDataMap.get("create_time").toString()), "MM/dd HH:mm");
			String title = StringUtil.notNull(auditDataMap.get("backlog_title")) ? auditDataMap.get("backlog_title").toString() : auditDataMap.get("title").toString();
			Map<String, Object> flowInfoMap = GsonUtil.jsonToMap(auditDataMap.get("flow_info").toString());

			Map<String, Object> dataMap = new HashMap<String,Object>();
			dataMap.put("token", tokenUri);
			dataMap.put("title", title);
			dataMap.put("applyPersonName", auditDataMap.get("apply_person_name"));
			dataMap.put("time", time);
			// isHasCheck is true when check_time is empty.
			dataMap.put("isHasCheck", StringUtil.isNull(auditDataMap.get("check_time")) ? true : false);
			dataMap.put("auditid", AESUtil.encrypt(auditid));
			dataMap.put("flowIcon", flowInfoMap.get("icon"));
			dataMap.put("flowTitle", flowInfoMap.get("title"));
			dataMap.put("applyPersonName", auditDataMap.get("apply_person_name"));
			dataMap.put("applyPersonIconPath", auditDataMap.get("apply_person_icon_path"));
			dataMap.put("params", setAuditFlowTokenParams(applyid, auditid, flowid.toString()));

			resultList.add(dataMap);
			// The title is overwritten on every kept row with the same flow title and total row
			// count. For example, 4 rows give "（共4条）". If every row is skipped, the attribute is
			// never set.
			rp.setRequestAttribute("batchAuditTitle", flowInfoMap.get("title") + "（共" + batchAuditListMap.size() + "条）");
		}
		// A synchronous request receives the list itself, and any other request receives it
		// serialised as a JSON string.
		if (RequestUtils.isSyncRequest(getRequest())) {
			rp.setRequestAttribute("batchAuditList", resultList);
		} else {
			rp.setRequestAttribute("batchAuditList", GsonUtil.toJson(resultList));
		}

		setResponsePackage(rp);
		return "default_forward";
	}

	/**
	 * 申请信息查询
	 * @param gdba
	 * @param auditid
	 * @return
	 * @throws Exception
	 */
	Map<String, Object> getApplyMap(GeneralDBAccess gdba, Long auditid) throws Exception {
		// Fetches the apply behind one audit, joined with the applicant's person, post, department
		// and apply status name, plus the audit's backlog_title.
		StringBuilder sqlBuilder = new StringBuilder(" select ap.*, per.name per_name, pt.name pt_name, dept.name d_name, per.icon_path, au.backlog_title, ascode.name as_name from audit au ");
		sqlBuilder.append(" left join apply ap on ap.applyid = au.applyid ");
		sqlBuilder.append(" left join person per on per.personid = ap.personid ");
		sqlBuilder.append(" left join post pt on pt.postid = per.postid ");
		sqlBuilder.append(" left join department dept on dept.departmentid = pt.departmentid ");
		sqlBuilder.append(" left join apply_status_code ascode on ascode.apply_status_code = ap.ascode ");
		sqlBuilder.append(" where au.auditid = :auditid ");

		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("auditid", auditid);
		Map<String, Object> tmpAppalyPersonMap = gdba.selectAsMap(sqlCmd);
		return tmpAppalyPersonMap;
	}

	/**
	 * 获取申请历史审核
	 * @param gdba
	 * @param applyid
	 * @return
	 * @throws Exception
	 */
	List<Map<String, Object>> getHistoryAudit(GeneralDBAccess gdba, Long applyid) throws Exception {
		// History covers only audits of the apply with acode 71, 81, 91 or 111. Rows are ordered
		// by creation time, then rows that have an audit_time before those without, then by
		// audit_time.
		String historyAuditSql = 	" select  " +
									"	au.*, per.name per_name, pt.name pt_name, dept.name d_name, per.icon_path, ac.name audit_state " +
									" from audit au " +
									" left join person per on per.personid = au.personid " +
									" left join post pt on pt.postid = per.postid " +
									" left join department dept on dept.departmentid = pt.departmentid " +
									" left join audit_status_code ac on ac.acode = au.acode " +
									" where au.applyid = :applyid and au.acode in (71, 81, 91, 111) " +
									" order by au.create_time asc," +
									"au.audit_time is not null desc," +
									"au.audit_time asc ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(historyAuditSql);
		sqlCmd.setInt("applyid", applyid);
		List<Map<String, Object>> auditList = gdba.selectAsMapList(sqlCmd);
		return auditList;
	}

	/**
	 * 获取当前审核信息
	 * @param gdba
	 * @param applyid
	 * @param personid
	 * @param auditid
	 * @return
	 * @throws Exception
	 */
	Map<String, Object> getAuditMap(GeneralDBAccess gdba, Long applyid, Long personid, Long auditid) throws Exception {
		// Fetches at most the one pending audit (acode 51 or 61) that belongs to this person and
		// audit id, labelling its state '审核中'.
		String currentAuditSql = 	" select  " +
									"	au.*, per.name per_name, pt.name pt_name, dept.name d_name, per.icon_path," +
									"		case when au.acode = 51 || au.acode = 61" + 
									" then '审核中' end audit_state " +
									" from audit au " +
									" left join person per on per.personid = au.personid " +
									" left join post pt on pt.postid = per.postid " +
									" left join department dept on dept.departmentid = pt.departmentid " +
									" left join audit_status_code ac on ac.acode = au.acode " +
									" where au.applyid = :applyid and au.acode in (51, 61) " +
									"and au.personid = :personid and au.auditid = :auditid " +
									" order by au.create_time asc," +
									"au.audit_time is not null desc," +
									"au.audit_time asc ";

		SqlCommandImpl sqlCmd = new SqlCommandImpl(currentAuditSql);
		sqlCmd.setInt("applyid", applyid);
		sqlCmd.setInt("personid", personid);
		sqlCmd.setInt("auditid", auditid);
		Map<String, Object> currentAuditMap = gdba.selectAsMap(sqlCmd);
		return currentAuditMap;
	}

	/**
	 * 整合applyPerson的数据
	 * @param gdba
	 * @param tmpAppalyPersonMap
	 * @return
	 * @throws Exception
	 */
	Map<String, Object> setAppalyPersonParamMap(GeneralDBAccess gdba, Map<String, Object> tmpAppalyPersonMap) throws Exception {
		Map<String, Object> appalyPersonMap = new HashMap<String,Object>();
		// A null row gives an empty map, so callers can still put it on the response.
		if(StringUtil.isNull(tmpAppalyPersonMap)) return appalyPersonMap;
		
		String cmsId = (String) tmpAppalyPersonMap.get("desc_cms");
		// The CMS content is looked up by the desc_cms id with BacklogFlowUtil.getCmsContent.
		String content = BacklogFlowUtil.getCmsContent(gdba, appalyPersonMap, cmsId);
		// The apply time is shown as "MM-dd HH:mm", or an empty string when create_time is
		// missing.
		String applyTime = StringUtil.notNull(tmpAppalyPersonMap.get("create_time")) ? 
				DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(tmpAppalyPersonMap.get("create_time").toString()), "MM-dd HH:mm") : "";
		appalyPersonMap.put("ascode", tmpAppalyPersonMap.get("ascode"));
		appalyPersonMap.put("asName", tmpAppalyPersonMap.get("as_name"));
		appalyPersonMap.put("auditDescribe", content);
		appalyPersonMap.put("auditPersonName", tmpAppalyPersonMap.get("per_name"));
		appalyPersonMap.put("path", tmpAppalyPersonMap.get("icon_path"));
		// The post text joins department and post names with " / ". Missing names show up as
		// "null" in the string.
		appalyPersonMap.put("auditPersonPost", tmpAppalyPersonMap.get("d_name") + " / " + tmpAppalyPersonMap.get("pt_name"));
		appalyPersonMap.put("auditPersonDepartment", tmpAppalyPersonMap.get("d_name"));
		appalyPersonMap.put("auditTime", applyTime);
		appalyPersonMap.put("auditTitle", StringUtil.notNull(tmpAppalyPersonMap.get("backlog_title")) ? tmpAppalyPersonMap.get("backlog_title") : tmpAppalyPersonMap.get("title"));
		return appalyPersonMap;
	}
	
	/**
	 * 申请信息跳转入口tokenUri
	 * @param gdba
	 * @param baseGdba
	 * @param applyid
	 * @param personid
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	String getApplyInfoToken(GeneralDBAccess gdba, GeneralDBAccess baseGdba, Long applyid, Long personid, Long mkid, String childServiceParamsMap) throws Exception {
		// Returns null when no childServiceParamsMap was passed. Otherwise that JSON must hold
		// serviceName and destination.
		if(StringUtil.isNull(childServiceParamsMap)) return null;
		Map<String, Object> serviceParamsMap = GsonUtil.jsonToMap(childServiceParamsMap);
		String serviceName = serviceParamsMap.get("serviceName").toString();
		String destination = serviceParamsMap.get("destination").toString();

		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		
		Map<String, Object> bpmMap = new HashMap<String,Object>();
		bpmMap.put(apply.getTableKey(), apply.getTableKeyValue());
		// The apply's variables are added after its table key entry, so a variable with the same
		// name overrides the table key value.
		bpmMap.putAll(GsonUtil.jsonToMapString(apply.getVariable()));
		String tokenUri = createToken(baseGdba, destination, serviceName, personid, mkid, bpmMap);
		return tokenUri;
	}
	
	/**
	 * 申请信息跳转入口tokenUri
	 * @param gdba
	 * @param baseGdba
	 * @param applyid
	 * @param personid
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	String getApplyInfoToken(GeneralDBAccess gdba, GeneralDBAccess baseGdba, Long applyid, Long personid, Long mkid, String serviceName, String destination) throws Exception {

		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		
		Map<String, Object> bpmMap = new HashMap<String,Object>();
		bpmMap.put(apply.getTableKey(), apply.getTableKeyValue());
		bpmMap.putAll(GsonUtil.jsonToMapString(apply.getVariable()));
		// Same token construction as the JSON overload, with service and destination given
		// directly.
		String tokenUri = createToken(baseGdba, destination, serviceName, personid, mkid, bpmMap);
		return tokenUri;
	}
	
	private void setAuditTimeLineData(ResponsePackage rp, GeneralDBAccess gdba, Long applyid, Long auditid, Long personid, boolean isWxAuditLink) throws Exception {
		// 历史审核
		List<Map<String, Object>> auditList = getHistoryAudit(gdba, applyid);

		// 当前审核
		Map<String, Object> currentAuditMap = getAuditMap(gdba, applyid, personid, auditid);
		if (StringUtil.notNull(currentAuditMap)) {
			auditList.add(currentAuditMap);
		}

		// The Audit stays empty unless the request came from a WeChat link. With an empty Audit
		// its node title never matches, so no group gets flagged.
		Audit audit = new Audit();
		if (isWxAuditLink) {
			audit.setAuditid(auditid);
			gdba.selectById(audit);
		}

		Map<String, Object> tmpAppalyPersonMap = getApplyMap(gdba, auditid);
		// mergeAuditData returns null when the apply row or the audit list is empty. timeLineData
		// is then null.
		List<Map<String, Object>> mergeAuditData = mergeAuditData(gdba, tmpAppalyPersonMap, auditList, audit);

		Map<String, Object> appalyPersonMap = setAppalyPersonParamMap(gdba, tmpAppalyPersonMap);

		rp.setRequestAttribute("isWxAuditLink", isWxAuditLink);
		rp.setRequestAttribute("timeLineData", mergeAuditData);
		rp.setRequestAttribute("applyData", appalyPersonMap);
	}

	/**
	 * 获取审核看板列表
	 */
	public String getAuditTimeLine() throws Exception {
		Long auditid = getParameterToLong("auditid");    //当前的审核id
		Long applyid = getParameterToLong("applyid");    //当前的申请id
		String isWxAuditLink = getParameter("isWxAuditLink"); // 是否是微信审核链接
		Long personid = getAppUser().getPerson().getPersonid();
		// A missing audit id returns a warning package instead of a timeline.
		if (StringUtil.isNull(auditid)) {
			log.error("没有审核 id");
			setResponsePackage(getResponseWarningMsgPackage("审核信息错误"));
			return "default_forward";
		}
		GeneralDBAccess gdba = getGdbaInstance();
		
		ResponsePackage rp = getResponseSuccessPackage();

		// Only the exact string "true" turns on the WeChat link mode.
		setAuditTimeLineData(rp, gdba, applyid, auditid, personid, "true".equals(isWxAuditLink));

		setResponsePackage(rp);
		return "default_forward";
	}

	public String getAuditInfo() throws Exception {
		Long auditid = getParameterToLong("auditid");    //当前的审核id
		Long applyid = getParameterToLong("applyid");    //当前的申请id
		String tabsType = getParameter("tabsType");  // 用于判断加载的 tabs

		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
		Long personid = getAppUser().getPerson().getPersonid();
		Long mkid = getWebApp().getMk().getMkid();

		Map<String, Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("auditid", auditid);
		paramsMap.put("applyid", applyid);

		Map<String, Object> tmpAppalyPersonMap = getApplyMap(gdba, auditid);
		Map<String, Object> appalyPersonMap = setAppalyPersonParamMap(gdba, tmpAppalyPersonMap);
		
		// The apply row's variable JSON must contain infoServiceName and infoDestination. Without
		// them the toString calls throw.
		Map<String, Object> varMap = GsonUtil.jsonToMap2(tmpAppalyPersonMap.get("variable").toString());
		String tokenUri = getApplyInfoToken(gdba, baseGdba, applyid, personid, mkid, varMap.get("infoServiceName").toString(), varMap.get("infoDestination").toString());


		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("applyid", applyid);
		rp.setRequestAttribute("auditid", auditid);
		rp.setRequestAttribute("tabsType", tabsType);
		rp.setRequestAttribute("applyData", appalyPersonMap);
		rp.setRequestAttribute("applyInfoToken", tokenUri);
		setResponsePackage(rp);
		return "default_forward";
	}
	
	/**
	 * 审核回执信息
	 * @return
	 * @throws Exception
	 */
	public String getAuditRecordInfo() throws Exception {
		Long auditid = getParameterToLong("auditid");    //当前的审核id
		Long applyid = getParameterToLong("applyid");    //当前的申请id

		GeneralDBAccess gdba = getGdbaInstance();
		Map<String, Object> auditRecordMap = getAuditRecordMap(gdba, auditid, applyid);
		// The CMS id is passed only when desc_cms is non-empty, and null otherwise.
		String content = BacklogFlowUtil.getCmsContent(gdba, auditRecordMap, StringUtil.notNull(auditRecordMap.get("desc_cms")) ? auditRecordMap.get("desc_cms").toString() : null);
		auditRecordMap.put("auditDescribe", content);
		
		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditRecord", auditRecordMap);
		setResponsePackage(rp);
		return "default_forward";
	}

	/**
	 * 获取审核回执信息
	 * @param gdba
	 * @param auditid
	 * @param applyid
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> getAuditRecordMap(GeneralDBAccess gdba, Long auditid, Long applyid) throws Exception {
		// Dates are formatted in SQL as month, day, hour and minute. audit_opinion is '审核中' for
		// acode 51/61, '已审' for 101, and the status code name for anything else.
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append("		case when au.backlog_title is not null then au.backlog_title else ap.title end backlog_title, ");
		sqlBuilder.append("		au.node_title, au.desc_cms, date_format(au.check_time, '%m月%d日 %H:%i') check_time, date_format(au.audit_time, '%m月%d日 %H:%i') audit_time,");
		sqlBuilder.append("		au.audit_lost_time, date_format(au.create_time, '%m月%d日 %H:%i') create_time, per.icon_path, per.name person_name, dept.name dept_name, pt.name post_name,");
		sqlBuilder.append("		CASE  "); 
		sqlBuilder.append("			when au.acode in (51,61) then '审核中' when au.acode = 101 then '已审' ");
		sqlBuilder.append("		else ascode.name END audit_opinion, psc.name sex_name "); 
		sqlBuilder.append("	from audit au ");
		sqlBuilder.append("	left join apply ap ON ap.applyid = au.applyid ");
		sqlBuilder.append("	left join person per ON per.personid = au.personid ");
		sqlBuilder.append("	left join post pt ON pt.postid = per.postid ");
		sqlBuilder.append("	left join department dept ON dept.departmentid = pt.departmentid ");
		sqlBuilder.append("	left join audit_status_code ascode on ascode.acode = au.acode ");
		sqlBuilder.append("	left join person_sex_code psc on psc.sexcode = per.scode ");
		sqlBuilder.append("	where au.auditid = :auditid and au.applyid = :applyid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setString("auditid", auditid);
		sqlCmd.setString("applyid", applyid);
		Map<String, Object> auditRecordMap = gdba.selectAsMap(sqlCmd);
		// A missing record yields an empty map, so getAuditRecordInfo can still put auditDescribe
		// on it.
		if (StringUtil.isNull(auditRecordMap)) {
			return new HashMap<String, Object>();
		}
		return auditRecordMap;
	}

	/**
	 * 审核信息获取
	 */
	public String audit() throws Exception {
		Long auditid = getParameterToLong("auditid");    //当前的审核id
		Long applyid = getParameterToLong("applyid");    //当前的申请id
		String childServiceParamsMap = getParameter("childServiceParamsMap");    //private参数
		// Without an audit id the tips view is returned instead of the audit view.
		if (StringUtil.isNull(auditid)) {
			log.error("没有审核 id");
			setResponsePackage(getResponseWarningMsgPackage("审核信息错误"));
			return "toTips";
		}
		
		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba =  GeneralDBAccessUtil.getInstance("base");
		Long personid = getAppUser().getPerson().getPersonid();
		Long mkid = getWebApp().getMk().getMkid();

		Map<String, Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("auditid", auditid);
		paramsMap.put("applyid", applyid);

		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("applyid", applyid);
		rp.setRequestAttribute("auditid", auditid);
		// The apply info token is built only for non-synchronous requests. The raw
		// childServiceParamsMap is passed through either way.
		if (!RequestUtils.isSyncRequest(getRequest())) {
			String tokenUri = getApplyInfoToken(gdba, baseGdba, applyid, personid, mkid, childServiceParamsMap);
			rp.setRequestAttribute("applyInfoToken", tokenUri);
		}
		rp.setRequestAttribute("childServiceParamsMap", childServiceParamsMap);
		setResponsePackage(rp);
		return "default_forward";
	}
	
	/**
	 * 整合auditPerson的数据
	 * @param gdba
	 * @param auditData audit、person、department、post 数据合合
	 * @return
	 * @throws Exception
	 */
	Map<String, Object> setAuditPersonParamMap(GeneralDBAccess gdba, Map<String, Object> auditData) throws Exception {
		// A LinkedHashMap keeps the keys in insertion order for the response.
		Map<String, Object> auditPersonMap = new LinkedHashMap<String,Object>();
		String content = "";
		if (StringUtil.notNull(auditData.get("desc_cms"))) {
			String cmsId = auditData.get("desc_cms").toString();
			content = BacklogFlowUtil.getCmsContent(gdba, auditPersonMap, cmsId);
		}
		// The audit time is produced in two formats: "MM-dd HH:mm" for the timeline and "MM.dd
		// HH:mm" for mobile. Both are empty strings when audit_time is missing.
		String time = StringUtil.notNull(auditData.get("audit_time")) ?
				DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(auditData.get("audit_time").toString()), "MM-dd HH:mm") : "";
		
		String mobileAuditTime = StringUtil.notNull(auditData.get("audit_time")) ? 
										DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(auditData.get("audit_time").toString()), "MM.dd HH:mm") : "";
		auditPersonMap.put("auditPersonName", auditData.get("per_name"));
		auditPersonMap.put("path", auditData.get("icon_path"));
		auditPersonMap.put("auditPersonPost", auditData.get("d_name") + " / " + auditData.get("pt_name"));
		auditPersonMap.put("auditPersonDepartment", auditData.get("d_name"));
		auditPersonMap.put("auditTime", time);
		auditPersonMap.put("mobileAuditTime", mobileAuditTime);
		auditPersonMap.put("auditDescribe", content);
		auditPersonMap.put("auditState", auditData.get("audit_state"));
		auditPersonMap.put("acode", auditData.get("acode"));
		auditPersonMap.put("applyid", auditData.get("applyid"));
		auditPersonMap.put("auditid", auditData.get("auditid"));
		return auditPersonMap;
	}

	/**
	 * 申请数据整合
	 * @param gdba
	 * @param mergeData
	 * @param applyMap
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> mergeApplyData(GeneralDBAccess gdba, List<Map<String, Object>> mergeData, Map<String, Object> applyMap) throws Exception {
		// Builds the fixed first timeline group, titled "发起流程", holding the applicant's data as
		// its only content item.
		Map<String, Object> applyDataMap = new LinkedHashMap<String,Object>();
		List<Map<String, Object>> contentList = new LinkedList<Map<String,Object>>();
		contentList.add(setAppalyPersonParamMap(gdba, applyMap));
		applyDataMap.put("title", "发起流程");
		applyDataMap.put("content", contentList);
		applyDataMap.put("isWxAuditLink", false);
		return applyDataMap;
	}

	/**
	 * 审核数据合并
	 * @param gdba
	 * @param applyMap 申请数据
	 * @param auditList 审核数据列表
	 * @param audit 点击微信，该属性有值
	 * @return
	 * @throws Exception
	 */
	private List<Map<String,Object>> mergeAuditData(GeneralDBAccess gdba,
						Map<String, Object> applyMap, List<Map<String, Object>> auditList, 
						Audit audit) throws Exception {
		// Either an empty apply row or an empty audit list gives null instead of a timeline.
		if (StringUtil.isNull(applyMap) || StringUtil.isNull(auditList)) {
			return null;
		}
		
		Map<String, Integer> tmpMap = new HashMap<String,Integer>();
		List<Map<String, Object>> mergeData = new LinkedList<Map<String,Object>>();
		// The apply group always sits at position 0. Audit groups follow in the order of
		// auditList.
		mergeData.add(mergeApplyData(gdba, mergeData, applyMap));
		for (Map<String, Object> auditData : auditList) {
			Map<String, Object> auditDataMap = new LinkedHashMap<String,Object>();
			List<Map<String, Object>> contentList = new LinkedList<Map<String,Object>>();
			String nodeTitle = auditData.get("node_title").toString();// 流程节点
			String taskid = auditData.get("taskid").toString();
			// Audits are grouped by node title concatenated with task id. For example, node "部门审核"
			// with task 7 gives the key "部门审核7", so repeated rows of one task share a group.
			String tmpKey = new StringBuilder(nodeTitle).append(taskid).toString();
			if (tmpMap.containsKey(tmpKey)) {
				// The stored value is a 1-based position, so one is subtracted to read the
				// existing group from mergeData.
				auditDataMap = mergeData.get(tmpMap.get(tmpKey) - 1);
				contentList = (List<Map<String, Object>>) auditDataMap.get("content");
			} else {
				auditDataMap.put("title", nodeTitle);
				mergeData.add(auditDataMap);
			}

			Map<String, Object> auditPersonMap = setAuditPersonParamMap(gdba, auditData);
			contentList.add(auditPersonMap);
			auditDataMap.put("content", contentList);
			
			// Once a group is marked as under audit it stays marked. Otherwise each row sets the
			// flag from whether its audit_state is '审核中'.
			if (! Boolean.TRUE.equals(auditDataMap.get("isAudit"))) {
				auditDataMap.put("isAudit", "审核中".equals(auditData.get("audit_state")));
			}
			// A group is flagged when its node title equals the node title of the audit loaded for
			// a WeChat link.
			if (nodeTitle.equals(audit.getNodeTitle())) {
				auditDataMap.put("isWxAuditLink", true);
			}
			// mergeData.size() is recorded after any add, which is the 1-based position of a group
			// that was just appended.
			tmpMap.put(tmpKey, mergeData.size());
		}
		return mergeData;
	}

	/**
	 * 更新审核状态为已查阅
	 * @return
	 * @throws Exception
	 */
	public String updateAuditInfo() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		String auditid = getParameter("auditid");    //当前的审核id
		String applyid = getParameter("applyid");    //当前的申请id
		
		Audit audit = new Audit();
		// Both ids arrive AES-encrypted. The audit is loaded from the decrypted audit id.
		audit.setAuditid(Long.valueOf(AESUtil.decrypt(auditid)));
		gdba.selectById(audit);
		
		// A missing audit, or an apply id that does not match the audit's own apply, returns a
		// warning and changes nothing.
		if (StringUtil.isNull(audit) || !audit.getApplyid().toString().equals(AESUtil.decrypt(applyid))) {
			log.error("没有审核 id");
			setResponsePackage(getResponseWarningMsgPackage("审核信息错误"));
			return "default_forward";
		}

		// The success package is set before the state check, so callers get success even when
		// nothing is updated.
		setResponsePackage(getResponseSuccessMsgPackage());
		// Only an audit still in AUDIT_51 that belongs to the current person is changed. An
		// already-seen audit, or another person's audit, returns without any write.
		if (! AuditStatusCode.AUDIT_51.equals(audit.getAcode()) || ! getAppUser().getPerson().getPersonid().equals(audit.getPersonid())) {
			return "default_forward";
		}

		// Only acode and checkTime are named in the update set, so the other loaded fields are not
		// written back.
		Set<String> setMap = new HashSet<String>();
		setMap.add("acode");
		setMap.add("checkTime");
		
		audit.setAcode(AuditStatusCode.ALREADY_SEEN_61);
		audit.setCheckTime(DateTimeUtil.getNowTimestamp());
		gdba.updateById(audit, setMap);
		// The commit is explicit. Without it the state change would not be made permanent by this
		// method.
		gdba.commit();
		return "default_forward";
	}
}
