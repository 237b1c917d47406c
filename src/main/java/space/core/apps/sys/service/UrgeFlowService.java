/*
 * Backs the screens where a user follows their own submitted approval applications. It lists open
 * applications with signed links, shows header counts, the people still auditing, the finished
 * audits grouped by task, one audit's description, and the flow diagram marked with audit
 * progress. Each public action reads request parameters through BaseTransaction helpers and
 * queries the apply and audit tables through GeneralDBAccess. It puts results on a
 * ResponsePackage, as raw objects for sync requests and as JSON strings otherwise, and returns
 * "default_forward". Link tokens come from resolving a subassembly code in the "base" database and
 * passing its zjid to the inherited createToken. flowChart feeds each audit record into hasAudit,
 * which walks backward along the diagram lines.
 */
package space.core.apps.sys.service;

import apps.pojo.Apply;
import apps.pojo.Audit;

import base.pojo.CoreZj;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.common.AuditStatusCode;
import space.core.apps.bpm.bean.ApplyStatusCode;
import space.core.apps.bpm.utils.BpmProcessUtil;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.CMSFileUtil;
import space.core.apps.sys.utils.FlowServiceUtil;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.AESUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

public class UrgeFlowService extends BaseTransaction {

	private static final long serialVersionUID = -8606995696709195837L;
	static Logger log = LogManager.getLogger(UrgeFlowService.class);
	
	/**
	 * 生成token
	 * @param baseGdba
	 * @return
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, String serviceName, Long personid, 
			Long mkid, Map<String, Object> paramsMap) throws Exception{
		
		// The subassembly code is looked up in the base database so the token is bound to that
		// record's zjid. The raw token is then turned into an apps URI by TokenUtil; mkid must be
		// non-null because it is converted with toString.
		CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, subassemblyAllCode);
		String token = createToken(serviceName, zj.getZjid(), paramsMap, personid, mkid.toString());
		return TokenUtil.tokenToAppsURI(token);
	}

	/**
	 * 生成token
	 * @param baseGdba
	 * @param subassemblyAllCode 组件代码
	 * @param personid 当前用户ID
	 * @param mkid mkid
	 * @param paramsMap 参数
	 * @return
	 * @throws Exception
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, Long personid, 
			Long mkid, Map<String, Object> paramsMap) throws Exception {
		// Delegates with a null service name, leaving the inherited createToken to handle the case
		// where no service is named.
		return createToken(baseGdba, subassemblyAllCode, null, personid, mkid, paramsMap);
	}
	
	/**
	 * Checks the keys in the order given and returns the first value that StringUtil.notNull
	 * accepts, or null when none does. For example, getParam(m, "a", "b") returns m.get("b") only
	 * when m.get("a") fails that check.
	 */
	String getParam(Map<String, String> paramMap, String... keys) {
		for (String key : keys) {
			if (!StringUtil.notNull(paramMap.get(key)))
				continue;
			return paramMap.get(key);
		}
		return null;

	}
	
	/**
	 * 取卡片服务token
	 * @param baseGdba
	 * @param varMap
	 * @param applyid
	 * @param personid
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	String getCardToken(GeneralDBAccess baseGdba, Map<String, String> varMap, 
			Long applyid, Long personid, Long mkid) throws Exception{
		// Both settings come from the application's stored variable map. Without a destination no
		// card link is built and the caller stores null under cardToken.
		String cardServiceName = getParam(varMap, "cardServiceName");
		String cardServiceDestination = getParam(varMap, "cardServiceDestination");
		if (StringUtil.isNull(cardServiceDestination)) 
			return null;

		Map<String, Object> paramsMap = new HashMap<>();
		// applyid is put before putAll, so an "applyid" key inside varMap replaces this string
		// value in the token parameters.
		paramsMap.put("applyid", applyid.toString());
		paramsMap.putAll(varMap);

		String tokenUri = null;
		// With no card service name, the overload that passes a null service name is used;
		// otherwise the named service is bound into the token.
		if(StringUtil.isNull(cardServiceName)) {
			tokenUri = createToken(baseGdba, cardServiceDestination, personid, mkid, paramsMap);
		}
		else {
			tokenUri = createToken(baseGdba, cardServiceDestination, cardServiceName, personid, mkid, paramsMap);
		}
		return tokenUri;
	}
	
	/**
	 * 获取申请流程列表
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public String getApplyList() throws SQLException, Exception {
		
		Long personid = getAppUser().getPerson().getPersonid();
		Long mkid = getWebApp().getMk().getMkid();
		PageBean appsPageBean = getAppsPageBean();
		
		GeneralDBAccess gdba = getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");
		
		// The scalar subquery takes the backlog_title of the earliest audit row of each
		// application, which becomes the list title when present. Only rows with the fixed dcode
		// and ascode values and owned by the current person are listed.
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		sqlBuilder.append(" 	(select au.backlog_title from audit au where au.applyid = ap.applyid order by create_time asc limit 1 ) backlog_title, ");
		sqlBuilder.append(" 	ap.*, per.name apply_person_name ");
		sqlBuilder.append(" from apply ap ");
		sqlBuilder.append(" left join person per on ap.personid = per.personid ");
		sqlBuilder.append(" where ap.dcode = 61 and ap.ascode = 11 and ap.personid = :personid and ");
		//只列出仍有未审完记录的申请
		sqlBuilder.append(" 	exists( select 1 from audit au where au.applyid = ap.applyid and au.acode not in (71, 81, 111)) ");
		sqlBuilder.append(" order by ap.create_time desc ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("personid", personid);
		
		int resultListCount = 0;
		List<Map<String,Object>> applyList = new ArrayList<Map<String,Object>>();
		// Sync requests get one page through appsPageBean, plus a second unpaged run of the same
		// query that is used only for the total count. Async requests get every row, so the count
		// is just the list size.
		if(RequestUtils.isSyncRequest(getRequest()))
		{
			applyList = gdba.selectAsMapList(sqlCmd,appsPageBean);
			resultListCount = gdba.selectAsMapList(sqlCmd).size();
		}
		else
		{
			applyList = gdba.selectAsMapList(sqlCmd);
			resultListCount = applyList.size();
		}

		//出参
		String tokenStr = "token";
		String titleStr = "title";
		String timeStr = "time";
		String applyidStr = "applyid";
		String applyPersonName = "applyPersonName";
		String flowIcon = "flowIcon";
		String flowTitle = "flowTitle";
		String cardToken = "cardToken";
		
		//催办的审核URL
		String urgeDestination = FlowServiceUtil.getAuditDestination("sysUrge");
		String urgeServiceName = FlowServiceUtil.getAuditService("sysUrge");
		
		List<Map<String, Object>> resultList = new ArrayList<>();
		
		for (Map<String, Object> map : applyList) {
			// The variable and flow_info columns must hold non-null JSON objects; a null column
			// fails at toString before anything is added to the result.
			Map<String, String> varMap = GsonUtil.jsonToMapString(map.get("variable").toString());
			Map<String, String> flowInfo = GsonUtil.jsonToMapString(map.get("flow_info").toString());
			
			Long applyid = Long.valueOf(map.get("applyid").toString());
			
			//角标连接
			Map<String, Object> paramsMap = new HashMap<>();
			// The badge token carries only the applyid, as a Long, to the urge audit service.
			paramsMap.put(applyidStr, applyid);
			String tokenUri = createToken(baseGdba, urgeDestination, urgeServiceName, 
					personid, mkid, paramsMap);
			
			//卡片token
			String cardTokenUri =  getCardToken(baseGdba, varMap, applyid, personid, mkid);
			
			// create_time is reparsed and shortened to month/day hour:minute, so the list drops
			// the year and seconds.
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate((map.get("create_time").toString())), "MM/dd HH:mm");
			
			Map<String, Object> dataMap = new HashMap<>();
			// Falls back to the application's own title when its earliest audit row has no backlog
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
		
		
		ResponsePackage rp = getResponseSuccessPackage();
		
		if(RequestUtils.isSyncRequest((getRequest())))
		{
			rp.setRequestAttribute("applyDataList", resultList);
		}
		else
		{
			rp.setRequestAttribute("applyDataList", GsonUtil.toJson(resultList));
		}
		// applyNumber is the full count of matching applications even when applyDataList holds
		// only one page.
		rp.setRequestAttribute("applyNumber", resultListCount);
		
		setResponsePackage(rp);
		return "default_forward";
	}
	
	
	/**
	 * 获取查看申请发起内容的服务信息
	 * @param baseGdba
	 * @param apply
	 * @return
	 */
	private Map<String, Object> getApplyInfoService(GeneralDBAccess baseGdba,Apply apply)
	{

		// Any exception from the lookup or from token creation is logged, and the method returns
		// an empty map. Callers then read null for url, height, width and title.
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
		paramsMap.put("applyid", apply.getApplyid());
		// The parameters name the application and also the key column and value of its business
		// record, taken from getTableKey and getTableKeyValue.
		paramsMap.put(apply.getTableKey(), apply.getTableKeyValue());

		//可视化查看内容的token
		Map<String, Object> infoMap = new HashMap<>();

		try {
			CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, infoDestination);
			String token = createToken(infoServiceName, zj.getZjid(),  paramsMap, 
					getAppUser().getPerson().getPersonid(), this.getWebApp().getMk().getMkid().toString());
			String tokenUri = TokenUtil.tokenToAppsURI(token);
			
			
			infoMap.put("url", tokenUri);
			// The subassembly's getGd, getKd and getMc values are passed on as height, width and
			// title for the viewer.
			infoMap.put("height", zj.getGd());
			infoMap.put("width", zj.getKd());
			infoMap.put("title", zj.getMc());
			

		} catch (Exception e) {
			log.error("没有查看发起内容的服务");
		}
		
		return infoMap;
	}
	
	/**
	 * 获取申请头部信息
	 * @return
	 * @throws Exception
	 */
	public String applyInfo() throws Exception {

		Long applyid = getParameterToLong("applyid");
		GeneralDBAccess gdba = this.getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");
		//获取最后一条历史审核流程
		String sql = " select auditid from audit where applyid = :applyid and acode in (71, 81, 91, 111) order by audit_time desc limit 1 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> lastAuditMap = gdba.selectAsMap(sqlCmd);
		//获取待处理人数
		String notHandleSql = " select count(au.auditid) c from audit au "
				+ " where au.acode in (51, 61) and au.applyid = :applyid ";
		sqlCmd = new SqlCommandImpl(notHandleSql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> notHandleMap = gdba.selectAsMap(sqlCmd);
		//获取已处理人数
		String alreadyProcessedSql = " select count(au.auditid) c from audit au "
				+ " where au.acode in (71, 81, 111) and au.applyid = :applyid ";
		sqlCmd = new SqlCommandImpl(alreadyProcessedSql);
		sqlCmd.setInt("applyid", applyid);
		Map<String, Object> alreadyProcessedMap = gdba.selectAsMap(sqlCmd);
		//待处理人数
		Long handleNum = StringUtil.notNull(notHandleMap) && StringUtil.notNull(notHandleMap.get("c"))
				? Long.valueOf(notHandleMap.get("c").toString()) : 0L;
		//已处理人数
		Long num = StringUtil.notNull(alreadyProcessedMap) && StringUtil.notNull(alreadyProcessedMap.get("c"))
				? Long.valueOf(alreadyProcessedMap.get("c").toString()) : 0L;
				
		Apply apply = new Apply();
		apply.setApplyid(applyid);
		// selectById fills the Apply object in place, using the id set just above.
		gdba.selectById(apply);

		Map<String, Object> infoMap = getApplyInfoService(baseGdba,apply);

		ResponsePackage rp = getResponseSuccessPackage();
		if(RequestUtils.isSyncRequest(getRequest()))
		{
			rp.setRequestAttribute("applyInfo", infoMap);
		}
		else
		{
			rp.setRequestAttribute("applyInfo", GsonUtil.toJson(infoMap));
		}
		rp.setRequestAttribute("auditid", StringUtil.notNull(lastAuditMap) ? lastAuditMap.get("auditid") : "");
		rp.setRequestAttribute("applyid", applyid);
		rp.setRequestAttribute("reclaimFlow", apply.getReclaimFlow());
		rp.setRequestAttribute("notHandle", handleNum);
		rp.setRequestAttribute("alreadyProcessed", num);
		//标识是否展示催办
		rp.setRequestAttribute("isShowUrgeNotManage", apply.getAscode().equals(ApplyStatusCode.AUDIT_11));
		setResponsePackage(rp);
		return "default_forward";
	}
	
	
	/**
	 * 撤回申请
	 * @return
	 * @throws Exception
	 */
	public String withdrawApply() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		Long applyid = getParameterToLong("applyid");
		
		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		
		Map<String, String>  paramMap = new HashMap<>();
		// The loaded Apply and an empty parameter map are passed to BpmProcessUtil.withdrawTask.
		// The commit comes afterwards, so nothing is committed when the withdraw throws.
		BpmProcessUtil.withdrawTask(gdba, apply, getWebApp(), getAppUser(), paramMap);
		gdba.commit();
		setResponsePackage(getResponseSuccessMsgPackage("收回成功"));
		return "default_forward";
	}
	
	/**
	 * 审核进行中
	 * 
	 * @return
	 * @throws Exception
	 */
	public String auditOngoing() throws Exception {

		Long applyid = getParameterToLong("applyid");

		GeneralDBAccess gdba = this.getGdbaInstance();
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");

		// 取出待审核的审核记录
		StringBuilder sqlBuilder = new StringBuilder(" select ");
		// bind_msg is true when the auditor has a wx_openid. The department is reached through the
		// auditor's post, so an auditor without a post gets null post and department names.
		sqlBuilder.append("		au.*,per.icon_path, per.name person_name, dept.name dept_name, pt.name post_name, ");
		sqlBuilder.append("		case when per.wx_openid is null then false else true end bind_msg ");
		sqlBuilder.append(" from audit au");
		sqlBuilder.append(" left join person per on per.personid = au.personid ");
		sqlBuilder.append(" left join post pt on pt.postid = per.postid ");
		sqlBuilder.append(" left join department dept on dept.departmentid = pt.departmentid ");
		sqlBuilder.append(" where au.acode in (51, 61) and au.applyid = :applyid ");

		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("applyid", applyid);
		List<Map<String, Object>> auditDataList = gdba.selectAsMapList(sqlCmd);

		// 出参
		String auditIdStr = "auditId";
		String iconPathStr = "iconPath";
		String personNameStr = "personName";
		String deptNameStr = "deptName";
		String postNameStr = "postName";
		String timeStr = "time";
		String bindMsgStr = "bindMsg";
		String nodeTitleStr = "nodeTitle";
		String checkTimeStr = "checkTime";

		List<Map<String, Object>> resultList = new ArrayList<>();

		for (Map<String, Object> auditMap : auditDataList) {
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(auditMap.get("create_time").toString()),
					"yyyy/MM/dd HH:mm");
			Map<String, Object> dataMap = new HashMap<>();
			// The client receives the AES-encrypted auditid string instead of the numeric id.
			dataMap.put(auditIdStr, AESUtil.encrypt(auditMap.get("auditid").toString()));
			dataMap.put(iconPathStr, auditMap.get("icon_path"));
			dataMap.put(personNameStr, auditMap.get("person_name"));
			dataMap.put(deptNameStr, auditMap.get("dept_name"));
			dataMap.put(postNameStr, auditMap.get("post_name"));
			dataMap.put(timeStr, time);
			dataMap.put(bindMsgStr, auditMap.get("bind_msg"));
			dataMap.put(nodeTitleStr, auditMap.get("node_title"));
			dataMap.put(checkTimeStr, auditMap.get("check_time"));
			resultList.add(dataMap);
		}

		// 获取申请发起内容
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

		// Only the viewer URL is sent. It is null when getApplyInfoService could not build a
		// token.
		rp.setRequestAttribute("applyInfo", applyInfo.get("url"));
		rp.setRequestAttribute("apply", apply);
		setResponsePackage(rp);
		return "default_forward";
	}
	
	
	/**
	 * 已处理
	 * 
	 * @return
	 * @throws Exception
	 */
	public String alreadyDealt() throws SQLException, Exception {

		Long applyid = getParameterToLong("applyid");
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		// Only finished audit rows are read, in creation order, so each task group and its
		// children keep the order in which they were created.
		String sql = " select "
				+ "		au.*,per.icon_path, per.name person_name, dept.name dept_name, pt.name post_name,"
				+ "asco.name audit_opinion  from audit au "
				+ " left join person per on per.personid = au.personid "
				+ " left join post pt on pt.postid = per.postid "
				+ " left join department dept on dept.departmentid = pt.departmentid "
				+ " left join audit_status_code asco on asco.acode = au.acode "
				+ " where au.acode in (71, 81, 111) and au.applyid = :applyid "
				+ " order by au.create_time asc ";

		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("applyid", applyid);
		List<Map<String, Object>> auditDataList = gdba.selectAsMapList(sqlCmd);

		// 出参
		String auditidStr = "auditid";
		String childStr = "child";
		String titleStr = "title";
		String iconPathStr = "iconPath";
		String personNameStr = "personName";
		String deptNameStr = "deptName";
		String postNameStr = "postName";
		String auditOpinionStr = "auditOpinion";
		String timeStr = "time";
		String auditTimeStr = "auditTime";
		String lostTimeStr = "lostTime"; 

		// Maps each taskid to its 1-based position in resultList, which is the list size right
		// after the group is added. For example, the first task added stores 1, and a later row of
		// the same task reads resultList.get(0).
		Map<String, Integer> tmpTaskMap = new HashMap<>();
		List<Map<String, Object>> resultList = new ArrayList<>();
		for (Map<String, Object> auditDataMap : auditDataList) {
			// Every finished audit row must have a non-null taskid, or toString throws.
			String taskId = auditDataMap.get("taskid").toString();
			
			Map<String, Object> dataMap = new HashMap<>();
			List<Map<String, Object>> childList = new ArrayList<>();
			
			if (tmpTaskMap.containsKey(taskId)) {
				dataMap = resultList.get(tmpTaskMap.get(taskId) - 1);
				// The existing child list is taken by reference, so adding a child at the end of
				// the loop body extends that group directly.
				childList = (List<Map<String, Object>>) dataMap.get(childStr);
			} else {
				dataMap.put(titleStr, auditDataMap.get("node_title"));
				resultList.add(dataMap);
				tmpTaskMap.put(taskId, resultList.size());
			}

			String time = DateTimeUtil
					.formatDate(DateTimeUtil.formatStrToDate(auditDataMap.get("create_time").toString()),
							"yyyy/MM/dd HH:mm");
			
			// An audit_time that is still null becomes an empty string rather than a formatted
			// date.
			String auditTime = StringUtil.notNull(auditDataMap.get("audit_time"))
					? DateTimeUtil.formatDate(
							DateTimeUtil.formatStrToDate(auditDataMap.get("audit_time").toString()), "yyyy/MM/dd HH:mm")
					: "";

			Map<String, Object> childMap = new HashMap<>();
			childMap.put(iconPathStr, auditDataMap.get("icon_path"));
			childMap.put(personNameStr, auditDataMap.get("person_name"));
			childMap.put(deptNameStr, auditDataMap.get("dept_name"));
			childMap.put(postNameStr, auditDataMap.get("post_name"));
			childMap.put(auditOpinionStr, auditDataMap.get("audit_opinion"));
			childMap.put(timeStr, time);
			childMap.put(auditTimeStr, auditTime);
			childMap.put(lostTimeStr, auditDataMap.get("audit_lost_time"));
			childMap.put(auditidStr, auditDataMap.get("auditid"));
			childList.add(childMap);

			// For a new group this attaches the fresh child list. For an existing group it puts
			// the same list object back again.
			dataMap.put(childStr, childList);
		}

		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("auditDataList", resultList);
		setResponsePackage(rp);
		return "default_forward";
	}
	
	/**
	 * 获取审核信息
	 * 
	 * @param auditid
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> getApplyAuditInfo(GeneralDBAccess gdba, Long auditid) throws Exception {
		// Returns one row for the audit, holding its desc_cms id, the auditor's person, post and
		// department names, and status names. The audit code appears under the alias ascode.
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append(
				"    au.desc_cms, per.icon_path, per.name person_name, dept.name dept_name, pt.name post_name, per.scode, ascode.name asname, ascode.acode ascode, psc.name ps_name ");
		sqlBuilder.append(" FROM audit au ");
		sqlBuilder.append(" left join person per on per.personid = au.personid ");
		sqlBuilder.append(" left join post pt on pt.postid = per.postid ");
		sqlBuilder.append(" left join department dept on dept.departmentid = pt.departmentid ");
		sqlBuilder.append(" left join audit_status_code ascode on ascode.acode = au.acode ");
		sqlBuilder.append(" left join person_status_code psc on psc.pcode = per.pcode ");
		sqlBuilder.append(" where au.auditid = :auditid ");
		sqlBuilder.append(" ORDER BY au.create_time ASC");

		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("auditid", auditid);

		return gdba.selectAsMap(sqlCmd);
	}
	
	/**
	 * Returns display text for an audit description and records isInputAuditDescribe in parmaMap.
	 * A null cmsId gives the placeholder with the flag true, and no child content is merged.
	 * Content that cannot be found gives the deleted-content message with the flag false.
	 */
	private String getCmsContent(GeneralDBAccess gdba, Map<String, Object> parmaMap, String cmsId) {
		String content = null;
		boolean isInputAuditDescribe = false;

		// 首先判断cmsId是否为空,不然就会报错
		if (StringUtil.isNull(cmsId)) {
			content = "未录入审核描述";
			isInputAuditDescribe = true;
			parmaMap.put("isInputAuditDescribe", isInputAuditDescribe);
			return content;
		}

		content = CMSFileUtil.getCMSContent(cmsId);
		if (StringUtil.isNull(content)) {
			content = "此内容已被删除";
		}else{
			// Content containing an img tag is kept as it is, even with no text. Other content
			// whose text is blank after tags are removed is replaced by the placeholder, with the
			// flag set to true.
			if (content.indexOf("<img") == -1) {
				String delHTMLContent = StringUtil.delHTMLTag(content);
				if (StringUtil.isNull(delHTMLContent.trim())) {
					content = "未录入审核描述";
					isInputAuditDescribe = true;
				}
			}
		}
		parmaMap.put("isInputAuditDescribe", isInputAuditDescribe);
		
		// 查询CMS子表并追加到参数中
		Map<String, Object> childCMS = new CMSContentServicesImpl().getChildCMS(gdba, cmsId);
		// Child CMS entries are merged into the same map as the audit row, so a child key with the
		// same name replaces that column's value.
		if (StringUtil.notNull(childCMS)) {
			parmaMap.putAll(childCMS);
		}
		return content;
	}
	
	/**
	 * 审核基本信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getAuditInfo() throws Exception {
		GeneralDBAccess gdba = this.getGdbaInstance();

		Long auditid = this.getParameterToLong("auditid");
		// A missing audit row leaves auditInfo unusable here, because the next line reads desc_cms
		// from it.
		Map<String, Object> auditInfo = getApplyAuditInfo(gdba, auditid);

		String auditCms = getCmsContent(gdba, auditInfo, (String) auditInfo.get("desc_cms"));
		auditInfo.put("auditDescribe", auditCms);

		// The result is stored in the session under "audit" instead of on a ResponsePackage.
		this.setSessionAttribute("audit", auditInfo);
		return "default_forward";
	}
	
	/**
	 * 获取流程图
	 * 
	 * @return
	 * @throws Exception
	 */
	public String flowChart() throws Exception {
		Map<String, Object> resultMap = new HashMap<>();
		
		GeneralDBAccess gdba = getGdbaInstance();
		Long applyid = getParameterToLong("applyid");
		// With no applyid, or later with no diagram file, the method forwards without setting any
		// response package.
		if(StringUtil.isNull(applyid)){
			return "default_forward";
		}
		Apply apply = new Apply();
		apply.setApplyid(applyid);
		gdba.selectById(apply);
		
		// The stored flow map path is appended directly to the web root path with no separator
		// added, so it must supply its own leading separator.
		String flowChartJsonPath = new StringBuilder(String.valueOf(getWebRootPath())).append(apply.getFlowMap()).toString();
		
		
		if (!FileUtil.fileExist(flowChartJsonPath)) {
			return "default_forward";
		}
		
		//读流程图
		String fileContent = FileUtil.readFile(flowChartJsonPath);
		resultMap = GsonUtil.jsonToMap(fileContent);
		
		//查询历史审核记录
		String historyAuditSql = " select au.* from audit au "
				+ " where au.applyid = :applyid "
				+ " order by au.create_time asc,au.audit_time is not null desc,au.audit_time asc ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(historyAuditSql);
		sqlCmd.setInt("applyid", apply.getApplyid());
		List<Audit> auditList = gdba.selectAsList(sqlCmd, Audit.class);
		
		Map<String, Object> nodesMap = (Map<String, Object>)resultMap.get("nodes");
		Map<String, Object> linesMap = (Map<String, Object>)resultMap.get("lines");
		
		// Records every task name that has at least one audit row. hasAudit uses it to mark a line
		// as done when the line starts from an audited task.
		Map<String, Object> auditNodesMap = new HashMap<>();
		
		for (Audit audit : auditList) {
			auditNodesMap.put(audit.getTaskName(), true);
		}
		
		for (Audit audit : auditList) {
			Map<String, Object> nodeMap = (Map<String, Object>)nodesMap.get(audit.getTaskName());
			// Audit rows whose task has no node in the diagram are skipped. A node already marked
			// 审核中 also keeps that state, so a later row for the same node cannot change it.
			if (StringUtil.isNull(nodeMap)
					|| (StringUtil.notNull(nodeMap.get("audit_state"))
							&& "审核中".equals(nodeMap.get("audit_state")))) {
				continue;
			}
			
			if (AuditStatusCode.AGREE_71.equals(audit.getAcode()) 
					|| AuditStatusCode.REJECT_81.equals(audit.getAcode()) 
					|| AuditStatusCode.AUTOMATICALLY_AUDIT_111.equals(audit.getAcode())) {
				nodeMap.put("audit_state", "已审");
			}
			else if (AuditStatusCode.AUDIT_51.equals(audit.getAcode()) 
					|| AuditStatusCode.ALREADY_SEEN_61.equals(audit.getAcode())) {
				nodeMap.put("audit_state", "审核中");
			}
			else if ("已审".equals(nodeMap.get("audit_state"))) {
				continue;
			}
			
			// The audit's variable JSON may name a "source". An empty source makes hasAudit trace
			// through plain task predecessors instead of decision and fork nodes.
			Map<String, Object> auditVarMap = GsonUtil.jsonToMap(audit.getVariable());
			
			String sourceName = StringUtil.notNull(auditVarMap.get("source")) ? auditVarMap.get("source").toString() : "";
			hasAudit(nodesMap, linesMap, auditNodesMap, audit.getTaskName(), sourceName);
			
		}
		
		// Runs after all tracing, so every node and line left untouched by the audits ends up
		// marked 未审.
		initNotAudit(nodesMap);
		initNotAudit(linesMap);
		
		
		ResponsePackage rp = getResponseSuccessPackage();
		if(RequestUtils.isSyncRequest(getRequest()))
		{
			rp.setRequestAttribute("gooflowData", resultMap);
		}
		else
		{
			rp.setRequestAttribute("gooflowData", GsonUtil.toJson(resultMap));
		}
		setResponsePackage(rp);
		return "default_forward";
	}
	
	/**
	 * Every value in the map must itself be a map; an existing audit_state is never overwritten.
	 */
	private void initNotAudit(Map<String, Object> nodesOrlinesMap) {
		for (String nodeOrline : nodesOrlinesMap.keySet()) {
			Map<String, Object> tmpMap = (Map<String, Object>)nodesOrlinesMap.get(nodeOrline);
			if (!tmpMap.containsKey("audit_state")) {
				tmpMap.put("audit_state", "未审");
			}
		}
	}
	
	/**
	 * 递归获取已审核的节点
	 * @param nodesMap
	 * @param linesMap
	 * @param auditNodesMap
	 * @param taskName
	 * @param sourceName
	 */
	public void hasAudit(Map<String, Object> nodesMap, Map<String, Object> linesMap,
			Map<String, Object> auditNodesMap, String taskName, String sourceName) {
		
		// Scans every line whose "to" is taskName and marks it 已审, along with the predecessor it
		// comes from when the rules allow. It then recurses from that predecessor. A line is
		// marked before any recursion through it, and lines already 已审 are skipped, so each line
		// leads to at most one recursive call and the walk ends.
		for (String line : linesMap.keySet()) {
			Map<String, Object> lineMap = (Map<String, Object>) linesMap.get(line);
			
			Map<String, Object> tmpNodeMap = (Map<String, Object>) nodesMap.get(lineMap.get("from"));
			
			if ("已审".equals(lineMap.get("audit_state"))) {
				continue;
			}
			
			// A line coming from any task that has its own audit row is marked without touching
			// that predecessor. That predecessor is handled by its own audit record.
			if (auditNodesMap.containsKey(lineMap.get("from")) && taskName.equals(lineMap.get("to"))) {
				lineMap.put("audit_state", "已审");
				continue;
			}
			
			if (taskName.equals(lineMap.get("to"))) {

				// With no source, a start predecessor only completes the line. A task predecessor
				// with no state yet is marked and traced further back, and any other predecessor
				// leaves the line unmarked.
				if (StringUtil.isNull(sourceName)) {
					if ("start".equals(tmpNodeMap.get("type"))) {
						lineMap.put("audit_state", "已审");
						continue;
					}
					else  if ("task".equals(tmpNodeMap.get("type")) && StringUtil.isNull(tmpNodeMap.get("audit_state"))) {
							tmpNodeMap.put("audit_state", "已审");
							lineMap.put("audit_state", "已审");
							hasAudit(nodesMap, linesMap, auditNodesMap, tmpNodeMap.get("id").toString(), sourceName);
					}
					continue;
				}

				// With a source, decision and fork predecessors are always marked and traced. Task
				// predecessors are marked and traced only when they already carry 未审.
				if ("decision".equals(tmpNodeMap.get("type")) || "fork".equals(tmpNodeMap.get("type"))) {
					lineMap.put("audit_state", "已审");
					tmpNodeMap.put("audit_state", "已审");
					hasAudit(nodesMap, linesMap, auditNodesMap, tmpNodeMap.get("id").toString(), sourceName);
				}
				else if ("task".equals(tmpNodeMap.get("type")) && "未审".equals(tmpNodeMap.get("audit_state"))) {
					tmpNodeMap.put("audit_state", "已审");
					lineMap.put("audit_state", "已审");
					hasAudit(nodesMap, linesMap, auditNodesMap, tmpNodeMap.get("id").toString(), sourceName);
				}
			}
			
		}
	}
}
