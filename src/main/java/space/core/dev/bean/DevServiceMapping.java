/*
 * Immutable mapping from a request uri to a service name. desc has no getter, so only uri and
 * service can be read.
 */
package space.core.dev.bean;

import java.io.Serializable;

/**
 * 开发者平台 URL 映射：请求 uri 对应的服务名称
 */
public class DevServiceMapping implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uri;//请求uri
	private String desc;//描述
	private String service;//服务名称

	public DevServiceMapping(String uri, String desc, String service) {
		this.uri = uri;
		this.desc = desc;
		this.service = service;
	}

	public String getUri() {
		return uri;
	}

	public String getService() {
		return service;
	}
}
