/*
 * Builds WHERE-clause fragments with named parameters: each append method adds an " and ..."
 * condition to the caller's builder only for a non-empty value and binds that value on the same
 * SqlCommandImpl, so the text and its bindings must be used together. IN lists get one parameter
 * per value from setInSql, and map keys containing underscores are renamed in place through
 * Table.matchFieldName.
 */
package space.core.apps.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.common.utils.StringUtil;
import space.core.db.bean.base.Table;
import space.core.db.jdbc.SqlCommandImpl;

public class GdbaQueryUtil {

    static Logger log = LogManager.getLogger(GdbaQueryUtil.class);


    /**
     * 根据字段名，获取字段列表，并将字段列表值设到 sqlCmd ，并返回实例sql语句
     * @param fieldName 字段名
     * @param values 字段列表值数组
     * @return 生成 in 语句
     */
    private static String setInSql(String fieldName, String[]values, SqlCommandImpl sqlCmd){
        // Dots are dropped from the field name and a nonce is added, so "t.id" yields parameter
        // names like tid_N_0, and two IN lists on one field can get different names.
        String nonceStr = StringUtil.getNonceStr(6);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(fieldName).append(" in ( ");
        boolean hasParam = false;

        // Empty entries are skipped, but the index still counts, so {"a","","c"} on "t.id" gives
        // "t.id in ( :tid_N_0 , :tid_N_2  ) ".
        for (int i = 0; i < values.length; i++) {
            if (!StringUtil.isNull(values[i])) {
                String paramName = fieldName.replaceAll("\\.", "") + "_" + nonceStr  +"_" +i;
                sqlBuilder.append(hasParam ? ", " : "").append(":").append(paramName).append(" ");
                hasParam = true;
                sqlCmd.setString(paramName, values[i]);
            }
        }
        // If there is no usable value, the list becomes "in ( null  )", which is still valid SQL
        // and matches no row.
        if (!hasParam) {
            sqlBuilder.append("null ");
        }
        sqlBuilder.append(" ) ");
        return sqlBuilder.toString();
    }

    /**
     * 生成 in 语句，若参数值为空，则返回空字符串
     * @param fieldName 表字段名
     * @param value in查询字段参数值
     * @param valSplit 多值分隔符
     */
    public static String getInSql( SqlCommandImpl sqlCmd, String fieldName, String value, String valSplit ){
        // valSplit is a regular expression, as String.split reads it, so a literal "|" or "."
        // needs escaping.
        return StringUtil.isNull(value) ? "" : getInSql(sqlCmd, fieldName, value.split(valSplit) );
    }
    public static String getInSql( SqlCommandImpl sqlCmd, String fieldName, String[] value){
        return (value == null || value.length == 0)? "": setInSql(fieldName, value, sqlCmd );
    }

    /**
     * The placeholder is the dot-free field name with no nonce, and the value is bound wrapped in
     * "%" so it matches anywhere in the column.
     */
    public static void appendLikeSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String fieldName, Object value){
        if ( StringUtil.notNull(value) ) {
            String fieldPlaceholder = fieldName.replaceAll("\\.", "");
            sqlBuilder.append(" and ").append(fieldName).append(" like :").append(fieldPlaceholder).append(" ");
            sqlCmd.setString(fieldPlaceholder, "%"+value+"%" );
        }
    }

    /**
     * Uses the same placeholder scheme as appendLikeSql, but compares with "=" and binds the value
     * unchanged.
     */
    public static void appendFieldSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String fieldName, Object value ){
        if ( StringUtil.notNull(value) ) {
            String fieldPlaceholder = fieldName.replaceAll("\\.", "");
            sqlBuilder.append(" and ").append(fieldName).append(" = :").append(fieldPlaceholder).append(" ");
            sqlCmd.setString(fieldPlaceholder, value );
        }
    }
    /**
     * Splits the value's string form by the valSplit regex; an empty value adds no condition and
     * is only logged.
     */
    public static void appendInFieldSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String fieldName, Object value, String valSplit ){
        if ( StringUtil.notNull(value) ) {
            sqlBuilder.append(" and ").append(setInSql( fieldName, value.toString().split( valSplit), sqlCmd) );
        }else {
            log.info("GdbaQueryUtil.appendInFieldSql: " + fieldName + " 字段参数为空");
        }
    }
    public static void appendInFieldSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String fieldName, String[] values ){
        if ( StringUtil.notNull(values) && values.length > 0 ) {
            sqlBuilder.append(" and ").append(setInSql( fieldName, values, sqlCmd));
        }else {
            log.info("GdbaQueryUtil.appendInFieldSql: "+fieldName+" 字段参数为空");
        }
    }

    /**
     * Appends the caller's fragment verbatim and binds value to fieldName, which must match a
     * placeholder inside that fragment.
     */
    public static void appendCustomerSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String sql, String fieldName, Object value ){
        if ( StringUtil.notNull(value) ) {
            sqlBuilder.append(" ").append( sql ).append(" ");
            sqlCmd.setString(fieldName, value);
        }
    }

    /**
     * Binds nothing: value only decides whether the fragment is added.
     */
    public static void appendCustomerSql(StringBuilder sqlBuilder,String sql, Object value ){
        if ( StringUtil.notNull(value) ) {
            sqlBuilder.append(" ").append( sql ).append(" ");
        }
    }

    /**
     * Binds one value to each listed name, for fragments that reuse it in several placeholders.
     */
    public static void appendCustomerSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String sql, String[]fieldNameAry, Object value ){
        if ( StringUtil.notNull(value) ) {
            sqlBuilder.append(" ").append( sql ).append(" ");
            for (int i = 0; i < fieldNameAry.length; i++) {
                sqlCmd.setString(fieldNameAry[i], value );
            }
        }
    }
    /**
     * Like the array form of appendCustomerSql, but each binding is wrapped in "%".
     */
    public static void appendCustomerLikeSql(StringBuilder sqlBuilder, SqlCommandImpl sqlCmd, String sql, String[]fieldNameAry, Object value ){
        if ( StringUtil.notNull(value) ) {
            sqlBuilder.append(" ").append( sql ).append(" ");
            for (int i = 0; i < fieldNameAry.length; i++) {
                sqlCmd.setString( fieldNameAry[i], "%"+ value +"%" );
            }
        }
    }

    /**
     * 将集合中的map，key作转换，取出带'_'的字段，将之 _x 改为 X，如 some_first_id => someFirstId
     * 并将此字段的值变更保存到新的键key，然后删除原字段及其值
     */
    public static void mapKeyToJavaFieldKey( List<Map<String, Object>> mapList ) throws Exception {
        for (Map<String, Object> map : mapList ) {
            mapKeyToJavaFieldKey( map );
        }
    }

    /**
     * Renames and removals are collected first and applied after the loop, because changing a
     * HashMap while iterating its keySet throws ConcurrentModificationException.
     */
    public static void mapKeyToJavaFieldKey( Map<String, Object> map ) throws Exception {
        Table tb= new Table();
        List<String> removeAttrKeyList = new ArrayList<>();
        Map<String, Object> tempMap = new HashMap<>();
        for(String key: map.keySet() ){
            if (key.indexOf("_") == -1) {
                continue;
            }
            String jKey = tb.matchFieldName( key );
            // If the converted name already exists as a key, the call fails with RuntimeException
            // before the map is changed at all.
            if ( map.containsKey(jKey)) {
                throw new RuntimeException("原 key="+key+" 转为 jKey="+jKey+"时，发现 Map 中已存在 "+ jKey +", 故无法转换。");
            }
            tempMap.put( jKey ,map.get(key));
            removeAttrKeyList.add(key);
        }

        if (removeAttrKeyList.size() > 0) {
            for (String key: removeAttrKeyList){
                map.remove(key);
            }
        }
        map.putAll(tempMap);
    }
}
