/*
 * Request handlers for a CMS container and its files: each public method reads request parameters,
 * works through a GeneralDBAccess, and writes a JSON success, warning or error package. saveCMS
 * creates a container keyed by a generated idcard with its own storage directory. ajaxUpload
 * parses a multipart request and checks edit rights; then, for each file, it validates the file,
 * writes it under the container's base catalog, makes a thumbnail or picks a type icon, and
 * inserts a cms_file row. Listing, renaming and soft deletion address containers and files by
 * idcard, and deletion marks rows with status 72 instead of removing them. Editing goes through
 * isEditCms, which allows only the creator unless the isOpenOtherUserEdit setting is true.
 */
package space.core.apps.sys.service;

import apps.pojo.Cms;
import apps.pojo.CmsFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.common.ConstVars;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.CMSFile;
import space.core.apps.sys.utils.CMSUtil;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ThumbnailatorUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

public class CMSService extends BaseTransaction {

	private static final long serialVersionUID = -1295933059878909410L;
	
	static Logger log = LogManager.getLogger(CMSService.class);
	
	public void ajaxUpload() throws Exception {
		Map<String, Object> retMap = new HashMap<String, Object>();
		
		try {
			//创建工厂类
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Spool directory for upload items above the size threshold, created on demand.
			File tempFile = new File(CommonVars.getWebRootPath() + "/WEB-INF/cms/"); 
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			
			factory.setSizeThreshold(1024*40);  //缓存容量：40kb
			factory.setRepository(tempFile);  //设置临时文件存储
			
			//获取文件从表单
			ServletFileUpload upload = new ServletFileUpload(factory);  //创建了一个解析器
			upload.setHeaderEncoding("UTF-8");
			
			//解析出所有文件项
			List<FileItem> list = upload.parseRequest(getRequest());
			// The first pass collects only form fields, so idcard is known before any file is
			// written; a field sent as the literal text "null" is stored as a real null.
			Map<String, Object> requestParam = new HashMap<String, Object>();
			for (FileItem item : list) {
				if (item.isFormField()) {
					requestParam.put(item.getFieldName(), item.getString().equals("null") ? null : item.getString());
				}
			}
			
			String idcard = StringUtil.notNull(requestParam.get("idcard")) ? requestParam.get("idcard").toString() : null;
			GeneralDBAccess gdba = getGdbaInstance();
			// Rejects a user without edit rights before any file is handled; it throws a plain
			// Exception, so the client gets the generic upload failure message.
			isEditCms(gdba, idcard);
			
			Long personid = getAppUser().getPerson().getPersonid();
			Map<String, Object> cmsMap = CMSUtil.getCmsByIdcard(gdba, idcard);
			List<Map<String, Object>> fileResList = new ArrayList<Map<String, Object>>(); 
			for (FileItem item : list) {
				//进行表单项的处理
				if (!item.isFormField()) {
					// A SpaceRuntimeException from any file stops the loop and skips the commit,
					// but files already written to disk for earlier items remain.
					fileResList.add(uploadForAjax(gdba, item, cmsMap, personid));
				}
			}
			
			retMap.put("idcard", idcard);
			retMap.put("data", fileResList);
			// One commit covers every cms_file row inserted in the loop.
			gdba.commit();
			
			write(getResponseSuccessDataPackage(retMap).toJson());
			return;
		} catch (SpaceRuntimeException e) {
			retMap.put("msg", e.getMessage());
			write(getResponseErrorDataPackage(retMap).toJson());
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			retMap.put("msg", "上传失败");
			write(getResponseErrorDataPackage(retMap).toJson());
			log.error(e.getMessage(), e);
		}
	}	

	/**
	 * Generates an idcard, derives the container's base catalog from it, inserts and commits, then
	 * returns the idcard so the client can upload into this container.
	 */
	public void saveCMS() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		Long personid = getAppUser().getPerson().getPersonid();
		
		Cms cms = new Cms();
		cms.setDcode(ConstVars.dataStatusCode.USE.getCode());
		cms.setIdcard(getIdcard());
		cms.setCreatePid(personid);
		cms.setLastChangePid(personid);
		cms.setBaseCatalog(UploadFileUtil.getUploadCMSFilePath(cms.getIdcard().toString()));
		
		gdba.insertByBean(cms);
		gdba.commit();
		
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("idcard", cms.getIdcard());
		write(getResponseSuccessDataPackage(retMap).toJson());
	}
	
	/**
	 * The yyMMdd date prefix followed by StringUtil.getNonceDigital(10); the same generator also
	 * keys cms_file rows, so uniqueness rests on the random part.
	 */
	private String getIdcard() {
		String idcard = DateTimeUtil.getNowDate("yyMMdd") + StringUtil.getNonceDigital(10);
		return idcard;
	}
	
	private Map<String, Object> uploadForAjax(GeneralDBAccess gdba, FileItem item, Map<String, Object> cmsMap, long personid) throws Exception {
		Map<String, Object> retMap = new HashMap<String, Object>();
		verifyUploadFile(item);
		saveCMSFile(gdba, item, cmsMap, personid);
		
		retMap.put("code", "success");
		return retMap;
	}
	
	private CmsFile saveCMSFile(GeneralDBAccess gdba, FileItem item, Map<String, Object> cmsMap, long personid) throws Exception {
		String fileSuffix = FileUtil.getFileExt(item.getName());
		String fileName = item.getName();
		String suffix = "";
		
		// For "report.pdf" the suffix is ".pdf" and the display name is "report"; if that name
		// already exists in the container, three random characters are appended once, without a
		// second check.
		if (StringUtil.notNull(fileSuffix)) {
			suffix = "." + fileSuffix;
			fileName = item.getName().replace(suffix, "");
		}
		if (checkOutCmsFileName(cmsMap.get("idcard").toString(), fileName, gdba)) {
			fileName = fileName + StringUtil.getNonceStr(3);
		}
		
		// The stored name is the current date-time plus eight random characters, so the on-disk
		// path does not depend on the user's file name.
		String randomName = DateTimeUtil.getNowDateTime() + "_" + StringUtil.getNonceStr(8);
		
		// filePath is relative to the web root; it is stored in the row and resolved against the
		// web root again when files are listed.
		String filePath = cmsMap.get("base_catalog") + randomName + suffix;
		File newFile = new File(getWebRootPath() + filePath);
		FileUtil.makeDirectory(newFile, true);
		item.write(newFile);
		
		CmsFile cmsFile = new CmsFile();
		cmsFile.setDcode(ConstVars.dataStatusCode.USE.getCode());
		cmsFile.setCmsid(Long.valueOf(cmsMap.get("cmsid").toString()));
		// Each file gets its own generated idcard, which is the key used by the rename and delete
		// requests.
		cmsFile.setIdcard(getIdcard());
		cmsFile.setFileName(fileName);  //文件名称
		cmsFile.setSourceFileName(item.getName());
		
		cmsFile.setRandomName(randomName);
		cmsFile.setFilePath(filePath);  //文件路径
		cmsFile.setFileType(fileSuffix);
		// Size is kept twice: as a readable unit string and as the raw byte count in text form.
		cmsFile.setFileSizeUnit(FileUtil.getFileSize(item.getSize()));
		cmsFile.setFileSize(String.valueOf(item.getSize()));
		cmsFile.setIsPreview(1L);
		cmsFile.setCreatePid(personid);
		cmsFile.setLastChangePid(personid);
		// The thumbnail must come after item.write, since it is made from newFile.
		cmsFile.setThumbnail(getThumbnailPath(newFile, fileSuffix));
		
		gdba.insertByBean(cmsFile);
		return cmsFile;
	}
	
	/**
	 * For gif, png, jpeg and jpg, a compressed copy is written under a time-stamped name in the
	 * thumbnail directory and its relative path is returned. The match is case-sensitive, so "PNG"
	 * falls to the else branch and gets the icon configured for "png".
	 */
	private String getThumbnailPath(File fromFile, String fileSuffix) throws IOException {
		List<String> fileSuffixList = new ArrayList<String>();
		fileSuffixList.add("gif");
		fileSuffixList.add("png");
		fileSuffixList.add("jpeg");
		fileSuffixList.add("jpg");
		
		if (fileSuffixList.indexOf(fileSuffix) != -1) {
			StringBuilder pathBuilder = new StringBuilder();
			pathBuilder.append(UploadFileUtil.getUploadCMSThumbnailFilePath()).append(DateTimeUtil.getNowDateTime()).append("_").append(StringUtil.getNonceStr(8)).append(".").append(fileSuffix);
			File toFile = new File(getWebRootPath() + pathBuilder.toString());
			FileUtil.makeDirectory(toFile, true);
			ThumbnailatorUtil.compress(fromFile, toFile);
			return pathBuilder.toString();
		} else {
			// verifyUploadFile already required a config entry for the lowercased suffix, so this
			// lookup finds an entry during uploads.
			CMSFile cmsFileType = (CMSFile) space.core.apps.common.CommonVars.cms.getFileMap().get(fileSuffix.toLowerCase());
			return cmsFileType.getIcon();
		}
	}
	
	/**
	 * Rejects files larger than the configured fileMaxSize (checked in bytes, and skipped when the
	 * setting is unset) and files whose lowercased extension has no entry in the configured file
	 * map. Both cases raise SpaceRuntimeException, so ajaxUpload shows the message to the user.
	 */
	private void verifyUploadFile(FileItem item) throws Exception {
		String fileSuffix = FileUtil.getFileExt(item.getName()).toLowerCase();
		String fileMaxSize = space.core.apps.common.CommonVars.cms.getAttributeMap().get("fileMaxSize");  //配置文件获取最大体积
		if (StringUtil.notNull(fileMaxSize) && !UploadFileUtil.checkFileSize(item.getSize(), Long.valueOf(fileMaxSize), "B")) {
			throw new SpaceRuntimeException("文件超出最大上传体积限制，上传请求被拒绝");
		}
		
		CMSFile cmsFile = (CMSFile) space.core.apps.common.CommonVars.cms.getFileMap().get(fileSuffix);
		if (StringUtil.isNull(cmsFile)) {
			throw new SpaceRuntimeException("不允许上传此类型文件");
		}
	}
	
	public void getCmsFileList() throws Exception {
		String idcard = getParameter("idcard");
		GeneralDBAccess gdba = getGdbaInstance();
		
		// source_file_name is rebuilt from the display name and type, so after a rename it shows
		// the new name, not the uploaded one.
		StringBuilder sqlBuilder = new StringBuilder(" select cf.idcard, cf.file_name, concat(cf.file_name, '.', cf.file_type) source_file_name, cf.file_path, cf.file_type, cf.file_size_unit, cf.thumbnail from cms_file cf, cms c ");
		sqlBuilder.append(" where cf.cmsid = c.cmsid and cf.dcode not in (72) and c.idcard = :idcard ");
		// Sorted by sort number, then most recent change, then highest id.
		sqlBuilder.append(" order by cf.sort_number asc, cf.last_change_time desc, cf.fileid desc ");
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		sqlCmd.setString("idcard", idcard);
		
		Map<String, Object> retMap = new HashMap<String, Object>();

		List<Map<String, Object>> cmsFileList = gdba.selectAsMapList(sqlCmd);
		for (Map<String, Object> map : cmsFileList) {
			// Each listed file is checked on disk; a missing file gets a placeholder thumbnail,
			// and file_path is removed after this check, so it never appears in the response.
			boolean fileExist = FileUtil.fileExist(CommonVars.getWebRootPath() + map.get("file_path").toString());
			
			if (!fileExist) {
				map.put("thumbnail", "/apps/space/images/cms/question.png");
			}
			map.remove("file_path");
			map.put("fileExist", fileExist);
		}
		retMap.put("cmsFileList", cmsFileList);
		retMap.put("previewModeList", space.core.apps.common.CommonVars.cms.getPreviewModeList());
		
		write(getResponseSuccessDataPackage(retMap).toJson());
	}
	
	/**
	 * 判断是否可以进行编辑 CMS 文件操作
	 *  
	 * @param gdba
	 * @param idcard
	 * @throws Exception
	 */
	private void isEditCms(GeneralDBAccess gdba, String idcard) throws Exception {
		String isOpenOtherUserEdit = space.core.apps.common.CommonVars.cms.getAttributeMap().get("isOpenOtherUserEdit");
		// Only the string "true", in any letter case, turns on editing by others; a missing value
		// or any other value keeps editing to the creator.
		boolean isOpenOtherUserEditFlag = StringUtil.isNull(isOpenOtherUserEdit) ? false : Boolean.valueOf(isOpenOtherUserEdit);
		boolean isEditFlag = false;
		
		if (!isOpenOtherUserEditFlag) {
			Map<String, Object> cmsMap = CMSUtil.getCmsByIdcard(gdba, idcard);
			// The creator check compares the current person id and create_pid as strings.
			if (getAppUser().getPerson().getPersonid().toString().equals(cmsMap.get("create_pid").toString())) {
				isEditFlag = true;
			}
		} else {
			isEditFlag = true;
		}
		
		if (!isEditFlag) { 
			throw new Exception("无法编辑 CMS 文件");
		}
	}
	
	/**
	 * Soft delete: sets status 72 and appends "_delete_" plus six random characters to file_name,
	 * so the old name stops matching in checkOutCmsFileName. Only rows not yet deleted, in the
	 * container named by idcard, are changed.
	 */
	public void delCmsFile() throws Exception {
		String idcard = getParameter("idcard");
		String cmsFileIdcards = getParameter("cmsFileIdcards");
		GeneralDBAccess gdba = getGdbaInstance();
		
		isEditCms(gdba, idcard);
		
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder(" update cms_file set dcode = 72, last_change_pid = :last_change_pid, file_name = concat(file_name, :random) where dcode not in (72) " + 
				"and cmsid = (select c.cmsid from cms c where c.idcard = :idcard) ");
		
		sqlCmd.setString("idcard", idcard);
		sqlCmd.setString("last_change_pid", getAppUser().getPerson().getPersonid());
		sqlCmd.setString("random", "_delete_" + StringUtil.getNonceStr(6));
		// The comma-separated cmsFileIdcards are appended as a condition on idcard, after the base
		// WHERE and before the statement text is set.
		GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, "idcard", cmsFileIdcards, ",");
		sqlCmd.setExecuteSql(sqlBuilder);
		
		gdba.modify(sqlCmd);
		gdba.commit();
		write(getResponseSuccessMsgPackage().toJson());
	}
	
	private CmsFile getCmsFileByIdcard(GeneralDBAccess gdba, Long idcard) throws Exception {
		String sql = " select * from cms_file cf where cf.idcard = :idcard ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("idcard", idcard);
		
		CmsFile cmsFile = gdba.selectAsBean(sqlCmd, CmsFile.class);
		return cmsFile;
	}

	/**
	 * Returns the newest file with status 61 in the container, plus the count of its files not in
	 * status 72; when no row comes back, a warning package is written instead.
	 */
	public void getCmsFileInfoAndCount() throws Exception {
		Long idcard = getParameterToLong("idcard");
		
		GeneralDBAccess gdba = getGdbaInstance();
		String sql = " select cf.file_name as filename, cf.thumbnail as thumbnail, (select count(*) from cms_file cm where cm.cmsid = cf.cmsid and cm.dcode not in (72) ) as filecount from cms_file cf, cms c " +
					 "where cf.cmsid = c.cmsid and c.idcard = :idcard and cf.dcode = 61 order by cf.create_time desc limit 1 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("idcard", idcard);
		
		Map<String, Object> map = gdba.selectAsMap(sqlCmd);
		if (map == null) {
			write(getResponseWarningPackage().toJson());
			return;
		}
		write(getResponseSuccessDataPackage(map).toJson());
	}
	
	public void updateFileName() throws Exception {
		String cmsIdcard = getParameter("idcard");
		String fileIdcard = getParameter("fileIdcard");
		String fileName = getParameter("fileName");
		
		GeneralDBAccess gdba = getGdbaInstance();
		isEditCms(gdba, cmsIdcard);
		
		// Checks run in order (edit rights, the 50-character limit, then duplicate names); each
		// rejection writes its own response and returns without a commit.
		if (fileName.length() > 50) {
			write(getResponseErrorMsgPackage("文件名最多不能超过50个字符！").toJson());
			return;
		}
		
		// Renaming a file to its current name counts as a duplicate and is rejected.
		if (checkOutCmsFileName(cmsIdcard, fileName, gdba)) {
			write(getResponseErrorMsgPackage("文件名已存在！").toJson());
			return;
		}
		
		// Matching on the container idcard as well as the file idcard limits the update to files
		// of that container; if no row changes, a warning is written and nothing is committed.
		String sql = " update cms_file set file_name = :file_name, last_change_pid = :last_change_pid where idcard = :idcard " +
					 "and cmsid = (select c.cmsid from cms c where c.idcard = :cms_idcard) ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("file_name", fileName);
		sqlCmd.setString("last_change_pid", getAppUser().getPerson().getPersonid());
		sqlCmd.setString("idcard", fileIdcard);
		sqlCmd.setString("cms_idcard", cmsIdcard);
		
		int modify = gdba.modify(sqlCmd);
		if (modify == 0) {
			write(getResponseWarningPackage().toJson());
			return;
		}
		gdba.commit();
		write(getResponseSuccessMsgPackage().toJson());
	}
	
	/**
	 * True when any cms_file row in the container, in any status, already has exactly this
	 * file_name.
	 */
	private boolean checkOutCmsFileName(String cmsIdcard, String fileName, GeneralDBAccess gdba) throws Exception {
		String sql = " select count(*) as count from cms_file cf, cms c where cf.cmsid = c.cmsid and c.idcard = :cmsIdcard and cf.file_name = :fileName ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("cmsIdcard", cmsIdcard);
		sqlCmd.setString("fileName", fileName);
		
		Map<String, Object> map = gdba.selectAsMap(sqlCmd);
		return map != null && Long.valueOf(map.get("count").toString()) > 0;
	}
}
