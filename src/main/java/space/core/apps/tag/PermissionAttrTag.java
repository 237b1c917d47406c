/*
 * Writes an attribute marker for one permission given as "code.flag". When
 * PermissionImpl.filterPermission returns true it writes nothing. Otherwise it writes
 * appAttr="no", or the bare word no when format is "simple". A val without a dot writes
 * appAttrError="<val>" instead.
 */
package space.core.apps.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import space.core.apps.common.service.PermissionImpl;
import space.core.common.utils.StringUtil;

/**
 * 权限属性判断标签
 */
public class PermissionAttrTag extends TagSupport{

    private static final long serialVersionUID = 1L;
    
    /**
     * Value of the format attribute that selects the bare "no" output.
     */
    final String FORMAT_SIMPLE = "simple";

    private String val;
    
    private String format;
    
    @Override
    public int doStartTag() throws JspException {
        JspWriter out = this.pageContext.getOut();
        try {
            //格式为权限码.权限标识
            if(!val.contains(".")){
                //格式不对
                out.write("appAttrError=\""+val+"\"");
                return EVAL_PAGE;
            }
            // For "user.add", qxAry[0] is "user" and goes in as the third argument, while qxAry[1]
            // is "add" and goes in as the second.
            String[] qxAry = val.split("\\.");
            String result = null;
            boolean filterPermissionFlag = PermissionImpl.filterPermission(pageContext.getSession(), qxAry[1], qxAry[0]);
            if(filterPermissionFlag){
                out.write("");
                return EVAL_PAGE;
            }
            // The format check runs only when the permission check returned false.
            if(StringUtil.isNull(getFormat())){
                result = "appAttr=\"no\"";
            }else if(FORMAT_SIMPLE.equals(getFormat())){
                result = "no";
            }
            out.write(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return EVAL_PAGE;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
    
}
