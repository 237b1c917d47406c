/*
 * Comparison result for one table. The name is fixed at construction, and diff, msg and columnList
 * are set afterwards. diff starts false, so a table counts as unchanged until setDiff(true) is
 * called.
 */
package space.core.dev.service.action.app.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 两个库中都存在的表：表名、是否有字段差异、差异描述（差异字段数）及字段列表
 */
public class NormalTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;//表名

	private boolean diff;//是否存在字段差异

	private String msg;//差异描述

	/**
	 * Each column is a generic map, so its keys are whatever the filling code puts there.
	 */
	private List<Map<String, Object>> columnList;//字段列表（含差异标识）

	public NormalTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isDiff() {
		return diff;
	}

	public void setDiff(boolean diff) {
		this.diff = diff;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setColumnList(List<Map<String, Object>> columnList) {
		this.columnList = columnList;
	}
}
