/*
 * Records one service that needs authorisation, with its description, title and parent service
 * name. All four are fixed at construction, and none is exposed through a getter here.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 需要授权的服务：服务名、描述、标题与父服务名
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 服务名
	private String desc; // 描述
	private String title; // 标题
	private String parent; // 父服务名

	public Permission(String name, String desc, String title, String parent) {
		this.name = name;
		this.desc = desc;
		this.title = title;
		this.parent = parent;
	}
}
