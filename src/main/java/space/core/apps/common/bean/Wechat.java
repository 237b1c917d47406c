/*
 * Holds one WeChat official account's settings: name, description, server token, app id and
 * secret, encoding key, attachment, host and six extra values. All fields start null and are set
 * through setters. Only name, token, app id, secret and host can be read back here.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 微信配置中的 wehcat 节点（公众号）
 */
public class Wechat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String desc; // 描述
	private String token; // 服务器配置 Token
	private String appID;
	private String appSecret;
	private String attach; // 附加信息
	private String encodingAESKey;
	private String host; // 域名，以 / 结尾
	/**
	 * var1 to var6 can only be set here, and their meaning is not fixed by this class.
	 */
	private String var1;
	private String var2;
	private String var3;
	private String var4;
	private String var5;
	private String var6;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public void setEncodingAESKey(String encodingAESKey) {
		this.encodingAESKey = encodingAESKey;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setVar1(String var1) {
		this.var1 = var1;
	}

	public void setVar2(String var2) {
		this.var2 = var2;
	}

	public void setVar3(String var3) {
		this.var3 = var3;
	}

	public void setVar4(String var4) {
		this.var4 = var4;
	}

	public void setVar5(String var5) {
		this.var5 = var5;
	}

	public void setVar6(String var6) {
		this.var6 = var6;
	}
}
