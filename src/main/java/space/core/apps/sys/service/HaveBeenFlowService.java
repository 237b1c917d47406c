/*
 * Lists the current user's past workflow applications, filtered by type, status, title and a
 * creation-time range, for display in the apps view. getHistoryApplyList reads the request,
 * getApplyRecordList runs one paged query, and converData reshapes each row using the "base"
 * database for flow names and card tokens. getCardToken and the createToken overloads build each
 * row's card link from the application's stored variables.
 */
package space.core.apps.sys.service;

import base.pojo.CoreZj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.util.GdbaQueryUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

public class HaveBeenFlowService extends BaseTransaction {

	private static final long serialVersionUID = 2900629458520881433L;

	/**
	 * Looks up the subassembly by its full code in the base database, passes its zjid with the
	 * service name, parameters, person and module id to the inherited createToken, then wraps the
	 * token as an apps URI.
	 */
	private String createToken(GeneralDBAccess baseGdba , String subassemblyAllCode , String serviceName , Long personid , Long mkid , Map<String , Object> paramsMap) throws Exception{
		CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba , subassemblyAllCode);
		String token = createToken(serviceName , zj.getZjid() , paramsMap , personid , mkid.toString());
		return TokenUtil.tokenToAppsURI(token);
	}
	
	/**
	 * Same as the overload above with a null service name.
	 */
	private String createToken(GeneralDBAccess baseGdba , String subassemblyAllCode , Long personid , Long mkid , Map<String , Object> paramsMap) throws Exception{
		return createToken(baseGdba , subassemblyAllCode  , null , personid , mkid , paramsMap);
	}
	
	/**
	 * Returns null when the variables give no cardServiceDestination, so the row's cardToken is
	 * then null.
	 */
	String getCardToken(GeneralDBAccess baseGdba , Map<String , String> varMap , Long applyid , Long personid , Long mkid)
			throws Exception {
		
	    String cardServiceName = getParam(varMap, "cardServiceName");
	    String cardServiceDestination = getParam(varMap, "cardServiceDestination");
	    
	    if(StringUtil.isNull(cardServiceDestination)) return null;
	    
	    Map<String , Object> paramsMap =  new HashMap<String , Object>();
		paramsMap.put("applyid" , applyid.toString());
		// varMap is copied after applyid is set, so an "applyid" key in the variables replaces the
		// one from the row.
		paramsMap.putAll(varMap);
		
		String tokenUri = null;
		
		if(StringUtil.isNull(cardServiceName)){
			tokenUri = createToken(baseGdba , cardServiceDestination , personid , mkid , paramsMap);
		}else{
			tokenUri = createToken(baseGdba , cardServiceDestination , cardServiceName,  personid , mkid , paramsMap);
		}		
		return tokenUri;
	}
	
	/**
	 * Checks keys in the given order and returns the first value StringUtil.notNull accepts, or
	 * null if none does.
	 */
	String getParam(Map<String, String> paramMap, String... keys){
		for(String key: keys){
			if(StringUtil.notNull(paramMap.get(key))) return paramMap.get(key);
		}
		return null;
	}
	
	private List<Map<String , Object>> getApplyRecordList(GeneralDBAccess gdba ,  Long personid , PageBean appsPageBean,
			String title , String type , String applyCode, String startTime, String endTime) throws Exception{
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
		sqlBuilder.append(" 	ap.flowid, ap.variable, ap.flow_info, ap.applyid, ap.personid, ap.ascode, ap.create_time, ap.title, per.name apply_person_name, au.auditid, au.backlog_title, ");
		sqlBuilder.append(" 	ascode.name asname, CASE WHEN ap.ascode = 11 THEN 1 ELSE 2 END oasc ");
		sqlBuilder.append(" FROM apply ap ");
		sqlBuilder.append(" LEFT JOIN person per ON ap.personid = per.personid  ");
		sqlBuilder.append(" LEFT JOIN ( ");
		// The subquery picks the lowest auditid per application, so each application joins to at
		// most one audit row.
		sqlBuilder.append(" 	select min(au.auditid) auditid, au.applyid from audit au group by au.applyid ");
		sqlBuilder.append(" ) au1 on ap.applyid = au1.applyid ");
		sqlBuilder.append(" LEFT JOIN audit au ON au.auditid = au1.auditid ");
		sqlBuilder.append(" LEFT JOIN apply_status_code ascode ON ascode.apply_status_code = ap.ascode ");
		// Because the WHERE clause also requires a match with au1, applications that have no audit
		// row are left out.
		sqlBuilder.append(" WHERE ap.applyid = au1.applyid and ap.dcode = 61 AND ap.ascode != 11 ");
		
		// Adds the status filter on ap.ascode from applyCode through the shared helper, which
		// binds any parameter it needs on the same command.
		GdbaQueryUtil.appendFieldSql(sqlBuilder, sqlCmd , "ap.ascode", applyCode);
		
		if(StringUtil.notNull(title)){
			// The pattern is bound under two names because it is used twice in the SQL.
			sqlBuilder.append(" and (au.backlog_title like :title or ap.title like :title1) " );
			// Wrapping in % makes this a substring match; for title "abc" the bound value is
			// "%abc%".
			title = new StringBuilder("%").append(title).append("%").toString();
			sqlCmd.setString("title" , title);
			sqlCmd.setString("title1" , title);
		}
		
		if("release".equals(type)){
			//我发起的
			sqlBuilder.append("	AND ap.personid = :personid ");
			sqlCmd.setString("personid" , personid);
		}else if("participate".equals(type)){
			//我参与的
			sqlBuilder.append(" AND ap.applyid in (select applyid from audit where personid = :personid and acode in (71, 81, 111) ) ");
			sqlCmd.setString("personid" , personid);
		}else{
			//我发起的与我参与的
			sqlBuilder.append(" AND (ap.personid = :personid or ap.applyid in (select applyid from audit where personid = :personid1 and acode in (71, 81, 111) ) ) ");
			sqlCmd.setString("personid" , personid);
			sqlCmd.setString("personid1" , personid);
		}
		
		if(StringUtil.notNull(startTime)){
			// Both time bounds are strict, so a record created exactly at startTime or endTime is
			// excluded.
			sqlBuilder.append(" AND ap.create_time > :startTime ");
			sqlCmd.setString("startTime", startTime);
		}
		
		if(StringUtil.notNull(endTime)){
			sqlBuilder.append(" and ap.create_time < :endTime ");
			sqlCmd.setString("endTime", endTime);
		}
		sqlBuilder.append(" ORDER BY oasc ASC, ap.create_time DESC ");
		sqlCmd.setExecuteSql(sqlBuilder.toString());
		// The page bean limits the rows returned, so the list holds one page of results.
		List<Map<String , Object>> applyList  =  gdba.selectAsMapList(sqlCmd , appsPageBean);
		return applyList;
	}
	
	/**
	 * Returns the flow id, flow name (lcmc) and flow category name (lclbmc) for a flow id.
	 */
	private Map<String, Object> getFlowById(GeneralDBAccess baseGdba, Long lcid) throws Exception{
		StringBuilder sqlBuilder = new StringBuilder(" SELECT lc.lcid, lc.mc lcmc, lclb.mc lclbmc FROM bpm_lc lc");
		sqlBuilder.append(" left join bpm_lclb lclb on lc.lclbid = lclb.lclbid ");
		sqlBuilder.append(" where lcid = :lcid ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setInt("lcid", lcid);
		return baseGdba.selectAsMap(sqlCmd);
	}
	
	/**
	 * Issues one flow lookup and one card-token lookup per application row.
	 */
	private List<Map<String, Object>> converData(GeneralDBAccess baseGdba, List<Map<String, Object>> applyList, Long personid, Long mkid) throws Exception{
		String titleStr = "title", timeStr = "time", applyidStr = "applyid", applyPersonName = "applyPersonName",
				flowIcon = "flowIcon", flowTitle = "flowTitle", cardToken = "cardToken", asnameStr = "asname", flowTypeStr = "flowType";
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		for(Map<String , Object> map : applyList){
			Long flowid = Long.valueOf(map.get("flowid").toString());
			Map<String, Object> flowMap = getFlowById(baseGdba, flowid);
			
			// variable and flow_info hold JSON objects that are read as string maps; variable
			// supplies the card-service keys and flow_info supplies icon and title.
			Map<String, String> varMap = GsonUtil.jsonToMapString(map.get("variable").toString());
			Map<String, String> flowInfo = GsonUtil.jsonToMapString(map.get("flow_info").toString());
			Long applyid = Long.valueOf(map.get("applyid").toString());
			String cardTokenUri = getCardToken(baseGdba, varMap, applyid, personid, mkid);
			// The same create_time is formatted twice: a short form without the year for the list
			// and a full form with the year.
			String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(map.get("create_time").toString()), "MM/dd HH:mm");
			String createTime = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(map.get("create_time").toString()), "yyyy/MM/dd HH:mm");
			Map<String, Object> dataMap = new HashMap<String, Object>();
			// The audit's backlog title is preferred, with the application title used when it is
			// empty.
			dataMap.put(titleStr, StringUtil.notNull(map.get("backlog_title")) ? map.get("backlog_title") : map.get("title"));
			dataMap.put(timeStr, time);
			dataMap.put("createTime", createTime);
			dataMap.put(applyidStr, applyid);
			dataMap.put(applyPersonName, map.get("apply_person_name"));
			dataMap.put(flowIcon, flowInfo.get("icon"));
			dataMap.put(flowTitle, flowInfo.get("title"));
			dataMap.put(asnameStr, map.get("asname"));
			dataMap.put(cardToken, cardTokenUri);
			// flowType joins category and flow name, as "category-flow", or is "" when no flow
			// record is found.
			dataMap.put(flowTypeStr, StringUtil.notNull(flowMap) ? flowMap.get("lclbmc") + "-" + flowMap.get("lcmc") : "");
			resultList.add(dataMap);
		}
		return resultList;
	}
	
	public String getHistoryApplyList() throws Exception {
		Long personid = getAppUser().getPerson().getPersonid();
		Long mkid = getWebApp().getMk().getMkid();
		PageBean appsPageBean = getAppsPageBean();
		GeneralDBAccess gdba = getGdbaInstance();
		// Application rows come from the instance returned by getGdbaInstance, while flow and
		// subassembly lookups use the "base" database.
		GeneralDBAccess baseGdba = GeneralDBAccessUtil.getInstance("base");
		
		String title = getParameter("title");
		String typeCode = getParameter("typeCode");
		String applyCode = getParameter("applyCode");
		String applyTime = getParameter("applyTime");
		
		String startTime = null, endTime = null;
		if(StringUtil.notNull(applyTime)){
			// applyTime is "start,end"; a value with no comma, or with a trailing comma such as
			// "x,", splits to one element and sets only startTime.
			String[] dateTimeAry = applyTime.split(",");
			startTime = dateTimeAry[0];
			// the end of the range may be left out
			endTime = dateTimeAry.length > 1 ? dateTimeAry[1] : null;
		}
		
		List<Map<String, Object>> applyList = getApplyRecordList(gdba, personid, appsPageBean, title, typeCode, applyCode, startTime, endTime);
		List<Map<String, Object>> resultList = converData(baseGdba, applyList, personid, mkid);

		ResponsePackage rp = getResponseSuccessPackage();
		rp.setRequestAttribute("applyDataList", resultList);
		// haveBeenNumber counts the rows in this returned page, not all matching applications.
		rp.setRequestAttribute("haveBeenNumber", resultList.size());
		
		setResponsePackage(rp);

		return "default_forward";
	}

}
