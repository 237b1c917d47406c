package space.core.dev.service.upload;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.bean.UploadFile;
import space.core.dev.service.DevBaseTransaction;

public class UploadFileService extends DevBaseTransaction {
	private static final long serialVersionUID = 1L;

	public void uploadFile() throws ServletException, IOException {

		String filePath = getFilePath(this.getParameter("fileType"));
		String savePath = filePath + DateTimeUtil.getFilesCatalogPath();

		File file = new File(this.getWebRootPath() + savePath);
		file.mkdirs();
		try {
			DiskFileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			upload.setHeaderEncoding("UTF-8");
			// 获取表单中对应的所有组件
			List<FileItem> list = upload.parseRequest(this.getRequest());
			Iterator<FileItem> it = list.iterator();
			while (it.hasNext()) {
				FileItem item = it.next();
				if (item.isFormField())
					continue;

				// 获取文件名称
				String filename = item.getName();
				if (filename != null)
					filename = filename.replaceAll("&", "-").replaceAll("%", "-");

				if (StringUtil.isNull(filename)) { // 非法文件
					UploadFile uf = new UploadFile("-1", "Unsupported file format!");
					uf.setData(new UploadFile().new Data("Unsupported file format!"));
					String msg = new Gson().toJson(uf);
					System.out.println(msg);
					this.getWriter().write(msg);
					return;
				}

				// 获取上传文件后缀（含“.”）
				String fileType = filename.substring(filename.lastIndexOf("."), filename.length());
				if (".exe".equalsIgnoreCase(fileType)) {
					UploadFile uf = new UploadFile("1", "Unsupported file format(*.exe)!");
					uf.setData(new UploadFile().new Data("Unsupported file format(*.exe)!"));
					String msg = new Gson().toJson(uf);
					System.out.println(msg);
					this.getWriter().write(msg);
					return;
				}
				String ext = fileType.trim();
				if (ext.matches("(?i)\\.(jsp|jspx|jspf|xsp)")) {
					UploadFile uf = new UploadFile("1", "Unsupported file format(*.jsp, *.jspx, *.jspf, *.xsp)!");
					uf.setData(new UploadFile().new Data("Unsupported file format(*.jsp, *.jspx, *.jspf, *.xsp)!"));
					String msg = new Gson().toJson(uf);
					System.out.println(msg);
					this.getWriter().write(msg);
					return;
				}

				// 重置上传文件名字
				String fileName = StringUtil.getNonceStr(16);
				savePath += fileName + fileType;

				// 保存上传文件
				InputStream in = item.getInputStream();
				FileOutputStream out = new FileOutputStream(this.getWebRootPath() + savePath);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				item.delete();

				// 上传成功
				UploadFile uf = new UploadFile("0", "success");
				UploadFile.Data d = new UploadFile().new Data(savePath);
				uf.setData(d);
				String msg = new Gson().toJson(uf);
				System.out.println("upload result: " + msg);
				this.getWriter().write(msg);
			}
		} catch (Exception e) {
			UploadFile uf = new UploadFile("1", "error");
			UploadFile.Data d = new UploadFile().new Data();
			d.setSrc(null);
			String msg = new Gson().toJson(uf);
			this.getWriter().write(msg);
			e.printStackTrace();
		}
	}

	String getFilePath(String fileType) {
		String filePath = "";
		if (StringUtil.isNull(fileType))
			fileType = "file";
		switch (fileType) {
		case "html":
			filePath = "/main/dev/upload/data/html/";
			break;
		case "image":
			filePath = "/main/dev/upload/data/images/";
			break;
		default:
			filePath = "/main/dev/upload/data/file/";
			break;
		}
		return filePath;
	}
}
