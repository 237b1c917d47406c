/*
 * Immutable login outcome. The constructor fixes code, msg and users once, and the getters only
 * read them, so the caller decides which values go together.
 */
package space.core.apps.sys.bean;

import apps.pojo.Users;

import java.io.Serializable;

/**
 * 第三方账号登录结果：code 为 success 时 users 为登录用户，否则 msg 为原因
 */
public class ThirdpartyAccountLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code; // 结果码
	private String msg; // 消息
	private Users users; // 登录用户

	public ThirdpartyAccountLoginBean(String code, String msg, Users users) {
		this.code = code;
		this.msg = msg;
		this.users = users;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Users getUsers() {
		return users;
	}
}
