/*
 * Prints the contents of an HTML file from the web root's /web/upload/ folder into the page. It
 * can also escape angle brackets, or strip tags and then truncate the text. doStartTag normalizes
 * the path from the filePath attribute and refuses any path outside that folder. It then reads the
 * file, applies escape before delHtmlTag and maxLength, and writes the result. Any exception
 * prints a "file does not exist or has been deleted" message, so the page still renders.
 */
package space.core.apps.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.common.CommonVars;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;

/**
 * @ClassName: GetHtmlContentTag
 * @Description: 通过默认路径加上传入的filePath获取指定目录下的HTML文件
 *               属性中escape=true表示要对内容进行转义接口返回
 */
public class GetHtmlContentTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    static Logger log = LogManager.getLogger(GetHtmlContentTag.class);

    /**
     * Path relative to the web root. doStartTag overwrites it with the full absolute path.
     */
    private String filePath;

    /**
     * Escaping is on only when this equals "true", ignoring case. Any other value, or null, leaves
     * the content as read.
     */
    private String escape;

    private String delHtmlTag;

    /**
     * Numeric string applied only when delHtmlTag is "true". For example, "5" cuts "Hello world"
     * to "Hello".
     */
    private String maxLength;

    @Override
    public int doStartTag() throws JspException {
        JspWriter out = null;
        try {
            out = pageContext.getOut();
            // An empty path prints nothing and skips every check and file read.
            if (StringUtil.isNull(filePath)) {
                out.print("");
                return EVAL_PAGE;
            }
            filePath = FileUtil.replacePathSprit(filePath);
            // All three conditions must hold: "/web/upload/a/b.html" passes, while
            // "/web/upload/../x.html" and "/web/upload/a.htm" get the red "access forbidden"
            // heading and a log entry.
            if (!filePath.startsWith("/web/upload/") || !filePath.endsWith(".html") || filePath.contains("/../")) {
                out.print("<h2 style='color: red;'>禁止访问</h2>");
                log.error("GetHtmlContentTag 试图访问敏感文件，path=" + filePath);
                return EVAL_PAGE;
            }
            // The web root is prepended only after validation, so the prefix check always runs
            // against the path as the attribute gave it.
            filePath = CommonVars.getWebRootPath() + filePath;
            filePath = filePath.replace("\\", "/");
            String content = FileUtil.readFile(filePath);
            if (StringUtil.notNull(escape) && "true".equalsIgnoreCase(escape)) {
                // This runs before the tag-stripping step, so stripping sees the already escaped
                // text whenever both flags are set.
                content = content.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            }
            if(StringUtil.notNull(delHtmlTag) && "true".equalsIgnoreCase(delHtmlTag)) {
                content = StringUtil.delHTMLTag(content);
                if(StringUtil.notNull(maxLength)  && StringUtil.isNumber(maxLength)) {
                    // A digit string too large for an int throws here. The catch below then prints
                    // the missing-file message instead of the content.
                    int num = Integer.valueOf(maxLength);
                    if(content.length() > num) {
                        content = content.substring(0, num);
                    }
                }
            }
            if (StringUtil.isNull(content)) {
                out.print("");
            } else {
                out.print(content);
            }
        } catch (Exception e) {
            log.error(e);
            try {
                out.print("文件不存在或已被删除");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }finally{
            // out stays null only if getOut itself threw, so the flush is guarded.
            if(out!=null){
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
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

    public String getEscape() {
        return escape;
    }

    public void setEscape(String escape) {
        this.escape = escape;
    }

    public String getDelHtmlTag() {
        return delHtmlTag;
    }

    public void setDelHtmlTag(String delHtmlTag) {
        this.delHtmlTag = delHtmlTag;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

}
