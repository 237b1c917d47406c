/*
 * Sends one in-site system message for the flowMessage field inherited from BpmMsgTransaction. It
 * loads the receiver, merges the apply and audit ids with the message's own parameters, and adds
 * the sender's name in front of the text for urge messages. It then commits on the connection from
 * getGdbaInstance. Any exception is logged and printed, not rethrown.
 */
package space.core.apps.sys.service.flow.msg;

import apps.pojo.Person;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.bpm.common.BpmConstVars;
import space.core.apps.bpm.common.BpmMsgTransaction;
import space.core.apps.sys.utils.SystemMessageUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 系统提醒
 */
public class SysTemplateMsgService extends BpmMsgTransaction
{	
	private static final long serialVersionUID = 1317980045131770672L;
	
	static Logger	log = LogManager.getLogger(SysTemplateMsgService.class);
	
	
	/**
	 * 站内系统消息提醒
	 */
	public void sendSysMsg()
	{
		Person receiverPerson = null;
		
		try{
						
			GeneralDBAccess gdba = this.getGdbaInstance();

			receiverPerson = getPersonByID(gdba, flowMessage.getReceiverPersonId());
			
			//参数
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("applyID", flowMessage.getApplyId());
			paramsMap.put("auditID", flowMessage.getAuditId());
			
			if(StringUtil.notNull(flowMessage.getParamsMap()))
			{
				// putAll runs after the two fixed entries, so a caller map holding "applyID" or
				// "auditID" replaces those values.
				paramsMap.putAll(flowMessage.getParamsMap());
			}
			
			String messageContent = flowMessage.getNodeMessageContent();
			
			//如果是催促信息
			if(BpmConstVars.MessageType.URGED_MESSAGE.getCode().equals(flowMessage.getMessageType().getCode()))
			{
				Person sendPerson = getPersonByID(gdba, flowMessage.getSendPersonId());
				// For a sender named N and content C, the result is "【N催促您尽快办理】 C".
				messageContent = new StringBuilder("【").append(sendPerson.getName()).append("催促您尽快办理】 ").append(flowMessage.getNodeMessageContent()).toString();
			}		
			
			SystemMessageUtil.sendSystemMsg(gdba, receiverPerson.getPersonid(), flowMessage.getSendPersonId(), 
					flowMessage.getNodeMessageTitle(), messageContent, paramsMap, flowMessage.getSource(), flowMessage.getThumbnail());

			// The commit is reached only when the lookups and the send succeed; on an exception
			// this method commits nothing.
			gdba.commit();
		}
		catch(Exception e){
			// receiverPerson is still null here if the failure happened in or before the receiver
			// lookup.
			log.info(new StringBuilder("发送站内消息提醒失败，接收者：").append(receiverPerson == null ? null : receiverPerson.getName())	.append("，\t").append(e.getMessage()).toString());
			e.printStackTrace();
		}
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
}
