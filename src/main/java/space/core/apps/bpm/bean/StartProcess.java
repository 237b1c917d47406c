/*
 * Carries a caller's request to start a process: the record id, a title, a description, a callback
 * service name, and a reference to the business object. That reference is made of a class path,
 * the name of its key property and the key value. It is a serializable holder, and no field is
 * validated or defaulted, so any of them may be null.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;

/**
 * <b>申请启动流程,用户传参实体</b>
 */
public class StartProcess implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 442622473847156133L;

	/** 数据id **/
	private Long id;

	/** 标题 **/
	private String title;

	/** 描述 **/
	private String describe;

	/** 对象的类路径 **/
	private String objectPath;

	/** 主键的名字 **/
	private String objectIdName;

	/** 主键的id **/
	private Long objectId;

	/** 回调的服务名 **/
	private String serviceName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * objectPath, objectIdName and objectId only mean something together. Each setter stores its
	 * own value alone, and nothing checks that the three agree.
	 */
	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}

	public String getObjectIdName() {
		return objectIdName;
	}

	public void setObjectIdName(String objectIdName) {
		this.objectIdName = objectIdName;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
