/*
 * Plain serializable holder for a result code, a message and a map of file information beans keyed
 * by string, with getters, setters and three constructors that fill one, two or all three parts.
 */
package space.core.dev.service.action.app.bean;

import java.io.Serializable;
import java.util.Map;

import space.apps.moudules.website.common.FileInfoBean;

public class CatalogFiles implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String code;
	
	private String msg;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	public Map<String, FileInfoBean> getLocalCatalogFileMap() {
		return localCatalogFileMap;
	}


	public void setLocalCatalogFileMap(Map<String, FileInfoBean> localCatalogFileMap) {
		this.localCatalogFileMap = localCatalogFileMap;
	}

	/**
	 * Package-private with no initializer, so it stays null unless the three-argument constructor
	 * or the setter supplies a map.
	 */
	Map<String, FileInfoBean> localCatalogFileMap;
	
	public CatalogFiles() {
		
	}
	
	/**
	 * Leaves the file map null, which suits a result that only carries a code and message.
	 */
	public CatalogFiles(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}
	
	public CatalogFiles(String code, String msg, Map<String, FileInfoBean> localCatalogFileMap) {
		this.code = code;
		this.msg = msg;
		this.localCatalogFileMap = localCatalogFileMap;
	}
	
}
