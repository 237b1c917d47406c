/*
 * Describes one CMS file type by name, suffix and icon. Only the icon can be read back here; name
 * and suffix have setters only.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * CMS 文件类型：文件名称、后缀与图标
 */
public class CMSFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String suffix; // 后缀
	private String icon; // 图标

	public void setName(String name) {
		this.name = name;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
