/*
 * JSP tag that renders the rows of a named CodeBook either as component markup or as a JSON array.
 * doStartTag normalises the attributes, clones the CodeBook, and gets rows from the cache or from
 * getDBData, which uses getSql. getTagHtml then turns each row's label and value into one element.
 * filter adds equality conditions and wheres picks conditions predefined in the CodeBook. val
 * marks the current value, which is still rendered under the nullOption label when no row carries
 * it.
 */
package space.core.apps.tag;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.CodeBookShow;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.Where;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.CacheUtil;
import space.core.apps.util.CloneUtil;
import space.core.apps.util.JstlUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.CommonUtils;
import space.core.common.utils.FastjsonUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;

public class CodeBookOptionTag extends TagSupport {

	private static final long serialVersionUID = -4597862111799021214L;

	static Logger log = LogManager.getLogger(CodeBookOptionTag.class);

	/**
	 * Maps the type attribute to the element name that is written out. The lookup is
	 * case-sensitive, so any type not listed here makes getElName throw.
	 */
	static Map<String, String> tagMap = new HashMap<String, String>();
	static {
		tagMap.put("option", "el-option");
		tagMap.put("radio", "el-radio");
		tagMap.put("tab", "el-tab-pane");
		tagMap.put("json", "json");
		tagMap.put("van-radio", "van-radio");
	}
	
	private String name; // CodeBook Name

	private String filter; // 过滤key, value格式 json字条

	private String val; // 选中的val
	
	private String nullOption; // 不存在的CodeBook提示值

	private String wheres; // CodeBook动态条件

	private String type; // 输出的标签类型
	
	@Override
	@SuppressWarnings("unchecked")
	public int doStartTag() throws JspException {
		GeneralDBAccess gdba = null;
		JspWriter out = pageContext.getOut();
		StringBuilder builder = new StringBuilder();
		SpaceRequest request = (SpaceRequest) pageContext.getRequest();
		// Runs first so that name, filter and wheres written with backticks are read as JSON with
		// double quotes.
		replaceES6();
		try {
			if(StringUtil.isNull(this.getNullOption())) {
				this.setNullOption("选项不存在");
			}
			// getSql adds the chosen where-clause parameters to this CodeBook's parameter list, so
			// the tag works on the copy from CloneUtil.clone, not on the object
			// JstlUtil.getCodeBook returned.
			CodeBook codeBook = CloneUtil.clone(JstlUtil.getCodeBook(pageContext, this.name));
			List<Map<String, Object>> mapList = null;
			if(StringUtil.isNull(this.getType())) {
				this.setType("option");
			}
			String el = this.getElName();
			// Only the unconditioned list is cached. With a filter or wheres, the rows depend on
			// the attributes, so they are always read from the database.
			if (StringUtil.notNull(codeBook.getCache()) && "true".equalsIgnoreCase(codeBook.getCache())
					&& StringUtil.isNull(this.filter) && StringUtil.isNull(this.wheres)) {
				// The key is built from module code and CodeBook name only, so every page that
				// uses this CodeBook without conditions shares one entry.
				String k = CacheUtil.getCacheKey(codeBook.getModuleCode(), codeBook.getName(), codeBook.getName());
				if (JedisUtil.exists(k)) {
					mapList = (List<Map<String, Object>>) JedisUtil.obj.get(k);
				} else {
					mapList = getDBData(gdba, codeBook, request);
					JedisUtil.obj.setDay1(k, mapList);
				}
			} else {
				mapList = this.getDBData(gdba, codeBook, request);
			}
			// JSON output prints the raw row maps without escaping and ignores val and nullOption.
			if(this.getType().equalsIgnoreCase("json")) {
				out.print(FastjsonUtil.toStringJSON(mapList));
			} else {
				boolean flag = false;
				for (Map<String, Object> map : mapList) {
					String label = null;
					String value = null;
					CodeBookShow show = codeBook.getShow();
					// With a show definition, the text and value columns are looked up by name.
					// Otherwise the row's entry at position 1 is the label and position 0 the
					// value. A missing column yields the text "null" either way.
					if (show != null) {
						label = String.valueOf(map.get(show.getText()));
						value = String.valueOf(map.get(show.getValue()));
					} else {
						Map.Entry<?, ?> en_label = CommonUtils.getMapValueByIndex(map, 1);
						Map.Entry<?, ?> en_value = CommonUtils.getMapValueByIndex(map, 0);
						label = (en_label != null && en_label.getValue() != null ? en_label.getValue().toString() : "null");
						value = (en_value != null && en_value.getValue() != null ? en_value.getValue().toString() : "null");
					}
					builder.append(getTagHtml(el, label, value));
					// This only records whether val matched some row; the matching option itself
					// is rendered like every other.
					if (StringUtil.notNull(this.val) && this.val.equals(value)) {
						if(!flag) {
							flag = true;
						}
					}
				}
				// Keeps a stored value visible after its row is gone. val "7" with no row valued
				// "7" appends an element labelled with nullOption (选项不存在 unless set) whose value
				// is 7. That element always uses label and value attributes, whatever the type.
				if (!flag) {
					// 未在选项列表中找到回显，请注意该选项是否被删除！
					if(StringUtil.notNull(this.val)) {
						builder.append(new StringBuilder("<").append(el).append(" label=\"").append(escapeHtml(this.getNullOption())).append("\" value=\"").append(escapeHtml(this.val)).append("\"></").append(el).append(">").toString());
					}
				}
				out.print(builder.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an unknown type, ends here. The markup built so far is not
			// printed and only the CodeBook name is logged, so the page continues without these
			// options.
			log.error("[Apps] CodeBook Option Fail! >>" + this.getName());
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return EVAL_PAGE;
	}
	
	/**
	 * Label and value are escaped first. tab puts the value in name. radio puts the value in its
	 * label attribute and the label in the body. van-radio puts the value in name and the label in
	 * the body. Every other type uses label and value attributes with an empty body.
	 */
	String getTagHtml(String el, String label, String value) {
		label = escapeHtml(label);
		value = escapeHtml(value);
		if(this.getType().equalsIgnoreCase("tab")) {
			return new StringBuilder("<").append(el).append(" label=\"").append(label).append("\" name=\"").append(value).append("\"></").append(el).append(">").toString();
		} else if(this.getType().equalsIgnoreCase("radio")) {
			return new StringBuilder("<").append(el).append(" label=\"").append(value).append("\" >").append(label).append("</").append(el).append(">").toString();
		} else if(this.getType().equalsIgnoreCase("van-radio")) {
			return new StringBuilder("<").append(el).append(" name=\"").append(value).append("\" >").append(label).append("</").append(el).append(">").toString();
		} else {
			return new StringBuilder("<").append(el).append(" label=\"").append(label).append("\" value=\"").append(value).append("\"></").append(el).append(">").toString();
		}
	}
	
	List<Map<String, Object>> getDBData(GeneralDBAccess gdba, CodeBook codeBook, SpaceRequest request) throws Exception{
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		List<Param> paramList = codeBook.getParamList();
		String sql = getSql(codeBook, paramList, request);
		if(StringUtil.notNull(this.filter)) {
			Map<String, Object> paramMap = GsonUtil.jsonToMap(this.filter);
			// Wraps the CodeBook query in a subquery so filter keys can test its result columns.
			// For example, {"status":"1"} adds " and status = :statusXYZ " bound to "1", where XYZ
			// is a 3-character suffix from StringUtil.getNonceStr. Keys go into the SQL text as
			// given. Values are bound as strings, and a null value throws.
			sql = new StringBuilder("select * from ( ").append(sql).append(") tempTable where 1 = 1").toString();
			String keyVal = null;
			for (String key : paramMap.keySet()) {
				keyVal = new StringBuilder(String.valueOf(key)).append(StringUtil.getNonceStr(3)).toString();
				sql += " and " + key + " = :" + keyVal + " ";
				sqlCmd.setString(keyVal, paramMap.get(key).toString());
			}
		}
		// CodeBook parameters, including those getSql added for the chosen wheres, are bound after
		// the filter values.
		JstlUtil.setCodeBookParams(sqlCmd, paramList, request, codeBook.getModuleCode());
		sqlCmd.setExecuteSql(sql);
		gdba = GeneralDBAccessUtil.getThreadSharpInstance("apps");
		return gdba.selectAsMapList(sqlCmd);
	}
	
	String getSql(CodeBook codeBook, List<Param> paramList, HttpServletRequest request) {
		StringBuffer sqlBuffer = new StringBuffer(codeBook.getSql());
		Map<String, Where> whereMap = codeBook.getWhereMap();
		String where = this.getWheres();
		// wheres may be written as ['a','b'] or as a,b. Brackets and quotes are stripped and the
		// names are split on commas without trimming, so "a, b" looks up " b". Each known name
		// appends its SQL fragment and parameters in the listed order, and unknown names are
		// skipped. The sort clause always comes last.
		if(StringUtil.notNull(where) && whereMap != null && whereMap.size() > 0) {
			where = where.replace("[", "").replace("]", "").replace("'", "").replace("\"", "");
			String [] whereAry = where.split(",");
			for (int i = 0; i < whereAry.length; i++) {
				Where cbw = whereMap.get(whereAry[i]);
				if(cbw != null) {
					sqlBuffer.append(cbw.getSql());
					paramList.addAll(cbw.getParamList());
				}
			}
		}
		String sort = codeBook.getSort();
		sqlBuffer.append((StringUtil.isNull(sort) ? "" : sort));
		return sqlBuffer.toString();
	}
	
	private static String escapeHtml(String s) {
		// null passes through unchanged. Otherwise &, <, >, double and single quotes become
		// entities, so "a<b" becomes "a&lt;b".
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String getElName() {
		String tag = tagMap.get(this.getType());
		if(StringUtil.notNull(tag)) {
			return tag;
		}
		throw new NullPointerException(new StringBuilder(" CodeBook Option 不支持 Type : ").append(this.getType()).toString());
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
	
	public String getNullOption() {
		return nullOption;
	}

	public void setNullOption(String nullOption) {
		this.nullOption = nullOption;
	}

	public String getWheres() {
		return wheres;
	}

	public void setWheres(String wheres) {
		this.wheres = wheres;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private void replaceES6() {
		if(StringUtil.notNull(this.name)) {
			this.name = this.name.replace("`", "\"");
		}
		if(StringUtil.notNull(this.filter)) {
			this.filter = this.filter.replace("`", "\"");
		}
		if(StringUtil.notNull(this.wheres)) {
			this.wheres = this.wheres.replace("`", "\"");
		}
	}
	
}
