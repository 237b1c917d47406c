/*
 * Maps a WeChat event name to the service that handles it, written as module.service. All fields
 * start null and are set one by one. toString shows all three.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 微信配置中的 event 节点：事件名对应的服务
 */
public class WechatEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 事件名
	private String desc; // 描述
	private String service; // 服务 模块.服务

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	@Override
	public String toString() {
		return "WechatEvent [name=" + name + ", desc=" + desc + ", service=" + service + "]";
	}
}
