/*
 * Serializable holder for a list of FileAttr together with a directory count and a file count. The
 * counts start at zero rather than null, and setting the list does not update them, so callers
 * keep them in step.
 */
package space.core.dev.service.action.update.source.bean;

import java.io.Serializable;
import java.util.List;

public class CatalogFileAttr implements Serializable{
	private static final long serialVersionUID = 4952861153007339097L;
	private List<FileAttr> fileAttrList;
	private Integer catalogTotal = 0;
	private Integer fileTotal = 0;
	public List<FileAttr> getFileAttrList() {
		return fileAttrList;
	}
	public void setFileAttrList(List<FileAttr> fileAttrList) {
		this.fileAttrList = fileAttrList;
	}
	public Integer getCatalogTotal() {
		return catalogTotal;
	}
	public void setCatalogTotal(Integer catalogTotal) {
		this.catalogTotal = catalogTotal;
	}
	public Integer getFileTotal() {
		return fileTotal;
	}
	public void setFileTotal(Integer fileTotal) {
		this.fileTotal = fileTotal;
	}
}
