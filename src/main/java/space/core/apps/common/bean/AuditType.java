/*
 * Holds one auditType entry: a type key, a description, and the service and target component it
 * maps to. The description has a setter but no getter here. All fields start null until set.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 审核类型配置中的 auditType 节点
 */
public class AuditType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key; // 类型
	private String desc; // 描述
	private String service; // 服务
	private String destination; // 目标组件

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
