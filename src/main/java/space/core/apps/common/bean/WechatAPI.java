/*
 * Names one WeChat API and its endpoint URL. The description can be set but not read back.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 微信配置中的 api 节点
 */
public class WechatAPI implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String desc; // 描述
	private String url; // 接口地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
