/*
 * Accepts multipart uploads, writes every file part to the configured files folder under a random
 * name, and answers with a JSON list of the stored paths. ajaxUpload parses the request and
 * creates the temp and target folders as needed. uploadForAjax checks the size and name of each
 * part, writes it, and hands it to compressImage, which changes image files only.
 */
package space.core.apps.sys.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.common.CommonVars;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.ThumbnailatorUtil;

/**
 * 
 * <p>Title: UploadService</p>
 * <p> 附件上传处理 </p>
 *
 */
public class UploadService extends BaseTransaction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	public void ajaxUpload() throws IOException {
		 Map<String, Object> retMap = new HashMap<String, Object>();
		 try {
			 DiskFileItemFactory factory = new DiskFileItemFactory();
			 //临时缓存文件夹
			 File tempFile =new File(CommonVars.getWebRootPath() + "/web/upload/modules/sys/temp/");
			 if(!tempFile.exists()) {
				 tempFile.mkdirs();
			 }
			 //maximum size that will be stored in memory
			 factory.setSizeThreshold(4096 * 10);
			 /*
			  * Set the temporary directory to store the uploaded files of size above threshold.
			  */
			 factory.setRepository(tempFile);
			 ServletFileUpload upload = new ServletFileUpload(factory);
			 upload.setHeaderEncoding("UTF-8");
			 List<FileItem> list = upload.parseRequest(getRequest());
			 List<Map<String, String>> fileResList = new ArrayList<Map<String, String>>();
			//取文件配置
	        String uploadFilePath = UploadFileUtil.getUploadFilePath(this.getWebApp(), "files");
	        File folder = new File(CommonVars.getWebRootPath() + uploadFilePath);
			 if(!folder.exists()) {
				 folder.mkdirs();
			 }
			 for(FileItem item : list){
				//只处理文件项，跳过普通输入项
				 if(!item.isFormField()){
					 String savePath = uploadFilePath;
					 // Parts are handled in request order; a rejected part stops the loop, files
					 // already written stay on disk, and the reply reports failure.
					 fileResList.add(uploadForAjax(item, savePath));
				 }
			 }
			 retMap.put("code", "success");
			 retMap.put("msg", "上传成功");
			 retMap.put("data", fileResList);
			 getWriter().write(GsonUtil.toJson(retMap));
		 }catch (SpaceRuntimeException e) {
			 retMap.put("code", "fail");
			 retMap.put("msg", e.getMessage());
			 getWriter().write(GsonUtil.toJson(retMap));
		 }catch (Exception e) {
			 retMap.put("code", "fail");
			 retMap.put("msg", "上传失败");
			 getWriter().write(GsonUtil.toJson(retMap));
			e.printStackTrace();
		 }
	 }
		
	 private Map<String, String> uploadForAjax(FileItem item, String savePath) throws Exception {
			
		Map<String, String> retMap = new HashMap<String, String>();
		String filename = item.getName().replaceAll(" ", "_");
		// 注意不同的浏览器提交的文件名是不一样的，有些浏览器提交上来的文件名是带有路径的，如： c:\a\b\1.txt，而有些只是单纯的文件名，如：1.txt
		// 处理获取到的上传文件的文件名的路径部分，只保留文件名部分
		int index = filename.lastIndexOf("\\");
		// Keeps only the text after the last backslash: c:\a\b\my file.png becomes my_file.png,
		// since the space was replaced before.
		filename = filename.substring(index + 1, filename.length());
		// The suffix keeps its dot, as in .png; a name with no dot makes substring throw, which
		// ends as the generic failure.
		String fileSuffix = filename.substring(filename.lastIndexOf("."), filename.length());
		// 文件大小控制（10M）
		long fileSize = item.getSize();
		if(!UploadFileUtil.checkFileSize(fileSize, 10L, "M")){
            throw new SpaceRuntimeException("文件超出最大上传体积限制，上传请求被拒绝");
        }
		// 安全校验
		if("".equals(filename) && fileSize == 0 || filename.matches("(?i).*\\.(jsp|jspx|jspf|xsp|jsw|jsv|jhtml|html|htm|xhtml|xht|shtml|shtm|stm|mht|mhtml|svg|svgz|swf|htaccess|php|php3|php4|php5|php7|phtml|pht|phar|asp|aspx|asa|asax|ascx|ashx|asmx|axd|sh|bat|cmd|com|vbs|ps1|jar|exe|dll)")){
			throw new SpaceRuntimeException("不允许上传此类型文件");
        }
		//自定义文件命名方式
		String newsFilePath = savePath + StringUtil.getNonceStr(26) + fileSuffix;
		File file = new File(CommonVars.getWebRootPath() + newsFilePath);
		// 写入文件
		item.write(file);
		//压缩图片
		this.compressImage(file);
		retMap.put("code", "success");
		retMap.put("msg", newsFilePath);
		return retMap;
	}
	 
	 /**
	  * 压缩图片
	  * @param file
	  * @throws IOException
	  */
	 void compressImage(File file) throws IOException {
		//判断是否图片
        if(!ThumbnailatorUtil.isImage(file)) {
        	return;
        }
        //压缩图片
        ThumbnailatorUtil.compress(file);
        
	}
}
