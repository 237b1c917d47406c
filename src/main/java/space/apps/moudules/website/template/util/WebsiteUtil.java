/*
 * Loads a website by id and returns its first listed domain.
 */
package space.apps.moudules.website.template.util;

import apps.pojo.Website;

import space.core.db.jdbc.GeneralDBAccess;

/**
 * 网站工具
 */
public class WebsiteUtil
{
	/**
	 * 获取网站的第一个域名（website.domains 以 ";" 分隔）
	 * @param gdba
	 * @param websiteid
	 * @return
	 * @throws Exception
	 */
	public static String getFristDomainByID(GeneralDBAccess gdba, Long websiteid) throws Exception
	{
		Website website = new Website();
		website.setWebsiteid(websiteid);
		gdba.selectById(website);
		// For domains "a.com;b.com" this yields "a.com"; without a semicolon the whole value comes
		// back.
		return website.getDomains().split(";")[0];
	}

}
