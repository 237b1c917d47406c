/*
 * Describes an update package. type comes from the constructor and the rest from setters, and data
 * is an untyped Object whose shape depends on type. The no-argument constructor leaves every field
 * null, so an empty instance can be created first and filled in afterwards.
 */
package space.core.dev.service.action.update.common.bean;

import java.io.Serializable;

/**
 * 更新包描述（detailedList.txt，JSON）：更新类型、打包时间、打包人、描述、项目名称及数据（各更新类型自定的 Map）
 */
public class UpdatePackageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields have package-private access, so classes in this package can read and write them
	 * directly without accessors.
	 */
	String type;//更新类型
	String dateTime;//打包时间
	String userId;//打包人ID
	String userName;//打包人
	String desc;//更新描述
	String projectName;//项目名称
	Object data;//更新数据

	public UpdatePackageBean() {
	}

	public UpdatePackageBean(String type) {
		this.type = type;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
