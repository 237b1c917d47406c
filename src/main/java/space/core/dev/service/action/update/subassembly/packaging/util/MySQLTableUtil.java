/*
 * Builds MySQL statement text for exporting table rows as SQL scripts. In one route, a table's
 * columns are read from information_schema and turned into a SELECT CONCAT query whose 'sql'
 * column renders each row as an INSERT or UPDATE statement. getSql then narrows that query to one
 * id and runs it. In the other route, generateInsertSQL and generateUpdateSetSQL write the
 * statement directly from a field map and a value map, replacing module, page and linked-component
 * ids with subqueries on their codes. In that route, literal values are embedded with backslash
 * and quote escaping rather than bound as parameters.
 */
package space.core.dev.service.action.update.subassembly.packaging.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.util.SubassemblyUtil;

/**
 * MySQL表格相关工具类
 */
public class MySQLTableUtil {
    /**
     * Compared case-insensitively with information_schema's is_nullable value, which is YES for
     * columns that allow NULL.
     */
    final static String IS_NULLABLE_YES = "yes";

    /**
     * 通过表名获取该表字段相关信息数据列表
     * @param gdba
     * @return
     * @throws Exception
     */
    public static List<Map<String, Object>> getTableColumnByTableName(GeneralDBAccess gdba, String tableName) throws Exception {
        // SQL LANG 临时声明参数
        String tableSchema = gdba.getDataBaseName();
        // SQL LANG 查询当前数据库的表字段信息
        String sql = " select column_name, data_type, is_nullable from information_schema.columns where table_schema = :tableSchema and table_name = :tableName ";
        
        // The schema is the connection's current database name, so only the table in that schema
        // is listed; both values are bound as named parameters.
        SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
        sqlCmd.setString("tableSchema", tableSchema)
        .setString("tableName", tableName);
        
        // The generators below read each map's column_name and is_nullable entries; with no ORDER
        // BY, the column order is whatever the server returns.
        List<Map<String, Object>> columnList = gdba.selectAsMapList(sqlCmd);
        return columnList;
    }
    
    /**
     * 传入表格字段对象集合、表格名称，返回表格数据导出SQL语句
     * @param columnList
     * @param objTableName
     * @return
     */
    public static StringBuilder generateInsertTableSelectSQL(
            List<Map<String, Object>> columnList,
            String objTableName) {
        
        // fieldBuilder collects the backquoted column list and valueBuilder the CONCAT arguments;
        // both end with a trailing ", " that the substring calls below cut off, so an empty column
        // list makes those calls throw.
        StringBuilder fieldBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();
        
        int index = 0;
        for (Map<String, Object> map : columnList) {
            String column_name = map.get("column_name").toString();
            String is_nullable = map.get("is_nullable").toString();
            
            fieldBuilder.append("`").append(column_name).append("`").append(", ");
            
            // Nullable columns render as the bare word NULL when empty; other columns always go
            // through QUOTE, which adds quotes and escapes the value inside the generated text.
            if (IS_NULLABLE_YES.equalsIgnoreCase(is_nullable)) {
                valueBuilder.append("IF(ISNULL(`"+column_name+"`), 'NULL', QUOTE(`"+column_name+"`)), ");
            } else {
                valueBuilder.append("QUOTE(`"+column_name+"`), ");
            }
            
            index++;
            // The literal ', ' is added as its own CONCAT argument so the rendered statement has
            // commas between values; none follows the last value.
            if (index < columnList.size()) {
                valueBuilder.append("', ', ");
            }
        }
        
        // SQL LANG SELECT CONCAT语句的SQL模板
        StringBuilder sqlBuilder = new StringBuilder();
        // For columns id (not nullable) and name (nullable) on table t this yields SELECT CONCAT
        // ('INSERT INTO t ( `id`, `name` ) VALUES ( ', QUOTE(`id`), ', ', IF(ISNULL(`name`),
        // 'NULL', QUOTE(`name`)), ')') as 'sql' FROM t, giving one INSERT per row.
        sqlBuilder.append(" SELECT CONCAT ('INSERT INTO ").append(objTableName).append(" ( ");
        sqlBuilder.append(fieldBuilder.substring(0, fieldBuilder.length() - 2));
        sqlBuilder.append(" ) VALUES ( ', ");
        sqlBuilder.append(valueBuilder.substring(0, valueBuilder.length() - 2));
        // The alias 'sql' is the key getSql reads the rendered statement from.
        sqlBuilder.append(", ')') as 'sql' FROM ").append(objTableName);
        
        return sqlBuilder;
    }
    
    /**
     * 传入表格字段对象集合、表格名称、数据表主键字段名称，返回表格数据UPDATE修改SQL语句
     * @param columnList
     * @param dbTableName
     * @param dbObjectIdName
     * @return
     */
    public static StringBuilder generateUpdateTableSelectSQL(List<Map<String, Object>> columnList,
            String dbTableName, String dbObjectIdName) {
        
        // Unlike the insert template, the primary key is left out of the SET list and appears only
        // in the WHERE clause.
        StringBuilder fieldBuilder = new StringBuilder();
        
        for (Map<String, Object> map : columnList) {
            String column_name = map.get("column_name").toString();
            String is_nullable = map.get("is_nullable").toString();
            
            // The separator below is written before every SET entry except the first.
            
            // SQL FILTER 当前字段为表格的主键ID字段，跳过
            if (column_name.equalsIgnoreCase(dbObjectIdName)) {
                continue;
            }
            
            if (fieldBuilder.length() > 0) {
                fieldBuilder.append("', ', ");
            }
            
            if (IS_NULLABLE_YES.equalsIgnoreCase(is_nullable)) {
                fieldBuilder.append("'`").append(column_name)
                .append("` = ', IF(ISNULL(`"+column_name+"`), 'NULL', QUOTE(`"+column_name+"`)), ");
            } else {
                fieldBuilder.append("'`").append(column_name).append("` = ', QUOTE(`"+column_name+"`), ");
            }
            
        }
        
        // SQL LANG SELECT CONCAT语句的SQL模板
        StringBuilder sqlBuilder = new StringBuilder();
        // With columns id and name, key id and table t, the query is SELECT CONCAT ('UPDATE `t`
        // SET ', '`name` = ', IF(ISNULL(`name`), 'NULL', QUOTE(`name`)), ' WHERE (`id` = ',
        // QUOTE(`id`), ')' ) as 'sql' from t, rendering UPDATE `t` SET `name` = 'x' WHERE (`id` =
        // '1') for a row.
        sqlBuilder.append(" SELECT CONCAT ('UPDATE `").append(dbTableName).append("` SET ', ");
        sqlBuilder.append(fieldBuilder);
        sqlBuilder.append("' WHERE (`").append(dbObjectIdName).append("`").append(" = ', QUOTE(`"+dbObjectIdName+"`), ')' ");
        sqlBuilder.append(") as 'sql' from ").append(dbTableName);
        
        return sqlBuilder;
    }
    

    
    /**
     * 执行SQL语句，并返回对应的执行后的SQL语句
     *
     * @param gdba              数据库访问对象
     * @param selectSqlBuilder  查询SQL StringBuilder对象
     * @param objName           对象字段名称
     * @param objId             对象ID字段值
     * @return 返回对应的插入或更新代SQL语句
     */
    public static String getSql(GeneralDBAccess gdba, StringBuilder selectSqlBuilder, String objName, String objId) throws Exception {
        SqlCommandImpl sqlCmd = new SqlCommandImpl();
        // The where clause is appended to the caller's builder itself, so each builder serves one
        // call; the column name is written unquoted and doubles as the parameter name.
        selectSqlBuilder.append(" where ").append(objName).append(" = :").append(objName);
        // objId is bound as a string parameter, not concatenated.
        sqlCmd.setString(objName, objId);
        sqlCmd.setExecuteSql(selectSqlBuilder.toString());

        Map<String, Object> sqlMap = gdba.selectAsMap(sqlCmd);

        // No matching row means the id is absent from the table; the message names the column and
        // the id.
        if (sqlMap == null) {
            throw new SpaceNullPointerException(objName + "不存在! objId => " + objId);
        }

        return sqlMap.get("sql").toString();
    }
    
    /**
     * 获取该表格指定对象ID的更新SQL语句
     * @param gdba
     * @param pb
     * @param columnList
     * @param objId
     * @return
     * @throws Exception
     */
    public static String getUpdateSQL(GeneralDBAccess gdba,
            PageBean pb, List<Map<String, Object>> columnList,
            String objId) throws Exception {
        // columnList should describe pb's table, as returned by getTableColumnByTableName, because
        // its column names go straight into the query run against pb.getDbTableName().
        StringBuilder generateUpdateTableSelectSQL = generateUpdateTableSelectSQL(columnList, pb.getDbTableName(), pb.getDbObjectIdName());
        return getSql(gdba, generateUpdateTableSelectSQL, pb.getDbObjectIdName(), objId);
    }

    /**
     * 生成单个表的添加SQL模型
     * @param gdba
     * @param tableName 表名
     * @param fieldMap 表字段数据
     * @param primaryKeyName 主键名称
     * @param mkDm 模块代码
     * @param ymDm 页面代码
     * @return
     * @throws Exception
     */
    public static StringBuilder generateInsertSQL(GeneralDBAccess gdba, String tableName, HashMap<String, String[]> fieldMap, String primaryKeyName, String mkDm, String ymDm, Map<String, Object> dataMap) throws Exception {
        // Each fieldMap value is an array whose first element is the column name. HashMap key
        // order is unspecified, but columns and values are filled in the same pass, so they stay
        // aligned.
        Set<String> fieldMapKeySet = fieldMap.keySet();
        StringBuilder sqlBuilder = new StringBuilder();
        StringBuilder sqlFieldBuilder = new StringBuilder("(");
        StringBuilder sqlValueBuilder = new StringBuilder("VALUES (");
        sqlBuilder.append("INSERT INTO `").append(tableName).append("` ");

        for (String key : fieldMapKeySet) {
            String fieldName = fieldMap.get(key)[0];

            // SQL FILTER 跳过主键ID字段的组装处理
            if (fieldName.equalsIgnoreCase(primaryKeyName)) {
                continue;
            }

            sqlFieldBuilder.append(" `").append(fieldName).append("`").append(",");

            // Values are looked up by column name, not by fieldMap key.
            Object val = dataMap.get(fieldName);
            // Values StringUtil.isNull accepts become NULL before any special column is checked,
            // so an id column with no value stays NULL instead of being resolved by code.
            if (StringUtil.isNull(val)) {
                sqlValueBuilder.append(" NULL");
            } else if (fieldName.equalsIgnoreCase("mkid")) {
                // SQL ASSEMBLY 模块字段
                sqlValueBuilder.append(" (SELECT MKID FROM CORE_MK WHERE DM = '" + escapeLiteral(mkDm) + "')");
            } else if (fieldName.equalsIgnoreCase("ymid") || fieldName.equalsIgnoreCase("yyymid")) {
                // SQL ASSEMBLY 页面字段
                String mkIdSql = new StringBuilder(" `MKID` = (SELECT MKID FROM CORE_MK WHERE DM = '" + escapeLiteral(mkDm) + "')").toString();
                // The stored page id is ignored: the page is found by ymDm within the module found
                // by mkDm, so the id is resolved on the database where the statement runs, as the
                // mkid branch does with mkDm.
                sqlValueBuilder.append(" (SELECT YMID FROM CORE_YM WHERE DM = '" + escapeLiteral(ymDm) + "' AND " + mkIdSql + ")");
            } else if (fieldName.equalsIgnoreCase("glzdzjid")) {
                // SQL ASSEMBLY 关联终端组件字段
                Map<String, Object> glzjMap = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, val.toString());
                // The linked component is located by the component, page and module codes from
                // SubassemblyUtil; the join requires component and page to belong to that same
                // module.
                sqlValueBuilder.append(" (SELECT ZJID FROM CORE_ZJ Z, CORE_YM Y, CORE_MK M ");
                sqlValueBuilder.append(" WHERE Z.YMID = Y.YMID AND Z.MKID = M.MKID AND Y.MKID = M.MKID ");
                sqlValueBuilder.append(" AND Z.DM = '" + escapeLiteral(glzjMap.get("zjdm").toString()) + "' AND Y.DM = '" + escapeLiteral(glzjMap.get("ymdm").toString()) + "' AND M.DM = '" + escapeLiteral(glzjMap.get("mkdm").toString()) + "')");
            } else {
                // SQL ASSEMBLY 值字段，先转义反斜杠再转义引号
                String valStr = val.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");

                // 主要针对字符串类型的 Object 对象封装
                sqlValueBuilder.append(" '").append(valStr).append("'");
            }

            // SQL ASSEMBLY 封装逗号
            sqlValueBuilder.append(",");
        }

        // SQL DELETE 删除INSERT INTO字符串最后的逗号
        String fieldStr = sqlFieldBuilder.substring(0, sqlFieldBuilder.length() - 1);
        // Both builders end with a comma from the last pass; trimming it and appending ") " and
        // ")" closes the lists. Example: one field NAME = O'Brien on table t gives INSERT INTO `t`
        // ( `NAME`) VALUES ( 'O\'Brien').
        String valueStr = sqlValueBuilder.substring(0, sqlValueBuilder.length() - 1);

        // SQL ASSEMBLY 组装添加语句
        sqlBuilder.append(fieldStr).append(") ").append(valueStr).append(")");

        return sqlBuilder;
    }

    /**
     * 生成单个表的修改SQL模型
     * @param gdba
     * @param tableName 表名
     * @param fieldMap 表字段数据
     * @param primaryKeyName 主键名称
     * @param mkDm 模块代码
     * @param ymDm 页面代码
     * @return
     * @throws Exception
     */
    public static StringBuilder generateUpdateSetSQL(GeneralDBAccess gdba, String tableName, HashMap<String, String[]> fieldMap, String primaryKeyName, String mkDm, String ymDm, Map<String, Object> dataMap) throws Exception {
        Set<String> fieldMapKeySet = fieldMap.keySet();
        StringBuilder sqlBuilder = new StringBuilder();
        // The result has no WHERE clause, so a caller that appends none updates every row.
        sqlBuilder.append("UPDATE `").append(tableName).append("` SET ");

        for (String key : fieldMapKeySet) {
            String fieldName = fieldMap.get(key)[0];

            // SQL FILTER 跳过主键ID字段的组装处理
            if (fieldName.equalsIgnoreCase(primaryKeyName)) {
                continue;
            }

            // Each entry is written as `name` = value followed by a comma; the extra spaces are
            // harmless to MySQL.
            sqlBuilder.append(" `").append(fieldName).append("`").append(" = ");

            Object val = dataMap.get(fieldName);
            if (StringUtil.isNull(val)) {
                sqlBuilder.append(" NULL,");
                // continue skips the shared comma append below, since this branch already wrote
                // its own comma.
                continue;
            } else if (fieldName.equalsIgnoreCase("mkid")) {
                // SQL ASSEMBLY 模块字段
                sqlBuilder.append(" (SELECT MKID FROM CORE_MK WHERE DM = '" + escapeLiteral(mkDm) + "')");
            } else if (fieldName.equalsIgnoreCase("ymid") || fieldName.equalsIgnoreCase("yyymid")) {
                // SQL ASSEMBLY 页面字段
                if (StringUtil.isNull(ymDm)) {
                    // Unlike the insert builder, a missing page code yields NULL rather than a
                    // subquery on the code.
                    sqlBuilder.append(" NULL");
                } else {
                    String mkIdSql = new StringBuilder(" `MKID` = (SELECT MKID FROM CORE_MK WHERE DM = '" + escapeLiteral(mkDm) + "')").toString();
                    sqlBuilder.append(" (SELECT YMID FROM CORE_YM WHERE DM = '" + escapeLiteral(ymDm) + "' AND " + mkIdSql + ")");
                }
            } else if (fieldName.equalsIgnoreCase("glzdzjid")) {
                // SQL ASSEMBLY 关联终端组件字段
                Map<String, Object> glzjMap = SubassemblyUtil.getAbsoluteCodeBySubassemblyId(gdba, val.toString());

                if (glzjMap == null) {
                    // A linked component id with no record stops generation with an exception
                    // naming the id.
                    throw new NullPointerException("组件关联终端组件对象不存在，ID=" + val.toString());
                } else {
                    // The lookup is wrapped in the derived table tempCoreZj because MySQL rejects
                    // a subquery that reads the table being updated; the wrapper lets this work
                    // when tableName is CORE_ZJ.
                    sqlBuilder.append(" (SELECT ZJID FROM (SELECT ZJID FROM CORE_ZJ Z, CORE_YM Y, CORE_MK M ");
                    sqlBuilder.append(" WHERE Z.YMID = Y.YMID AND Z.MKID = M.MKID AND Y.MKID = M.MKID ");
                    sqlBuilder.append(" AND Z.DM = '" + escapeLiteral(glzjMap.get("zjdm").toString()) + "' AND Y.DM = '" + escapeLiteral(glzjMap.get("ymdm").toString()) + "' AND M.DM = '" + escapeLiteral(glzjMap.get("mkdm").toString()) + "') tempCoreZj )");
                }
            } else {
                // SQL ASSEMBLY 值字段，先转义反斜杠再转义引号
                String valStr = val.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");

                // 主要针对字符串类型的 Object 对象封装
                sqlBuilder.append(" '").append(valStr).append("'");
            }

            // SQL ASSEMBLY 封装逗号
            sqlBuilder.append(",");
        }

        // SQL DELETE 删除UPDATE字符串最后的逗号
        String sqlStr = sqlBuilder.substring(0, sqlBuilder.length() - 1);

        // Only the last comma is trimmed. Example: one field NAME = a on table t gives UPDATE `t`
        // SET  `NAME` =  'a'.
        return new StringBuilder(sqlStr);
    }

    /**
     * 转义SQL字符串字面量中的反斜杠与引号
     * @param value
     * @return
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; escaping quotes first would have their added backslash
        // doubled too, turning ' into \\' which ends the literal. Example: a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }
}
