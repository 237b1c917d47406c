/*
 * Removes the tokens named in the tokenList request parameter through TokenUtil.removeTokenAry,
 * does nothing when it is absent, and writes no response.
 */
package space.core.apps.sys.service;

import space.core.apps.common.BaseTransaction;
import space.core.apps.util.TokenUtil;

/**
 * token操作服务
 */
public class TokenService extends BaseTransaction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 878234010069319564L;

	public void removeTokenList() {
		
		String tokenList = getRequest().getParameter("tokenList");
		if(tokenList != null) {
			TokenUtil.removeTokenAry(tokenList);
		}
	}
}
