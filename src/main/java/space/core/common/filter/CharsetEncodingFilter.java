/*
 * Servlet filter that sets UTF-8 on both request and response and adds a uid cookie header. It
 * then passes a SpaceRequest wrapper down the chain in place of the original request, so later
 * filters and servlets read parameters through the wrapper's override and XSS logic.
 */
package space.core.common.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import space.core.common.SpaceRequest;

/**
 * 字符集编码
 */
public class CharsetEncodingFilter implements Filter {
    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws
            IOException,
            ServletException {
        // The casts assume HTTP traffic. The request encoding only affects parameters not yet
        // read, so this filter has to run before any filter that reads parameters.
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        // 1. 设置字符集编码
        request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding("UTF-8");
        // 2. set request UID cookie
        response.addHeader("Set-Cookie", "uid=112; Path=/; HttpOnly");
        // Each request gets a new wrapper with an empty override map. Overrides therefore never
        // carry over between requests.
        SpaceRequest spaceRequest = new SpaceRequest(request);
        // 3. 交由下一个过滤器或servlet处理
        chain.doFilter(spaceRequest, response);

    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

}
