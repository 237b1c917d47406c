/*
 * Records one stored CMS file: suffix, display name, original name, random storage name, file type
 * code, size, uploader, status code and times. Codes and times are kept as strings, and nothing
 * here parses or checks them. fileName, cftcode and uploadTime have setters only.
 */
package space.core.apps.sys.bean;

import java.io.Serializable;

/**
 * CMS 文件记录：以 JSON 列表保存在内容目录的文件清单中
 */
public class CMSFileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type; // 后缀
	private String name; // 显示名称
	private String fileName; // 原文件名
	private String random; // 存储文件名（随机串）
	private String cftcode; // 文件类型码
	/**
	 * The size is a Long that stays null until set, so unboxing it to a long before it is set
	 * throws.
	 */
	private Long size; // 大小
	private String pid; // 上传人
	private String dcode; // 数据状态码
	private String createTime; // 创建时间
	private String uploadTime; // 上传时间

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public void setCftcode(String cftcode) {
		this.cftcode = cftcode;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getDcode() {
		return dcode;
	}

	public void setDcode(String dcode) {
		this.dcode = dcode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
}
