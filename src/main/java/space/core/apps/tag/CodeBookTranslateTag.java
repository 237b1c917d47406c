/*
 * JSP tag that translates codes into display text through a CodeBook. The filter attribute holds a
 * JSON object mapping column to value. The label column of each matching row is printed, and
 * several labels are joined with commas. Results are cached under the module, the CodeBook name
 * and the literal filter text.
 */
package space.core.apps.tag;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.Param;
import space.core.apps.jedis.JedisUtil;
import space.core.apps.util.CacheUtil;
import space.core.apps.util.CloneUtil;
import space.core.apps.util.GdbaQueryUtil;
import space.core.apps.util.JstlUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.CommonUtils;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;

public class CodeBookTranslateTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(CodeBookOptionTag.class);

	private String name; // CodeBook Name

	private String filter; // 过滤key, value格式 json字条
	

	@Override
	public int doStartTag() throws JspException {
		JspWriter out = null;
		GeneralDBAccess gdba = null;
		out = pageContext.getOut();
		SpaceRequest request = (SpaceRequest) pageContext.getRequest();
		try {
			replaceES6();
			CodeBook codeBook = CloneUtil.clone(JstlUtil.getCodeBook(pageContext, this.name));
			Map<String, Object> paramMap = GsonUtil.jsonToMap(this.getFilter());
			// If the filter cannot be parsed, or any value is rejected by StringUtil.isNull, the
			// tag logs an error and prints nothing instead of querying.
			if(paramMap == null) {
				log.error(new StringBuilder("[CodeBook Translate] Filter format Json Fail!").append(this.getName()).toString());
				return EVAL_PAGE;
			}
			for (String key : paramMap.keySet()) {
				if(StringUtil.isNull(paramMap.get(key))) {
					log.error(new StringBuilder("[CodeBook Translate] Filter value is null! codebook: ").append(this.getName()).append("; field: ").append(key).toString());
					return EVAL_PAGE;
				}
			}
			// The raw filter text is part of the key, so the same conditions written with other
			// spacing or key order are cached separately. An empty translation is cached as well.
			String k = CacheUtil.getCacheKey(codeBook.getModuleCode(), codeBook.getName(), this.getFilter());
			String v = null;
			if (JedisUtil.exists(k)) {
				v = JedisUtil.str.get(k);
			} else {
				v = getDBData(gdba, paramMap, codeBook, request);
				JedisUtil.str.setSecond10(k, v);
			}
			out.print(v);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("[CodeBook Translate] CodeBook Translate Fail! >>" + this.getName() + "; filter:" + this.getFilter());
		} finally {
			if (out != null) {
				// 将缓存数据到实际的输出流
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return EVAL_PAGE;
	}
	
	String getDBData(GeneralDBAccess gdba, Map<String, Object> paramMap, CodeBook codeBook, SpaceRequest request) throws Exception {
		String sql = codeBook.getSql();
		List<Param> paramList = codeBook.getParamList();
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		// The CodeBook query becomes a subquery. Each filter key is matched against its columns
		// through GdbaQueryUtil.appendInFieldSql, with "," passed as the separator argument.
		sqlBuilder.append(" select * from ( ").append(sql).append(" ) tempTable where 1 = 1 ");
		for (String key : paramMap.keySet()) {
			GdbaQueryUtil.appendInFieldSql(sqlBuilder, sqlCmd, key, paramMap.get(key).toString(), ",");
		}
		JstlUtil.setCodeBookParams(sqlCmd, paramList, request, codeBook.getModuleCode());
		sqlCmd.setExecuteSql(sqlBuilder);
		gdba = GeneralDBAccessUtil.getThreadSharpInstance("apps");
		List<Map<String, Object>> dataList = gdba.selectAsMapList(sqlCmd);
		// Column position 1 of each row is the label. No rows gives an empty string and an info
		// log. Two rows labelled A and B build "A, B, ", and cutting the last two characters gives
		// "A, B". A null label makes toString throw, and doStartTag logs that.
		if(dataList.size() == 0) {
			this.logInfo();
			return "";
		} else if(dataList.size() == 1) {
			Map.Entry<?, ?> en_1 = CommonUtils.getMapValueByIndex(dataList.get(0), 1);
			return en_1.getValue().toString();
		} else {
			StringBuilder valBuilder = new StringBuilder();
			for (Map<String, Object> map : dataList) {
				Map.Entry<?, ?> en_1 = CommonUtils.getMapValueByIndex(map, 1);
				valBuilder.append(en_1.getValue().toString()).append(", ");
			}
			return valBuilder.substring(0, valBuilder.length() - 2);
		}
	}
	
	private void logInfo() {
		log.info(new StringBuilder("[AppsRequest CodeBook Translate] ").append(name).append("; filter=").append(filter).append("无翻译结果").toString());
	}
	
	private void replaceES6() {
		if(StringUtil.notNull(this.name)) {
			// Backticks become double quotes, so a filter written with backticks still parses as
			// JSON.
			this.name = this.name.replace("`", "\"");
		}
		if(StringUtil.notNull(this.filter)) {
			this.filter = this.filter.replace("`", "\"");
		}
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

}
