/*
 * Handles CMS attachment uploads and file management over ajax. ajaxUpload parses a multipart
 * request and creates a new CMS content record when no contentId is given. For each file it checks
 * the size and suffix against the CommonVars.cms configuration, saves the file under a generated
 * timestamp-plus-nonce name, and records its metadata in the content's .f and details files. That
 * generated name becomes the file id that removeUploadFile, updateUploadFile and uploadFileInfo
 * later match in the .f list. setFileParam builds the per-file map returned by both ajaxUpload and
 * cmsFileList, adding preview and download tokens when the suffix has a configured mode.
 */
package space.core.apps.sys.service;

import apps.pojo.Person;

import base.pojo.CoreZj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.common.CMSContentTypeCode;
import space.apps.common.ConstVars;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.CMSDownloadMode;
import space.core.apps.common.bean.CMSFile;
import space.core.apps.common.bean.CMSPreviewMode;
import space.core.apps.sys.bean.CMSFileData;
import space.core.apps.sys.utils.CMSFileUtil;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.util.SubassemblyUtil;

public class CMSContentService extends BaseTransaction {
	
	static Logger log = LogManager.getLogger(CMSContentService.class);
	
	private static final long serialVersionUID = -4304601953071245852L;
	
	/*
	 * 创建 token 并且直接转交给 apps.js
	 */
	private String createToken(GeneralDBAccess baseGdba, String subassemblyAllCode, String serviceName, Long personid, Long mkid, Map<String, Object> paramsMap) throws Exception {
		// Resolves the subassembly from its full code so its zjid can be bound into the token. The
		// token itself comes from the inherited five-argument createToken and is wrapped as an
		// apps URI for the client.
		CoreZj zj = SubassemblyUtil.getSubassmeblyByAllCode(baseGdba, subassemblyAllCode);
		String token = createToken(serviceName, zj.getZjid(), paramsMap, personid,  mkid.toString());
		return TokenUtil.tokenToAppsURI(token);
	}
	
	/*
	 *  集成 cms ajax 上传
	 * 1. 没有 id : 说明 cms 尚不存在，需要新建 cms
	 * 2. 有 id : 说明 cms 已存在，只需要在原有基础上添加附件
	 * 3. 具体附件文件配置信息 CommonVars.cms 中 
	 */
	public void ajaxUpload() throws Exception {
		
		// Shared by the success and error responses. On success it carries id (the given or newly
		// created content id) and data (one result map per uploaded file); on failure it carries
		// msg.
		Map<String, Object> retMap = new HashMap<>();
		try {
			DiskFileItemFactory factory = new DiskFileItemFactory(); 
			
			File tempFile = new File(CommonVars.getWebRootPath()+"/WEB-INF/cms/");
			// The temp repository must exist before the factory spills large items into it.
			if (!tempFile.exists()) tempFile.mkdirs();
			
			// 40 * 1024 = 40960 bytes; smaller items stay in memory and larger ones go to
			// temporary files.
			factory.setSizeThreshold(1024 * 40); // 设定使用内存超过多少字节时，将产生临时文件并存储于临时目录中 
			factory.setRepository(tempFile); // 设定存放临时文件到 webapp/WEB-INF/cms/ 目录下 
			

			ServletFileUpload upload = new ServletFileUpload(factory);
			//设置头信息的编码格式
			upload.setHeaderEncoding("UTF-8"); 
			
			// 得到所有的表单域，它们目前都被当作FileItem
			List<FileItem> list = upload.parseRequest(this.getRequest());
			
			Map<String, Object> requestParam = new HashMap<>();
			// Form fields are collected in a first pass so contentId is known before any file is
			// written. The literal string "null" sent by the client is stored as Java null.
			for (FileItem item : list) {
				if (item.isFormField()) {
					requestParam.put(item.getFieldName(), item.getString().equals("null") ? null : item.getString());
				}
			}
			
			// An absent or empty contentId leaves this null, which selects the create-new-content
			// branch below.
			String cmsContentId = StringUtil.notNull(requestParam.get("contentId"))?requestParam.get("contentId").toString():null;
			
			GeneralDBAccess gdba = getGdbaInstance();
			
			GeneralDBAccess baseGdba = getGdbaInstance("base");
			
			boolean isSvaeOrUpdate = false;
			// 第一次创建时 需要写入 db
			if (StringUtil.isNull(cmsContentId)) {
				// A new content id is generated from the current person id and saved as an
				// ATTACHMENT_10000 record before any file is stored, so the files have a content
				// id to sit under.
				cmsContentId = UploadFileUtil.getCMSId(getAppUser().getPerson().getPersonid());
				
				CMSContentServicesImpl cms = new CMSContentServicesImpl();
				cms.saveCMSContent(gdba, getAppUser().getPerson(), cmsContentId, CMSContentTypeCode.ATTACHMENT_10000);
				isSvaeOrUpdate = true;
			}
			
			String uploadFileRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsContentId);
			
			File folder = new File(uploadFileRootPath);
			// The per-content upload folder is created on first use; later uploads to the same
			// content reuse it.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			List<Map<String, Object>> fileResList = new ArrayList<>();
			// Items are handled in order. An exception from any one item stops the loop and turns
			// the whole request into an error response.
			for (FileItem item : list) {
				if (!item.isFormField()) {
					fileResList.add(uploadForAjax(baseGdba, item, uploadFileRootPath, cmsContentId));
				}
			}
			
			retMap.put("id", cmsContentId);
			retMap.put("data", fileResList);
			
			// 新建 cms 时才需要提交
			if (isSvaeOrUpdate) {
				// Only the newly saved content row needs committing; appending files to existing
				// content makes no database write in this method.
				gdba.commit();
			}
			
			write(this.getResponseSuccessDataPackage(retMap).toJson());
		} catch (SpaceRuntimeException e) {
			retMap.put("msg", e.getMessage());
			write(this.getResponseErrorDataPackage(retMap).toJson());
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			retMap.put("msg", "上传失败");
			write(this.getResponseErrorDataPackage(retMap).toJson());
			log.error(e.getMessage(), e);
		} 
	}
	
	private Map<String, Object> uploadForAjax(GeneralDBAccess baseGdba, FileItem item, String savePath, final String cmsContentId) throws Exception {
		// Validation runs before createCMSFile, so a rejected file writes nothing to disk. code is
		// set to "success" here because failures are thrown rather than returned.
		Map<String, Object> retMap = new HashMap<>();
		// 1. 验证 cms 文件格式
		this.verifyUploadFile(item);
		
		// 2. 建立文件在文件系统
		Map<String, Object> dataMap = this.createCMSFile(baseGdba, item, savePath, cmsContentId);
		
		retMap.put("code", "success");
		retMap.put("data", dataMap);
		
		return retMap;
	}
	
	// 验证上传的文件是否符合规定
	@SuppressWarnings("unchecked")
	private void verifyUploadFile(FileItem item) throws Exception {
		
		// Lowercased so that, for example, "Report.PDF" is checked under the key "pdf".
		String fileSuffix = FileUtil.getFileExt(item.getName()).toLowerCase();
		
		// 1. 上传检测。文件上传大小限制
		String fileMaxSize = space.core.apps.common.CommonVars.cms.getAttributeMap().get("fileMaxSize");
		// An empty fileMaxSize disables the size check; otherwise the item size is compared in
		// bytes ("B") against the configured number.
		if (StringUtil.notNull(fileMaxSize) && !UploadFileUtil.checkFileSize(item.getSize(), Long.valueOf(fileMaxSize), "B")) {
			throw new SpaceRuntimeException("文件超出最大上传体积限制，上传请求被拒绝");
		}
		
		// 2. 文件格式验证
		CMSFile cmsFile = (CMSFile) space.core.apps.common.CommonVars.cms.getFileMap().get(fileSuffix);
		// Only suffixes present in the configured file map are accepted; a missing entry rejects
		// the upload.
		if (StringUtil.isNull(cmsFile)) {
			throw new SpaceRuntimeException("不允许上传此类型文件");
		}
	}

	// 建立文件在文件系统
	private Map<String, Object> createCMSFile(GeneralDBAccess baseGdba, FileItem item, String savePath, String cmsContentId) throws Exception {
		// Here the suffix keeps its original case, so the stored name and the .f entry preserve
		// it, while the type lookups lowercase it.
		String fileSuffix = FileUtil.getFileExt(item.getName());
		String fileName = item.getName();
		
		String suffix = ""; // 没有后缀时（如：filename.）用空代替
		// For "report.pdf" the suffix becomes ".pdf" and fileName becomes "report". With no
		// suffix, suffix stays empty and the full name is kept.
		if (StringUtil.notNull(fileSuffix)) {
			suffix = "." + fileSuffix;
			fileName = item.getName().replace(suffix, "");
		}
		
		// 保存到文件系统的文件名
		String random = DateTimeUtil.getNowDateTime() + "_" + StringUtil.getNonceStr(8);
		
		
		// The type-code row is found in the database by suffix, and its cftcode is recorded in the
		// .f entry.
		Map<String, Object> fileTypeCode = getFileTypeCode(fileSuffix.toLowerCase());
		
		// 写 f 文件
		CMSFileUtil.writeCMSFFile(savePath, fileName, random, fileSuffix, item.getSize(), fileTypeCode.get("cftcode").toString(), getAppUser().getPerson());
		
		// 写 details 文件
		CMSFileUtil.writeCMSDetailsFile(cmsContentId, savePath);
		
		// The stored file takes the timestamp-plus-nonce value and the suffix as its name rather
		// than the original name. That same value is returned to the client as the file id.
		File newFile = new File(UploadFileUtil.getCMSFilesDirPath(savePath) + random + suffix);
		
		// Ensures the parent files directory exists before item.write puts the bytes there.
		FileUtil.makeDirectory(newFile, true);
	    item.write(newFile);
	    
		// The returned map uses the suffix-stripped name as fileName and the generated value as
		// id.
		Map<String, Object> retMap = setFileParam(baseGdba, fileName, random, fileSuffix, cmsContentId);
	    
		return retMap;
	}
	
	// type code map
	private Map<String, Object> getFileTypeCode(String suffix) throws Exception {
		// The suffix column holds a pipe-delimited list. Binding "%|pdf|%" matches a row
		// containing "|pdf|" without matching "|pdfx|".
		String sql = "select cftcode, name, suffix from cms_content_file_type_code where suffix like :suffix ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("suffix", "%|"+suffix+"|%");
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		Map<String, Object> fileTypeCodeMap = gdba.selectAsMap(sqlCmd);
		
		// A missing row yields an empty map rather than null.
		fileTypeCodeMap = StringUtil.isNull(fileTypeCodeMap) ? new HashMap<String, Object>() : fileTypeCodeMap;
		return fileTypeCodeMap;
	}
	
	// 删除上传数据
	public void removeUploadFile() throws Exception {
		
		// fileId is the generated stored name (the random value), not the original file name.
		String cmsContentId = this.getParameter("id");
		String fileId = this.getParameter("fileId");
		
		boolean flag = false;
		// 配置 上传文件信息
		String cmsRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsContentId);
		// 修改.f文件中的dcode
		String cmsFFilePath = UploadFileUtil.getCMSFFilePath(cmsRootPath);
		// A missing .f list is treated as empty, which then fails the lookup below.
		List<CMSFileData> fileList = CMSFileUtil.getCMSFileDataList(cmsFFilePath);
		if (fileList == null)
			fileList = new ArrayList<>();
		// Deletion is logical: the first entry whose random value matches is marked DISABLE, which
		// hides it from cmsFileList, and the stored file stays on disk.
		for (CMSFileData fileData : fileList) {
			if (fileId.equals(fileData.getRandom())) {
				fileData.setDcode(ConstVars.dataStatusCode.DISABLE.getCodeToString());
				flag = true;
				break;
			}
		}
		if (!flag) throw new SpaceRuntimeException("删除 CMS 文件时，未获取到文件，CMSID 是：" + cmsContentId + "，文件是：" + fileId);;
		// The whole list, including the changed entry, is serialised back as JSON over the .f
		// file.
		FileUtil.writeFile(GsonUtil.toJson(fileList), cmsFFilePath);
		
		// 暂时没物理删除上传文件过程
		
		this.setResponsePackage(this.getResponseSuccessMsgPackage());
	}
	
	// 获取上传文件信息
	public void uploadFileInfo() throws Exception {
		Map<String, Object> retMap = new HashMap<>();
		try {
			String cmsContentId = this.getParameter("contentId");
			String fileId = this.getParameter("fileId");
			
			// An unknown content or file id ends in the error response below.
			CMSFileData fileData = CMSFileUtil.getCMSFile(cmsContentId, fileId);
			if (StringUtil.isNull(fileData)) {
				throw new SpaceRuntimeException("未获取到 CMS 的文件"); 
			}
			
			Person person = new Person();
			// The uploader's name comes from the Person row looked up by the pid stored in the
			// file metadata.
			person.setPersonid(Long.valueOf(fileData.getPid()));
			this.getGdbaInstance().selectById(person);
			retMap.put("contentId", cmsContentId);
			retMap.put("fileId", fileId);
			retMap.put("name", fileData.getName());
			retMap.put("type", fileData.getType());
			retMap.put("size", FileUtil.getFileSize(fileData.getSize()));
			retMap.put("personName", person.getName());
			// The stored creation time is parsed and reformatted into the yyyy/MM/dd HH:mm form
			// for display.
			retMap.put("createTime", DateTimeUtil.formatDate(DateTimeUtil.formatStrToDate(fileData.getCreateTime()), "yyyy/MM/dd HH:mm"));
			
			this.write(this.getResponseSuccessDataPackage(retMap).toJson());
		} catch (Exception e) {
			retMap.put("msg", "查询失败");
			write(this.getResponseErrorDataPackage(retMap).toJson());
			log.error(e.getMessage(), e);
		}
		
	}
	
	// 修改上传文件信息
	public void updateUploadFile() throws Exception {
		
		String cmsContentId = this.getParameter("contentId");
		String fileId = this.getParameter("fileId");
		
		String name = this.getParameter("name");
		
		boolean flag = false;
		// 配置 上传文件信息
		String cmsRootPath = CommonVars.getWebRootPath() + UploadFileUtil.getCMSUploadFilePath(cmsContentId);
		// 修改.f文件中的文件名
		String cmsFFilePath = UploadFileUtil.getCMSFFilePath(cmsRootPath);
		List<CMSFileData> fileList = CMSFileUtil.getCMSFileDataList(cmsFFilePath);
		if (fileList == null)
			fileList = new ArrayList<>();
		for (CMSFileData fileData : fileList) {
			if (fileId.equals(fileData.getRandom())) {
				// Only the display name in the .f entry changes; the stored file name and id stay
				// the same.
				fileData.setName(name);
				flag = true;
				break;
			}
		}
		if (!flag) throw new SpaceRuntimeException("更新 CMS 文件时，未获取到文件，CMSID 是：" + cmsContentId + "，文件是：" + fileId);;
		FileUtil.writeFile(GsonUtil.toJson(fileList), cmsFFilePath);
		
		this.setResponsePackage(this.getResponseSuccessMsgPackage());
	}
	
	// 获取上传文件参数
	private Map<String, Object> setFileParam(GeneralDBAccess baseGdba, String oldFileName, String newFileName, String fileSuffix, String cmsId) throws Exception {
		// Looked up by lowercased suffix; when no entry exists, icon is simply left out of the
		// map.
		CMSFile cmsFile = (CMSFile) space.core.apps.common.CommonVars.cms.getFileMap().get(fileSuffix.toLowerCase());
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("fileName", oldFileName);
		dataMap.put("id", newFileName);
		if (StringUtil.notNull(cmsFile)) {
			dataMap.put("icon", cmsFile.getIcon()); // 没有默认值 在 html 上处理
		}
		
		Map<String, CMSPreviewMode> previewModeMap = space.core.apps.common.CommonVars.cms.getPreviewModeMap();
		// 预览配置
		if (previewModeMap.containsKey( fileSuffix.toLowerCase() )) {
			CMSPreviewMode previewMode = previewModeMap.get(fileSuffix.toLowerCase());
			
			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("cmsId", cmsId);
			paramsMap.put("fileId", newFileName);
			
			String token = createToken(baseGdba, previewMode.getDestination(), previewMode.getServiceName(), this.getAppUser().getPerson().getPersonid(), this.getWebApp().getMk().getMkid(), paramsMap);
			dataMap.put("token", token);
		} 
		
		this.setDownloadCMSFlieParam(baseGdba, dataMap, oldFileName, newFileName, fileSuffix, cmsId);
		return dataMap;
	}
	
	/*
	 * 下载配置
	 * @param
	 * dataMap 需要返回的 map
	 * oldFileName 文件名
	 * newFileName 文件保存在服务器上的名字
	 * fileSuffix 文件后缀名
	 * cmsId CMSID
	 */
	private void setDownloadCMSFlieParam(GeneralDBAccess baseGdba, Map<String, Object> dataMap, String oldFileName, String newFileName, String fileSuffix, String cmsId) throws Exception {
		// 下载配置
		Map<String, CMSDownloadMode> downloadModeMap = space.core.apps.common.CommonVars.cms.getDownloadModeMap();
		// A download token and filename are added only for suffixes with a configured download
		// mode.
		if (downloadModeMap.containsKey( fileSuffix.toLowerCase() )) {
			
			CMSDownloadMode downloadMode = downloadModeMap.get( fileSuffix.toLowerCase() );
			
			String token;
			// Rebuilds the original name, for example "report" + "." + "pdf" gives "report.pdf".
			// The token params carry the resolved path, that name and both ids.
			String fileName = oldFileName + "." + fileSuffix;
			String cmsFilePath = CMSFileUtil.getCMSFilePath(cmsId, newFileName);
			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("path", cmsFilePath);
			paramsMap.put("filename", fileName);
			paramsMap.put("cmsId", cmsId);
			paramsMap.put("fileId", newFileName);
			
			token = createToken(baseGdba, downloadMode.getDestination(), downloadMode.getServiceName(), getAppUser().getPerson().getPersonid(), this.getWebApp().getMk().getMkid(), paramsMap);
			
			dataMap.put("filename", fileName);
			dataMap.put("downloadToken", token);
		} 
	}
	
	// 获取服务器上的已有 cms 文件列表
	public void cmsFileList() throws Exception {
		String cmsContentId = this.getParameter("contentId");
		
		// The base connection is used only to resolve subassemblies when building tokens.
		GeneralDBAccess baseGdba = this.getGdbaInstance("base");
		
		List<Map<String, Object>> retList = new ArrayList<>();
		
		// The list includes disabled entries; the USE check below filters them out.
		List<CMSFileData> fileDataList = CMSFileUtil.getCMSFileList(cmsContentId);
		if (fileDataList == null)
			fileDataList = new ArrayList<>();
		for (CMSFileData fileData : fileDataList) {
			
			// 仅显示可用状态的文件
			if (ConstVars.dataStatusCode.USE.getCodeToString().equals(fileData.getDcode())) {
				// The stored type serves as the suffix, so each listed file gets the same map
				// shape, with icon and tokens, as a fresh upload.
				Map<String, Object> dataMap = setFileParam(baseGdba, fileData.getName(), fileData.getRandom(), fileData.getType(), cmsContentId);
				retList.add(dataMap);
			}
		}
		
		this.write(this.getResponseSuccessDataPackage(retList).toJson());
	}
	
	
	public void uploadCMS() throws Exception {
		
		String cmsId = this.getParameter("id");
		String childId = this.getParameter("childID");
		String fileContent = this.getParameter("fileContent");
		String abstractContent = this.getParameter("abstractContent");
		String type = this.getParameter("type");
		// HTML tags are stripped from the abstract before it is stored.
		abstractContent = StringUtil.delHTMLTag(abstractContent);
		
		Long cmsContentTypeCode = null;
		// Only these four type names map to a content type code.
		if ("ATTACHMENT".equals(type)) {
			cmsContentTypeCode = CMSContentTypeCode.ATTACHMENT_10000;
		} else if ("INSTRUCTION_CONTENT".equals(type)) {
			cmsContentTypeCode = CMSContentTypeCode.INSTRUCTION_CONTENT_10100;
		} else if ("MANUSCRIPT".equals(type)) {
			cmsContentTypeCode = CMSContentTypeCode.MANUSCRIPT_10200;
		} else if ("OTHER".equals(type)) {
			cmsContentTypeCode = CMSContentTypeCode.OTHER_10600;
		}
		
		// An unknown type is only logged; the method returns without inserting anything or setting
		// a response package.
		if (cmsContentTypeCode == null) {
			log.error("CMS 中不存在 " + type + " 类型");
			return;
		}
		
		GeneralDBAccess gdba = this.getGdbaInstance();
		
		CMSContentServicesImpl cms = new CMSContentServicesImpl();
		cms.insertCMSContent(gdba, cmsId, cmsContentTypeCode, getAppUser().getPerson(), fileContent, abstractContent, childId);
		// Commits right after the insert on the default connection.
		gdba.commit();
		this.setResponsePackage(this.getResponseSuccessMsgPackage());
	}
	
}
