/*
 * Writes HTML content to a new file under the web root, in a dated folder of the form
 * /web/upload/yyyy/MM/dd/. The file is named from the current date-time plus 16 random characters,
 * and the path returned starts at /web/upload.
 */
package space.core.apps.util;

import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;

/**
 * Web 编辑器工具类
 *
 */
public class WebEditorUtil {
	
	
	
	
	public static String createHtmlFile(String content)  throws Exception   {
		String filePath="/web/upload/"+DateTimeUtil.getNowDate("yyyy/MM/dd/");
		String fileName=DateTimeUtil.getNowDateTime()+"_"+StringUtil.getNonceStr(16)+".html";
		String projectPath=filePath+fileName;
		FileUtil.writeFile(content, CommonVars.getWebRootPath()+projectPath);
		return projectPath;
	}
	
	

}
