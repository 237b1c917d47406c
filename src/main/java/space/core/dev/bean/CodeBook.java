/*
 * Holds one named SQL statement with its description and the parameter list it takes, as plain
 * serializable get/set properties; an instance is filled either through the four-argument
 * constructor or through the setters after the empty one.
 */
package space.core.dev.bean;

import java.io.Serializable;
import java.util.List;

public class CodeBook implements Serializable {
	private static final long serialVersionUID = -7184694526353514779L;

	private String name;//动态密码标识
	private String desc;//动态密码描述
	private String sql;//动态密码SQL
	private List<CodeBookParam> params;//动态密码参数集合

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<CodeBookParam> getParams() {
		return params;
	}

	public void setParams(List<CodeBookParam> params) {
		this.params = params;
	}

	public CodeBook(String name, String desc, String sql, List<CodeBookParam> params) {
		this.name = name;
		this.desc = desc;
		this.sql = sql;
		this.params = params;
	}

	public CodeBook() {
	}

	@Override
	public String toString() {
		// The parameter list is left out of this text, so two entries that differ only in their
		// params print the same.
		return "CodeBook [name=" + name + ", desc=" + desc + ", sql=" + sql + "]";
	}

}
