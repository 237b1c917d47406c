/*
 * Sends workflow notifications for flow messages, as WeChat template messages, in-site messages,
 * or both, chosen per message by the codes in its message type list. For a WeChat send, it loads
 * the receiver and saves a message record to obtain an smid. It then builds the template payload
 * by message type, with the smid in the link, posts it as JSON, and writes the request and
 * response back to that record. Each message runs in its own try block, so a failure skips only
 * that message. The templateMsgDesc field carries the template description from the payload
 * builder to the failure log.
 */
package space.core.apps.sys.service.flow.msg;

import apps.pojo.CmsContent;
import apps.pojo.Department;
import apps.pojo.Person;
import apps.pojo.SystemMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.utils.WechatTemplateMsgUtil;
import space.apps.utils.WechatUtil;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowMessage;
import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.common.BpmMsgTransaction;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.Wechat;
import space.core.apps.common.bean.WechatAPI;
import space.core.apps.common.bean.WechatTemplateMsg;
import space.core.apps.sys.common.SysMsgEnumVars;
import space.core.apps.sys.utils.SystemMessageUtil;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 微信模板消息提醒
 */
public class WxTemplateMsgService extends BpmMsgTransaction
{
	private static final long serialVersionUID = 3417255272362979301L;

	static Logger	log = LogManager.getLogger(WxTemplateMsgService.class);
	
	/**
	 * Overwritten by each template builder call, so it holds the description of the template built
	 * for the message currently being sent.
	 */
	private String templateMsgDesc;
	
	/**
	 * Sends WeChat template messages for the injected flow message first, then site messages, on the same
	 * connection; an exception here is printed and not passed on.
	 */
	public void sendFlowMsg()
	{
		try{
			
			// Uses the connection and current user held by the BpmApp, so both send steps below
			// share one connection and one sender.
			BpmApp bpmApp = BpmAppUtil.getBpmApp();
			GeneralDBAccess gdba = bpmApp.getGdba();
			List<FlowMessage> flowMessageList = Collections.singletonList(flowMessage);
			
			// WeChat sending runs before site sending; both get the same single-element list.
			this.sendWeChatMsg(gdba, bpmApp.getAppUser(), flowMessageList);
			this.sendSysMsg(gdba, bpmApp.getAppUser(), flowMessageList);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 站内系统消息提醒
	 * @param gdba
	 * @param appUser
	 * @param fmList
	 */
	private void sendSysMsg(GeneralDBAccess gdba, AppUser appUser, List<FlowMessage> fmList)
	{
		// Null or empty lists return without doing anything.
		if(StringUtil.isNull(fmList)){
			return;
		}
		
		for(FlowMessage fm : fmList)
		{
			Person receiverPerson = null;
			
			try{
				//消息类型
				List<String> messageTypeList = fm.getMessageTypeList();
				
				//查看是否要发站内消息
				if(!StringUtil.isNull(messageTypeList) && messageTypeList.contains(String.valueOf(SysMsgEnumVars.SystemMsgTypeCode.PRIVATE.getCode())))
				{	
					// Reached only when the type list contains the PRIVATE code as a string; other
					// messages are skipped without logging.
					receiverPerson = getPersonByID(gdba, fm.getReceiverPersonId());
					
					//参数
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("applyID", fm.getApplyId());
					paramsMap.put("auditID", fm.getAuditId());
					if(StringUtil.notNull(fm.getParamsMap()))
					{
						// Caller entries are added last and replace the fixed "applyID"/"auditID"
						// values on duplicate keys.
						paramsMap.putAll(fm.getParamsMap());
					}
					
					// The sender recorded is the app's current user, not fm.getSendPersonId().
					SystemMessageUtil.sendSystemMsg(gdba, receiverPerson.getPersonid(), appUser.getPerson().getPersonid(), 
							 fm.getNodeMessageTitle(), fm.getNodeMessageContent(), paramsMap, fm.getSource(), fm.getThumbnail());
				}
			}
			catch(Exception e){
				// Catching inside the loop lets the remaining messages still be sent after one
				// fails.
				log.info(new StringBuilder("发送站内消息提醒失败，接收者：").append(receiverPerson == null ? null : receiverPerson.getName())	.append("，\t").append(e.getMessage()).toString());
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 微信消息提醒
	 * @param fmList
	 */
	private void sendWeChatMsg(GeneralDBAccess gdba, AppUser appUser, List<FlowMessage> fmList)
	{
		if(StringUtil.isNull(fmList)){
			return;
		}
		
		//微信模板消息请求的URL
		String URI = getWechatTemplateUri("sendTemplateMsg"); 

		// The URI, with its access token, is built once before the loop, so every message in this
		// call posts to the same URL.
		for(FlowMessage fm : fmList)
		{
			Person receiverPerson = null;
			
			try{
				//消息类型
				List<String> messageTypeList = fm.getMessageTypeList();
				
				//查看是否要发微信模板消息
				if(!StringUtil.isNull(messageTypeList) && messageTypeList.contains(String.valueOf(SysMsgEnumVars.SystemMsgTypeCode.WX_TEMPLATE.getCode())))
				{	
					//查找接收者
					receiverPerson = getPersonByID(gdba, fm.getReceiverPersonId());
					
					// A receiver without a WeChat openid is logged and skipped before any message
					// record is saved.
					if(StringUtil.isNull(receiverPerson.getWxOpenid())){
						log.warn(new StringBuilder("发送待审核流程提醒失败，接收者：").append(receiverPerson.getName()).append("，原因是该用户未绑定微信。").toString());
						continue;
					}
					
					StringBuilder typeBuilder = new StringBuilder();
					
					//保存到微信数据表，生成sid
					SystemMessage wxMsg = SystemMessageUtil.addWxTemplateMsg(gdba, receiverPerson.getPersonid(), appUser.getPerson().getPersonid());
					
					// The record must be saved first, because its smid goes into the link inside
					// the payload.
					Map<String, Object> templateParamMap = setTemplateParamMap(gdba, typeBuilder, 
							fm, receiverPerson, wxMsg.getSmid()); //获取模板消息MAP
					
					String wxMsgContent = GsonUtil.toJson(templateParamMap); //模板消息 --- json
							
					// Posts the JSON payload to the template-message API and returns the raw
					// response text.
					String resp = WechatUtil.post(URI, wxMsgContent); //模板消息 --- 发送请求
					
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("applyID", fm.getApplyId());
					paramsMap.put("auditID", fm.getAuditId());
					// The stored parameters also record the flow message type code next to the
					// apply and audit ids.
					paramsMap.put("type", fm.getMessageType().getCode());

					//更新发送结果
					SystemMessageUtil.updWxTemplateMsgResult(gdba, wxMsg.getSmid(), wxMsgContent, resp, paramsMap);
					
					log.info(new StringBuilder("resp =>").append(resp).toString());
					
					// The response is parsed only after it has been saved, so failed sends are
					// also stored on the record.
					Map<String, Object> respMap = GsonUtil.jsonToMap2(resp);
					//判断是否发送成功
					if(!WechatUtil.verifyRequestResult(respMap))
					{
						// templateMsgDesc here is the value just set by the builder called for
						// this message.
						log.info(new StringBuilder("发送").append(templateMsgDesc).append("失败，接收者：").append(receiverPerson.getName()).toString());
					}
				}
			}
			catch(Exception e){
				// This catch also handles the exception thrown for message types that have no
				// template.
				log.info(new StringBuilder("发送待审核流程提醒失败，接收者：").append(receiverPerson == null ? null : receiverPerson.getName()).append("，\t").append(e.getMessage()).toString());
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取模板消息MAP
	 * @param gdba
	 * @param typeBuilder
	 * @param fm
	 * @param receiverPerson
	 * @param smid 标识
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> setTemplateParamMap(GeneralDBAccess gdba, StringBuilder typeBuilder, 
			FlowMessage fm, Person receiverPerson, Long smid)	throws Exception
	{
		//审批处理结果通知
		if(BpmConstVars.MessageType.AUDIT_RESULT_MESSAGE.getCode().equals(fm.getMessageType().getCode()))
		{
			// An audit-result message uses the "flowProcessingResult" template; a stay-audit
			// message uses "flowExamineAndApprove"; any other type throws.
			return getAuditResultWechatTemplateMsg(gdba, fm, receiverPerson, smid);
		}
		
		//待审核消息通知
		else if(BpmConstVars.MessageType.STAY_AUDIT_MESSAGE.getCode().equals(fm.getMessageType().getCode()))
		{
			return getStayAuditWechatTemplateMsg(gdba, fm, receiverPerson, smid);
		}
		
		else{
			throw new Exception("未找到流程消息类型");
		}
	}
	
	
	/**
	 * 待审批消息通知
	 * @param gdba
	 * @param fm
	 * @param receiverPerson
	 * @param sid
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> getStayAuditWechatTemplateMsg(GeneralDBAccess gdba, FlowMessage fm, 
			Person receiverPerson, Long sid) throws Exception
	{
		// The sender's name is shown in the template body.
		Person sendPerson = getPersonByID(gdba, fm.getSendPersonId());	
		
		//拼接标题 ---	 待审批消息通知
		String title = new StringBuilder(String.valueOf(receiverPerson.getName())).append("您好，您有一条待审核流程！").toString();
		
		//主题消息模板
		WechatTemplateMsg templateMsg = CommonVars.wechats.getWechatTemplate("flowExamineAndApprove");
		// Stored in the field so sendWeChatMsg can name the template if the send fails.
		templateMsgDesc = templateMsg.getDesc();
		
		//对应主题消息模板的 WechatTemplateMsgUtil.setDataParamMap(...参数列表...)
		Map<String, Object> dataParamMap = WechatTemplateMsgUtil.setDataParamMap(title, fm.getNodeMessageContent(),
				new String[]{fm.getNodeName(), fm.getNodeMessageTitle(), sendPerson.getName(), 
				DateTimeUtil.formatDate(DateTimeUtil.getNowTimestamp(), "yyyy-MM-dd HH:mm") });
		
		//形成模板消息
		StringBuilder urlBuilder = new StringBuilder(CommonVars.wechats.getWechat().getHost()).append("apps/wxlogin/?sid=").append(sid);
		// The keyword values go in this order: node name, message title, sender name, and the
		// current time as "yyyy-MM-dd HH:mm". The link is the WeChat host followed by
		// "apps/wxlogin/?sid=" and the smid, for example host + "apps/wxlogin/?sid=42" when the
		// smid is 42.
		Map<String, Object> templateParamMap = WechatTemplateMsgUtil.setSendParamMap(receiverPerson.getWxOpenid(), templateMsg.getId(), dataParamMap, urlBuilder.toString());
		return templateParamMap;
	}
	
	
	/**
	 * 审批处理结果通知
	 * @param gdba
	 * @param fm
	 * @param receiverPerson
	 * @param sid
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> getAuditResultWechatTemplateMsg(GeneralDBAccess gdba, FlowMessage fm, 
			Person receiverPerson, Long sid) throws Exception
	{
		Person sendPerson = getPersonByID(gdba, fm.getSendPersonId());	
		
		//拼接标题
		String title = new StringBuilder(String.valueOf(receiverPerson.getName())).append("您好，您有一条审批处理结果通知！").toString();
		
		//主题消息模板
		WechatTemplateMsg templateMsg = CommonVars.wechats.getWechatTemplate("flowProcessingResult");
		// Stored in the field so sendWeChatMsg can name the template if the send fails.
		templateMsgDesc = templateMsg.getDesc();
		
		//备注
		String remark = getCMSDescribe(gdba, fm.getCmsid());
		
		//对应主题消息模板的 WechatTemplateMsgUtil.setDataParamMap(...参数列表...)
		Map<String, Object> dataParamMap = WechatTemplateMsgUtil.setDataParamMap(title, remark,
				new String[]{fm.getNodeMessageTitle(), sendPerson.getName(), 
				fm.getNodeMessageContent(),
				DateTimeUtil.formatDate(DateTimeUtil.getNowTimestamp(), "yyyy-MM-dd HH:mm") });
		
		//形成消息
		StringBuilder urlBuilder = new StringBuilder(CommonVars.wechats.getWechat().getHost()).append("apps/wxlogin/?sid=").append(sid);
		// The remark comes from the CMS abstract, and the keywords are title, sender name, message
		// content and current time, in that order.
		Map<String, Object> templateParamMap = WechatTemplateMsgUtil.setSendParamMap(receiverPerson.getWxOpenid(), templateMsg.getId(), dataParamMap, urlBuilder.toString());
		return templateParamMap;
	}

	
	/**
	 * 获取备注内容
	 * @param gdba
	 * @param cmsid
	 * @return
	 * @throws Exception
	 */
	private String getCMSDescribe(GeneralDBAccess gdba, String cmsid) throws Exception
	{
		// A null or empty cmsid gives an empty remark without querying.
		if(StringUtil.isNull(cmsid)){
			return "";
		}
		
		String sql = "SELECT * FROM cms_content where cmsid = :cmsid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		// Binds the named parameter :cmsid in the SQL above.
		sqlCmd.setString("cmsid", cmsid);
		CmsContent cmsContent = gdba.selectAsBean(sqlCmd, CmsContent.class);
		
		// A missing row or an empty abstract also gives "".
		if(StringUtil.isNull(cmsContent) || StringUtil.isNull(cmsContent.getAbstractContent())){
			return "";
		}
		
		// HTML tags are stripped because the abstract is sent as plain template text.
		return StringUtil.delHTMLTag(cmsContent.getAbstractContent());
	}
	
	/**
	 * Fills a new Department carrying only the id through selectById and returns it.
	 */
	private Department getDepartmentByID(GeneralDBAccess gdba, Long departmentid) throws Exception
	{
		Department department = new Department();
		department.setDepartmentid(departmentid);
		gdba.selectById(department);
		return department;
	}
	
	/**
	 * Fills a new Person carrying only the id through selectById and returns that same object.
	 */
	private Person getPersonByID(GeneralDBAccess gdba, Long personid) throws Exception
	{
		Person person = new Person();
		person.setPersonid(personid);
		gdba.selectById(person);
		return person;
	}
	
	/**
	 * 获得uri
	 * @return
	 */
	private String getWechatTemplateUri(String wechatAPIKey){
		Wechat wechat = CommonVars.wechats.getWechat();
		WechatAPI api = CommonVars.wechats.getApi(wechatAPIKey);
		// Looks up the API URL configured under the given key and appends the access token for the
		// configured WeChat account.
		String URI = WechatUtil.appendAccessToken(api.getUrl(), wechat); 
		return URI;
	}
	
}
