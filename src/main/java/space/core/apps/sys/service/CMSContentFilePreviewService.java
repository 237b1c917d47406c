/*
 * Backs the CMS file preview pages. preview resolves the stored file path from cmsId and fileId
 * and forwards it as the "path" attribute, the same way the download service does. cannotPreview
 * and fileIsExist read file metadata through CMSUtil.getCMSFileInfo using the lowercase cmsid and
 * cmsfileid parameters. Both then test whether the web root joined with the stored file_path
 * exists on disk. cannotPreview forwards the whole metadata map with a fileExist flag added, while
 * fileIsExist writes only the flag as JSON.
 */
package space.core.apps.sys.service;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.CMSFileUtil;
import space.core.apps.sys.utils.CMSUtil;
import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;

/**
 * CMS 文件预览
 */
public class CMSContentFilePreviewService extends BaseTransaction {
	private static final long serialVersionUID = -5597287795231747298L;
	static Logger log = LogManager.getLogger(CMSContentFilePreviewService.class);
	
	public String preview() throws Exception {
		
		String cmsId = this.getParameter("cmsId");
		String fileId = this.getParameter("fileId");
		
		String cmsFilePath = CMSFileUtil.getCMSFilePath(cmsId, fileId);
		
		ResponsePackage rp = this.getResponseSuccessPackage();
		rp.setRequestAttribute("path", cmsFilePath);
		this.setResponsePackage(rp);
		return "default_forward";
	}
	
	public String cannotPreview() throws Exception {
		
		// These parameter names are lowercase and differ from the cmsId and fileId names that
		// preview reads.
		String cmsid = this.getParameter("cmsid");
		String cmsfileid = this.getParameter("cmsfileid");
		
		Map<String, Object> cmsFileInfo = CMSUtil.getCMSFileInfo(getGdbaInstance(), cmsid, cmsfileid);
		
		// 文件是否存在
		cmsFileInfo.put("fileExist", FileUtil.fileExist(CommonVars.getWebRootPath() + cmsFileInfo.get("file_path").toString()));
		
		ResponsePackage rp = this.getResponseSuccessPackage();
		rp.setRequestAttribute("cmsFileInfo", cmsFileInfo);
		this.setResponsePackage(rp);
		return "default_forward";
	}
	
	public void fileIsExist() throws Exception {
		
		String cmsid = this.getParameter("cmsid");
		String cmsfileid = this.getParameter("cmsfileid");
		
		Map<String, Object> cmsFileInfo = CMSUtil.getCMSFileInfo(getGdbaInstance(), cmsid, cmsfileid);
		
		ResponsePackage rp = this.getResponseSuccessPackage();
		rp.setRequestAttribute("fileExist", FileUtil.fileExist(CommonVars.getWebRootPath() + cmsFileInfo.get("file_path").toString()));
		// Writes JSON straight to the response instead of setting a response package and returning
		// a forward name, which is why the method is void.
		this.write(rp.toJson());
	}
	
}
