/*
 * Serializable value holding a code plus two independent flags, isAdd and isChange, set by
 * constructor or setters and printed together by toString.
 */
package space.core.dev.service.action.app.bean;

import java.io.Serializable;

public class ServicePredefineParamCode implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String code;
	
	private boolean isAdd;
	
	private boolean isChange;

	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public boolean isAdd() {
		return isAdd;
	}


	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}


	public boolean isChange() {
		return isChange;
	}


	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}
	
	public ServicePredefineParamCode() {
		
	}
	
	/**
	 * Both flags are taken as given; nothing stops them from being true at the same time.
	 */
	public ServicePredefineParamCode(String  code, boolean isAdd, boolean isChange) {
		this.code = code;
		this.isAdd = isAdd;
		this.isChange = isChange;
	}

	@Override
	public String toString() {
		// Prints all three fields in one bracketed line, e.g. "ServicePredefineParamCode [code=x,
		// isAdd=true, isChange=false]".
		return "ServicePredefineParamCode [code=" + code + ", isAdd=" + isAdd + ", isChange=" + isChange + "]";
	}
	
}
