/*
 * Database side of linking a person row to a WeChat openid. Binding reads the person by id and
 * acts only when that person has no openid yet. It first clears the openid from any other row, so
 * one openid ends up on at most one person. Unbinding clears the openid from every matching row.
 * Neither method commits; callers do.
 */
package space.core.apps.sys.service.wechat;

import apps.pojo.Person;

import java.io.Serializable;

import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class WechatEventMethods implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 微信二维码绑定
	 * @param gdba
	 * @param personId
	 * @param openId
	 * @return
	 * @throws Exception
	 */
	public boolean bindingWechat(GeneralDBAccess gdba, String personId, String openId) throws Exception
	{
        Person p = new Person();
		// personId must be a decimal long, or Long.valueOf throws NumberFormatException before any
		// database access.
		p.setPersonid(Long.valueOf(personId));
		
		gdba.selectById(p);
		
		if( StringUtil.isNull(p.getWxOpenid())){
			
			//解绑之前可能已经绑定的用户
			String sql = " update person set wx_openid = null where wx_openid = :openid ";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("openid",openId);
			gdba.modify(sqlCmd);
			
			p.setWxOpenid(openId);
			gdba.updateById(p);
			
			return true;

		}
		// False means the person already had an openid; nothing changes, even if it differs from
		// openId.
		return false;
	}
	
	/**
	 * 取消绑定
	 * @param gdba
	 * @param openId
	 * @throws Exception
	 */
	public void cancelBindingWechat(GeneralDBAccess gdba,String openId) throws Exception
	{
		// The personid > 0 condition leaves rows with zero or negative ids untouched.
		String sql = " update person set wx_openid = null where wx_openid = :openId and personid > 0 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("openId",openId);
		gdba.modify(sqlCmd);
	}

}
