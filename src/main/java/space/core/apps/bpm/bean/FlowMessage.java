/*
 * Serializable message built for a workflow node. It carries the text as title and content, links
 * to the apply and audit records and to the sender and receiver persons, display details such as
 * template id, source and thumbnail, and a map of dynamic parameters. The delivery choice is
 * stored two ways, as a list of type strings and as one BpmConstVars.MessageType, and nothing here
 * keeps the two consistent. There is only the default constructor, so every value comes from a
 * setter.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import space.core.apps.bpm.common.BpmConstVars;

/**
 * 消息对象
 */
public class FlowMessage implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 2545450956928542632L;

	/** 信息标题 */
	private String nodeMessageTitle;

	/** 节点信息内容 */
	private String nodeMessageContent;

	/** 申请Id */
	private Long applyId;

	/** 审核id */
	private Long auditId;

	/** 信息发送人 */
	private Long sendPersonId;

	/** 信息接收人 */
	private Long receiverPersonId;

	/** 节点名称 */
	private String nodeName;

	/** 模板id */
	private String cmsid;

	/** 来源 */
	private String source;

	/** 缩略图 */
	private String thumbnail;

	/** 动态参数 */
	private Map<String, Object> paramsMap;

	/** 信息类型列表 */
	private List<String> messageTypeList;

	/** 信息发送方式 */
	private BpmConstVars.MessageType messageType;

	public String getNodeMessageTitle() {
		return nodeMessageTitle;
	}

	public void setNodeMessageTitle(String nodeMessageTitle) {
		this.nodeMessageTitle = nodeMessageTitle;
	}

	public String getNodeMessageContent() {
		return nodeMessageContent;
	}

	public void setNodeMessageContent(String nodeMessageContent) {
		this.nodeMessageContent = nodeMessageContent;
	}

	public Long getSendPersonId() {
		return sendPersonId;
	}

	public void setSendPersonId(Long sendPersonId) {
		this.sendPersonId = sendPersonId;
	}

	public Long getReceiverPersonId() {
		return receiverPersonId;
	}

	public void setReceiverPersonId(Long receiverPersonId) {
		this.receiverPersonId = receiverPersonId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getCmsid() {
		return cmsid;
	}

	public void setCmsid(String cmsid) {
		this.cmsid = cmsid;
	}

	/**
	 * Single delivery mode, separate from messageTypeList; setting one leaves the other unchanged.
	 */
	public BpmConstVars.MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(BpmConstVars.MessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * applyId and auditId are plain Long ids, not entity references, so loading those records is
	 * left to the caller.
	 */
	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public Long getAuditId() {
		return auditId;
	}

	public void setAuditId(Long auditId) {
		this.auditId = auditId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public List<String> getMessageTypeList() {
		return messageTypeList;
	}

	public void setMessageTypeList(List<String> messageTypeList) {
		this.messageTypeList = messageTypeList;
	}

	/**
	 * Returns the stored map itself, so entries a caller adds are seen by every later reader of
	 * this message.
	 */
	public Map<String, Object> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(Map<String, Object> paramsMap) {
		this.paramsMap = paramsMap;
	}

}
