/*
 * Resolves the on-disk path of one CMS attachment from the cmsId and fileId request parameters
 * through CMSFileUtil.getCMSFilePath. It stores that path as the request attribute "path" on a
 * success package and returns "default_forward", so the forwarded view receives the path.
 */
package space.core.apps.sys.service;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.CMSFileUtil;

public class CMSContentFileDownloadService extends BaseTransaction {
	private static final long serialVersionUID = -5597287795231747298L;
	static Logger log = LogManager.getLogger(CMSContentFileDownloadService.class);
	
	public String getDownloadCMSFliePath() throws Exception {
		
		String cmsId = this.getParameter("cmsId");
		String fileId = this.getParameter("fileId");
		
		String cmsFilePath = CMSFileUtil.getCMSFilePath(cmsId, fileId);
		
		ResponsePackage rp = this.getResponseSuccessPackage();
		rp.setRequestAttribute("path", cmsFilePath);
		this.setResponsePackage(rp);
		return "default_forward";
	}
	
}
