/*
 * Renders a dropdown menu or radio group for a code book looked up by name in
 * DevWebApp.devCodeBookMap. doStartTag fills in defaults for style and chooseName, binds the code
 * book's SQL parameters through setParams, queries the "base" connection and hands the rows to
 * generateSelectCode or generateRadioCode. Each row is read by position: its first column is the
 * submitted value and its second the visible text. A missing code book or any exception writes the
 * getErrorHtml fallback instead, and every return is EVAL_PAGE.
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
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.bean.CodeBook;
import space.core.dev.bean.CodeBookParam;
import space.core.dev.common.DevWebApp;

public class CodeBookOptionTag extends TagSupport
{
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -3159175425169190531L;
    
	/**
	 * These serve as case labels in the switch in doStartTag, so they must stay compile-time
	 * constants; any other style value ends in the error markup.
	 */
	static final String STYLE_SELECT = "select";
	static final String STYLE_RADIO = "radio";
	
	/**
	 * 要加载的组件名称
	 */
	private String name;
	
	/**
	 * 默认选中的值
	 */
	private String defaultVal;
	
	/**
	 * 未选择时显示的文字
	 */
	private String chooseName;
	
	/**
	 * 下拉框控件类型
	 * select -> 样式为suiUI的下拉框
	 * radio -> 样式为suiUI的单选框组
	 */
	private String style;
	
	/**
	 * 组件名
	 */
	private String domName;
	
	/**
	 * 属性集合
	 */
	private String attrs;
	
	/**
	 * 开始标签
	 */
	public int doStartTag() throws JspException 
	{
		JspWriter out = null;
		CodeBook codeBook = DevWebApp.devCodeBookMap.get(name);
		// The defaults are written back into the fields because getErrorHtml and both generators
		// read chooseName directly and need the same fallback text.
		style = StringUtil.isNull(style) ? STYLE_SELECT : style;
		chooseName = StringUtil.isNull(chooseName) ? "请选择" : chooseName;

		try
		{
			// 获取请求
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();

			out = pageContext.getOut();
			
			// 找不到通用代码
			if(codeBook == null)
			{
				System.out.println(new StringBuilder(
							  				 "^_^  CodeBook ")
											.append(name)
											.append("不存在").toString());
				
				out.print(getErrorHtml());
				return EVAL_PAGE;
			}
			
			// 生成sql语句
			SqlCommandImpl sqlCmd = new SqlCommandImpl(codeBook.getSql());
			setParams(sqlCmd, codeBook.getParams(), request);
			
			// 进行数据库查询
			GeneralDBAccess gdba = GeneralDBAccessUtil.getThreadSharpInstance("base");
			List<Map<String, Object>> dataList = gdba.selectAsMapList(sqlCmd);
			
			/*
			 * 根据样式生成对应模板
			 */
			String code = null;
			switch (style)
			{
				case STYLE_SELECT:
					code = generateSelectCode(dataList);
					break;
				case STYLE_RADIO:
					code = generateRadioCode(dataList);
					break;
				default :
					// An unrecognised style is thrown here and caught below, so it produces the
					// same error markup as a failed query.
					throw new NullPointerException("没有这种 style ");
					
			}
			
			out.print(code);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			try
			{
				out.print(getErrorHtml());
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			
			System.out.println("CodeBook Option Fail!");
		}
		finally
		{
			try
			{
				if(out != null)
					out.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return EVAL_PAGE;
	}
	
	/**
	 * 生成错误信息
	 * @return
	 */
	String getErrorHtml()
	{
		// Builds a menu holding only the empty choice: the title shows chooseName and the list has
		// one item with chooseName and no value attribute. Like generateSelectCode, the output
		// closes an anchor element that it does not itself open.
		StringBuilder htmlBuilder = new StringBuilder(
										new StringBuilder(
												"<i class=\"caret\"></i>")
										.append("<span>")
										.append(chooseName)
										.append("</span></a>").toString());
		
		htmlBuilder.append("<ul role=\"menu\" aria-labelledby=\"drop1\" class=\"sui-dropdown-menu\">");
		
		// 未选中项
		htmlBuilder.append(
				new StringBuilder(
						"<li role=\"presentation\">")
				.append("<a role=\"menuitem\" tabindex=\"-1\" "
						+ "href=\"javascript:void(0);\" >")
				.append(chooseName)
				.append("</a></li>").toString());
		
		htmlBuilder.append("</ul>");
		return htmlBuilder.toString();
	}
	
	/**
	 * 生成代码（生成suiUI的下拉框模板）
	 * @param dataList
	 */
	String generateSelectCode(final List<Map<String, Object>> dataList)
	{
		// Holds the label of the row whose key equals defaultVal; it stays empty when no row
		// matches, and the title then falls back to chooseName.
		String defaultKey = "";
		
		/*
		 * 组装html代码
		 */
		StringBuilder htmlBuilder = new StringBuilder(
										"<ul role=\"menu\" aria-labelledby=\"drop1\" class=\"sui-dropdown-menu\">"); 
		
		// 添加未选中状态
		htmlBuilder.append(
				new StringBuilder(
						"<li role=\"presentation\">")
				.append("<a role=\"menuitem\" tabindex=\"-1\" "
						+ "href=\"javascript:void(0);\" >")
				.append(chooseName)
				.append("</a></li>").toString());
		
		for(Map<String, Object> map : dataList)
		{
			// Columns are taken by position, with index 0 as the key written to the value
			// attribute and index 1 as the visible label, so the order of the code book's select
			// list matters.
			Map.Entry<?, ?> keyEntry = CommonUtils.getMapValueByIndex(map, 0);
			Map.Entry<?, ?> valueEntry = CommonUtils.getMapValueByIndex(map, 1);
			String className = "";
			
			// 判断默认值
			if(StringUtil.notNull(defaultVal) && defaultVal.equals(keyEntry.getValue().toString()))
			{
				// Each matching row is marked active, and if several match, the last one's label
				// becomes the title. Example: defaultVal "2" with rows (1, A) and (2, B) marks B
				// active and titles the control B.
				className = "class=\"active\"";
				defaultKey = valueEntry.getValue().toString();
			}
			
			htmlBuilder.append(
					new StringBuilder(
							"<li role=\"presentation\" ")
					.append(className)
					.append(" >")
					.append("<a role=\"menuitem\" tabindex=\"-1\" ")
					.append("href=\"javascript:void(0);\" ")
					.append("value=\"")
					.append(keyEntry.getValue().toString())
					.append("\">")
					.append(valueEntry.getValue().toString())
					.append("</a></li>").toString());
		}
		
		htmlBuilder.append("</ul>");
		
		String title = new StringBuilder("<i class=\"caret\"></i>")
						.append("<span>").append(chooseName).append("</span></a>").toString();
		
		if(StringUtil.notNull(defaultVal))
		{
			title = new StringBuilder("<i class=\"caret\"></i>").append("<span>")
					.append(StringUtil.isNull(defaultKey) ? chooseName : defaultKey)
					.append("</span></a>").toString();
		}
		
		return title + htmlBuilder.toString();
	}
	
	/**
	 * 生成代码（生成suiUI的单选框模板）
	 * @param dataList
	 */
	String generateRadioCode(final List<Map<String, Object>> dataList)
	{
		// domName names every radio input so they form one group; without it the exception is
		// caught in doStartTag and the error markup is printed instead.
		if(StringUtil.isNull(this.getDomName()))
		{
			throw new NullPointerException("元素名称未指定，属性【domName】");
		}
		
		StringBuilder htmlBuilder = new StringBuilder();
		
		for(Map<String, Object> map : dataList)
		{
			Map.Entry<?, ?> keyEntry = CommonUtils.getMapValueByIndex(map, 0);
			Map.Entry<?, ?> valueEntry = CommonUtils.getMapValueByIndex(map, 1);
			boolean isCheck = false;
			
			// 判断默认值
			if(StringUtil.notNull(defaultVal) && defaultVal.equals(keyEntry.getValue().toString()))
			{
				isCheck = true;
			}
			
			// A matching row gets both the checked class on its label and the checked attribute on
			// its input, so the styled label and the submitted form value agree.
			htmlBuilder.append(
					new StringBuilder("<label data-toggle=\"radio\" class=\"radio-pretty inline ")
							.append(isCheck ? "checked" : "").append("\">").toString());
			
			// 构建标签
			htmlBuilder.append(new StringBuilder("<input type=\"radio\" name=\"")
									.append(this.getDomName()).append("\" ")
									.append(isCheck ? "checked=\"checked\"" : "")
									.append(" value=\"").append(keyEntry.getValue())
									.append("\" ")
									.append(StringUtil.notNull(attrs) ? attrs : "")
									.append(" /><span>")
									.append(valueEntry.getValue())
									.append("</span></label>").toString());
		}
		
		return htmlBuilder.toString();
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
		// Resolves each parameter by scope: "request" takes the request attribute named by the
		// parameter's value, or the request parameter of that name when StringUtil.notNull rejects
		// the attribute; "session" takes only the session attribute; an empty scope uses the value
		// itself as a literal; any other scope leaves it unresolved.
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
			
			// Unresolved parameters are bound as "000000" rather than null, so every parameter the
			// code book declares gets a value.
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

	public String getDefaultVal()
	{
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal)
	{
		// Single quotes become double quotes before storing, so an attribute value of 'A' is
		// stored and compared against row keys as "A".
		defaultVal = defaultVal.replace("'","\"");
		this.defaultVal = defaultVal;
	}

	public String getChooseName()
	{
		return chooseName;
	}

	public void setChooseName(String chooseName)
	{
		this.chooseName = chooseName;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public String getDomName() {
		return domName;
	}

	public void setDomName(String domName) {
		this.domName = domName;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}

}
