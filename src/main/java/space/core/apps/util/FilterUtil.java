/*
 * Servlet helpers that look up the Website for a request from its URL and server name, and report
 * a result either as a JSON body or as request attributes followed by a forward.
 */
package space.core.apps.util;

import apps.pojo.Website;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.apps.common.ConstVars;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.sys.utils.RequestUtils;
import space.core.common.utils.HttpServletRequestUtil;
import space.core.common.utils.StringUtil;

public class FilterUtil {


    public static Website getWebSite(HttpServletRequest request) throws Exception {
        return WebSiteUtil.getWebSite( HttpServletRequestUtil.getRequestURL(request), request.getServerName());
    }

    /**
     * When RequestUtils.isSyncRequest is true, the result goes out as ResponsePackage JSON;
     * otherwise it becomes the "msg" and "code" attributes and the request is forwarded to retUrl,
     * and without a retUrl nothing is written. Exceptions are printed and swallowed, so callers
     * never see a failure.
     */
    public static void reqSetRetMsg(String msg, ConstVars.respResult result, String retUrl, HttpServletRequest request, HttpServletResponse response) {
        try {
            if ( RequestUtils.isSyncRequest( request)) {
                ResponsePackage rp = new ResponsePackage( result.toString(), msg, null);
                response.setHeader("Content-type", "text/html;charset=UTF-8");
                response.getWriter().write(rp.toJson());
            }else {
                if ( StringUtil.notNull(msg))
                    request.setAttribute("msg", msg);

                if ( StringUtil.notNull(result))
                    request.setAttribute("code", result.toString());

                if ( StringUtil.notNull(retUrl))
                    request.getRequestDispatcher( retUrl).forward(request, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
