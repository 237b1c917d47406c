/*
 * Lists, counts and marks as read the private system messages addressed to the logged-in person.
 * getSysMsgList reads one page of messages from the default database and passes each row to
 * converData, which parses the params JSON and resolves page codes to component ids through the
 * base database; the result is then forwarded to a view. The update methods and the unread count
 * always filter on the current person's id, so a caller can only change or count their own
 * messages.
 */
package space.core.apps.sys.service;

import apps.pojo.SystemMessage;

import base.pojo.CoreZj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.common.SysMsgEnumVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.util.SubassemblyUtil;

public class SystemMessageService extends BaseTransaction{

    private static final long serialVersionUID = 7112314805064490713L;

    public String getSysMsgList() throws Exception {
        
        StringBuilder sqlBuilder = new StringBuilder(" SELECT ");
        sqlBuilder.append("		smid, content as 'title', send_desc as 'desc', source, thumbnail, params, is_view, date_format(create_time, '%m-%d %H:%i') create_time ");
        sqlBuilder.append("	FROM system_message ");
        sqlBuilder.append("	where smtcode = :smtcode and to_pid = :to_pid ");
        // Rows are ordered by is_view descending, then newest first; smid desc comes last and
        // fixes the order when the earlier keys are equal.
        sqlBuilder.append("	order by is_view desc, create_time desc, smid desc ");
        
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
        sqlCmd.setInt("smtcode", Long.valueOf(SysMsgEnumVars.SystemMsgTypeCode.PRIVATE.getCode()));
        sqlCmd.setString("to_pid", this.getAppUser().getPerson().getPersonid());
        
        GeneralDBAccess baseGdba = getGdbaInstance("base");
        // Messages come from the default connection, paged by getAppsPageBean, while the component
        // lookups in converData use the base connection.
        List<Map<String, Object>> sysMsgList = getGdbaInstance().selectAsMapList(sqlCmd, this.getAppsPageBean());
        List<Map<String, Object>> msgList = this.converData(baseGdba, sysMsgList);
        
        ResponsePackage rp = this.getResponseSuccessPackage();
        rp.setRequestAttribute("sysMsgList", msgList);
        setResponsePackage(rp);
        
        // The list travels as a request attribute, and the returned name picks the forward target,
        // unlike the JSON-writing methods below.
        return "default_forward";
    }
    
    /**
     * 组装数据
     *
     * @param baseGdba
     * @param sysMsgList
     * @return
     * @throws Exception
     */
    private List<Map<String, Object>> converData(GeneralDBAccess baseGdba, List<Map<String, Object>> sysMsgList) throws Exception {
        // Builds one display map per row: a page code in params becomes the component's zjid, a
        // service entry becomes name, and either one sets jump_flag; a nested params object is
        // turned back into a JSON string, so {"service":"x","params":{"a":1}} gives name x,
        // jump_flag true and params {"a":1}.
        List<Map<String, Object>> list = new ArrayList<>();
        for(Map<String, Object> map : sysMsgList) {
            // A null params column is parsed as an empty string.
            String paramStr = !StringUtil.notNull(map.get("params")) ? "" : map.get("params").toString();
            Map<String, Object> paramMap = GsonUtil.jsonToMap2(paramStr);
            
            Map<String, Object> msgMap = new HashMap<>();
            
            boolean jump_flag = false; 
            if(StringUtil.notNull(paramMap.get("page"))) {
                CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, paramMap.get("page").toString());
                msgMap.put("page", zj.getZjid());
                jump_flag = true;
            }
            if(StringUtil.notNull(paramMap.get("service"))) {
                msgMap.put("name", paramMap.get("service"));
                jump_flag = true;
            }
            msgMap.put("params", StringUtil.notNull(paramMap.get("params")) ? GsonUtil.toJson((Map)paramMap.get("params")) : null);
            msgMap.put("jump_flag", jump_flag);
            msgMap.put("smid", map.get("smid"));
            msgMap.put("title", map.get("title"));
            msgMap.put("desc", map.get("desc"));
            // isView is true only when is_view, read as text, equals the text of the YES code.
            msgMap.put("isView", String.valueOf(SysMsgEnumVars.SystemMsgViewStatusCode.YES.getCode()).equals(map.get("is_view").toString()));
            msgMap.put("source", map.get("source"));
            msgMap.put("thumbnail", map.get("thumbnail"));
            msgMap.put("create_time", map.get("create_time"));
            list.add(msgMap);
        }
        return list;
    }

    /**
     * 更新消息为已读
     *
     * @throws Exception
     */
    public void updateSysMsg() throws Exception {
        
        Long smid = this.getParameterToLong("smid");
        GeneralDBAccess gdba = this.getGdbaInstance();
        
        String sql = " update system_message set is_view = :is_view , view_time = :view_time "
                + "where smid = :smid and to_pid = :to_pid ";
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        sqlCmd.setInt("is_view", Long.valueOf(SysMsgEnumVars.SystemMsgViewStatusCode.YES.getCode()));
        sqlCmd.setTime("view_time", DateTimeUtil.getNowTimestamp());
        // The to_pid condition limits the update to the caller's own message; an smid that belongs
        // to someone else updates no row and still answers with success.
        sqlCmd.setInt("smid", smid);
        sqlCmd.setInt("to_pid", this.getAppUser().getPerson().getPersonid());
        gdba.modify(sqlCmd);
        
        gdba.commit();
        this.setResponsePackage(this.getResponseSuccessMsgPackage());
    }

    /**
     * 一键已读
     *
     * @throws Exception
     */
    public void updateAllSysMsg() throws Exception {
        GeneralDBAccess gdba = this.getGdbaInstance();
        
        String sql = " update system_message set is_view = :is_view , view_time = :view_time "
                + "where smtcode = :smtcode and to_pid = :to_pid and is_view = :is_view1 ";
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        sqlCmd.setInt("is_view", Long.valueOf(SysMsgEnumVars.SystemMsgViewStatusCode.YES.getCode()));
        sqlCmd.setTime("view_time", DateTimeUtil.getNowTimestamp());
        sqlCmd.setInt("smtcode", Long.valueOf(SysMsgEnumVars.SystemMsgTypeCode.PRIVATE.getCode()));
        sqlCmd.setInt("to_pid", this.getAppUser().getPerson().getPersonid());
        // Only unread rows change, so messages read earlier keep their first view_time; the status
        // needs two placeholders because one holds the new value and the other the filter.
        sqlCmd.setInt("is_view1", Long.valueOf(SysMsgEnumVars.SystemMsgViewStatusCode.NO.getCode()));
        gdba.modify(sqlCmd);
        
        gdba.commit();
        this.setResponsePackage(this.getResponseSuccessMsgPackage());
    }

    public void getSysMsgNotReadStatus() throws Exception {
        
        GeneralDBAccess gdba = this.getGdbaInstance();
        String sql = " select count(*) number from system_message where smtcode = :smtcode and to_pid = :to_pid and is_view = :is_view ";
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        sqlCmd.setInt("smtcode", Long.valueOf(SysMsgEnumVars.SystemMsgTypeCode.PRIVATE.getCode()));
        sqlCmd.setInt("to_pid", this.getAppUser().getPerson().getPersonid());
        sqlCmd.setInt("is_view", Long.valueOf(SysMsgEnumVars.SystemMsgViewStatusCode.NO.getCode()));
        Map<String, Object> sysMsgMap = gdba.selectAsMap(sqlCmd);
        
        ResponsePackage rp = this.getResponseSuccessPackage();
        rp.setRequestAttribute("notReadNumber", sysMsgMap.get("number"));
        // notReadFlag is true when the count is above zero; this reply is written as JSON directly
        // instead of being forwarded.
        rp.setRequestAttribute("notReadFlag", Long.valueOf(sysMsgMap.get("number").toString()) > 0L);
        
        this.write(rp.toJson());
    }
}
