/*
 * Pairs the service that handles a CMS download with its target component. Both start null and are
 * set separately through setters.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * CMS 下载模式：下载服务与目标组件
 */
public class CMSDownloadMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName; // 服务
	private String destination; // 目标组件

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
