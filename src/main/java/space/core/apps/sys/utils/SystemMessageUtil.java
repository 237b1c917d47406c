/*
 * Writes and reads SystemMessage rows through GeneralDBAccess. A private message is inserted in
 * one step, already marked as sent successfully and unviewed. A WeChat template message is
 * inserted first as a bare unviewed WX_TEMPLATE row and returned to the caller.
 * updWxTemplateMsgResult later reloads it by id and stores the content, the raw send response, the
 * params and a status parsed from that response. Params are kept as JSON text and turned back into
 * a map by getMsgParamsMap.
 */
package space.core.apps.sys.utils;

import apps.pojo.SystemMessage;

import java.util.Map;

import space.apps.common.ConstVars;
import space.core.apps.sys.common.SysMsgEnumVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 *   系统消息util类
 */
public class SystemMessageUtil {

    /**
     * Serializes paramsMap to JSON before delegating; a null map is stored as null params.
     */
    public static void sendSystemMsg(GeneralDBAccess gdba, Long touserUserId, Long appUserID, String content, String sendDesc, Map<String, Object> paramsMap, String source, String thumbnail) throws Exception {
        sendSystemMsg(gdba, touserUserId, appUserID, content, sendDesc, paramsMap == null ? null : GsonUtil.toJson(paramsMap), source, thumbnail);
    }


    /**
     * 发送系统消息
     * @param gdba
     * @param touserUserId      用户ID
     * @param appUserId         应用系统的用户ID
     * @param content           消息内容
     * @param sendDesc          发送描述
     * @param params            参数（不显示，由客户系使用）
     * @param source            来源source
     * @param thumbnail          来源头像
     * @throws Exception
     */
    private static void sendSystemMsg(GeneralDBAccess gdba, Long touserUserId, Long appUserId, String content, String sendDesc, String params, String source, String thumbnail) throws Exception {
        // A new row is built for each call; nothing is read or updated.
        SystemMessage sm = new SystemMessage();

        sm.setDcode(ConstVars.dataStatusCode.USE.getCode());
        sm.setContent(content);
        sm.setSendDesc(sendDesc);
        sm.setIsView(SysMsgEnumVars.SystemMsgViewStatusCode.NO.getCode());
        sm.setSmtcode(SysMsgEnumVars.SystemMsgTypeCode.PRIVATE.getCode());
        // The status is SUCCESS at insert time because no external send takes place in this path.
        sm.setSmscode(SysMsgEnumVars.SendMsgStatusCode.SUCCESS.getCode());
        sm.setParams(params);
        sm.setSource(source);
        sm.setThumbnail(thumbnail);
        sm.setToPid(touserUserId);

        // createPid holds the sending application user, while toPid holds the recipient.
        sm.setCreatePid(appUserId);
        sm.setCreateTime(DateTimeUtil.getNowTimestamp());

        gdba.insertByBean(sm);
    }

    /**
     * 添加一条微信模版消息（初始化一条微信模版消息，并返回该消息对象）
     * @param gdba
     * @param touserUserId   用户ID
     * @param appUserId      应用系统的用户ID
     * @return
     * @throws Exception
     */
    public static SystemMessage addWxTemplateMsg(GeneralDBAccess gdba, Long touserUserId, Long appUserId) throws Exception {
        // Content, send description, params and send status stay unset here; the update step fills
        // them in.
        SystemMessage sm = new SystemMessage();

        sm.setDcode(ConstVars.dataStatusCode.USE.getCode());
        sm.setIsView(SysMsgEnumVars.SystemMsgViewStatusCode.NO.getCode());
        sm.setSmtcode(SysMsgEnumVars.SystemMsgTypeCode.WX_TEMPLATE.getCode());
        sm.setToPid(touserUserId);

        sm.setCreatePid(appUserId);
        sm.setCreateTime(DateTimeUtil.getNowTimestamp());

        gdba.insertByBean(sm);

        return sm;
    }

    /**
     * 更新指定微信模版消息的content，sendDesc，params
     * @param gdba
     * @param smId          系统消息ID
     * @param content
     * @param sendResp
     * @param paramsMap
     * @throws Exception
     */
    public static void updWxTemplateMsgResult(GeneralDBAccess gdba, Long smId, String content, String sendResp, Map<String, Object> paramsMap) throws Exception {
        SystemMessage sm = new SystemMessage();

        sm.setSmid(smId);
        gdba.selectById(sm);

        sm.setContent(content);
        sm.setSendDesc(sendResp);
        // The status is computed from the same response text that is stored as sendDesc.
        sm.setSmscode(getWxTemplateSendResult(sendResp));
        // As on insert, a null params map becomes null instead of an empty JSON object.
        sm.setParams(paramsMap == null ? null : GsonUtil.toJson(paramsMap));

        gdba.updateById(sm);
    }

    /**
     * 获取发送给用户的params中的参数，并生成map对象返回
     * @param gdba
     * @param smID              消息ID
     * @return
     * @throws Exception
     */
    public static Map<String, Object> getMsgParamsMap(GeneralDBAccess gdba, Long smID) throws Exception {
        SystemMessage sm = new SystemMessage();

        sm.setSmid(smID);
        gdba.selectById(sm);

        // Empty or missing params yield null rather than an empty map.
        if(StringUtil.isNull(sm.getParams())) {
            return null;
        } else {
            return GsonUtil.jsonToMap(sm.getParams());
        }
    }

    /**
     * 获取发送结果的code
     * @param sendResp
     * @return
     * @throws Exception
     */
    private static Long getWxTemplateSendResult(String sendResp) throws Exception {
        // SUCCESS requires all three keys errcode, errmsg and msgid, with errcode's text equal to
        // "0" and errmsg equal to "ok". Any other errcode, such as "40001", or any missing key
        // yields ERROR.
        Map<String,Object> respMap = GsonUtil.jsonToMap2(sendResp);
        if(respMap.containsKey("errcode") && respMap.containsKey("errmsg") && respMap.containsKey("msgid")) {
            if("0".equals(respMap.get("errcode").toString()) && "ok".equals(respMap.get("errmsg").toString())) {
                return SysMsgEnumVars.SendMsgStatusCode.SUCCESS.getCode();
            } else {
                return SysMsgEnumVars.SendMsgStatusCode.ERROR.getCode();
            }
        } else {
            return SysMsgEnumVars.SendMsgStatusCode.ERROR.getCode();
        }
    }
}
