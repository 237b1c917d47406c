/*
 * Converts a document under the web root into HTML and returns its body to the front end.
 * convertHtml resolves the "path" parameter against the web root and rejects paths whose canonical
 * form falls outside it. It then has LibreOfficeUtil write the HTML into the upload directory
 * chosen for the file extension. Every non-empty img src gets that directory as a prefix, the file
 * is overwritten with only the body markup, and the file is read back. The content and the
 * relative output path are set as request attributes, with the result "default_forward".
 */
package space.core.apps.sys.service;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.LibreOfficeUtil;
import space.core.apps.sys.utils.UploadFileUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;

/**
 * Libre Office 服务
 *
 */
public class LibreOfficeService extends BaseTransaction{

	private static final long serialVersionUID = 6348541459797295155L;

	public LibreOfficeService() {
		super();
	}

	/**
     * 转换传入的文件为 html 格式并返回前端
     * 
     * @return
     * @throws Exception
     */
    public String convertHtml() throws Exception {
    	// 相对路径
    	String filePath = getParameter("path");
    	// 绝对路径
    	filePath = this.getWebRootPath() + filePath;
    	// Rejects any path whose canonical form, after ".." segments and links are resolved, lies
    	// outside the web root, before anything reads the file.
    	if (!isInsideWebRoot(filePath)) {
    		throw new SpaceRuntimeException("文件路径无效");
    	}
    	// 文件后缀
    	String fileType = FileUtil.getFileExt(filePath);
    	
    	// 相对于网站根目录的上传目录
    	String targetDirectoryPath = UploadFileUtil.getUploadFilePath(fileType);
    	String targetFileName = LibreOfficeUtil.convertHtml(filePath, this.getWebRootPath() + targetDirectoryPath);
    	String targetFilePath = this.getWebRootPath() + targetDirectoryPath + targetFileName;
    	// The prefix is the upload directory relative to the web root, so an image src "a.png"
    	// becomes targetDirectoryPath + "a.png". Writing the body markup back over the file drops
    	// the head.
    	String converContentHtmlLink = converContentHtmlLink(targetFilePath, targetDirectoryPath);
    	FileUtil.writeFile(converContentHtmlLink, targetFilePath);
    	String readFile = FileUtil.readFile(targetFilePath);

    	ResponsePackage rp = getResponseSuccessPackage();
    	rp.setRequestAttribute("htmlContent", readFile);
    	rp.setRequestAttribute("filePath", targetDirectoryPath + targetFileName);
    	setResponsePackage(rp);
    	return "default_forward";
    }
    
    /**
     * Path.startsWith compares whole name elements, so "/web/rootx" does not count as inside
     * "/web/root".
     */
    private boolean isInsideWebRoot(String path) throws Exception {
    	File baseDir = new File(this.getWebRootPath()).getCanonicalFile();
    	File target = new File(path).getCanonicalFile();
    	return target.toPath().startsWith(baseDir.toPath());
    }
    
    private String converContentHtmlLink(String path, String prefix) throws Exception {
    	File input = new File(path);
    	Document doc = Jsoup.parse(input, "UTF-8", "");
    	replaceHtmlLink(doc, prefix);
    	String html = doc.select("body").eq(0).html();
    	return html;
    }
    
    private void replaceHtmlLink(Document doc, String domain) {
    	// 替换 <img>'s src
    	Elements srcEles = doc.select("img[src]");
		replaceAttrPrefix(srcEles, "src", domain);
    }
    
    private void replaceAttrPrefix(Elements attrEles, String attr, String prefix) {
    	for (Element ele : attrEles) {
			String attrValue = ele.attr(attr);
			// No separator is inserted between prefix and value, so the joined src relies on the
			// directory path ending in one.
			if (StringUtil.isNull(attrValue)) {
				continue;
			}
			attrValue = prefix + attrValue;
			ele.attr(attr, attrValue);
		}
    }
}
