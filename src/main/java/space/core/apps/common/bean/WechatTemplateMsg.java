/*
 * Maps a template message name to its template id, with a description. Every field has a getter
 * and a setter and starts null.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 微信配置中的 templatesMsg 节点：模板消息名对应的模板ID
 */
public class WechatTemplateMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String desc; // 描述
	private String id; // 模板ID

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "WechatTemplateMsg [name=" + name + ", desc=" + desc + ", id=" + id + "]";
	}
}
