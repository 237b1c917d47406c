/*
 * Handles subscribe, unsubscribe and scan events. The EventKey carries an encrypted person id,
 * which is decrypted and bound to the sender's openid; unsubscribing clears that openid's binding.
 * Each handler commits its own transaction before replying.
 */
package space.core.apps.sys.service.wechat;

import space.apps.utils.WechatMsgUtil;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.WechatMsg;
import space.core.common.utils.AESUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 微信事件消息服务
 */
public class WechatEventService extends BaseTransaction 
{
	private static final long serialVersionUID = 1L;

	/**
	 * 用户关注
	 */
	public void subscribe() throws Exception 
	{
		WechatMsg wechatMsg = getWechatMsg();
		String eventKey = WechatMsgUtil.getEleTextByName(wechatMsg.getMsgDocument(),"EventKey");
		// A subscribe with no EventKey returns here with no binding and no reply written.
		if(StringUtil.isNull(eventKey)){
			return;
		}
		
		GeneralDBAccess gdba = getGdbaInstance();
		// replace removes every occurrence of the prefix, so keys with and without it decrypt the
		// same way; the rest must be text produced by AESUtil.encrypt.
		eventKey = eventKey.replace("qrscene_", "");
		String personId =  AESUtil.decrypt(eventKey);
		String openId = WechatMsgUtil.getEleTextByName(wechatMsg.getMsgDocument(),"FromUserName");
	
		boolean result = new WechatEventMethods().bindingWechat(gdba,personId,openId);
		gdba.commit();
		
		String content = result?"账号绑定成功":"你已经绑定了账号，无需再次绑定";
		
		// The result goes back to the sender as a text message built from the incoming document.
		getWriter().write(WechatTextMsgUtil.getReplyXml(wechatMsg.getMsgDocument(), content));
	}
	
	/**
	 * 用户取消关注
	 */
	public void unsubscribe() throws Exception
	{
		WechatMsg wechatMsg = getWechatMsg();
		GeneralDBAccess gdba = getGdbaInstance();
		String openId = WechatMsgUtil.getEleTextByName(wechatMsg.getMsgDocument(),"FromUserName");
		
		new WechatEventMethods().cancelBindingWechat(gdba,openId);
		gdba.commit();
	}
	
	/**
	 * 用户扫码
	 * @throws Exception 
	 */
	public void scan() throws Exception
	{
		// Scanning reuses the subscribe flow, so an already bound user scanning again gets the
		// "already bound" reply.
		subscribe();
	}

}
