/*
 * Writes one row to user_login_log for each login, binding the user's ids and login name plus the
 * request's remote address and User-Agent header.
 */
package space.apps.moudules.personnel.services;

import apps.pojo.Users;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 用户登录日志（表 user_login_log，库 apps）
 */
public class UserLoginLogService {

	/**
	 * 记录一条登录日志，由调用方提交事务
	 * @param gdba apps 库
	 * @param users 登录用户
	 * @param request
	 * @throws Exception
	 */
	public void saveLog(GeneralDBAccess gdba, Users users, HttpServletRequest request) throws Exception {
		String sql = " insert into user_login_log (userid, unitid, login_name, ip, user_agent, create_time) "
				+ " values (:userid, :unitid, :loginName, :ip, :userAgent, :createTime) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("userid", users.getUserid());
		sqlCmd.setInt("unitid", users.getUnitid());
		sqlCmd.setString("loginName", users.getLoginName());
		// getRemoteAddr gives the address of the immediate peer, so behind a proxy this records
		// the proxy's address.
		sqlCmd.setString("ip", request.getRemoteAddr());
		sqlCmd.setString("userAgent", request.getHeader("User-Agent"));
		// The timestamp comes from the server clock at insert time, not from the request.
		sqlCmd.setTime("createTime", new Timestamp(System.currentTimeMillis()));
		gdba.modify(sqlCmd);
	}
}
