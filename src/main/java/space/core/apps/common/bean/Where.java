/*
 * An immutable where entry: the condition name, a description, the SQL fragment to append and its
 * parameters, all fixed at construction. Only the fragment and the parameters can be read back.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * SQL 与码本配置中的 where 节点：请求中存在同名参数时追加的条件语句及其参数
 */
public class Where implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 条件名，对应请求参数名
	private String desc; // 描述
	private String sql; // 追加的条件语句
	private List<Param> paramList; // 条件参数

	public Where(String name, String desc, String sql, List<Param> paramList) {
		this.name = name;
		this.desc = desc;
		this.sql = sql;
		this.paramList = paramList;
	}

	public String getSql() {
		return sql;
	}

	public List<Param> getParamList() {
		return paramList;
	}
}
