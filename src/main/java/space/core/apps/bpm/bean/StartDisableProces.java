/*
 * Carries what a caller supplies to start a disable-request flow: the target data id, title,
 * description and the name of the service to call back. Every field starts null and is set only
 * through its setter.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;

/**
 * <b>申请停用流程,用户传参实体</b>
 */
public class StartDisableProces implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 262460280036147646L;

	/** 数据id **/
	private Long id;

	/** 标题 **/
	private String title;

	/** 描述 **/
	private String describe;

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

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
