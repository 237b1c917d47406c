/*
 * Runs admin and self-service operations on developer accounts in core_kfz. These are listing, a
 * detail view with lookup names joined in, creation with a random initial password, edits, avatar
 * change, a user-name uniqueness check, and password change or reset. Passwords are stored as MD5
 * hashes, and generated plain passwords appear only in the response text. Methods return a view
 * key such as "default_jsp" or "result_jsp". Void methods write plain text straight to the
 * response. Every write commits explicitly after the modification.
 */
package space.core.dev.service.action.user;

import base.pojo.CoreKfz;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import space.core.common.utils.Md5Util;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.util.WebUtil;

/**
 * 
 * 描述：开发者中心用户管理
 */
public class DevUserService extends DevBaseTransaction{

	private static final long serialVersionUID = 1L;
	
	public String devList() throws SQLException, Exception{
		// Sorted by status code descending, then by id, so accounts with the same status stay
		// grouped.
		List<Map<String,Object>> kfzList = getGdbaInstance().selectAsMapList(new SqlCommandImpl("select * from core_kfz order by jlztm desc, kfzid asc "));
		setRequestAttribute("kfzList", kfzList);
		return "default_jsp";
	}
	
	/**
	 * 用户信息查询(点击listTr跳转) 
	 */
	public String devInfoById() throws Exception{
		//提取前台页面数值
		Long kfzid = Long.valueOf(getParameter("kfzId"));
		
		// The subselects replace the codes with display names under the same aliases, so xbm,
		// kfzlbm and jlztm in the map hold names rather than codes, and the theme name comes back
		// as ztmc.
		String sql = "select xm,yhm,(select mc from core_xb where xbm = k.xbm) xbm, tx, (select mc from core_kfzlb where kfzlbm = k.kfzlbm) kfzlbm, (select mc from core_zt where ztid = k.ztid) ztmc,(select mc from core_jlzt where jlztm = k.jlztm) jlztm from core_kfz k where k.kfzid = :kfzid";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("kfzid", kfzid);
		setRequestAttribute("kfz", getGdbaInstance().selectAsMap(sqlCmd));
		
		return "default_jsp";
	}
	
	/**
	 * 用户信息添加
	 */
	public String devAdd(){
		try {
			//前台传参
			CoreKfz kfz = WebUtil.formatRequest(getRequest(), CoreKfz.class);
			//初始密码随机生成
			String initPwd = UUID.randomUUID().toString().replace("-", "");
			kfz.setMm(Md5Util.encryption(initPwd));
			/*开发者状态：21-已上线*/
			kfz.setJlztm(ConstVars.JLZTM_21);
			//测试中 默认皮肤
			kfz.setZtid(12201L);
			
			getGdbaInstance().insertByBean(kfz);
			
			getGdbaInstance().commit();
			// Only the hash is stored; this message is the only place the plain initial password
			// appears.
			setRetSuccessMsg("创建成功，初始密码为“"+initPwd+"”");
		} catch (Exception e) {
			setRetErrorMsg("创建失败");
			e.printStackTrace();
		}
		return "default_jsp";
	}

	/**
	 * 用户信息更新查询
	 */
	public String devUpdateInfoById() throws Exception {
		CoreKfz kfz = WebUtil.formatRequest(getRequest(), CoreKfz.class);
		// The request must carry the account id; selectById then fills the rest of the bean before
		// it is shown.
		getGdbaInstance().selectById(kfz);
		setRequestAttribute("kfz", kfz);
		return "default_jsp";
	}
	
	/**
	 * 用户信息更新
	 */
	public String devUpdate() {
		try {
			//前台传参
			CoreKfz kfz = WebUtil.formatRequest(getRequest(), CoreKfz.class);
			getGdbaInstance().updateById(kfz, getRequest());
			
			getGdbaInstance().commit();
			setRetMsgAndRetIcon("修改成功", "/dev/images/icon/success.png");
		} catch (Exception e) {
			setRetMsgAndRetIcon("修改失败", "/dev/images/icon/error.png");
			e.printStackTrace();
		} 
		return "default_jsp";
	}
	
	/**
	 * 修改dev头像
	 */
	public void devSettingUpdIcon(){
		try {
			CoreKfz kfz = getDevLoginUserObj();
			// Only tx is set before the update; the other fields are whatever the session user
			// object holds.
			kfz.setTx(getParameter("tx"));
			getGdbaInstance().updateById(kfz, getRequest());
			getGdbaInstance().commit();
			
			getWriter().write("上传成功");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				getWriter().write("上传失败");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * 用户主账号唯一（登陆账号）
	 */
	public void devYhmPk(){
		// Starts as "1", so on any error the client reads the name as already taken.
		String result = "1";
		try {
			String sql = "select count(*) as cy from core_kfz where yhm = :yhm";
			// A kfzid of "-1" means a new account; any other value excludes that account so it can
			// keep its own name when edited.
			if(!getParameter("kfzid").equals("-1")){
				sql += " and kfzid != :kfzid";
			}
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("yhm", getParameter("yhm"));
			//编辑时, 查询处非本对象唯一
			if(!getParameter("kfzid").equals("-1")){
				sqlCmd.setString("kfzid", getParameter("kfzid"));
			}
			// The count is returned as text, so "0" means the name is free.
			result = getGdbaInstance().selectAsMap(sqlCmd).get("cy").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getWriter().write(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//*******************以下是确认修改密码所用*****************
	
	/**
	 * 判断旧密码是否正确
	 */
	public void confirmOldPwd() throws Exception{
		getWriter().write(String.valueOf(isOldPwdRight(getDevLoginUserObj(), getParameter("oldPwd"))));
	}
	
	/**
	 * 判断旧密码是否正确
	 * @param kfz
	 * @param oldPwd
	 * @return
	 * @throws Exception
	 */
	private boolean isOldPwdRight(CoreKfz kfz, String oldPwd) throws Exception{
		String oldPwdMd5 = Md5Util.encryption(oldPwd);
		// Compares the stored hash with the MD5 of the typed password.
		return kfz.getMm().equals(oldPwdMd5) ? true : false;
	}
	
	/**
	 * 密码修改，用户信息不变
	 * @throws Exception 
	 */
	public String updatePwd() throws Exception{
		String oldPwd = getParameter("oldPwd");
		String newPwd = getParameter("newPwd");
		String confirmNewPwd = getParameter("confirmNewPwd");
		CoreKfz kfz = getDevLoginUserObj();
		// The old password is checked before the two new entries are compared, so a wrong old
		// password is reported first.
		if(!isOldPwdRight(kfz, oldPwd)){
			setRetWarningMsg("旧密码错误，修改失败");
			return "result_jsp";
		}else if(!newPwd.equals(confirmNewPwd)){
			setRetWarningMsg("两次的新密码不一致，修改失败");
			return "result_jsp";
		}
		
		String sql = " update core_kfz set mm = :mm where kfzid = :kfzid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mm", Md5Util.encryption(newPwd))
				.setString("kfzid", kfz.getKfzid());
		
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.modify(sqlCmd);
		gdba.commit();
		
		setRetSuccessMsg("密码修改成功");
		// Removing user and skin after the change makes the next request require a fresh login
		// with the new password.
		getRequest().getSession().removeAttribute("devUser");
		getRequest().getSession().removeAttribute("devSkin");
		return "default_jsp";
	}
	
	/**
	 * 高级修改：重置密码，用户ID不变，密码初始化
	 */
	public void resetPwd() throws Exception{
		String userId = getParameter("devUserId");
		// Like devAdd, this gives 32 hex characters; the plain value is sent only in the response
		// text, and the database gets its MD5 hash.
		String newPwd = UUID.randomUUID().toString().replace("-", "");
		String sql = " update core_kfz set mm = :mm where kfzid = :kfzid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("mm", Md5Util.encryption(newPwd))
				.setString("kfzid", userId);
		
		GeneralDBAccess gdba = getGdbaInstance();
		gdba.modify(sqlCmd);
		gdba.commit();
		
		getWriter().write("密码已重置为“"+newPwd+"”");
	}
	
	
}
