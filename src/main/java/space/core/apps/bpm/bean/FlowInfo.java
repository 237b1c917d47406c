/*
 * Serializable pair of icon and title describing a flow; it has no no-argument constructor, so
 * both values are supplied when it is built.
 */
package space.core.apps.bpm.bean;

import java.io.Serializable;

/**
 * 流程信息，以 JSON 存入 apply.flow_info
 */
public class FlowInfo implements Serializable {

	private static final long serialVersionUID = 2409378263164911046L;

	/** 流程图标 */
	private String icon;

	/** 流程标题 */
	private String title;

	public FlowInfo(String icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
