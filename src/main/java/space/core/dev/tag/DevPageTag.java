/*
 * Writes a pagination placeholder for the PageBean stored under the request attribute "devPage":
 * an empty div with id devPageDiv followed by a script calling space.core.dev.page.loadPage with
 * the row count, rows per page and current page number. Without that attribute nothing is written.
 */
package space.core.dev.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import space.core.db.bean.base.PageBean;

/**
 * 分页 标签
 */
public class DevPageTag extends TagSupport
{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -3721593728409604931L;

	/**
	 * 开始标签
	 */
	public int doStartTag() throws JspException 
	{
		JspWriter out = null;
		try 
		{
			// 获取请求
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			
			if(request.getAttribute("devPage") == null)
			{
				return EVAL_PAGE;
			}
			
			PageBean pageBean = (PageBean)request.getAttribute("devPage");
			
			/*
			 * 生成代码
			 */
			StringBuilder pageBuilder = new StringBuilder();
			pageBuilder.append("<div id=\"devPageDiv\">");
			pageBuilder.append("</div>");
			pageBuilder.append("<script>");
			// 执行加载
			pageBuilder.append(
					new StringBuilder("space.core.dev.page.loadPage(\"")
							.append(pageBean.getRowCount())
							.append("\", \"")
							.append(pageBean.getRowCountPerPage())
							.append("\", \"")
							.append(pageBean.getCurrentPageNo())
							.append("\");").toString());
			pageBuilder.append("</script>");
			
			out = pageContext.getOut();
			out.print(pageBuilder.toString());
		} 
		catch(Exception e)
		{
			e.printStackTrace();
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
}
