/*
 * An immutable mapping from a virtual URI to a service, written as module.service, and a target
 * component. All four values are fixed at construction. The description is kept but has no getter.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 映射 URL 配置中的 url 节点：虚拟 URI 对应的服务与目标组件
 */
public class MappingURL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uri; // 映射 URI
	private String desc; // 描述
	private String service; // 服务 模块.服务
	private String destination; // 目标组件

	public MappingURL(String uri, String desc, String service, String destination) {
		this.uri = uri;
		this.desc = desc;
		this.service = service;
		this.destination = destination;
	}

	public String getUri() {
		return uri;
	}

	public String getService() {
		return service;
	}

	public String getDestination() {
		return destination;
	}
}
