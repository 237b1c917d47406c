/*
 * Serializable permission tree node: each node has an id and title, and a tree is built by nesting
 * nodes through setChildren.
 */
package space.core.apps.sys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 权限树节点，以 JSON {id,title,children} 返回给页面
 */
public class PermissionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 服务名
	private String title; // 标题
	/**
	 * Stays null until setChildren is called, since the constructor never sets it.
	 */
	private List<PermissionBean> children; // 子节点

	public PermissionBean(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public List<PermissionBean> getChildren() {
		return children;
	}

	public void setChildren(List<PermissionBean> children) {
		this.children = children;
	}
}
