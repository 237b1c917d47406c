/*
 * Serves a web area for update packages: it lists uploaded zip packages page by page, hands out a
 * signed upload link, and accepts the multipart upload. Each handler first runs UpdateUtil
 * validation and writes an operation log through a GeneralDBAccess. getZipList then replies with
 * JSON, while the upload handlers fill request attributes and return the "default_jsp" view name.
 * uploadZip builds the URL that leads to uploadZipSbumit, and its parameters are signed with the
 * configured token. A SpaceRuntimeException shows its own message to the user, any other exception
 * shows a generic one, and both are stored as error logs before the final commit.
 */
package space.core.dev.service.action.update.common.service;

import base.pojo.CoreKfz;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.ProjectEnvironmentUtil;
import space.core.common.utils.SignatureUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.update.common.bean.UpdatePathBean;
import space.core.dev.service.action.update.common.util.UpdateLogUtil;
import space.core.dev.service.action.update.common.util.UpdateUtil;
import space.core.dev.service.action.update.common.util.UpdateZipUtil;
import space.core.dev.util.WebUtil;

public class UpdateZipService extends DevBaseTransaction {
	
	private static final long serialVersionUID = 1L;
	static Logger log = LogManager.getLogger(UpdateZipService.class);

	
	/**
	 * Returns one page of update_zips rows joined to their status names, newest first, optionally
	 * narrowed by a LIKE match on the "filename" request parameter. The PageBean read from the
	 * request drives the paging and is sent back under "page" next to "uzList".
	 */
	public void getZipList() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		try {
			UpdateUtil.validation(getRequest(), getResponse());
			UpdateLogUtil.addOperationLog(gdba, getRequest());
			
			PageBean pb = WebUtil.formatRequest(getRequest(), PageBean.class);
			StringBuilder sqlBuilder = new StringBuilder();
			
			sqlBuilder.append(" select uz.uzipid as 'zid', uz.filename, uz.uname, uz.`type`, uz.`desc`, us.name as 'status', ");
			sqlBuilder.append(" date_format(uz.dispose_time, '%Y-%m-%d %H:%i') as 'disposeTime', ");
			sqlBuilder.append(" date_format(uz.create_time, '%Y-%m-%d %H:%i') as 'createTime' ");
			sqlBuilder.append(" from update_zips uz, update_status_code us where uz.uscode = us.uscode ");
			SqlCommandImpl sqlCmd = new SqlCommandImpl();
			// The filter condition must be added before the order by clause, because the SQL text
			// is built in sequence and sqlCmd also receives the bound value here.
			GdbaQueryUtil.appendLikeSql(sqlBuilder, sqlCmd, "uz.filename", getParameter("filename"));
			sqlBuilder.append(" order by create_time desc ");
			sqlCmd.setExecuteSql(sqlBuilder.toString());
			List<Map<String, Object>> uzList = gdba.selectAsMapList(sqlCmd, pb);

			Map<String, Object> respMap = new HashMap<String, Object>();
			respMap.put("uzList", uzList);
			respMap.put("page", pb);
			
			write(getResponseSuccessDataPackage(respMap).toJson());
		} catch (SpaceRuntimeException e) {
			log.error(e.getMessage(), e);
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			write(getResponseErrorMsgPackage(e.getMessage()).toJson());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			write(getResponseErrorMsgPackage().toJson());
		}
		// The commit runs after success and after either catch, so the operation log and any error
		// log written above are kept even when the query failed.
		gdba.commit();
	}
	
	public String uploadZip() throws Exception {
		UpdateUtil.validationAndNotValidationIp(getRequest(), getResponse());
		GeneralDBAccess gdba = getGdbaInstance();
		UpdateLogUtil.addOperationLog(gdba, getRequest());
		
		// The signed map names the target action, passes uname through, and adds a nonce and a
		// millisecond timestamp so each generated link differs. The MD5 signature is computed over
		// this map with the token from DevWebApp.devUpdateObject.
		Map<String,String> signMap = new HashMap<String,String>();
		signMap.put("action", "uploadZipSbumit");
		signMap.put("uname", getParameter("uname"));
		signMap.put("nonce", StringUtil.getNonceStr32());
		signMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		String sign = SignatureUtil.generateMD5Signature(signMap, DevWebApp.devUpdateObject.getToken());
		
		String uploadZipURL = UpdateZipUtil.generateUploadZipURL(signMap, sign);
		setRequestAttribute("uploadZipURL", uploadZipURL);
		return "default_jsp";
	}
	
	public String uploadZipSbumit() throws Exception {
		GeneralDBAccess gdba = getGdbaInstance();
		try {
			Set<String> whiteParamSet = new HashSet<String>();
			whiteParamSet.add("uzip");
			
			UpdateUtil.validation(getRequest(), getResponse(), whiteParamSet, false);
			UpdateLogUtil.addOperationLog(gdba, getRequest());
			
			UpdatePathBean upb = UpdateUtil.generateZipFileCatalog();
			
			// Parts up to 40960 bytes stay in memory, and larger ones are spooled to the temp
			// directory of the freshly generated UpdatePathBean.
			DiskFileItemFactory factory = new DiskFileItemFactory();
			File tempFile = new File(upb.getTempDirectory());
			factory.setSizeThreshold(40960);
			factory.setRepository(tempFile);
			
			ServletFileUpload upload = new ServletFileUpload(factory);
			upload.setHeaderEncoding("UTF-8");
			List<FileItem> fileList = upload.parseRequest(getRequest());
			// Form fields are dropped so the checks below count only file parts; zero files or
			// more than one file raises a SpaceRuntimeException, so each request handles exactly
			// one file.
			fileList.removeIf(FileItem::isFormField);
			
			if (fileList.size() < 1) {
				log.error("未获取到文件，filesize={}", fileList.size());
				throw new SpaceRuntimeException("未获取到文件，filesize=" + fileList.size());
			}
			if (fileList.size() > 1) {
				log.error("一次只能上传一个文件，filesize={}", fileList.size());
				throw new SpaceRuntimeException("一次只能上传一个文件，filesize=" + fileList.size());
			}
			
			FileItem fileItem = fileList.get(0);
			// A duplicate filename is rejected before anything is written to the root directory,
			// so a repeated upload leaves the existing file and its update_zips row as they were.
			if (isReplaceFileName(gdba, fileItem.getName())) {
				log.error("重复上传更新包，filename={}", fileItem.getName());
				throw new SpaceRuntimeException("更新包已存在，请勿重复上传 (" + fileItem.getName() + ")");
			}
			
			String fileAbsolutePath = upload(fileItem, upb.getRootDirectory());
			
			//非空判断开发者
			String uname = getParameter("uname");
			// An empty uname or the literal text "null" counts as missing. Only in the DEV
			// environment is it replaced by the logged-in developer's getXm() value; otherwise it
			// is stored as received.
			if ((StringUtil.isNull(uname) || "null".equals(uname)) && ProjectEnvironmentUtil.isDEV()) {
				CoreKfz devLoginUserObj = getDevLoginUserObj();
				if (devLoginUserObj != null) {
					uname = devLoginUserObj.getXm();
				}
			}
			
			UpdateZipUtil.addUZ(gdba, uname, getRequest().getRemoteAddr(), upb, fileItem.getName(), fileAbsolutePath);
			
			setRetSuccessMsg("上传成功");
			setRequestAttribute("icon", "\\main\\dev\\updateWeb\\images\\success.png");
		} catch (SpaceRuntimeException e) {
			log.error(e.getMessage(), e);
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			setRetWarningMsg(e.getMessage());
			setRequestAttribute("icon", "\\main\\dev\\updateWeb\\images\\warning.png");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			UpdateLogUtil.addErrorLog(gdba, getRequest(), e.getMessage());
			setRetErrorMsg("上传失败，请查看系统日志");
			setRequestAttribute("icon", "\\main\\dev\\updateWeb\\images\\error.png");
		}
		gdba.commit();
		return "default_jsp";
	}
	
	/**
	 * Writes the item to savePath + item name and returns that path, so savePath must end with a
	 * separator. It rejects a file when UploadFileUtil.checkFileSize fails against 2 "G", or when
	 * the name does not end with ".zip". That check is case-sensitive, so "A.ZIP" fails. It also
	 * rejects a file whose resolved location is not directly inside savePath.
	 */
	private String upload(FileItem item, String savePath) throws Exception {
		long fileSize = item.getSize();
		
		if (!UploadFileUtil.checkFileSize(fileSize, 2L, "G")) {
			throw new SpaceRuntimeException("文件超出最大上传体积限制，上传请求被拒绝");
		}
		if (!item.getName().endsWith(".zip")) {
			throw new SpaceRuntimeException("只允许上传 zip 格式的文件");
		}
		
		String newsFilePath = savePath + item.getName();
		File file = new File(newsFilePath);
		if (!isInSaveDirectory(file, savePath)) {
			throw new SpaceRuntimeException("文件名不合法 (" + item.getName() + ")");
		}
		item.write(file);
		return newsFilePath;
	}
	
	/**
	 * Appending "_" and taking the parent gives savePath's own directory when savePath ends with a
	 * separator. For example, savePath "/data/zips/" gives "/data/zips". A name "../x.zip"
	 * canonicalises to "/data/x.zip", whose parent "/data" differs, so the result is false. A name
	 * "sub/x.zip" also fails, because its parent is "/data/zips/sub".
	 */
	private boolean isInSaveDirectory(File file, String savePath) throws IOException {
		File dir = new File(savePath + "_").getAbsoluteFile().getParentFile();
		File parent = file.getCanonicalFile().getParentFile();
		return dir != null && parent != null && parent.equals(dir.getCanonicalFile());
	}
	
	/**
	 * Counts update_zips rows with exactly this filename, and any count above zero means the name
	 * is already taken.
	 */
	private boolean isReplaceFileName(GeneralDBAccess gdba, String fileName) throws NumberFormatException, Exception {
		String sql = "Select count(*) as 'count' from update_zips where filename = :filename ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("filename", fileName);
		if (Integer.valueOf(gdba.selectAsMap(sqlCmd).get("count").toString()) > 0) {
			return true;
		}
		return false;
	}
}
