/*
 * Serializable value holder that describes a file by relative path, parent absolute path, file
 * name and an md5 string. It performs no validation or derivation: the constructors and setters
 * store values as given, and toString prints all four fields.
 */
package space.core.common.bean;

import java.io.Serializable;

public class FileCode implements Serializable{

	/**
	 * A fixed serialVersionUID stops a recompile with compatible changes from producing a
	 * different default ID, which would make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
	private String relativePath;
	private String parentAbsolutePath;
	private String fileName;
	private String md5;
	
	public String getRelativePath() {
		return relativePath;
	}
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	public String getParentAbsolutePath() {
		return parentAbsolutePath;
	}
	public void setParentAbsolutePath(String parentAbsolutePath) {
		this.parentAbsolutePath = parentAbsolutePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public FileCode(){}
	
	public FileCode(String relativePath, String parentAbsolutePath, String fileName, String md5) {
		this.relativePath = relativePath;
		this.parentAbsolutePath = parentAbsolutePath;
		this.fileName = fileName;
		this.md5 = md5;
	}
	
	@Override
	public String toString() {
		return "FileCode [relativePath=" + relativePath + ", parentAbsolutePath=" + parentAbsolutePath + ", fileName="
				+ fileName + ", md5=" + md5 + "]";
	}
	
}
