/*
 * Wraps one pooled JDBC connection, opened from a data source name, and offers select, insert,
 * update and delete helpers plus commit and rollback. Most queries take a SqlCommand whose SQL
 * text and ordered parameter list are bound by putParamIntoStatement. Rows come back either as
 * maps keyed by lowercase column label, or copied into bean objects by reflection, with column
 * names turned into setter names. Several paths share instance state: setRs stores the current
 * ResultSet in rs and records rowCount and columnCount, which getValuesIntoBean and
 * getAllAsBeanList then read, so a select must run before a bean is filled. Writes through modify
 * or deleteById set isTransaction to IN_TRANSACTION, commit only calls conn.commit while that flag
 * is set, and close rolls back whatever is still uncommitted.
 */
package space.core.db.jdbc;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.core.apps.util.GdbaQueryUtil;
import space.core.common.utils.CommonUtils;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.BaseBean;
import space.core.db.bean.base.PageBean;

/**
 * 基于 JDBC 的通用数据源访问类
 */
public class GeneralDBAccess {
    static Logger log = LogManager.getLogger(GeneralDBAccess.class);

    /**
     * The single connection this object owns, opened by the constructor; close rolls it back,
     * closes it and sets it to null.
     */
    private Connection conn = null;
    /**
     * Shared prepared statement used by the paged selects; the update and insert builders close
     * whatever it still holds before running their own command.
     */
    private PreparedStatement ps = null;
    /**
     * Current cursor installed by setRs; the bean-filling methods read whichever row it points at,
     * so its position matters between calls.
     */
    private ResultSet rs = null;
    private String dbName = null;
    /**
     * Row count of the result set last passed to setRs, read by the bean-filling methods to reject
     * empty results and bound their loops.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    private Statement rsStat = null;        //仅用于 select 操作查询数据
    protected Statement execStat = null;    //将 sql 命令真实的转发到数据库服务器去执行
    /**
     * Passed to dbColumnToBeanFieldName so the converted column name starts with a capital letter
     * and can follow "set" or "get" directly.
     */
    public static final int CONVERT_METHOD = 2;

    public String getDbName() {
        return dbName;
    }

    /**
     * Set to IN_TRANSACTION by modify and deleteById and back to NOT_IN_TRANSACTION by
     * makeSureModify; canMakeSure commits only while it is IN_TRANSACTION.
     */
    private int isTransaction = 1;  // 定义当前链接的事务状态， 1--> 单步事务模式； 2 --> 手动事务模式
    private static final int NOT_IN_TRANSACTION = 1;  //链接的事务状态
    private static final int IN_TRANSACTION = 2;      //批量提交

    /**
     * Keeps the name and opens the connection together with its two shared statements; any failure
     * from the pool or from statement creation propagates, and no object is built.
     */
    public GeneralDBAccess(String _dbName) throws Exception {
        dbName = _dbName;
        conn = getConnectionByDbName(_dbName);
    }

    /**
     * 通过数据源名称获取数据库连接
     * @param dbName
     * @return
     * @throws Exception
     */
    Connection getConnectionByDbName(String dbName) throws Exception  {
        Connection conn = null;
        // The connection comes from DruidImpl, keyed by data source name; both statements below
        // are created on it right away so select(String) and deleteById can use them without
        // further setup.
        conn = DruidImpl.getConnection(dbName);
        // Scroll-insensitive so setRs can call last() and first() to count rows; read-only because
        // it serves only select(String) and the string-based paged query.
        rsStat = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Updatable statement used only by deleteById to run its generated delete text.
        execStat = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        return conn;
    }

    /**
     * 数据源修改操作 ： update、delete、insert
     * @param sqlCmd
     * @return
     * @throws Exception
     */
    public int modify(SqlCommand sqlCmd) throws Exception {
        int affectRows = 0;
        PreparedStatement execPs = null;
        try {
            // Each call prepares and closes its own statement, so it never disturbs the shared ps
            // or rs fields.
            execPs = conn.prepareStatement(sqlCmd.getValue(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound by list position, so their order in the command must match the
            // order of the placeholders in the SQL.
            putParamIntoStatement(execPs, sqlCmd.getParams());
            affectRows = execPs.executeUpdate();
            // Set only after executeUpdate returns; if the update throws, the transaction flag
            // keeps its previous value.
            isTransaction = IN_TRANSACTION;  //至此后续再有modify操作,将进入手动事务状态
            log.info(new StringBuilder()
                    .append("^_^ [Gdba.ExecuteUpdate][受影响").append(affectRows).append("行] => ").append(sqlCmd).toString());
        } catch (SQLException e) {
            throw e;
        } finally {
            if (execPs != null) { execPs.close(); }
        }
        return affectRows;
    }

    /**
     * 数据源修改操作 ： update、delete、insert，并通过 LAST_INSERT_ID() 返回生成的主键
     * @param sqlCmd
     * @param idColName 生成的主键的字段名
     * @return 生成的主键值
     * @throws Exception
     */
    public Long modify(SqlCommand sqlCmd, String idColName) throws Exception {
        ResultSet rs = null;
        PreparedStatement execPs = null;
        Long generatedId = null;

        try {
           // Runs the write the same way as the single-argument modify, then reads the generated
           // key on the same connection.
           execPs = conn.prepareStatement(sqlCmd.getValue());
           putParamIntoStatement(execPs, sqlCmd.getParams());
           int affectRows = execPs.executeUpdate();
           log.info(new StringBuilder()
                    .append("^_^ [Gdba.ExecuteUpdate][受影响").append(affectRows).append("行] => ").append(sqlCmd).toString());
           isTransaction = IN_TRANSACTION;  //至此后续再有modify操作,将进入手动事务状态

           // LAST_INSERT_ID() is the MySQL function returning the auto-increment value most
           // recently generated on this connection, so it has to run on conn before any other
           // insert does.
           final String getIdSql = "SELECT LAST_INSERT_ID()";
           execPs = conn.prepareStatement(getIdSql);
           rs = execPs.executeQuery();

           // If several rows came back, the last one wins; in the usual case there is one row.
           while (rs.next()) { generatedId = rs.getLong(1); }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) { rs.close(); }
            if (execPs != null) { execPs.close(); }
        }

        // A null here means the query returned no row; the method then throws instead of returning
        // null, so a caller that gets a value back always gets a non-null id.
        if(generatedId == null) {
            throw new SQLException("^_^ 无法获取触发器的生成的值");
        }
        return generatedId;
    }

    /**
     * 获取单条数据
     * @param sqlCmd
     * @return 返回一个包含当前项数据的集合-MAP类型，KEY为字段名，VALUE为字段值
     * @throws Exception
     */
    public Map<String, Object> selectAsMap(SqlCommand sqlCmd) throws Exception {
        // Fetches every matching row and keeps only the first; an empty result gives null rather
        // than an empty map.
        List<Map<String, Object>> tempList = selectAsMapList(sqlCmd);
        return (tempList.size() == 0) ? null : tempList.get(0);
    }

    /**
     * 获取多条数据
     * @param sqlCmd
     * @return 返回一个集合，其中包含多个数据集（包含项数据的，K-V形式的MAP类型）
     * @throws Exception
     */
    public List<Map<String, Object>> selectAsMapList(SqlCommand sqlCmd) throws Exception {
        ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = null;
        ResultSetMetaData  metaData = null;

        // Uses its own statement and result set, leaving the shared rs, rowCount and columnCount
        // untouched.
        PreparedStatement execPs = conn.prepareStatement(sqlCmd.getValue(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(execPs, sqlCmd.getParams());
        ResultSet tmpRs = execPs.executeQuery();
        metaData  = tmpRs.getMetaData();

        while(tmpRs.next()){
            item = new LinkedHashMap<String, Object>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Keys are column labels in lowercase, e.g. a label DEPT_NAME becomes key
                // dept_name; the LinkedHashMap keeps column order, and a repeated label overwrites
                // the earlier value.
                item.put(metaData.getColumnLabel(i).toLowerCase(), tmpRs.getObject(i));
            }
            resultList.add(item);
        }
        tmpRs.close(); execPs.close(); execPs = null;
        return resultList;
    }

    /**
     * 分页方式获取查询的数据集
     * @param sqlCmd
     * @param page
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> selectAsMapList(SqlCommand sqlCmd, PageBean page) throws Exception {
        // Runs the count query first, so page knows the total row count before the page window is
        // fetched.
        setSqlRowCountIntoPage(sqlCmd, page);

        // Works on a clone so the caller's command keeps its original SQL; the clone carries the
        // same parameters, which are bound again for the wrapped query.
        sqlCmd = (SqlCommand)sqlCmd.clone();
        String sql = sqlCmd.getValue();   //获取分页sql指令
        // For example, with a current-page minimum row of 20 and 10 rows per page the SQL becomes
        // " (select ...) limit 20 , 10".
        String pageSql = getMysqlPageSql(sql, page);
        sqlCmd.setValue(pageSql);

        List<Map<String, Object>> resultList = selectAsMapList(sqlCmd);
        return resultList;
    }

    public <T extends PageBean> T selectAsBean(SqlCommand sqlCmd, Class<T> objectClass) throws Exception {
        // Goes through setRs, so the result replaces the shared rs and rowCount, and the cursor
        // sits on the first row when the bean is filled.
        PreparedStatement execPs = conn.prepareStatement(sqlCmd.getValue(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(execPs, sqlCmd.getParams());
        setRs(execPs.executeQuery());

        // No matching row gives null; otherwise only the first row is copied into a new instance
        // made with the class's no-argument constructor.
        if (rowCount == 0) { return null; }
        Object item = objectClass.newInstance();
        getValuesIntoBean(item);
        rs.close(); execPs.close(); execPs = null;
        return (T) item;
    }

    public List selectAsList(SqlCommand sqlCmd, Class objectClass) throws Exception {
        ArrayList resultList = new ArrayList();
        PreparedStatement execPs = conn.prepareStatement(sqlCmd.getValue(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(execPs, sqlCmd.getParams());
        // setRs leaves the cursor on the first row, and the loop copies one row per pass and then
        // advances, rowCount times in all.
        setRs(execPs.executeQuery());

        for (int i = 0; i < rowCount; i++) {
            Object item = objectClass.newInstance();
            getValuesIntoBean(item);
            resultList.add(item);
            rs.next();
        }
        rs.close(); execPs.close(); execPs = null;
        return resultList;
    }

    public List selectAsList(SqlCommandImpl sqlCmd, PageBean pb) throws Exception {
        List result = null;
        // Runs the MySQL count and page queries through the shared ps and leaves the page rows in
        // rs; pb's row count is set as a side effect.
        selectByPage(sqlCmd, pb);
        // pb serves only as a template: its runtime class is the element type of the list, one new
        // instance per row.
        result = getAllAsBeanList(pb);
        if (rs != null) { rs.close(); }
        if (ps != null) { ps.close(); }
        return result;
    }

    public void selectById(BaseBean objBean) throws Exception {
        // The id value is appended to the SQL text as-is rather than bound as a parameter; the
        // query runs on rsStat and replaces the shared rs.
        String sqlcmd = new StringBuilder().append("select * from ").append(objBean.getDbTableName())
                .append(" where ").append(objBean.getDbObjectIdName()).append(" = ").append(objBean.getDbObjectId()).toString();
        select(sqlcmd);
        // Throws RuntimeException naming the table and id when no row matched, because
        // getValuesIntoBean checks rowCount first.
        getValuesIntoBean(objBean);
    }

    public void selectByIdAsFillNullField(BaseBean objBean) throws Exception {
        String sqlcmd = new StringBuilder().append("select * from ").append(objBean.getDbTableName())
                .append(" where ").append(objBean.getDbObjectIdName()).append(" = ").append(objBean.getDbObjectId()).toString();
        select(sqlcmd);
        // Same query as selectById, but only the bean properties whose getter reports no value are
        // overwritten from the row.
        getValuesIntoNullFieldBean(objBean);
    }

    public int deleteById(BaseBean objBean) throws Exception {
        // The flag is raised before the delete runs, so a later commit is attempted even if this
        // delete throws.
        isTransaction = IN_TRANSACTION;

        String sqlcommand = new StringBuilder().append("delete from ").append(objBean.getDbTableName()).append(" where ")
                .append(objBean.getDbObjectIdName()).append(" = ").append(objBean.getDbObjectId()).toString();
        // Runs on the shared updatable statement and returns the number of deleted rows.
        int delnum = execStat.executeUpdate(sqlcommand);
        return delnum;
    }

    /**
     * 根据ID更新全部字段
     * @param objBean
     * @return
     * @throws Exception
     */
    public int updateById(BaseBean objBean) throws Exception {
        // Writes every entry of the bean's field map; each entry's key is the property name and
        // element 0 of its array is the column name.
        StringBuilder sqlcmdMain = new StringBuilder().append("update ").append(objBean.getDbTableName()).append(" set ");
        String fieldName , colName;
        String[] fieldInfoArr = null;
        Map<String, String[]> fieldMap = objBean.getFieldMap();

        List<String> fieldNameList = new ArrayList<String>();
        for (Map.Entry<String, String[]> m : fieldMap.entrySet()) {
            fieldName = m.getKey();
            fieldInfoArr = m.getValue();
            colName = fieldInfoArr[0];

            // Each field becomes "`column` = :property,", e.g. deptName mapped to dept_name gives
            // "`dept_name` = :deptName,"; the named placeholders are filled by
            // setBeanValuesIntoSqlCmd.
            sqlcmdMain.append("`").append(colName).append("`").append(new StringBuilder().append(" = :").append(fieldName).append(",").toString());
            fieldNameList.add(fieldName);
        }

        // Removes the trailing comma before the where clause, giving e.g. "update tb_dept set
        // `dept_name` = :deptName where dept_id = 5".
        sqlcmdMain.deleteCharAt(sqlcmdMain.length() - 1).append(" where ").append(objBean.getDbObjectIdName()).append(" = ");
        sqlcmdMain.append(objBean.getDbObjectId());
        // Closes any statement the paged selects left in ps; the update itself runs on a fresh
        // statement inside modify.
        if (ps != null) { ps.close(); }

        SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlcmdMain.toString());
        setBeanValuesIntoSqlCmd(objBean, fieldNameList, sqlCmd);
        // modify raises the transaction flag, so the change stays pending until commit.
        return modify(sqlCmd);
    }

    /**
     * 根据ID更新（指定集合字段）
     * @param objBean
     * @param updatePropertyNames
     * @return
     * @throws Exception
     */
    public int updateById(BaseBean objBean, Set<String> updatePropertyNames)
            throws Exception {
        // Mode 0: only the named properties are written.
        return updateById(objBean, updatePropertyNames, 0);
    }

    public int updateValNotNullFieldById(BaseBean objBean) {
        return 0;
    }

    /**
     * 根据ID更新（排除指定集合字段）
     * @param notUpdatePropertyNames
     * @param objBean
     * @return
     * @throws Exception
     */
    public int updateById(Set<String> notUpdatePropertyNames, BaseBean objBean) throws Exception {
        // Mode 1: every property except the named ones is written.
        return updateById(objBean, notUpdatePropertyNames, 1);
    }

    /**
     * 根据ID更新（指定或排除集合字段）
     * @param objBean
     * @param propertyNames
     * @param type 0 --> 仅更新集合中的字段； 1 --> 不更新集合中的字段
     * @return
     * @throws Exception
     */
    private int updateById(BaseBean objBean, Set<String> propertyNames,
                           int type) throws Exception {
        // Both callers require a non-empty set; mode 0 rejects it because nothing would be
        // updated, mode 1 because the full update has its own overload.
        if ((propertyNames == null) || (propertyNames.isEmpty())) {
            if (type == 0) throw new NullPointerException("^_^ 需要更新的字段集合为空");
            if (type == 1) throw new NullPointerException("^_^ 此方法的 notUpdatePropertyNames 参数不能为空，如需全部更新，请调用重载 UpdateById 方法");
        }

        String fieldName , colName;
        StringBuilder sqlcmdMain = new StringBuilder().append("update ").append(objBean.getDbTableName()).append(" set ");
        String[] fieldInfoArr = null;
        Map<String, String[]> fieldMap = objBean.getFieldMap();

        List<String> fieldNameList = new ArrayList<String>();
        for (Map.Entry<String, String[]> m : fieldMap.entrySet()) {
            fieldName = m.getKey();
            fieldInfoArr = m.getValue();
            // With fields a, b and c and a set holding b, mode 0 keeps only b while mode 1 keeps a
            // and c.
            if ((type == 0) && ((propertyNames != null)) && (propertyNames.size() > 0) && (!(propertyNames.contains(fieldName)))){
                continue;
            } else if ((type == 1) && ((propertyNames != null)) && (propertyNames.size() > 0) && (propertyNames.contains(fieldName))){
                continue;
            }
            colName = fieldInfoArr[0];
            sqlcmdMain.append("`").append(colName).append("`").append(new StringBuilder().append(" = :").append(fieldName).append(",").toString());
            fieldNameList.add(fieldName);
        }
        // Reached when the set names only properties absent from the field map (mode 0) or
        // excludes every field (mode 1); the exception is thrown before any SQL runs.
        if(fieldNameList.size() == 0) {
            throw new RuntimeException("需要更新的字段数组为空");
        }

        sqlcmdMain.deleteCharAt(sqlcmdMain.length() - 1).append(" where ").append(objBean.getDbObjectIdName()).append(" = ");
        sqlcmdMain.append(objBean.getDbObjectId());
        if (ps != null) { ps.close(); }

        SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlcmdMain.toString());
        setBeanValuesIntoSqlCmd(objBean, fieldNameList, sqlCmd);
        return modify(sqlCmd);
    }

    /**
     * 根据 Request 中传递的字段，按ID更新 Bean 对应的数据
     * @param objBean
     * @param request
     * @return
     * @throws Exception
     */
    public int updateById(BaseBean objBean, HttpServletRequest request) throws Exception{
        // The update covers only the bean properties that appear as request parameter names; if
        // none match, the empty set makes updateById throw NullPointerException.
        Set<String> set = this.propertyInRequest(objBean, request); //request中传递了哪些字段
        return updateById(objBean, set);
    }


    /**
     * 获取request中与bean同名属性的集合
     * @param o
     * @param request
     * @return Set<String>
     */
    private Set<String> propertyInRequest(Object o, HttpServletRequest request) {
        Class c = o.getClass();
        // The field map comes from BaseBean, so any other class is rejected before the request is
        // read.
        if (!(BaseBean.class.isAssignableFrom(c))) { throw new ClassCastException("目标类必须继承 BaseBean!"); }

        BaseBean bb = (BaseBean)o;
        HashMap<String, String[]> fieldMap = bb.getFieldMap();
        Set<String> properties = new HashSet<String>();
        // Parameter names are compared with the field map's keys, which are property names, not
        // column names.
        Set<String> paramNames = request.getParameterMap().keySet();
        for (String paramName : paramNames)
            if (fieldMap.containsKey(paramName))
                properties.add(paramName);
        return properties;
    }

    /**
     * 插入一条数据
     * @param objBean
     * @throws Exception
     */
    public void insertByBean(BaseBean objBean) throws Exception{

        // An empty set disables the field filter in insert, so every field with a non-null value
        // is inserted.
        this.insert(objBean, new HashSet<String>());
    }


    /**
     * 根据实体需要插入的字段到数据库
     * @param objBean
     * @param updatePropertyNames
     */
    private void insert(BaseBean objBean, Set<String> updatePropertyNames) throws Exception
    {
        // Builds the column list and the named values list side by side, e.g. deptName="A" and
        // deptDesc=null give "insert into tb_dept( `dept_name`) values( :deptName)".
        StringBuilder sqlcmdMain = new StringBuilder().append("insert into ").append(objBean.getDbTableName()).append("( ");
        StringBuilder sqlcmdValue = new StringBuilder().append(") values( ");
        String fieldName , colName;
        String[] fieldInfoArr = null;
        Map<String, String[]> fieldMap = objBean.getFieldMap();

        List<String> fieldNameList = new ArrayList<String>();
        for (Map.Entry<String, String[]> m : fieldMap.entrySet()) {
            fieldName = m.getKey();
            fieldInfoArr = m.getValue();
            // With a non-empty set, fields outside it are skipped; insertByBean passes an empty
            // set, so nothing is skipped on that path.
            if ((updatePropertyNames != null) && (updatePropertyNames.size() > 0) && (!(updatePropertyNames.contains(fieldName)))){ continue; }
            colName = fieldInfoArr[0];

            //根据反射获取获取实体中字段值,为空的在插入时候不插入多余数据
            Class c = objBean.getClass();
            // Reads the property through its public getter; a missing getter throws
            // NoSuchMethodException and stops the insert.
            Method method = c.getMethod(getGetMethodName(fieldName));
            Object value = method.invoke(objBean);

            // Null properties are left out of the statement altogether, so the database applies
            // its column defaults to them.
            if (null != value) {
                sqlcmdMain.append("`").append(colName).append("`").append(",");
                sqlcmdValue.append(new StringBuilder().append(":").append(fieldName).append(",").toString());
                fieldNameList.add(fieldName);
            }
        }
        sqlcmdValue.deleteCharAt(sqlcmdValue.length() - 1).append(")");
        sqlcmdMain.deleteCharAt(sqlcmdMain.length() - 1).append(sqlcmdValue.toString());
        if (ps != null) { ps.close(); }

        SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlcmdMain.toString());
        setBeanValuesIntoSqlCmd(objBean, fieldNameList, sqlCmd);

        // modify returns the LAST_INSERT_ID value or throws, so when it returns, the bean gets the
        // generated id.
        Long objBeanId = modify(sqlCmd, objBean.getObjectIdName());

        if (objBeanId != null) {
            objBean.setDbObjectId(objBeanId);
        }
        // Reloads the row by its new id so database defaults and generated values show up in the
        // bean.
        this.selectById(objBean);
    }


    /**
     * 获取实体类get方法
     * @param fieldName
     * @return
     */
    private String getGetMethodName(String fieldName) {
        // Capitalises the first letter: deptName becomes getDeptName; an empty name makes
        // substring throw StringIndexOutOfBoundsException.
        return new StringBuilder().append("get").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1,fieldName.length())).toString();
    }


    /**
     * 利用反射将bean中的值取出放到SqlCommandImpl中
     * @param objBean  实体类对象
     * @param fieldNameList 为实体类字段名称
     * @param sqlCmd  命名参数格式的sql 如： insert into tb_dept(`dept_name`,`dept_desc`) values( :deptName,:deptDesc)
     * @throws Exception
     */
    private void setBeanValuesIntoSqlCmd(BaseBean objBean, List<String> fieldNameList, SqlCommandImpl sqlCmd) throws Exception{
        String fieldName;
        String[] fieldInfoArr = null;
        Map<String, String[]> fieldMap = objBean.getFieldMap();
        String columnType;
        Class c = objBean.getClass();
        Method m = null;
        Object value = null;

        for (String obj : fieldNameList) {
            fieldName = obj;
            fieldInfoArr = fieldMap.get(fieldName);
            // Element 2 of the field info is the property's Java type name, which picks the setter
            // on the command below.
            columnType = fieldInfoArr[2];

            //反射从实体中取出该字段值
            m = c.getMethod(getGetMethodName(fieldName));
            // Reads each value again through its getter, so the bound value is whatever the bean
            // holds at this moment.
            value = m.invoke(objBean);
            // Long goes through setInt, Double through setFloat, String through setString and
            // Timestamp through setTime; a field with any other type name gets no value bound.
            if (columnType.equals("Long")) { sqlCmd.setInt(fieldName, value); }
            else if (columnType.equals("Double")) { sqlCmd.setFloat(fieldName, value); }
            else if (columnType.equals("String")) { sqlCmd.setString(fieldName, value);  }
            else if (columnType.equals("Timestamp")) { sqlCmd.setTime(fieldName, value); }
        }
    }

    /**
     * anObjectBean only supplies the class to instantiate; rows are read from the shared rs using
     * the counts recorded by setRs.
     */
    private List getAllAsBeanList(Object anObjectBean) throws Exception {
        ArrayList returnList = new ArrayList();
        try {
            if (rowCount > 0) {
                Object item = null;
                // Remembers the cursor position so it can be restored after the loop, which has to
                // rewind to the first row.
                int currentRow = rs.getRow();
                rs.first();
                for (int i = 0; i < rowCount; i++) {
                    item = anObjectBean.getClass().newInstance();
                    getValuesIntoBean(item);
                    returnList.add(item);
                    rs.next();
                }
                // Moves the cursor back to where the caller left it.
                rs.absolute(currentRow);
            }
        } catch (Exception e) {
            // On any failure the stack trace is printed and the exception rethrown, so the caller
            // never receives the null assigned here.
            returnList = null;
            e.printStackTrace();
            throw e;
        }
        return returnList;
    }

    private void select(String sqlCmd) throws SQLException {
        // Runs raw SQL on the shared read-only statement and installs the result as the current
        // rs.
        setRs(rsStat.executeQuery(sqlCmd));
    }

    private void selectByPage(SqlCommand sqlCmd, PageBean page) throws SQLException {
        // Paging always goes through the MySQL LIMIT form.
        mysqlSelectByPage(sqlCmd, page);
    }

    /**
     * Counts the rows of the wrapped query, then numbers them with rownum and keeps r greater than
     * the page minimum and at most the page maximum; e.g. minimum 10 and maximum 20 give rows 11
     * to 20.
     */
    private void oracleSelectByPage(SqlCommand sqlCmd, PageBean page) throws SQLException {
        if (page == null) { throw new SQLException(); }

        ResultSet tmpRs = null;
        String sql = null;
        // The shared ps is reused for both queries, so whatever it held before is closed first.
        if (ps != null) { ps.close(); }

        sql = new StringBuilder().append("select count(*) as rowcnt from (").append(sqlCmd.getValue()).append(")").toString();
        ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(ps, sqlCmd.getParams());
        tmpRs = ps.executeQuery();
        if (tmpRs.next()) { page.setRowCount(tmpRs.getInt("rowcnt")); }
        tmpRs.close(); ps.close();

        sql = new StringBuilder().append("select * from (select a.*,rownum as r from (").append(sqlCmd.getValue()).append(") a ) b where r > ")
                .append(page.getCurrentPageMinRowNo()).append(" and r <= ")
                .append(page.getCurrentPageMaxRowNo()).toString();
        ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(ps, sqlCmd.getParams());
        tmpRs = ps.executeQuery();
        setRs(tmpRs);
    }

    /**
     * Closes the previous cursor, then counts rows by jumping to the last one; e.g. with 3 rows,
     * last() makes getRow() return 3 and first() puts the cursor back on row 1.
     */
    private void setRs(ResultSet r) throws SQLException {
        if (rs != null) {
            rs.close();
        }
        rs = r;
        columnCount = rs.getMetaData().getColumnCount();
        // Needs a scrollable result set; the statements created in this class that feed setRs are
        // all scroll-insensitive.
        if (!(rs.isAfterLast())) {
            rs.last();
            rowCount = rs.getRow();
            rs.first();
        }
    }

    /**
     * Copies the current row of the shared rs into the bean by calling one setter per column, with
     * the setter's parameter type chosen from the column's SQL type.
     */
    private void getValuesIntoBean(Object anObjectBean) throws Exception {
        // An empty result is an error: if the bean is a BaseBean the message names its table and
        // id; otherwise the cast fails and the message stays empty.
        if (rowCount <= 0) {
            String objname = "";
            try {
                BaseBean baseBean = (BaseBean) anObjectBean;
                objname = new StringBuilder()
                        .append("数据库表").append(baseBean.getDbTableName()).append("中不存在").append(baseBean.getDbObjectIdName()).append("=")
                        .append(baseBean.getDbObjectId()).append("的数据").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new RuntimeException(new StringBuilder().append("^_^ ").append(objname).toString());
        }

        ResultSetMetaData rsMetaData = rs.getMetaData();

        Class objClass = anObjectBean.getClass();
        Class[] methodParams = null;
        Object[] realParams = new Object[1];
        Method method = null;
        Blob blob = null;
        Clob clob = null;

        // Columns are visited from last to first; if two columns map to the same setter, the one
        // further left is applied last.
        for (int i = columnCount; i > 0; --i) {
            switch (rsMetaData.getColumnType(i)) {
                // The numeric cases are java.sql.Types codes; binary and BLOB columns are read
                // whole into a byte array, and a null stays null.
                case -4: //-4LONGVARBINARY
                case 2004://BLOB
                    methodParams = new Class[]{byte[].class};
                    if (rs.getObject(i) == null) { realParams[0] = null; }
                    else {
                        blob = rs.getBlob(i);
                        realParams[0] = blob.getBytes(1L, (int) blob.length());
                    }
                    break;
                case -5://-5 BIGINT
                    methodParams = new Class[]{Long.class};
                    realParams[0] = rs.getObject(i) == null ? null : new Long(rs.getLong(i));
                    break;
                case -1://-1 LONGVARCHAR
                case 2005://CLOB
                    methodParams = new Class[]{String.class};
                    // A null text or CLOB column becomes an empty string, not null.
                    if (rs.getObject(i) == null) { realParams[0] = new String(); }
                    else {
                        clob = rs.getClob(i);
                        realParams[0] = clob.getSubString(1L, (int) clob.length());
                    }
                    break;
                case 93://TIMESTAMP
                    methodParams = new Class[]{Timestamp.class};
                    realParams[0] = rs.getObject(i) == null ? null : rs.getTimestamp(i);
                    break;
                // TIME columns are also read with getTimestamp and passed as a Timestamp.
                case 92:    //TIME
                    methodParams = new Class[]{Timestamp.class};
                    realParams[0] = rs.getObject(i) == null ? null : rs.getTimestamp(i);
                    break;
                case 91://DATE
                    methodParams = new Class[]{Timestamp.class};
                    // DATE values are rewrapped as a Timestamp with the same millisecond value.
                    realParams[0] = rs.getObject(i) == null ? null
                            : new Timestamp(rs.getDate(i).getTime());
                    break;
                case 16://BOOLEAN
                case 8://DOUBLE
                case 7://REAL
                case 4://INTEGER
                case 6://FLOAT
                case 3://DECIMAL
                case 2://NUMERIC
                case -7://BIT
                    //有小数位时按 Double 处理，否则按 Long 处理
                    if ((rsMetaData.getScale(i) > 0) && (rsMetaData.getPrecision(i) != 0)){
                        methodParams = new Class[]{Double.class};
                        realParams[0] = rs.getObject(i) == null ? new Double(0.0): new Double(rs.getDouble(i));
                    }else {
                        methodParams = new Class[]{Long.class};
                        realParams[0] = rs.getObject(i) == null ? null : new Long(rs.getLong(i));
                    }
                    break;
                default:
                    methodParams = new Class[]{String.class};
                    realParams[0] = rs.getObject(i) == null ? new String() : rs.getString(i);
            }

            try {
                // Column dept_name gives setter setDeptName; lookup needs an exact parameter
                // class, so a setter taking, say, Integer for an INTEGER column is not found.
                String methodName = new StringBuilder().append("set").append(dbColumnToBeanFieldName(rsMetaData.getColumnName(i), CONVERT_METHOD)).toString();
                method = objClass.getMethod(methodName, methodParams);
                method.invoke(anObjectBean, realParams);
            } catch (NoSuchMethodException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the same type conversion as getValuesIntoBean, but sets a property only when its
     * current value is empty.
     */
    private void getValuesIntoNullFieldBean(Object anObjectBean) throws Exception {
        if (rowCount <= 0) {
            String objname = "";
            try {
                BaseBean baseBean = (BaseBean) anObjectBean;
                objname = new StringBuilder()
                        .append("数据库表").append(baseBean.getDbTableName()).append("中不存在").append(baseBean.getDbObjectIdName()).append("=")
                        .append(baseBean.getDbObjectId()).append("的数据").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new RuntimeException(new StringBuilder().append("^_^ ").append(objname).toString());
        }

        ResultSetMetaData rsMetaData = rs.getMetaData();

        Class objClass = anObjectBean.getClass();
        Class[] methodParams = null;
        Object[] realParams = new Object[1];
        Method method = null;
        Blob blob = null;
        Clob clob = null;

        for (int i = columnCount; i > 0; --i) {
            switch (rsMetaData.getColumnType(i)) {
                case -4: //-4LONGVARBINARY
                case 2004://BLOB
                    methodParams = new Class[]{byte[].class};
                    if (rs.getObject(i) == null) { realParams[0] = null; }
                    else {
                        blob = rs.getBlob(i);
                        realParams[0] = blob.getBytes(1L, (int) blob.length());
                    }
                    break;
                case -5://-5 BIGINT
                    methodParams = new Class[]{Long.class};
                    realParams[0] = rs.getObject(i) == null ? null : new Long(rs.getLong(i));
                    break;
                case -1://-1 LONGVARCHAR
                case 2005://CLOB
                    methodParams = new Class[]{String.class};
                    if (rs.getObject(i) == null) { realParams[0] = new String(); }
                    else {
                        clob = rs.getClob(i);
                        realParams[0] = clob.getSubString(1L, (int) clob.length());
                    }
                    break;
                case 93://TIMESTAMP
                    methodParams = new Class[]{Timestamp.class};
                    realParams[0] = rs.getObject(i) == null ? null : rs.getTimestamp(i);
                    break;
                case 92:    //TIME
                    methodParams = new Class[]{Timestamp.class};
                    realParams[0] = rs.getObject(i) == null ? null : rs.getTimestamp(i);
                    break;
                case 91://DATE
                    methodParams = new Class[]{Timestamp.class};
                    realParams[0] = rs.getObject(i) == null ? null
                            : new Timestamp(rs.getDate(i).getTime());
                    break;
                case 16://BOOLEAN
                case 8://DOUBLE
                case 7://REAL
                case 4://INTEGER
                case 6://FLOAT
                case 3://DECIMAL
                case 2://NUMERIC
                case -7://BIT
                    //有小数位时按 Double 处理，否则按 Long 处理
                    if ((rsMetaData.getScale(i) > 0) && (rsMetaData.getPrecision(i) != 0)){
                        methodParams = new Class[]{Double.class};
                        realParams[0] = rs.getObject(i) == null ? new Double(0.0): new Double(rs.getDouble(i));
                    }else {
                        methodParams = new Class[]{Long.class};
                        realParams[0] = rs.getObject(i) == null ? null : new Long(rs.getLong(i));
                    }
                    break;
                default:
                    methodParams = new Class[]{String.class};
                    realParams[0] = rs.getObject(i) == null ? new String() : rs.getString(i);
            }

            try {
                String getMethodName = new StringBuilder().append("get").append(dbColumnToBeanFieldName(rsMetaData.getColumnName(i), CONVERT_METHOD)).toString();
                Method method2 = objClass.getMethod(getMethodName);
                Object res = method2.invoke(anObjectBean);
                // The bean's current value is read first, and the setter runs only when
                // StringUtil.notNull reports that value as absent.
                if (!StringUtil.notNull(res)) {
                    String methodName = new StringBuilder().append("set").append(dbColumnToBeanFieldName(rsMetaData.getColumnName(i), CONVERT_METHOD)).toString();
                    method = objClass.getMethod(methodName, methodParams);
                    method.invoke(anObjectBean, realParams);
                }
            } catch (NoSuchMethodException ex){}
        }
    }

    /**
     * 设置数据记录行数
     * @param sqlCmd
     * @param page
     */
    private void setSqlRowCountIntoPage(SqlCommand sqlCmd, PageBean page) {
        // Writes the total count into the page; with no result row the count is -1.
        int rowCount = getSqlRowCount(sqlCmd);
        page.setRowCount(rowCount);
    }

    /**
     * 获取数据记录总行数
     * @param sqlCmd
     * @return
     */
    private int getSqlRowCount(SqlCommand sqlCmd) {
        ResultSet tmpRs = null;
        PreparedStatement execPs = null;
        String sql = getRowCountMysqlSql(sqlCmd);
        int rowCount = -1;
        try {
            // Uses its own statement and cursor, so the shared ps and rs are untouched.
            execPs = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            putParamIntoStatement(execPs, sqlCmd.getParams());

            tmpRs = execPs.executeQuery();
            if (tmpRs.next()) { rowCount = tmpRs.getInt("rowcnt"); }
        } catch (SQLException e) {
            e.printStackTrace();
            // SQL failures are wrapped in an unchecked exception, which is why this method and its
            // caller declare none.
            throw new RuntimeException(e);
        } finally {
            try {
                if (tmpRs!= null) tmpRs.close();
                if (execPs != null) execPs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return rowCount;
    }

    /**
     * 返回获取列数据记录总行数的sql
     * @param sqlCmd
     * @return
     */
    private String getRowCountMysqlSql(SqlCommand sqlCmd) {
        // MySQL requires an alias on a derived table, hence the subQuery suffix, e.g. "select
        // count(*) as rowcnt from (select ...)subQuery".
        return new StringBuilder().append("select count(*) as rowcnt from (").append(sqlCmd.getValue())
                .append(")").append("subQuery").toString();
    }

    private String getMysqlPageSql(String sql, PageBean page) {
        // LIMIT takes an offset (the current page's minimum row number) and a row count (rows per
        // page).
        return new StringBuilder().append(" (").append(sql).append(") limit ")
                .append(page.getCurrentPageMinRowNo()).append(" , ").append(page.getRowCountPerPage()).toString();
    }

    /**
     * 将数据库列名称转成JavaBean的成员变量名
     * 列名为“STATUS_ID”Bean成员变量名为“StatusId”，
     * 大部分情况下，只用去掉前下划线并将下划线后面的字符转成大写字符
     * @param columnName
     * @param convertType 2 --> 替换后首字符大写，其他值保持首字符小写
     * @return
     */
    private static String dbColumnToBeanFieldName(String columnName, int convertType) {
        // Traced example: STATUS_ID becomes status_id, the underscore at index 6 and the i after
        // it become I, the underscore is deleted to give statusId, and since the first underscore
        // is past index 1, mode 2 capitalises it to StatusId.
        if ((columnName == null) || (columnName.length() == 0)) { return null; }
        StringBuffer fieldName = new StringBuffer(columnName.toLowerCase());
        String matchString = null;
        String replaceString = null;
        int occurIndex = fieldName.toString().indexOf("_"), firstOccurIndex = occurIndex;

        while (occurIndex >= 0) {
            // Takes the underscore and the character after it, so a column name ending in an
            // underscore makes substring throw StringIndexOutOfBoundsException.
            matchString = fieldName.substring(occurIndex, occurIndex + 2);
            replaceString = matchString.toUpperCase();
            fieldName = fieldName.replace(occurIndex, occurIndex + 2, replaceString);
            fieldName = fieldName.deleteCharAt(occurIndex);
            // The search resumes after the character just capitalised, which handles names with
            // several underscores, e.g. a_bc_de becomes aBcDe before capitalisation.
            occurIndex = fieldName.toString().indexOf("_", occurIndex + 1);
        }
        // Names with no underscore are capitalised too (name becomes Name), but a first underscore
        // at index 1 blocks it, so h_esd stays hEsd.
        if ((convertType == CONVERT_METHOD) && ((firstOccurIndex > 1) || (firstOccurIndex < 0))){ //不转换“ H_ESD”，这种类型的列名
            fieldName = fieldName.replace(0, 1, fieldName.substring(0, 1).toUpperCase());
        }
        return fieldName.toString();
    }

    protected void putParamIntoStatement(PreparedStatement pstmt, List<?> params) throws SQLException {
        // Parameters are positional: list item i fills placeholder i+1, and its type code decides
        // the setter.
        for (int i = 0; i < params.size(); i++) {
            SqlParam sp = (SqlParam) params.get(i);
            Object valueObj = sp.getValue();
            switch (sp.obtainParamSqlType()) {
                case 1:  //String --->  VARCHAR
                    // A null value is bound with setNull using the same code that picked the typed
                    // setter.
                    if (valueObj == null) { pstmt.setNull((i + 1), 1); }
                    else { pstmt.setString((i + 1), (String)valueObj); }
                    break;
                case 4: //Long --->  BIGINT
                    if (valueObj == null) { pstmt.setNull((i + 1), 4); }
                    else { pstmt.setLong((i + 1), (Long)valueObj); }
                    break;
                case 6: //Double ---> FLOAT
                    if (valueObj == null) { pstmt.setNull((i+1), 6); }
                    else { pstmt.setDouble((i + 1), (Double)valueObj); }
                    break;
                // Type codes other than 1, 4, 6 and 93 match no case, so that placeholder gets no
                // value.
                case 93: //TimeStamp --->TIMESTAMP
                    if (valueObj == null) { pstmt.setNull((i + 1), 93); }
                    else { pstmt.setTimestamp((i + 1), (Timestamp) valueObj); }
                    break;
            }
        }
    }

    /**
     * Every close step runs inside one try block, and SQL errors are printed rather than thrown,
     * so callers can call close freely.
     */
    public void close() {
        dbName = null;
        try {
            if (rs != null) { rs.close(); rs = null; }
            if (ps != null) { ps.close(); ps = null; }
            if (conn != null) {
                if (!(conn.isClosed())) {
                    // Rolling back before closing means writes never committed through commit are
                    // discarded when the connection goes back to the pool.
                    conn.rollback(); //关闭前回滚未提交的修改
                    conn.close();
                }
                conn = null;
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * 给数据库事务做确认提交
     * @throws Exception
     */
    public void commit() throws Exception {
        // Commits only when a write was made through this object since the last commit or
        // rollback.
        makeSureModify(true);
    }

    /**
     * 给数据库事务进行回滚
     * @throws Exception
     */
    public void rollback() throws Exception {
        // Rolls back whenever the connection is still open, whether or not a write happened.
        makeSureModify(false);
    }

    /**
     * Both branches then reset the flag to NOT_IN_TRANSACTION; if commit or rollback throws, the
     * reset is skipped and the flag keeps its value.
     */
    public void makeSureModify(boolean issured) throws Exception {
        try {
            if (issured) {
                if (canMakeSure()) { conn.commit();}
            } else if (!(isClosed())) { conn.rollback(); }

            isTransaction = NOT_IN_TRANSACTION;
        } catch (SQLException e) { throw e; }
    }

    public boolean canMakeSure() {
        boolean result = false;
        try {
            // True only for an open connection that has seen a write since the last commit or
            // rollback; an error while checking is printed and gives false.
            result = ((conn != null) && (!(conn.isClosed())) && (isTransaction == IN_TRANSACTION));
        } catch (Exception e) { e.printStackTrace(); }
        return result;
    }

    public boolean isClosed() {
        boolean result = false;
        try {
            // A null connection counts as closed; an error while checking is printed and gives
            // false.
            result = ((conn == null) || (conn.isClosed()));
        } catch (Exception e) { e.printStackTrace(); }
        return result;
    }

    /**
     * Reports whether a write is pending commit on this object.
     */
    public boolean isTransactionStatus() {
        if(isTransaction == IN_TRANSACTION) {
            return true;
        }
        return false;
    }


    /**
     * for devrived table
     * @param sqlCmd
     * @param page
     * @throws SQLException
     */
    private void mysqlSelectByPage(String sqlCmd, PageBean page) throws SQLException {
        // Builds both queries by string concatenation on the shared read-only statement, so this
        // form binds no parameters.
        if (page == null) { throw new SQLException(); }
        ResultSet tmpRs = null;
        String sql = null;
        sql = new StringBuilder()
                .append("select count(*) as rowcnt from (").append(sqlCmd).append(")").append(" as devtable").toString();
        tmpRs = rsStat.executeQuery(sql);
        if (tmpRs.next()) { page.setRowCount(tmpRs.getInt("rowcnt")); }
        tmpRs.close();

        // E.g. a page minimum of 0 with 15 rows per page gives "select * from (...) devrived_table
        // limit 0,15".
        sql = new StringBuilder()
                .append("select * from (").append(sqlCmd).append(") devrived_table limit ")
                .append(page.getCurrentPageMinRowNo()).append(",").append(page.getRowCountPerPage()).toString();
        tmpRs = rsStat.executeQuery(sql);
        setRs(tmpRs);
    }

    /**
     * Same two steps as the string version, but on the shared ps with the command's parameters
     * bound once for each query.
     */
    private void mysqlSelectByPage(SqlCommand sqlCmd, PageBean page) throws SQLException {
        if (page == null) { throw new SQLException(); }

        ResultSet tmpRs = null;
        String sql = null;
        if (ps != null) {
            ps.close();
        }

        sql = new StringBuilder()
                .append("select count(*) as rowcnt from (").append(sqlCmd.getValue()).append(")")
                .append(" as countObj").toString();
        ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(ps, sqlCmd.getParams());
        tmpRs = ps.executeQuery();
        if (tmpRs.next()) { page.setRowCount(tmpRs.getInt("rowcnt")); }
        tmpRs.close(); ps.close();

        // The page query is the original SELECT in parentheses followed by LIMIT offset,count, so
        // the column labels stay those of the caller's SQL.
        sql = new StringBuilder()
                .append("(").append(sqlCmd.getValue()).append(")  ")
                .append(" limit ")
                .append(page.getCurrentPageMinRowNo()).append(",").append(page.getRowCountPerPage()).toString();
        ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        putParamIntoStatement(ps, sqlCmd.getParams());
        tmpRs = ps.executeQuery();
        setRs(tmpRs);
    }

    /**
     * 从request获得sql的条件语句
     * @param request
     * @param c
     * @param sqlCmd
     * @return
     * @throws Exception
     */
    public String getSqlConditonFromRequest(HttpServletRequest request, Class<?> c,
                                            SqlCommandImpl sqlCmd) throws Exception{
        // Passes no table alias and no table name, so the generated conditions use bare column
        // names.
        return getSqlConditonBearFromRequest(request, c, null, sqlCmd, null);
    }

    public String getSqlConditonBearFromRequest(HttpServletRequest request, Class<?> cls, String tableAlias,
                                                SqlCommandImpl sqlCmd) throws Exception {
        return this.getSqlConditonBearFromRequest(request, cls, tableAlias, sqlCmd, null);
    }

    public String getSqlConditonBearFromRequest(HttpServletRequest request, Class<?> cls,
                                                SqlCommandImpl sqlCmd) throws Exception{
        return getSqlConditonBearFromRequest(request, cls, null, sqlCmd, null);
    }


    /**
     * 将 java bean 的字段与 request 参数映射起来，组装 sql 条件语句
     * @param request
     * @param cls
     * @param tableAlias 表别名，非空时优先于 tableName 作为字段前缀
     * @param sqlCmd
     * @param tableName
     * @return String
     * @throws Exception
     */
    @SuppressWarnings("ALL")
    String getSqlConditonBearFromRequest(HttpServletRequest request, Class<?> cls, String tableAlias,
                                                SqlCommandImpl sqlCmd, String tableName) throws Exception{
        // The class is instantiated through its no-argument constructor before the type check,
        // only to read the field map of that instance.
        Object obj = cls.getDeclaredConstructor().newInstance();
        Class<PageBean> pbCls = PageBean.class;
        if (!(pbCls.isAssignableFrom(cls))) {
            throw new ClassCastException("目标类必须继承 PageBean!");
        }

        PageBean pb = (PageBean)obj;
        HashMap<String, String[]> fieldMap = pb.getFieldMap();
        Set<String> fieldKeySet = fieldMap.keySet();
        StringBuilder wheresBuilder = new StringBuilder();

        String[] fieldAry = null;
        String propValue = null;
        String fieldType = null;
        String fieldName = null;
        String paramKey = null;

        // A table alias, when given, replaces the table name as the column prefix; e.g. table
        // t_user with alias u gives the prefix "u.".
        tableName = (StringUtil.isNull(tableName)) ? "" : new StringBuilder().append(tableName).append(".").toString();
        tableName = (StringUtil.isNull(tableAlias)) ? tableName : new StringBuilder().append(tableAlias).append(".").toString();

        for (String key : fieldKeySet) {
            //开始组装sql
            fieldAry = fieldMap.get(key);
            // The value is looked up first under the column name (element 0), then under element 1
            // of the field info; an empty value skips the field.
            propValue = request.getParameter(fieldAry[0]);
            if (StringUtil.isNull(propValue)) {
                propValue = request.getParameter(fieldAry[1]);
            }

            if (StringUtil.isNull(propValue)){ continue; }

            fieldType = checkParamType(fieldAry[2]);
            fieldName = new StringBuilder().append(tableName).append(fieldAry[0]).toString();
            // The placeholder name is the property name plus StringUtil.getNonceString(3), so the
            // same property can be bound more than once on one command under different names.
            paramKey = new StringBuilder().append(key).append(StringUtil.getNonceString(3)).toString();

            // Each condition starts with " and ", so the caller appends the result after an
            // existing WHERE condition; string fields match by substring through LIKE CONCAT('%',
            // value, '%').
            if (fieldType.equals("string")) {
                wheresBuilder.append(new StringBuilder().append(" and ").append(fieldName).append(" like CONCAT('%',:").append(paramKey).append(",'%')").toString());
                sqlCmd.setString(paramKey, propValue);
            } else if (fieldType.equals("int")) {
                // Integer and long fields are handed to GdbaQueryUtil.appendInFieldSql together
                // with the raw value and a comma separator.
                GdbaQueryUtil.appendInFieldSql(wheresBuilder, sqlCmd, fieldName, propValue, ",");
            } else if (fieldType.equals("double")) {
                wheresBuilder.append(new StringBuilder().append(" and ").append(fieldName).append("=:").append(paramKey).toString());
                sqlCmd.setFloat(paramKey, propValue);
            } else if (fieldType.equals("time")) {
                wheresBuilder.append(new StringBuilder().append(" and ").append(fieldName).append("=:").append(paramKey).toString());
                // Time values are parsed from the request text by CommonUtils.getDateFromStr
                // before being bound with an equality test.
                Date d = CommonUtils.getDateFromStr(propValue);
                sqlCmd.setTime(paramKey, d);
            }
        }
        return wheresBuilder.toString();
    }


    private static String checkParamType(String type) throws Exception{
        // Matching ignores case: int and long map to int, double to double, Timestamp to time, and
        // any other type name to string, so unknown types get LIKE matching.
        if( type.equalsIgnoreCase("int") || type.equalsIgnoreCase("long")) {
            return "int"; }
        else if(type.equalsIgnoreCase("double")) return "double";
        else if(type.equalsIgnoreCase("Timestamp")) return "time";
        else return "string";
    }

    /**
     * 获取当前数据库连接所属的数据库名称
     * @return
     * @throws Exception
     */
    public String getDataBaseName() throws Exception {
        // Returns the catalog of the current connection, which in MySQL is the selected database.
        return this.conn.getCatalog();
    }
}
