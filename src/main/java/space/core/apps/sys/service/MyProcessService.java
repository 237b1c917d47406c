/*
 * Builds the current user's list of flow applications, each with a display title, date, icon and a
 * URL to open. getApplyList reads the user, module id, paging and request filters.
 * getApplyRecordList runs one paged SQL query over apply, person, the earliest audit row and
 * status names. converData turns each row into display fields and calls getFlowInfoUrl, which
 * picks the target screen from whether the user is the applicant, the apply status and whether the
 * user has an audit row with acode 51 or 61. createToken turns that choice into an apps URI
 * through the "base" connection.
 */
package space.core.apps.sys.service;

import apps.pojo.Audit;

import base.pojo.CoreZj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.ApplyStatusCode;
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
import space.core.dev.util.SubassemblyUtil;

/**
 * 与当前用户相关的流程列表
*/
public class MyProcessService extends BaseTransaction {
    
    private static final long serialVersionUID = -5628425741826761365L;

    //根据功能模块目录唯一编码与资源包编码查询，然后生成 token
    private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, String serviceName, Long personid, Long mkid, Map<String,Object> paramsMap) throws Exception{
        // Resolves the component by its full code so its zjid can be put into the token.
        CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, subassemblyAllCode);
        // Delegates to the inherited token builder; serviceName may be null when the shorter
        // overload is used.
        String token = createToken(serviceName, zj.getZjid(),paramsMap, personid, mkid.toString());
        // The raw token is converted to an apps URI, which is what callers store as a row's url.
        return TokenUtil.tokenToAppsURI(token);
    }
    
    /**
     * Overload without a service name; it passes null for serviceName.
     */
    private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, Long personid, Long mkid, Map<String,Object> paramsMap) throws Exception{
        return createToken(baseGdba, subassemblyAllCode, null, personid, mkid, paramsMap);
    }
    
    /**
     * Returns null when varMap has no cardServiceDestination; otherwise the token parameters are
     * applyid as a string plus every varMap entry.
     */
    String getCardToken(GeneralDBAccess baseGdba, Map<String, String> varMap, Long applyid, Long personid, Long mkid) throws Exception{
        String cardServiceName = getParam(varMap, "cardServiceName");
        String cardServiceDestination = getParam(varMap, "cardServiceDestination");
        if(StringUtil.isNull(cardServiceDestination)) return null;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("applyid", applyid.toString());
        // putAll runs after put, so an "applyid" entry in varMap replaces the applyid argument.
        paramsMap.putAll(varMap);
        String tokenUri = null;
        // With no cardServiceName the null-service overload is used; otherwise the name goes into
        // the token.
        if(StringUtil.isNull(cardServiceName)){
            tokenUri = createToken(baseGdba, cardServiceDestination, personid, mkid, paramsMap);
        }else{
            tokenUri = createToken(baseGdba, cardServiceDestination, cardServiceName, personid, mkid, paramsMap);
        }
        return tokenUri;
    }
    
    /**
     * Keys are tried in the order given, and the first value that passes StringUtil.notNull wins;
     * for keys ("a","b") with only "b" set, "b" is returned, and with no keys or no match the
     * result is null.
     */
    String getParam(Map<String, String> paramMap, String... keys) {
        for(String key : keys ) {
            if(StringUtil.notNull(paramMap.get(key))) {
                return paramMap.get(key);
            }
        }
        return null;
    }

    /**
     * 获取所有流程信息
    */
    private List<Map<String, Object>> getApplyRecordList(GeneralDBAccess gdba, Long personid, PageBean appsPageBean, 
            String title, String type, String applyCode, String startTime, String endTime)throws Exception{
        // Named parameters are bound on sqlCmd while the SQL text grows; the text is attached only
        // at the end by setExecuteSql.
        SqlCommandImpl sqlCmd = new SqlCommandImpl();
        StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
        sqlBuilder.append(" \tap.flow_info, ap.applyid, ap.personid, ap.ascode, ap.create_time, ap.title, per.name apply_person_name, au.auditid, au.backlog_title, ");
        sqlBuilder.append(" \tascode.name asname, CASE WHEN ap.ascode = 11 THEN 1 ELSE 2 END oasc ");
        sqlBuilder.append(" FROM apply ap ");
        sqlBuilder.append(" LEFT JOIN person per ON ap.personid = per.personid  ");
        sqlBuilder.append(" LEFT JOIN ( ");
        // The subquery keeps the smallest auditid per apply, so each apply joins to one audit row
        // and yields one result row, with auditid and backlog_title taken from its first audit.
        sqlBuilder.append(" \tselect min(au.auditid) auditid, au.applyid from audit au group by au.applyid ");
        sqlBuilder.append(" ) au1 on ap.applyid = au1.applyid ");
        sqlBuilder.append(" LEFT JOIN audit au ON au.auditid = au1.auditid ");
        sqlBuilder.append(" LEFT JOIN apply_status_code ascode ON ascode.apply_status_code = ap.ascode ");
        // Requiring ap.applyid = au1.applyid in WHERE drops every apply that has no audit row,
        // even though the join is written as LEFT.
        sqlBuilder.append(" WHERE ap.applyid = au1.applyid and ap.dcode = 61 AND ap.ascode != 11 ");

        // The optional status filter on ap.ascode is built by GdbaQueryUtil from applyCode.
        GdbaQueryUtil.appendFieldSql(sqlBuilder, sqlCmd, "ap.ascode", applyCode);
       
        if(StringUtil.notNull(title)) {
            sqlBuilder.append(" and (au.backlog_title like :title or ap.title like :title1) ");
            // Wraps the text for a substring match, so "leave" becomes "%leave%"; the same value
            // is bound under two names because the SQL has two placeholders.
            title = new StringBuilder("%").append(title).append("%").toString();
            sqlCmd.setString("title", title);
            sqlCmd.setString("title1", title);
           
        }
        
        // "release" keeps applies the person submitted, "participate" keeps applies where the
        // person has an audit with acode 71, 81 or 111, and any other value, null included, keeps
        // both.
        if("release".equals(type)) {
            sqlBuilder.append("\tAND ap.personid = :personid ");
            sqlCmd.setString("personid", personid);
        }else if("participate".equals(type)) {
            sqlBuilder.append(" AND ap.applyid in (select applyid from audit where personid = :personid and acode in (71, 81, 111) ) ");
            sqlCmd.setString("personid", personid);
        }else {
            sqlBuilder.append(" AND (ap.personid = :personid or ap.applyid in (select applyid from audit where personid = :personid1 and acode in (71, 81, 111) ) ) ");
            sqlCmd.setString("personid", personid);
            sqlCmd.setString("personid1", personid);
        }
        // Both bounds are exclusive and are bound as strings.
        if(StringUtil.notNull(startTime)) {
            sqlBuilder.append(" AND ap.create_time > :startTime ");
            sqlCmd.setString("startTime", startTime);
        }
        if(StringUtil.notNull(endTime)) {
            sqlBuilder.append(" and ap.create_time < :endTime ");
            sqlCmd.setString("endTime", endTime);
        }
        sqlBuilder.append(" ORDER BY oasc ASC, ap.create_time DESC ");

        sqlCmd.setExecuteSql(sqlBuilder.toString());
        // appsPageBean limits the rows to the requested page.
        List<Map<String, Object>> applyList = gdba.selectAsMapList(sqlCmd, appsPageBean);
        return applyList;
    }
    
    /**
     * Every row needs non-null flow_info, applyid, auditid, personid, apply_person_name, ascode
     * and create_time, since each is read with toString.
     */
    private List<Map<String, Object>> converData(GeneralDBAccess baseGdba, GeneralDBAccess gdba, 
            List<Map<String, Object>> applyList, Long personid, Long mkid)throws Exception{
        
        String applyPersonNameStr = "applyPersonName";
        String titleStr = "title";
        String timeStr = "time";
        String applyidStr = "applyid";
        String auditidStr = "auditid";
        String flowIcon = "flowIcon";
        String flowTitle = "flowTitle";
        String asnameStr = "asname";
        String urlStr = "url";
        
        List<Map<String, Object>> resultList = new ArrayList<>();
        for(Map<String,Object> map : applyList) {
            // flow_info is a JSON object whose "icon" and "title" entries become flowIcon and
            // flowTitle.
            Map<String, String> flowInfo = GsonUtil.jsonToMapString(map.get("flow_info").toString());
            Long applyid = Long.valueOf(map.get("applyid").toString());
            Long auditid = Long.valueOf(map.get("auditid").toString());
            
            Long applyPersonid = Long.valueOf(map.get("personid").toString());
            String applyPersonName = map.get("apply_person_name").toString();
           
            Long ascode = Long.valueOf(map.get("ascode").toString());
            
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put(applyidStr, applyid);
            paramsMap.put(auditidStr,  auditid);
            
            // Parses create_time and keeps only the year, month and day.
            String time = DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(map.get("create_time").toString()), "yyyy-MM-dd");
            
            Map<String, Object> dataMap = new HashMap<>();
            // The first audit's backlog_title is shown when present; otherwise the apply's own
            // title is used.
            dataMap.put(titleStr, StringUtil.notNull(map.get("backlog_title")) ? map.get("backlog_title") : map.get("title"));
            dataMap.put(timeStr,time);
            dataMap.put(flowIcon, flowInfo.get("icon"));
            dataMap.put(flowTitle, flowInfo.get("title"));
            dataMap.put(asnameStr, map.get("asname"));
            dataMap.put(applyPersonNameStr, applyPersonName);
            // The URL needs at least one more query per row, so a page of N rows costs N extra
            // audit lookups or more.
            String url = getFlowInfoUrl(baseGdba, gdba, applyid, auditid, mkid, personid, applyPersonid, ascode);
            dataMap.put(urlStr, url);
            resultList.add(dataMap);
        }
        return resultList;
    }
    
    /**
     * Ids are stored as strings; the nested childServiceParamsMap with serviceName and destination
     * is added only when auditService is set, otherwise the map holds just the two ids.
     */
    Map<String, Object> getCheckServiceParam(Long auditid, Long applyid, String auditService, String serviceName, String destination) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("auditid", auditid.toString());
        paramsMap.put("applyid", applyid.toString());
        if(StringUtil.notNull(auditService)){
            Map<String, Object> privateServiceParamsMap = new HashMap<>();
            privateServiceParamsMap.put("serviceName", serviceName);
            privateServiceParamsMap.put("destination", destination);
            paramsMap.put("childServiceParamsMap", privateServiceParamsMap);
        }
        return paramsMap;
    }
    
    private String getFlowInfoUrl(GeneralDBAccess baseGdba, GeneralDBAccess gdba, Long applyid, Long auditid, Long mkid, Long currentPersonid, Long applyPersonid, Long ascode)throws Exception{
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("applyid", applyid);
        paramsMap.put("auditid", auditid);
        
        Audit audit = new Audit();
        audit.setAuditid(auditid);
        // selectById fills the Audit bean in place from its auditid.
        gdba.selectById(audit);
        // The audit's variable JSON supplies auditService, serviceName and destination for the
        // child service parameters.
        Map<String, String> varMap = GsonUtil.jsonToMapString(audit.getVariable());
        Map<String, Object> serviceMap = getCheckServiceParam(audit.getAuditid(), applyid, varMap.get("auditService"), varMap.get("serviceName"), varMap.get("destination"));
        // The child parameters are copied only when the audit declares an auditService.
        if(StringUtil.notNull(serviceMap.get("childServiceParamsMap"))) {
            paramsMap.put("childServiceParamsMap", serviceMap.get("childServiceParamsMap"));
        }
        
        String url = "";
        // The applicant gets a different set of screens from other users.
        if(currentPersonid.equals(applyPersonid)) {
            if(ApplyStatusCode.AUDIT_11.equals(ascode)) {
                // For the applicant at status AUDIT_11, an audit row with acode 51 or 61 assigned
                // to the applicant opens the audit screen; without one the urge screen is opened.
                Audit newAudit = applyPersonIsAuditPerson(gdba, applyid);
                if(StringUtil.notNull(newAudit)) {
                    paramsMap.put("auditid", newAudit.getAuditid());
                    varMap = GsonUtil.jsonToMapString(newAudit.getVariable());
                    serviceMap = getCheckServiceParam(newAudit.getAuditid(), applyid, varMap.get("auditService"), varMap.get("serviceName"), varMap.get("destination"));
                    // This overwrites any child parameters copied from the first audit, and puts
                    // null when the new audit has no auditService.
                    paramsMap.put("childServiceParamsMap", serviceMap.get("childServiceParamsMap"));
                    url = createToken(baseGdba, "sys.common_audit.audit", "sys.sys_flow_audit", currentPersonid, mkid, paramsMap);
                }else {
                    url = createToken(baseGdba, "sys.common_audit.urge", "sys.sys_apply_info", currentPersonid, mkid, paramsMap);
                }
                
            }else {
                // For any other status the flow-course screen is opened on its audit-opinion tab.
                paramsMap.put("tabsType", "auditOpinion");
                url = createToken(baseGdba, "sys.audit_mobile.flow_course", "sys.sys_flow_audit_info", currentPersonid, mkid, paramsMap);
            }
        }else {
            // Users who are not the applicant are routed by their own audit rows.
            url = getAuditPersonNonApplyPersonTheAccessUrl(baseGdba, gdba, paramsMap, applyid, mkid, currentPersonid, ascode);
        }
        return url;
    }
    
    private String getAuditPersonNonApplyPersonTheAccessUrl(GeneralDBAccess baseGdba, GeneralDBAccess gdba, 
            Map<String,Object> paramsMap, Long applyid, Long mkid, Long currentPersonid, Long ascode)throws Exception{
        String url = "";
        // At status AUDIT_11 the current user's earliest audit row with acode 51 or 61 on this
        // apply is looked up; LIMIT 1 with ascending auditid picks the earliest.
        if(ApplyStatusCode.AUDIT_11.equals(ascode)) {
            StringBuilder sqlBuilder = new StringBuilder(" select * from audit au ");
            sqlBuilder.append(" where au.acode in (51,61) and au.applyid = :applyid and au.personid = :personid ");
            sqlBuilder.append(" order by au.auditid asc limit 1 ");
            SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
            sqlCmd.setString("applyid", applyid);
            sqlCmd.setString("personid", currentPersonid);
            Audit audit = gdba.selectAsBean(sqlCmd, Audit.class);
            // A matching row opens the audit screen for that audit; without one the already-done
            // screen is opened with the original auditid.
            if(StringUtil.notNull(audit)) {
                paramsMap.put("auditid", audit.getAuditid());
                Map<String, String> varMap = GsonUtil.jsonToMapString(audit.getVariable());
                Map<String, Object> serviceMap = getCheckServiceParam(audit.getAuditid(), applyid, varMap.get("auditService"), varMap.get("serviceName"), varMap.get("destination"));
                paramsMap.put("childServiceParamsMap", serviceMap.get("childServiceParamsMap"));
                url = createToken(baseGdba, "sys.common_audit.audit", "sys.sys_flow_audit", currentPersonid, mkid, paramsMap);
            }else {
                url = createToken(baseGdba, "sys.common_audit.haveDone", "sys.sys_have_done_apply_info", currentPersonid, mkid, paramsMap);
            }
            
        }else {
            // Any other status opens the flow-course screen on its audit-opinion tab, the same as
            // in the applicant branch.
            paramsMap.put("tabsType", "auditOpinion");
            url = createToken(baseGdba, "sys.audit_mobile.flow_course", "sys.sys_flow_audit_info", currentPersonid, mkid, paramsMap);
        }
        return url;
    }
    
    /**
     * Finds audit rows with acode 51 or 61 on this apply whose auditor is the applicant, earliest
     * auditid first; a null result makes the caller open the urge screen.
     */
    private Audit applyPersonIsAuditPerson(GeneralDBAccess gdba, Long applyid)throws Exception{
        StringBuilder sqlBuilder = new StringBuilder(" SELECT au.* FROM audit au ");
        sqlBuilder.append(" left join apply ap on ap.applyid = au.applyid ");
        sqlBuilder.append(" where au.acode in (51,61) and ap.applyid = :applyid and au.personid = ap.personid ");
        sqlBuilder.append(" order by au.auditid asc ");
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
        sqlCmd.setString("applyid", applyid);
        Audit audit = gdba.selectAsBean(sqlCmd, Audit.class);
        return audit;
    }

    /**
     * 获取当前用户流程申请列表
     */
    public String getApplyList() throws Exception{
        Long personid = getAppUser().getPerson().getPersonid();
        Long mkid = getWebApp().getMk().getMkid();
        PageBean appsPageBean = getAppsPageBean();
        // The default connection serves apply and audit data, while the "base" connection is used
        // only to look up components when tokens are built.
        GeneralDBAccess gdba = this.getGdbaInstance();
        GeneralDBAccess baseGdba = this.getGdbaInstance("base");
        
        String title = getParameter("title");
        // Any typeCode other than "release" or "participate" lists both the user's own
        // applications and those the user has audited.
        String typeCode = getParameter("typeCode");   //release -> 我发布的    participate -> 与我相关  
        String applyCode = getParameter("applyCode");
        String startTime = getParameter("startTime");   //开始时间
        String endTime = getParameter("endTime");   //结束时间
        
        List<Map<String, Object>> applyList = getApplyRecordList(gdba, personid, appsPageBean, title, typeCode, applyCode, startTime, endTime);
        // Each listed row carries its own URL, built for the current person and module.
        List<Map<String, Object>> resultList = converData(baseGdba, gdba, applyList, personid, mkid);
        
        ResponsePackage rp = getResponseSuccessPackage();
        rp.setRequestAttribute("applyDataList", resultList);
        setResponsePackage(rp);
        // The list is handed to the forward target through the request attribute applyDataList.
        return "default_forward";
    }
}
