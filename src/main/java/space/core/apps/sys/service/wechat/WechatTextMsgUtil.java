/*
 * Builds a text reply to an incoming WeChat message. The original sender and recipient are
 * swapped, and the given content is added as the message text.
 */
package space.core.apps.sys.service.wechat;

import org.dom4j.Document;

import space.apps.utils.WechatMsgUtil;
import space.core.common.utils.DateTimeUtil;

public class WechatTextMsgUtil 
{
	/**
	 * 获取回复文本消息xml
	 * @param msgDoc
	 * @param content
	 * @return
	 */
	public static String getReplyXml(Document msgDoc,String content)
	{
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append("<xml>");
		// The reply is addressed to the incoming FromUserName and sent from the incoming
		// ToUserName.
		msgBuilder.append("<ToUserName>").append( WechatMsgUtil.getEleTextByName(msgDoc,"FromUserName") ).append("</ToUserName>");
		msgBuilder.append("<FromUserName>").append( WechatMsgUtil.getEleTextByName(msgDoc,"ToUserName") ).append("</FromUserName>");
		msgBuilder.append("<CreateTime>").append( DateTimeUtil.getCurrentTimeMillis().toString() ).append("</CreateTime>");
		msgBuilder.append("<MsgType><![CDATA[text]]></MsgType>");
		// content goes in without CDATA or escaping, so it must not contain XML markup characters
		// such as < or &.
		msgBuilder.append("<Content>").append(content).append("</Content>");
		
		msgBuilder.append("</xml>");
		
		return msgBuilder.toString();
	}

}
