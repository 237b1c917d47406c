/*
 * Mutable node of a file and directory tree. Nodes nest through children, and parentId refers back
 * up to the parent by id rather than by reference. A leaf's children stays null unless it is set.
 */
package space.core.dev.service.action.update.source.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资源文件（目录树）节点：目录才有 children
 */
public class FileAttr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//文件或目录id
	private String name;//名称
	private String path;//相对路径
	/**
	 * Kept as a String, so any size formatting is done by whoever sets it.
	 */
	private String size;//文件大小
	/**
	 * The accessor pair is getIsDir/setIsDir, so bean-style tools see a property named isDir.
	 */
	private boolean isDir;//是否是目录
	private Long fileLastModiTime;//最后修改时间
	/**
	 * Has a setter but no getter, so code outside the class cannot read it back.
	 */
	private String parentId;//上级id
	private List<FileAttr> children;//子节点
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public boolean getIsDir() {
		return isDir;
	}
	public void setIsDir(boolean isDir) {
		this.isDir = isDir;
	}
	public Long getFileLastModiTime() {
		return fileLastModiTime;
	}
	public void setFileLastModiTime(Long fileLastModiTime) {
		this.fileLastModiTime = fileLastModiTime;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public List<FileAttr> getChildren() {
		return children;
	}
	public void setChildren(List<FileAttr> children) {
		this.children = children;
	}
}
