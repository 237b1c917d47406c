/*
 * Holds one configured SQL statement: its name, content, sort, and the request attribute that
 * receives the results. It also holds an entity class and table alias for automatic conditions, a
 * paging flag, parameters and named where clauses. Every field starts null or false, and nothing
 * here parses or validates the content.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 模块 *.sql.xml 中的一条 SQL 配置，由 SQLServices 解析，selectByKey 使用
 */
public class SQL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名字
	private String desc; // 描述
	private String content; // SQL 内容
	private String sort; // 排序
	private String retName; // 结果在请求中的属性名
	private String objClass; // 自动条件的实体类
	private String tableAlias; // 实体类对应的表别名
	/**
	 * appPage defaults to false, so an entry is unpaged unless it is set.
	 */
	private boolean appPage; // 是否分页
	private List<Param> paramList; // SQL 参数
	private Map<String, Where> whereMap; // where 条件

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getRetName() {
		return retName;
	}

	public void setRetName(String retName) {
		this.retName = retName;
	}

	public String getObjClass() {
		return objClass;
	}

	public void setObjClass(String objClass) {
		this.objClass = objClass;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}

	public boolean isAppPage() {
		return appPage;
	}

	public void setAppPage(boolean appPage) {
		this.appPage = appPage;
	}

	/**
	 * The list is returned as stored, so changes made by the caller alter this configuration.
	 */
	public List<Param> getParamList() {
		return paramList;
	}

	public void setParamList(List<Param> paramList) {
		this.paramList = paramList;
	}

	/**
	 * Keys are condition names. Putting the same name twice keeps only the last clause.
	 */
	public Map<String, Where> getWhereMap() {
		return whereMap;
	}

	public void setWhereMap(Map<String, Where> whereMap) {
		this.whereMap = whereMap;
	}

	@Override
	public String toString() {
		// The content is printed in full, so a long statement produces a long log line.
		return "SQL [name=" + name + ", desc=" + desc + ", content=" + content + ", sort=" + sort + ", retName=" + retName + ", objClass=" + objClass + ", tableAlias=" + tableAlias + ", appPage=" + appPage + ", paramList=" + paramList + ", whereMap=" + whereMap + "]";
	}
}
