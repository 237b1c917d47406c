/*
 * Includes the tag body only when PermissionImpl.filterPermission returns true for the given
 * service and module code, and skips it otherwise.
 */
package space.core.apps.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import space.core.apps.common.service.PermissionImpl;

/**
 * 权限判断
 */
public class PermissionTag extends BodyTagSupport {

    private static final long serialVersionUID = 8786443285336901144L;
    private String val;
    @Override
    public int doStartTag() throws JspException {
        String mk = null;
        String service = null;
        //取模块代码
        if(val.contains(".")) {
            // For "sys.edit", the module is "sys" and the service is "edit".
            String[] split = val.split("\\.");
            mk = split[0];
            service = split[1];
        }else{
            //模块代码
            mk = pageContext.getAttribute("curModuleDm").toString();
            service = val;
        }
        boolean flag = PermissionImpl.filterPermission(pageContext.getSession(), service, mk);
        return flag ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
    public String getVal() {
        return val;
    }
    public void setVal(String val) {
        this.val = val;
    }
    
}
