/*
 * Entry point for requests from the WeChat server. A GET goes to the token verification service. A
 * POST body is read as UTF-8 XML and wrapped in a WechatMsg with its MsgType; event messages are
 * then dispatched by lower-cased Event name to the configured handler through WechatEventImpl.
 * Other message types get an empty reply. Any exception from either path is logged and answered
 * with an empty body.
 */
package space.core.apps.sys.service.wechat;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;

import space.apps.utils.WechatMsgUtil;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.WechatMsg;

public class WechatServerHostServices extends BaseTransaction 
{
	static Logger log = LogManager.getLogger(WechatServerHostServices.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 处理来自微信服务器的消息
	 * @throws IOException 
	 */
	public void wechatMsgFactory() throws IOException 
	{
		String requestType = getRequest().getMethod();
		
		try {
			// Methods other than GET and POST fall through with nothing written.
			if(requestType.equalsIgnoreCase("get")) {//微信服务器回传token认证
				
				new WechatVerifyServerService().verifyServer(getRequest(), getResponse());
				
			} else if(requestType.equalsIgnoreCase("post")) {//微信服务器回传信息
				
				invokeByMsgType(getRequest(), getResponse());
			}
		} catch (Exception e) {
			log.error("微信消息工厂发生异常", e);
			getWriter().write("");
		}	
	}
	
	/**
	 * 根据消息类型分发处理消息
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void invokeByMsgType(HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		// The body is read from getRequest() rather than the request argument. A servlet input
		// stream can be consumed only once, so nothing may read it before this.
		String msg = IOUtils.toString(getRequest().getInputStream(),"UTF-8");
		Document document = WechatMsgUtil.getDocumentByXml(msg);
		String msgType = WechatMsgUtil.getEleTextByName(document,"MsgType");
		WechatMsg wechatMsg = new WechatMsg(msg, msgType,document);
		
		switch (msgType) {
			case "event":
				String eventName = WechatMsgUtil.getEleTextByName(document,"Event");
				log.info("WechatEventName =>"+eventName);
				// The name is lower-cased before lookup, so configured event keys must be lower
				// case to match.
				eventName = eventName.toLowerCase();
				
				WechatEventImpl.invoke(CommonVars.wechats.getEvent(eventName),request, response, wechatMsg);
			// This return skips the fallback empty write below, because WechatEventImpl.invoke
			// writes the response itself.
			return;
			default:
			break;
		}
		log.info("不处理的消息类型。"+msg);
		// Every non-event type, such as text or image, only gets logged and an empty body.
		getWriter().write("");
	}

}
