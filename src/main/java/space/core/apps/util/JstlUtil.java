/*
 * Resolves dotted keys against servlet request or session data and binds the results as named SQL
 * parameters for code-book and other SQL queries. getVal walks a key such as moduleObj.mkid: the
 * first segment comes from the request or session, and each later segment is read either as a Map
 * key or through a no-argument getter. getValByParam picks the source from a Param's scope
 * (request, session, defined or blank). The three set*Params methods loop over a Param list and
 * write each resolved value into the SqlCommandImpl, using VALUE_IS_NULL as the fallback.
 * getCodeBook separately finds a CodeBook by module and name.
 */
package space.core.apps.util;

import apps.pojo.Website;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import space.core.apps.common.PredefineParamFunction;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.Param;
import space.core.common.SpaceRequest;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.SqlCommandImpl;

public class JstlUtil{
	
	
	/**
	 * 根据request中的对象的字段属性值获取该属性值
	 * @param request
	 * @param key
	 * @return
	 */
	public static Object getValByRequest(HttpServletRequest request, String key)
	{
		//套嵌标记，用于CodeBook使用
		//例如：request= "moduleObj.mkid"
		//返回：Object 对象
		//备注：该方法为jsp页面根据参数名直接获取参数值时使用
		return getVal(request ,null,key);
	}
	
	public static Object getValBySession(HttpSession session, String key)
	{
		//套嵌标记，用于CodeBook使用
		//例如：session= "appUser.age"
		//返回：Object 对象
		return getVal(null ,session,key);
	}
	
	
	/**
	 * One of request or session must be given; when request is null the session is read, so it
	 * must then be present.
	 */
	public static Object getVal(HttpServletRequest request ,HttpSession session,String key)
	{
		// A key without dots yields one segment, so the loop below never runs and the root value
		// is returned as is.
		String[] valAry=key.split("\\.");
		Object o=null;
		// With a request, a single segment is read as a request parameter; for nested keys the
		// first segment is read as a request attribute.
		if(request!=null) o=valAry.length>1?request.getAttribute(valAry[0]):request.getParameter(valAry[0]);
		else o=session.getAttribute(valAry[0]);
		// A missing root ends the lookup with null before any segment is walked.
		if(o==null)return o;
		try
		{
			for(int i=1;i<valAry.length;i++)
			{
				// Map values are looked up with the raw segment string as key, so only
				// String-keyed entries can match.
				if(o instanceof java.util.Map<?, ?>)
				{
					java.util.Map<Object,Object> map=(java.util.Map<Object,Object>) o;
					o=map.get(valAry[i]);
				}
				else
				{
					Class<? extends Object> c=o.getClass();
					// Builds a getter name from the segment: for example, age becomes getAge once
					// its first letter is uppercased. getMethod finds only public no-argument
					// methods.
					Method m=c.getMethod("get"+StringUtil.ConvertInitialLettersToUppercase(valAry[i]));
					o=m.invoke(o);
				}
				// Stops on a null link so the next segment is never applied to null.
				if(o==null)return o;
			}
		}
		catch(Exception e)
		{
			// Any reflection failure, such as a missing getter, is printed and turns the whole
			// lookup into null instead of propagating.
			e.printStackTrace();
			o=null;
		}
		return o;
	}
	
	
	
	
	/**
	 * 根据传入的 参数 获取该参数对应的 CodeBook
	 * @param pageContext
	 * @param codeBookName
	 * @return
	 */
	public static CodeBook getCodeBook(PageContext pageContext, String codeBookName) throws Exception
	{
		String mkDm=null;
		// A dotted name like sys.status selects code book status in module sys. A plain name uses
		// the page attribute curModuleDm as the module, and that attribute must be set.
		if(codeBookName.contains("."))
		{
			String[] cBAry=codeBookName.split("\\.");
			mkDm=cBAry[0];
			codeBookName=cBAry[1];
		}
		else
		{
			mkDm=pageContext.getAttribute("curModuleDm").toString();
		}
		WebApp m=ModuleUtil.getModule(mkDm);
		if(m==null)
		{
			throw new NullPointerException("模块 '"+mkDm+"' 不存在！请检查");
		}
		if(m.getCodeBookMap()==null||m.getCodeBookMap().size()==0)
		{
			throw new NullPointerException("模块 '"+mkDm+"' 未发现任何 CodeBook！请检查");
		}
		CodeBook cb=m.getCodeBookMap().get(codeBookName);
		// A code book with blank SQL is rejected just like a missing one.
		if(cb==null||StringUtil.isNull(cb.getSql()))
		{
			throw new NullPointerException("码本 '"+codeBookName+"' 不存在或SQL为空！请检查");
		}
		return cb;
	}
	
	
	/**
	 * 设置CodeBook 参数
	 * @param sqlCmd
	 * @param paramList
	 * @param request
	 * @param moduleName
	 * @throws Exception
	 */
	public static void setCodeBookParams(SqlCommandImpl sqlCmd, List<Param> paramList, SpaceRequest request, String moduleName) throws Exception
	{
		// The session user may be absent; null is then passed on to predefined-parameter
		// functions.
		Object o = request.getSession().getAttribute("appUser");
		AppUser appUser = null;
		if(o!=null) appUser = (AppUser)o;

		String domain = request.getServerName();
		String reqURL = request.getRequestURL().toString();
		// The URL is decoded as UTF-8 and then passed with the server name to getWebSite, which
		// resolves the site by domain and throws if the domain is unknown.
		reqURL = URLDecoder.decode( reqURL, "utf-8" );
		Website website = WebSiteUtil.getWebSite(reqURL, domain);
		WebApp app = ModuleUtil.getModule( moduleName);
		for(Param cbp:paramList)
		{
			Object obj = getValByParam(request, cbp.getScope(), cbp.getValue(), appUser, website, app);
			// A value that StringUtil.notNull rejects is bound as the marker string VALUE_IS_NULL,
			// not as SQL null.
			String val = StringUtil.notNull(obj)?obj.toString():null;
			sqlCmd.setString(cbp.getName(), (val)==null?"VALUE_IS_NULL":val);//若未传递参数值，置默认值
		}
	}
	
	
	
	
	/**
	 * 设置CodeBook 参数
	 * @param sqlCmd
	 * @param paramList
	 * @param request
	 * @param appUser
	 * @param webApp
	 * @param website
	 * @throws Exception
	 */
	public static void setCodeBookParams(SqlCommandImpl sqlCmd, List<Param> paramList, SpaceRequest request, AppUser appUser, WebApp webApp,  Website website) throws Exception
	{
		for(Param cbp:paramList)
		{
			Object obj = getValByParam(request, cbp.getScope(), cbp.getValue(), appUser, website, webApp);
			String val = StringUtil.notNull(obj)?obj.toString():null;
			sqlCmd.setString(cbp.getName(), (val)==null?"VALUE_IS_NULL":val);//若未传递参数值，置默认值
		}
	}

	public static void setSQLParams(SqlCommandImpl sqlCmd, List<Param> paramList, SpaceRequest request, AppUser appUser, Website website, WebApp webApp) throws Exception{
		for(Param sp:paramList)
		{
			Object obj = getValByParam(request, sp.getScope(), sp.getValue(), appUser, website, webApp);
			String val = StringUtil.notNull(obj)?obj.toString():null;
			sqlCmd.setString(sp.getName(), (val)==null?"VALUE_IS_NULL":val);//若未传递参数值，置默认值
		}
	}


	/**
	 * 根据传递的参数，获取相应的参数值
	 * @param request
	 * @param scope
	 * @param val
	 * @param appUser
	 * @param website
	 * @param webApp
	 * @return
	 * @throws Exception
	 */
	private static Object getValByParam(SpaceRequest request, String scope, String val, AppUser appUser, Website website, WebApp webApp) throws Exception
	{
		Object obj = null;
		// Scopes are compared case-sensitively. An unknown non-blank scope returns null, while a
		// blank scope returns the Param value itself as a literal.
		if("request".equals(scope))
		{
			// For a single-segment value this reads a request parameter; for a dotted value it
			// walks from a request attribute.
			obj = getValByRequest(request, val);
		}
		else if("session".equals(scope))
		{
			obj = getValBySession(request.getSession(), val);
		}
		else if("defined".equals(scope))
		{
			obj = PredefineParamFunction.invokePredefineParam(val, request, appUser, webApp, website);
		}
		else if(StringUtil.isNull(scope))
		{
			obj = val;
		}
		return obj;
	}




}
