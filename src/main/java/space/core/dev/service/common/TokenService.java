/*
 * Decodes the token request parameter with TokenUtil and returns it as JSON in the result
 * attribute, enriched for display. When the token's page field is set, it is used as a zjid across
 * core_zj, core_ym and core_mk and replaced by a readable path of module, page and component codes
 * and names. When the token has both a name and a module code, a copy of the named service's
 * configuration is added with its config path shortened.
 */
package space.core.dev.service.common;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.Token;
import space.core.apps.util.CloneUtil;
import space.core.apps.util.TokenUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.service.DevBaseTransaction;

public class TokenService extends DevBaseTransaction{

	private static final long serialVersionUID = 6988561985438493075L;
	
	public String getToken() throws SQLException, Exception{
		Map<String, Object> retMap = new HashMap<String, Object>();
		Token t = TokenUtil.getTokenObj(getRequest().getParameter("token"));
		if(t != null && StringUtil.notNull(t.getPage())){
			String sql = "select concat(m.dm, '(', m.mc, ').', y.dm, '(', y.mc, ').', z.dm, '(', z.mc, ')') as zj from core_zj z, core_ym y, core_mk m where z.ymid = y.ymid and y.mkid = m.mkid and z.zjid = :zjid";
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			sqlCmd.setString("zjid", t.getPage());
			Map<String, Object> m = getGdbaInstance().selectAsMap(sqlCmd);
			if(m != null){
				// If the join finds no row or the concatenation is empty, the original page value
				// is kept.
				t.setPage(StringUtil.notNull(m.get("zj")) ? m.get("zj").toString() : t.getPage());
			}
		}
		retMap.put("token", t);
		if(t != null && StringUtil.notNull(t.getName()) && StringUtil.notNull(t.getMkDm())){
			// The part before the first dot selects the web app and the rest is the service name,
			// so a name a.b.c looks up app a and service b.c.
			String[] serviceAry = t.getName().split("\\.");
			WebApp webApp = CommonVars.webAppMap.get(serviceAry[0]);
			if(webApp!=null&&webApp.getServices()!=null){
				String serviceName = t.getName().substring(t.getName().indexOf(".")+1);
				// The path is rewritten on the copy from CloneUtil rather than on the Service held
				// in CommonVars.webAppMap.
				Service s_clone = CloneUtil.clone(webApp.getServices().getServiceMap().get(serviceName));
				// Keeps the path from WEB-INF onward with a leading slash, e.g.
				// /opt/app/WEB-INF/s.xml becomes /WEB-INF/s.xml.
				s_clone.setConfigFilePath("/" + s_clone.getConfigFilePath().substring(s_clone.getConfigFilePath().indexOf("WEB-INF")));
				retMap.put("service", s_clone);
			}
		}
		String json = new Gson().toJson(retMap);
		setRequestAttribute("result", json);
		return "default_jsp";
	}
}
