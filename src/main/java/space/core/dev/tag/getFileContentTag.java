/*
 * Prints a file under the web root into the page, escaping angle brackets unless espace says
 * otherwise. Any failure, including a missing file, prints a fixed not-found message instead.
 */
package space.core.dev.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;

public class getFileContentTag extends TagSupport
{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -4441329545462048535L;

	/**
	 * 文件路径
	 */
	private String filePath;
	
	/**
	 * 是否原样输出
	 * 默认为'false'
	 * 'false'代表转义
	 */
	private String espace;

	/**
	 * 开始标签
	 */
	public int doStartTag() throws JspException 
	{
		JspWriter out = null;
		try 
		{
			out = pageContext.getOut();
			
			// 拼接文件路径
			filePath = CommonVars.getWebRootPath() + filePath;
			// Backslashes are normalised, so a root such as C:\web joined with \a.txt becomes
			// C:/web/a.txt.
			filePath = filePath.replace("\\", "/");
			
			// 读取文件内容
			String content = FileUtil.readFile(filePath);
			
			// 逃逸内容
			if(StringUtil.isNull(this.getEspace()))
			{
				this.setEspace("false");
			}
			
			// 处理逃逸问题
			if(this.getEspace().equals("false"))
			{
				content = content.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
			}
			
			out.print(content);
		} catch(Exception e)
		{
			e.printStackTrace();
			
			try {
				out.print("文件不存在或已被删除");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		finally
		{
			try {
				if(out != null)
					out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return EVAL_PAGE;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getEspace() {
		return espace;
	}

	public void setEspace(String espace) {
		this.espace = espace;
	}
}
