/*
 * Describes one code book entry: a named SQL query with its cache and sort settings, display
 * settings, parameter list and named where clauses, plus a module code and a configuration file
 * path. All settings are held as strings and are not parsed here, so a cache value such as "300"
 * stays text until a caller converts it.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CodeBook implements Serializable{

    private static final long serialVersionUID = -7184694526353514779L;

    //名字
    private String name;
    //描述
    private String desc;
    //查询sql
    private String sql;
    //缓存时间
    private String cache;
    //排序
    private String sort;
    //模块号
    private String moduleCode;
    //配置文件路径
    private String configFilePath;

    /**
     * Display settings for the code book; only the nine-argument constructor or setShow fills it.
     */
    private CodeBookShow show;

    /**
     * Parameters for the query, kept in list order.
     */
    private List<Param> paramList;

    /**
     * Where clauses keyed by name; callers look them up by that key.
     */
    private Map<String, Where> whereMap;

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

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }


    public List<Param> getParamList() {
        return paramList;
    }

    public void setParamList(List<Param> paramList) {
        this.paramList = paramList;
    }

    public Map<String, Where> getWhereMap() {
        return whereMap;
    }

    public void setWhereMap(Map<String, Where> whereMap) {
        this.whereMap = whereMap;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Fills only name, desc, sql and paramList; cache, sort, moduleCode, show, whereMap and
     * configFilePath stay null.
     */
    public CodeBook(String name, String desc, String sql, List<Param> paramList) {
        super();
        this.name = name;
        this.desc = desc;
        this.sql = sql;
        this.paramList = paramList;
    }


    /**
     * Fills every field except configFilePath, which only setConfigFilePath sets.
     */
    public CodeBook(String name, String desc, String sql, String cache,
                    String sort, String moduleCode, CodeBookShow show,
                    List<Param> paramList, Map<String, Where> whereMap) {
        super();
        this.name = name;
        this.desc = desc;
        this.sql = sql;
        this.cache = cache;
        this.sort = sort;
        this.moduleCode = moduleCode;
        this.show = show;
        this.paramList = paramList;
        this.whereMap = whereMap;
    }

    public CodeBookShow getShow() {
        return show;
    }

    public void setShow(CodeBookShow show) {
        this.show = show;
    }

    public CodeBook() {
        super();
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    /**
     * Leaves out moduleCode and configFilePath, so two entries that differ only there print alike.
     */
    @Override
    public String toString() {
        return "CodeBook [name=" + name + ", desc=" + desc + ", sql=" + sql
                + ", cache=" + cache + ", sort=" + sort + ", show=" + show
                + ", paramList=" + paramList + ", whereMap=" + whereMap + "]";
    }
}
