/*
 * Describes one configured service: its name and title, the class and method that handle it, its
 * request method, parameters and checks, its place under a parent with child counts, and follow-on
 * ServiceNext entries. Three flags, login, authorization and publicKey, are kept as the strings
 * true or false. Their setters replace null or any other text with a default: true for login and
 * authorization, false for publicKey. The constructors assign fields directly and skip these
 * setters, so a Service built with only a name and description has null flags until the setters
 * are called.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;

import space.core.common.utils.StringUtil;

public class Service implements Serializable {

    private static final long serialVersionUID = -6375967597846399453L;

    private String name;// 名字

    private String desc;// 描述

    private String title;// 标题

    private String predefineService; // 预置服务

    private String className;// 处理请求类名

    private String method;// 方法名

    private String publicKey;// 公钥

    private String authorization;// 服务授权

    private ParamVerify paramVerify;// 参数校验

    private String parent;// 父目录

    private String page;// 页码

    private String login;// true 是否需要登陆后访问

    private String requestMethod; //请求方式 GET POST BOTH

    private String configFilePath;// 服务配置文件路径

    private List<Param> paramList;// 必要参数

    /**
     * Counts are ints and read 0 until set; nothing here computes them from actual child entries.
     */
    private int childrenSize;// 子目录节点数量

    private int childrenAuthorizationSize;// 子目录节点被授权数量

    /**
     * Follow-on services; null until setServiceNextList is called.
     */
    private List<ServiceNext> serviceNextList;

    public Service() {}

    /**
     * Sets only name and desc; the three flag fields stay null because their setters are not
     * called.
     */
    public Service(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getClassName() {
        return className;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public String getDesc() {
        return desc;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLogin() {
        return login;
    }

    public String getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public List<Param> getParamList() {
        return paramList;
    }

    public ParamVerify getParamVerify() {
        return paramVerify;
    }

    public String getParent() {
        return parent;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPredefineService() {
        return predefineService;
    }

    public void setPredefineService(String predefineService) {
        this.predefineService = predefineService;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any value other than true or false, ignoring case, becomes true, and so does null: "yes"
     * gives "true", while "FALSE" is kept as written in capitals, so readers should compare
     * without regard to case.
     */
    public void setAuthorization(String authorization) {
        if (StringUtil.isNull(authorization) || (!"true".equalsIgnoreCase(authorization) && !"false".equalsIgnoreCase(authorization))) {
            authorization = "true";
        }
        this.authorization = authorization;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Same rule as setAuthorization: an unknown value such as "1" is stored as "true".
     */
    public void setLogin(String login) {
        if (StringUtil.isNull(login) || (!"true".equalsIgnoreCase(login) && !"false".equalsIgnoreCase(login))) {
            login = "true";
        }
        this.login = login;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamList(List<Param> paramList) {
        this.paramList = paramList;

    }

    public void setParamVerify(ParamVerify paramVerify) {
        this.paramVerify = paramVerify;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Defaults the other way from login and authorization: null or an unknown value such as "yes"
     * is stored as "false".
     */
    public void setPublicKey(String publicKey) {
        if (StringUtil.isNull(publicKey) || (!"true".equalsIgnoreCase(publicKey) && !"false".equalsIgnoreCase(publicKey))) {
            publicKey = "false";
        }
        this.publicKey = publicKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Stored as given, with no check against GET, POST or BOTH.
     */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public int getChildrenSize() {
        return childrenSize;
    }

    public void setChildrenSize(int childrenSize) {
        this.childrenSize = childrenSize;
    }

    public int getChildrenAuthorizationSize() {
        return childrenAuthorizationSize;
    }

    public void setChildrenAuthorizationSize(int childrenAuthorizationSize) {
        this.childrenAuthorizationSize = childrenAuthorizationSize;
    }

    public List<ServiceNext> getServiceNextList() {
        return serviceNextList;
    }

    public void setServiceNextList(List<ServiceNext> serviceNextList) {
        this.serviceNextList = serviceNextList;
    }

    /**
     * Prints every field, including the nested paramVerify, paramList and serviceNextList through
     * their own toString methods.
     */
    @Override
    public String toString() {
        return "Service [name=" + name +
                ", desc=" + desc +
                ", title=" + title +
                ", predefineService=" + predefineService +
                ", className=" + className +
                ", method=" + method +
                ", publicKey=" + publicKey +
                ", authorization=" + authorization +
                ", paramVerify=" + paramVerify +
                ", parent=" + parent +
                ", page=" + page +
                ", login=" + login +
                ", requestMethod=" + requestMethod +
                ", configFilePath=" + configFilePath +
                ", paramList=" + paramList +
                ", childrenSize=" + childrenSize +
                ", childrenAuthorizationSize=" + childrenAuthorizationSize +
                ", serviceNextList="
                + serviceNextList +
                "]";
    }
}
