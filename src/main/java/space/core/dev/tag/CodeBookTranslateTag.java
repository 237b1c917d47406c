/*
 * Prints the display text that a code book yields for a given filter. doStartTag wraps the code
 * book's SQL as a subquery, adds one equality condition per key of the JSON filter, binds the code
 * book parameters through setParams and then the filter values, and reads a single row from the
 * "base" connection. The second column of that row is printed; a missing code book, an unparsable
 * filter, an empty result or any exception ends the tag without writing a value.
 */
package space.core.dev.tag;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import space.core.common.utils.CommonUtils;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.bean.CodeBook;
import space.core.dev.bean.CodeBookParam;
import space.core.dev.common.DevWebApp;

public class CodeBookTranslateTag extends TagSupport
{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -5717619127474144497L;

	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 过滤条件
	 */
	private String filter;
	
	/**
	 * 开始标签
	 */
	public int doStartTag() throws JspException 
	{
		CodeBook codeBook = DevWebApp.devCodeBookMap.get(name);

		// 找不到通用代码
		if(codeBook == null)
		{
			System.out.println(new StringBuilder("^_^  CodeBook ")
											.append(name)
											.append("不存在").toString());
			return EVAL_PAGE;
		}
		
		GeneralDBAccess gdba = null;
		JspWriter out = null;
		
		try {
			
			// 获取请求
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			
			// 解析过滤条件
			Map<String, Object> paramMap = GsonUtil.jsonToMap(filter);
			
			if(paramMap == null)
			{
				System.out.println("Filter format Json Fail");
				return EVAL_PAGE;
			}
			
			String sql = codeBook.getSql();
			
			// 生成过滤SQL
			sql = "select * from ( " + sql + ") tempTable where 1 = 1";
			for(String key : paramMap.keySet())
			{
				// 过滤字段名直接拼入SQL，只允许普通标识符
				if(key == null || !key.matches("[\\p{L}_][\\p{L}\\p{N}_]*"))
				{
					// The exception is caught below, so a bad key only logs and the tag writes
					// nothing.
					throw new IllegalArgumentException("Invalid filter key: " + key);
				}
				sql = sql + " and " + key + " = :" + key + " ";
			}
			
			// 生成SQL对象
			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
			
			// 设置参数
			setParams(sqlCmd, codeBook.getParams(), request);
			
			// 设置过滤SQL参数
			for(String key : paramMap.keySet())
			{
				// Filter values are bound under the same names used as placeholders, after the
				// code book parameters, and always as strings via toString.
				sqlCmd.setString(key, paramMap.get(key).toString());
			}
			
			gdba = GeneralDBAccessUtil.getThreadSharpInstance("base");
			Map<String, Object> dataMap = gdba.selectAsMap(sqlCmd);
			
			if(dataMap == null || dataMap.size() == 0)
			{
				System.out.println("无翻译结果");
				return EVAL_PAGE;
			}
			
			// Index 1 is the label column, the same position the option tag displays; index 0 is
			// the key.
			Map.Entry<?,?> valueEntry = CommonUtils.getMapValueByIndex(dataMap, 1 /* value */);
			
			// The writer is fetched only once there is a value to print, so the finally block
			// flushes only when printing was attempted.
			out = pageContext.getOut();
			out.print(valueEntry.getValue());
		} catch(Exception e)
		{
			e.printStackTrace();
			
			System.out.println("CodeBook Translate Fail!");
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
	
	/**
	 * 设置SQL参数
	 * @param sqlCmd - SQL对象
	 * @param paramList - 参数列表
	 * @param request - 请求
	 * @throws Exception
	 */
	void setParams(SqlCommandImpl sqlCmd, List<CodeBookParam> paramList, final HttpServletRequest request) throws Exception
	{
		// Same resolution as the option tag's setParams: request attribute then request parameter,
		// session attribute, the literal value for an empty scope, and "000000" for anything
		// unresolved.
		for(CodeBookParam cbp : paramList)
		{
			String v = null;			
			
			if("request".equals(cbp.getScope()))
			{
				Object obj = request.getAttribute(cbp.getValue());
				
				if(StringUtil.notNull(obj))
				{
					v = obj.toString();
				}
				else
				{
					v = request.getParameter(cbp.getValue());
				}
			}
			else if("session".equals(cbp.getScope()))
			{
				Object obj = request.getSession().getAttribute(cbp.getValue());
				
				if(StringUtil.notNull(obj))
				{
					v = obj.toString();
				}
			}
			else if(StringUtil.isNull(cbp.getScope()))
			{
				v = cbp.getValue();
			}
			
			sqlCmd.setString(cbp.getName(), v == null ? "000000" : v);
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

}
