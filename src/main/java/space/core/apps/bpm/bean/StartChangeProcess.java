/*
 * Serializable parameter object passed to start a change process. It carries the process id, title
 * and description, a service bean name and a query method, plus a path, a key name and a key id
 * that together identify the target object. Only default construction and setters exist, so each
 * field stays null until it is set.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;

/**
 * <b>申请启动流程,用户传参实体</b>
 */
public class StartChangeProcess implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -6715005249197931497L;

	/** 所属流程id **/
	private Long changeId;

	/** 所属流程的中文名称 **/
	private String changeTitle;

	/** 流程对应的中文注释内容 **/
	private String changeDescribe;

	/** bpm_service的bean类名 **/
	private String serviceName;

	/** 查询所实现方法 **/
	private String changeParam;

	/** 获取对象所在的路径 **/
	private String objectPath;

	/** 主键的名字 **/
	private String objectIdName;

	/** 主键的id **/
	private Long objectId;

	public Long getChangeId() {
		return changeId;
	}

	public void setChangeId(Long changeId) {
		this.changeId = changeId;
	}

	public String getChangeTitle() {
		return changeTitle;
	}

	public void setChangeTitle(String changeTitle) {
		this.changeTitle = changeTitle;
	}

	public String getChangeDescribe() {
		return changeDescribe;
	}

	public void setChangeDescribe(String changeDescribe) {
		this.changeDescribe = changeDescribe;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getChangeParam() {
		return changeParam;
	}

	public void setChangeParam(String changeParam) {
		this.changeParam = changeParam;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}

	/**
	 * objectIdName and objectId form a name-value pair for the target's primary key. The name is a
	 * String, and the value is always a Long.
	 */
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
}
