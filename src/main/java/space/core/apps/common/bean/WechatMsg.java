/*
 * Holds one received WeChat message in three separate fields: the raw message string, its message
 * type and its parsed dom4j Document. Nothing here keeps the three in step, so whoever fills the
 * object must set all three from the same message.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

import org.dom4j.Document;

/**
 * @Description 微信
 * 封装接收到的微信XML格式的消息
 */

public class WechatMsg implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 微信返回消息 String
	 */
	private String msg;
	
	/**
	 * 微信返回消息类型
	 */
	private String msgType;
	
	
	/**
	 * 微信返回消息的XML文档对象
	 */
	private Document msgDocument;
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public Document getMsgDocument() {
		return msgDocument;
	}

	public void setMsgDocument(Document msgDocument) {
		this.msgDocument = msgDocument;
	}

	public WechatMsg() {
		super();
	}

	public WechatMsg(String msg, String msgType, Document msgDocument) {
		super();
		this.msg = msg;
		this.msgType = msgType;
		this.msgDocument = msgDocument;
	}

	@Override
	public String toString() {
		// The Document is appended through its own toString, so the result shows that object's
		// string form rather than the message XML.
		return "WechatMsg [msg=" + msg + ", msgType=" + msgType
				+ ", msgDocument=" + msgDocument + "]";
	}

}
