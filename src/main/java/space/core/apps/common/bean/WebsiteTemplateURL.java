/*
 * Holds one URL rule from a website template: a key URI or a URI regex pattern, mapped to a
 * service and a target component. All fields start null and are filled through setters. The
 * description is exposed only in toString.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 网站模板 url.config.xml 中 keys、patterns、forwards 的节点。缓存在 Redis 中，须可序列化
 */
public class WebsiteTemplateURL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key; // URI
	private String desc; // 描述
	private String destination; // 目标组件
	private String pattern; // URI 正则
	private String service; // 服务

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * The pattern is stored as raw text. Nothing here compiles or checks it, so a bad regex only
	 * shows up where it is used.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	@Override
	public String toString() {
		return "WebsiteTemplateURL [key=" + key + ", desc=" + desc + ", destination=" + destination + ", pattern=" + pattern + ", service=" + service + "]";
	}
}
