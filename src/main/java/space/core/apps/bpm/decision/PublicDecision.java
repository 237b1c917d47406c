/*
 * Decision handler whose choose always returns 是, serving as a default branch name.
 */
package space.core.apps.bpm.decision;

import space.core.apps.bpm.common.BpmBaseHandlerTransaction;

/**
 * 公用的选择是
 * 
 * 只作为一个默认值
 * 
 */
public class PublicDecision extends BpmBaseHandlerTransaction {

	private static final long serialVersionUID = 3715113217599580217L;
	
	public String choose() {
		return "是";
	}
}
