/*
 * Saves the theme a developer picks: the ztid parameter updates only that column of the logged-in
 * developer's record, is committed, and the matching CoreZt is then loaded into the session as
 * devSkin. The outcome is written as plain text to the response.
 */
package space.core.dev.service.action.skin;

import base.pojo.CoreKfz;
import base.pojo.CoreZt;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;

/**
 * 开发者 皮肤切换
 */
public class DevSkinService extends DevBaseTransaction {

	/**
	 * 保存 皮肤
	 */
	public void saveDevSkin() {
		try {
			String skinId = getParameter("skinId");
			
			CoreKfz kfz = getDevLoginUserObj();
			// A non-numeric skinId throws NumberFormatException here, which the catch turns into
			// the failure text.
			kfz.setZtid(Long.valueOf(skinId));
			Set<String> updFiledSet = new HashSet<String>();
			// 只更新主题字段
			updFiledSet.add("ztid");
			getGdbaInstance().updateById(kfz, updFiledSet);
			commit();
			
			// The session copy is refreshed only after the commit, so a failed update leaves the
			// old devSkin in place.
			getDevSkin(Long.valueOf(skinId));
			
			getWriter().write("切换主题成功");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				getWriter().write("切换主题失败，" + e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}

	/**
	 * 切换皮肤，重新获取
	 * 
	 * @throws Exception 
	 */
	void getDevSkin(Long skinId) throws Exception {
		CoreZt zt = new CoreZt();
		zt.setZtid(skinId);
		GeneralDBAccess gdba = getGdbaInstance();
		// The bean carries only its id, and this same object is what goes into the session.
		gdba.selectById(zt);
		
		setSessionAttribute("devSkin", zt);
	}
}
