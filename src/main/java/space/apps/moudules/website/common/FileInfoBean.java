/*
 * Serializable holder for one file's relative path, parent directory, name and MD5, filled only
 * through the four-argument constructor since it has no setters.
 */
package space.apps.moudules.website.common;

import java.io.Serializable;

/**
 * 文件信息：相对（web根目录）路径、所在目录、文件名及 MD5
 */
public class FileInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relativePath;//相对路径

	private String parentPath;//所在目录

	private String name;//文件名

	private String md5;//文件MD5

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public FileInfoBean() {
	}

	public FileInfoBean(String relativePath, String parentPath, String name, String md5) {
		this.relativePath = relativePath;
		this.parentPath = parentPath;
		this.name = name;
		this.md5 = md5;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getMd5() {
		return md5;
	}
}
