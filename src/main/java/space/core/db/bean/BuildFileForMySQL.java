/*
 * Reads a MySQL schema through a pooled connection and generates one entity source per table. It
 * first lists every table with SHOW TABLES. For each table it runs SHOW FIELDS to collect
 * lowercase column names, primary-key columns and simplified type strings into a Table. It then
 * passes that Table, with the shared VarsBean, to a new BuildFormBehaviousFile, which writes the
 * .java file. Any failure is wrapped in a RuntimeException, and the statements and connection are
 * still released.
 */
package space.core.db.bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import space.core.db.bean.base.Table;
import space.core.db.bean.base.VarsBean;
import space.core.db.jdbc.DruidImpl;

public class BuildFileForMySQL {

    /**
     * 从数据库中获取 表名和 字段 ，生成实体类文件
     * 
     * @param rv
     *            变量封装器
     * @param dbName
     *            数据库名称
     */
    public void buildProgamXMLbyDB(VarsBean rv, String dbName) {
        // res is reassigned for each table, so the finally block sees only the field result of the
        // last table queried.
        ResultSet res = null;
        // 声明Statement对象
        java.sql.Statement st = null;
        // 声明结果集（数据集）对象
        ResultSet rs = null;
        // 声明连接对象（SQL连接对象）
        Connection conn = null;
        // 查询字段语句前缀
        String searchTbFieldSql = "SHOW FIELDS FROM ";

        ArrayList<String> tbNameList = new ArrayList<String>();
        ArrayList<String> fieldList = new ArrayList<String>();
        ArrayList<HashMap> typeList = new ArrayList<HashMap>();

        try {
            // 连接数据库
            conn = DruidImpl.getConnection(dbName);
            // 创建Statement对象
            st = conn.createStatement();
            // 执行SQL语句，获取结果集

            rs = st.executeQuery("SHOW TABLES");
            // All table names are read before any per-table query runs, so the SHOW TABLES result
            // is no longer needed when the loop below reuses the connection.
            while (rs.next()) {
                // 取得当前域的值（表名）
                tbNameList.add(rs.getString(1));
            }

            // 遍历表集合
            for (String tbName : tbNameList) {

                // 实例化表
                Table tb = new Table();
                // 过滤掉 jbpm4_*
                if (tbName.startsWith("jbpm4_")) {
                    // Tables whose names start with jbpm4_ get no generated class.
                    continue;
                }
                // 将表名存入表对象
                tb.setTbName(tbName);
                // 设置查询字段语句（表名加反引号转义）
                String sFSql = searchTbFieldSql + "`" + tbName.replace("`", "``") + "`";
                // Each table gets a new Statement, and fieldList and typeList are replaced with
                // new lists, so every Table holds its own lists.
                Statement stat = conn.createStatement();
                res = stat.executeQuery(sFSql);
                // 字段数目
                int ssresCount = 0;
                // 初始化域集列表
                fieldList = new ArrayList<String>();
                // 初始化类型集列表
                typeList = new ArrayList<HashMap>();

                // 遍历字段
                while (res.next()) {
                    // Column names are lowercased here, so every name stored in the Table's lists
                    // and type maps is lowercase; for example, a column "UserId" is stored as
                    // "userid". A column whose Key is "PRI" is also added to the primary-key list.
                    String fieldName = res.getString("Field").toLowerCase();
                    // 字段名存入字段列表
                    fieldList.add(fieldName);
                    // 如果字段的Key值为"PRI"时，为主键
                    if (res.getString("Key").equals("PRI"))
                        tb.getPrimaryKeysList().add(fieldName);
                    // Each column gets its own single-entry map from name to the type string that
                    // getMysqlTypeSubStr returns, which keeps typeList in column order. The field
                    // count taken below is the row number of the last row, which equals the number
                    // of columns; a table with no rows keeps a count of 0.
                    HashMap<String, String> tyMap = new HashMap<String, String>();
                    tyMap.put(fieldName,
                            tb.getMysqlTypeSubStr(res.getString("Type")));
                    // 将type字符串存入类型集
                    typeList.add(tyMap);
                    // 如果是最后一行
                    if (res.isLast())
                        // 设置域集数目
                        ssresCount = res.getRow();
                }

                // 将域集数目存入表对象
                tb.setFieldCount(ssresCount);
                // 将域集存入表对象
                tb.setFieldList(fieldList);
                // 将类型集存入表对象
                tb.setTypeList(typeList);
                // 把主键从域机列表中移除，得到非以建列表 ；
                tb.setComfieldList();
                // 创建表单生成文件类。(参数 ：表，变量封装器)
                BuildFormBehaviousFile buildFBFile = new BuildFormBehaviousFile(
                        rv);
                // 生成实体类
                buildFBFile.buildFile(tb, rv);

            }

        } catch (Exception e) {
            // SQL and generation errors are printed and rethrown unchecked after the finally block
            // runs, and BuildFile's catch turns them into the fail result.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Close errors are only printed. DruidImpl.close sits outside this inner try, so the
            // connection is returned even when closing a statement fails.
            try {
                if (st != null) {
                    st.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (res != null) {
                    res.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // 关闭数据库Connection
            DruidImpl.close(conn);
        }
    }
}
