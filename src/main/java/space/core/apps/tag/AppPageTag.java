/*
 * JSP tag that looks for a PageBean under the request attribute "appsPage". When it finds one, it
 * writes an empty appPageDiv plus a script that, on document ready, calls space.forms.appPage with
 * the row count, rows per page and current page number, each as a quoted string. Without the
 * attribute it writes nothing.
 */
package space.core.apps.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import space.core.db.bean.base.PageBean;

public class AppPageTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		JspWriter out = null;
		try {
			HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
			if (request.getAttribute("appsPage") != null) {
				PageBean p = (PageBean) request.getAttribute("appsPage");
				StringBuilder pageBuilder = new StringBuilder();
				pageBuilder.append("<div id=\"appPageDiv\">");
				pageBuilder.append("</div>");
				pageBuilder.append("<script>");
				pageBuilder.append(new StringBuilder("$(document).ready(function() { space.forms.appPage(\"").append(p.getRowCount()).append("\", \"").append(p.getRowCountPerPage()).append("\", \"")
						.append(p.getCurrentPageNo()).append("\"); })").toString());
				pageBuilder.append("</script>");
				out = pageContext.getOut();
				out.print(pageBuilder.toString());
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, and EVAL_PAGE is still returned, so the rest of
			// the page renders.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return EVAL_PAGE;
	}

}
