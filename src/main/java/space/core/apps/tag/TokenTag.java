/*
 * Renders, inside a JSP, a JavaScript call or a bare URL pointing to /apps?token=… for one
 * service, after creating that token with TokenUtil. doStartTag first swaps backticks for double
 * quotes and defaults type to layer. For type nextService it fills name and page from a
 * NextService request attribute. It then checks permission from name, collects every token into a
 * comma-separated StringBuilder kept in page scope under tokenSessionList, and branches on type to
 * build the output. getZj and getZjByPath find the component record (CoreZj) that supplies the
 * title, width and height: first in JedisUtil.obj under token_zj_ plus the key, then in the
 * database.
 */
package space.core.apps.tag;

import base.pojo.CoreZj;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.NextService;
import space.core.apps.common.service.PermissionImpl;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.StringUtil;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

public class TokenTag extends TagSupport {

    static Logger log = LogManager.getLogger(TokenTag.class);

    private static final long serialVersionUID = 1L;

    /**
     * Prefix of the cache keys used for component lookups. It is followed by either a numeric
     * component id or a component code.
     */
    static final String TOKEN_ZJ_KEY = "token_zj_";

    /**
     * 权限代号.驱动ID4
     */
    private String name;

    /**
     * 当show为TRUE时 表示组件ID 当show为FALSE时表示传递的token参数
     */
    private String page;

    /**
     * 传递的参数
     */
    private String params;

    /**
     * <p>
     * 判断是空页面还是组件页面 默认为FALSE true:组件页面 flase:空页面
     * </p>
     */
    private String show;

    /**
     * 跳转后是否刷新
     */
    private String refresh;

    /**
     * 接口类型 sync为同步调用 event为异步调用 layer为layer页面填充调用 params 为layer内嵌表单传递值时使用
     */
    private String type;

    /**
     * 窗口位置
     */
    private String position;

    /**
     * 消息提示
     */
    private String msg;
    
    /**
     * 关闭时触发的方法
     */
    private String end;

    @Override
    public int doStartTag() throws JspException {
        JspWriter out = this.pageContext.getOut();
        NextService nextService = null;
        CoreZj nextServiceSubassembly = null;
        try {
            // ES6处理
            replaceES6();
            // With the layer default, output is still a bare URL unless show is "true" and page is
            // numeric. Without those, layer matches no branch below and falls through to the final
            // else.
            if (StringUtil.isNull(getType())) {
                this.setType("layer");
            }
            // The NextService request attribute overrides name and page. Its service becomes name,
            // and its page path is resolved by code to a CoreZj whose zjid becomes page. A missing
            // attribute or an unknown path writes only a JavaScript comment.
            if ("nextService".equalsIgnoreCase(type)) {
                Object nextServiceObject = pageContext.getRequest().getAttribute("nextServiceDataKey");
                if (nextServiceObject == null) {
                    out.write("/* Next Service Object is null */");
                    return EVAL_PAGE;
                }
                nextService = (NextService) nextServiceObject;
                setName(nextService.getService());
                nextServiceSubassembly = getZjByPath(nextService.getPage());
                if (nextServiceSubassembly == null) {
                    out.write("/* Next Service page path not exist */");
                    return EVAL_PAGE;
                }
                this.setPage(String.valueOf(nextServiceSubassembly.getZjid()));
            }
            if (StringUtil.notNull(name)) {
                String[] s = name.split("\\.");
                // name is split as module.service: s[0] is the module code and s[1] the service. A
                // name with no dot makes s[1] throw, and the catch below turns that into empty
                // output.
                boolean filterPermission = PermissionImpl.filterPermission(pageContext.getSession(), s[1], s[0]);
                // A failed check writes "app-nopermission" on every branch and returns before any
                // token is created or recorded.
                if (!filterPermission) {
                    String function = "app-nopermission";
                    if (StringUtil.notNull(show) && "true".equals(show) && StringUtil.notNull(page)
                            && StringUtil.isNumber(page)) {
                        out.write(function);
                        return EVAL_PAGE;
                    } else if (StringUtil.notNull(type) && "sync".equalsIgnoreCase(type)) {
                        out.write(function);
                        return EVAL_PAGE;
                    } else if (StringUtil.notNull(type) && "event".equalsIgnoreCase(type)) {
                        out.write(function);
                        return EVAL_PAGE;
                    } else {
                        out.write(function);
                        return EVAL_PAGE;
                    }
                }
            }
            // appUser may be absent, in which case a null user id is passed to createToken.
            AppUser appUser = (AppUser) pageContext.getSession().getAttribute("appUser");

            // 灵活调取接口权限
            StringBuilder tokenListBuilder = (StringBuilder) pageContext.getAttribute("tokenSessionList");
            Object o = pageContext.getRequest().getAttribute("createTokenList");

            // A remove-token call with nothing collected yet, neither in page scope nor in the
            // request, writes "nullToken" instead of creating a token.
            if ("sys.removeToken".equalsIgnoreCase(name)) {
                if ((tokenListBuilder == null || tokenListBuilder.length() == 0) && o == null) {
                    out.write("nullToken");
                    return EVAL_PAGE;
                }
            }

            // The curModuleDm page attribute must be set, since a null here throws and the catch
            // writes empty output.
            String token = TokenUtil.createToken(name, page, params, appUser == null ? null : appUser.getUserId(),
                    pageContext.getAttribute("curModuleDm").toString());

            if (tokenListBuilder == null) {
                if(o != null) {
                    tokenListBuilder = (StringBuilder) o;
                }else {
                    tokenListBuilder = new StringBuilder();
                }
                // Storing the builder in page scope makes later TokenTag instances on the same
                // page append to it.
                pageContext.setAttribute("tokenSessionList", tokenListBuilder);
            }
            
            // Each token is followed by a comma, so after two tags the list reads "t1,t2,".
            tokenListBuilder.append(token).append(",");

            // The bare request URL is "/apps?token=<token>", and every branch below embeds it.
            StringBuilder tokenBuilder = new StringBuilder("/apps").append("?");
            tokenBuilder.append("token").append("=").append(token);
            StringBuilder urlBuilder = new StringBuilder();

            // Title, width and height come from the component's mc, kd and gd, with "px" stripped,
            // so a kd of "600px" becomes "600". refresh becomes true only when the attribute is
            // exactly "true"; null or any other value gives false.
            if ("layer".equalsIgnoreCase(type) && StringUtil.notNull(show) && "true".equals(show)
                    && StringUtil.notNull(page) && StringUtil.isNumber(page)) {
                CoreZj zj = this.getZj();
                urlBuilder.append("space.plugins.layer.openPage({ ");
                urlBuilder.append("open:true, ");
                urlBuilder.append("title:\"").append(zj.getMc().trim()).append("\", ");
                urlBuilder.append("width:").append("\"").append(zj.getKd().replace("px", "")).append("\"").append(", ");
                urlBuilder.append("height:").append("\"").append(zj.getGd().replace("px", "")).append("\"")
                        .append(", ");
                // closeCallback is emitted unquoted, so end must name or hold a JavaScript
                // function.
                if(StringUtil.notNull(getEnd())) {
                    urlBuilder.append("closeCallback:").append(getEnd()).append(", ");
                }
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                urlBuilder.append("refresh:").append(
                        StringUtil.isNull(refresh) ? "false" : "true".equals(refresh) ? "true" : "false");
                urlBuilder.append(" });");
            } else if ("sync".equalsIgnoreCase(type)) {
                urlBuilder.append("space.allFunction.syncRequest({ ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                urlBuilder.append("refresh:").append(
                        StringUtil.isNull(refresh) ? "false" : "true".equals(refresh) ? "true" : "false");
                urlBuilder.append(" });");
            } else if ("event".equalsIgnoreCase(type)) {
                urlBuilder.append("space.allFunction.eventRequest({ ");
                urlBuilder.append("type:\"event\", ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\" ");
                urlBuilder.append(" });");
            } else if("confirm".equalsIgnoreCase(type)) {
                urlBuilder.append("space.allFunction.eventRequest({ ");
                urlBuilder.append("type:\"confirm\", ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\"");
                if(StringUtil.notNull(getMsg())) {
                    urlBuilder.append(", msg:\"").append(getMsg()).append("\" ");
                }
                urlBuilder.append(" });");
            } else if ("href".equalsIgnoreCase(type)) {
                urlBuilder.append("space.allFunction.hrefRequest({ ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\" ");
                urlBuilder.append(" });");
            } else if ("appwin".equalsIgnoreCase(type)) {
                CoreZj zj = this.getZj();
                urlBuilder.append("space.plugin.appWindow.show({ ");
                urlBuilder.append("\"title\":\"").append(zj.getMc().trim()).append("\", ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                urlBuilder.append("\"position\":\"")
                        .append(StringUtil.isNull(getPosition()) ? "right" : this.getPosition()).append("\", ");
                if(StringUtil.notNull(getEnd())) {
                    urlBuilder.append("closeCallback:").append(getEnd()).append(", ");
                }
                urlBuilder.append("refresh:").append(
                        StringUtil.isNull(refresh) ? "false" : "true".equals(refresh) ? "true" : "false");
                urlBuilder.append(" });");
            } else if ("appLayer".equalsIgnoreCase(type)) {
                urlBuilder.append("space.plugin.layer.open({ ");
                urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                urlBuilder.append("refresh:").append(
                        StringUtil.isNull(refresh) ? "false" : "true".equals(refresh) ? "true" : "false");
                urlBuilder.append(" });");
            } else if ("params".equalsIgnoreCase(type)) {
                CoreZj zj = null;

                String pageKey = new StringBuilder(TOKEN_ZJ_KEY).append(page).toString();
                Object zjObj = JedisUtil.obj.get(pageKey);
                if (zjObj == null) {
                    zj = SubassemblyUtil.getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base"),
                            Long.valueOf(page));
                    JedisUtil.obj.setSecond10(pageKey, zj);
                } else {
                    zj = (CoreZj) zjObj;
                }

                urlBuilder.append("{ ");
                urlBuilder.append("\"title\":\"").append(zj.getMc().trim()).append("\", ");
                urlBuilder.append("\"width\":").append("\"").append(zj.getKd().replace("px", "")).append("\"")
                        .append(", ");
                urlBuilder.append("\"height\":").append("\"").append(zj.getGd().replace("px", "")).append("\"")
                        .append(", ");
                urlBuilder.append("\"url\":\"").append(tokenBuilder.toString()).append("\" ");
                urlBuilder.append(" }");
            } else if("nextService".equalsIgnoreCase(type)) {
                //判断类型
                if(!"layer".equals(nextService.getType())) {
                    out.write("Next Service type nonsupport ");
                    return EVAL_PAGE;
                }
                if(StringUtil.isNull(getMsg())) {
                    out.write("/* Next Service msg is null */");
                    return EVAL_PAGE;
                }
                if("pc".equalsIgnoreCase(this.getMsg())) {
                    urlBuilder.append("top.space.plugins.layer.openPage({ ");
                    urlBuilder.append("open:true, ");
                    urlBuilder.append("title:\"").append(nextServiceSubassembly.getMc().trim()).append("\", ");
                    urlBuilder.append("width:").append("\"").append(nextServiceSubassembly.getKd().replace("px", "")).append("\"").append(", ");
                    urlBuilder.append("height:").append("\"").append(nextServiceSubassembly.getGd().replace("px", "")).append("\"")
                            .append(", ");
                    urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                    urlBuilder.append("refresh:").append(
                            StringUtil.isNull(nextService.isRefresh()) ? "false" : String.valueOf(nextService.isRefresh()));
                    urlBuilder.append(" });");
                }else if("mobile".equalsIgnoreCase(this.getMsg())) {
                    urlBuilder.append("space.plugin.layer.open({ ");
                    urlBuilder.append("url:\"").append(tokenBuilder.toString()).append("\", ");
                    urlBuilder.append("refresh:").append(
                            StringUtil.isNull(nextService.isRefresh()) ? "false" : String.valueOf(nextService.isRefresh()));
                    urlBuilder.append(" });");
                }
                // The NextService parameter map is attached to the token just created, including
                // when msg is neither "pc" nor "mobile" and the output is empty.
                TokenUtil.updateTokenParams(token, nextService.getParamsMap());
            } else {
                urlBuilder.append(tokenBuilder.toString());
            }
            out.write(urlBuilder.toString());
        } catch (Exception e) {
            // The log line includes toString, so it records every attribute value that led to the
            // failure.
            log.error("token 解析时出现错误"+this.toString(), e);
            try {
                out.write("");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (out != null) {
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return EVAL_PAGE;
    }

    /**
     * Resolves the component for the numeric page attribute, reading the cache first. On a miss it
     * loads by id from the "base" database and caches the result. A non-numeric page throws
     * NumberFormatException.
     */
    private CoreZj getZj() throws NumberFormatException, Exception {
        CoreZj zj = null;
        String pageKey = new StringBuilder(TOKEN_ZJ_KEY).append(page).toString();
        Object zjObj = JedisUtil.obj.get(pageKey);
        if (zjObj == null) {
            zj = SubassemblyUtil.getSubassemblyById(GeneralDBAccessUtil.getThreadSharpInstance("base"),
                    Long.valueOf(page));
            JedisUtil.obj.setSecond10(pageKey, zj);
        } else {
            zj = (CoreZj) zjObj;
        }
        return zj;
    }

    /**
     * Same cache-then-database lookup as getZj, but keyed and loaded by component code instead of
     * numeric id.
     */
    private CoreZj getZjByPath(String subassemblyCode) throws NumberFormatException, Exception {
        CoreZj zj = null;
        String pageKey = new StringBuilder(TOKEN_ZJ_KEY).append(subassemblyCode).toString();
        Object zjObj = JedisUtil.obj.get(pageKey);
        if (zjObj == null) {
            zj = SubassemblyUtil.getSubassemblyByCode(GeneralDBAccessUtil.getThreadSharpInstance("base"),
                    subassemblyCode);
            JedisUtil.obj.setSecond10(pageKey, zj);
        } else {
            zj = (CoreZj) zjObj;
        }
        return zj;
    }

    /**
     * Backticks in name, page, params, show, refresh and type become double quotes. position, msg
     * and end are left unchanged.
     */
    private void replaceES6() {
        if (StringUtil.notNull(name)) {
            name = name.replace("`", "\"");
        }
        if (StringUtil.notNull(page)) {
            page = page.replace("`", "\"");
        }
        if (StringUtil.notNull(params)) {
            params = params.replace("`", "\"");
        }
        if (StringUtil.notNull(show)) {
            show = show.replace("`", "\"");
        }
        if (StringUtil.notNull(refresh)) {
            refresh = refresh.replace("`", "\"");
        }
        if (StringUtil.notNull(type)) {
            type = type.replace("`", "\"");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Lists every attribute, and the error log in doStartTag prints it.
     */
    @Override
    public String toString() {
        return "TokenTag [name=" + name + ", page=" + page + ", params=" + params + ", show=" + show + ", refresh="
                + refresh + ", type=" + type + ", position=" + position + ", msg=" + msg + ", end=" + end + "]";
    }

}
