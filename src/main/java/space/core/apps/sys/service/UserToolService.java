/*
 * Lets the logged-in user check and change their password by comparing the stored value with the
 * Md5Util.encryption result of the submitted old password, and clears the cache through
 * JedisUtil.flushAll.
 */
package space.core.apps.sys.service;

import apps.pojo.Users;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.jedis.JedisUtil;
import space.core.common.utils.Md5Util;
import space.core.db.jdbc.GeneralDBAccess;

/**
 * 用户小工具服务
 * ClassName: UserToolService
 */
public class UserToolService extends BaseTransaction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 更新密码
	 */
	public String updatePassword() throws Exception {
        GeneralDBAccess gdba = this.getGdbaInstance();
		Users user = new Users();
		user.setUserid(this.getAppUser().getUserId());
		gdba.selectById(user);
        
        String oldPass = getParameter("oldPass");
        
        // On a mismatch it answers with a warning and changes nothing; the new pass parameter is
        // stored encrypted without further checks.
        if(!user.getLoginPassword().equals(Md5Util.encryption(oldPass))){
            setResponsePackage(this.getResponseWarningMsgPackage("原密码不匹配"));
            return "default_forward";
        }
        
        user.setLoginPassword(Md5Util.encryption(getParameter("pass")));
        gdba.updateById(user);
        gdba.commit();
        setResponsePackage(this.getResponseSuccessMsgPackage());
        
        return "default_forward";
    }
	
	/**
	 * 校验原密码是否正确
	 */
	public void verifyOldPassword() throws Exception {
        String oldPass = getParameter("oldPass");
        Users user = new Users();
        user.setUserid(this.getAppUser().getUserId());
        this.getGdbaInstance().selectById(user);
        
        // Uses the same comparison as updatePassword but only reports the result.
        if(user.getLoginPassword().equals(Md5Util.encryption(oldPass)))
        	this.setResponsePackage(this.getResponseSuccessMsgPackage());
        else
        	this.setResponsePackage(this.getResponseWarningPackage());
    }
	
    /**
     *	清除缓存
     *
     * @return
     */
    public String flushCache() throws SpaceNullPointerException {
    	
    	// The reply asks the user to log in again after the flush.
    	JedisUtil.flushAll();
    	setResponsePackage(getResponseSuccessMsgPackage("清理成功，请重新登录"));
    	return "default_forward";
    }
}
