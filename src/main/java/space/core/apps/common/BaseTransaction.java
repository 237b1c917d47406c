package space.core.apps.common;

import apps.pojo.Unit;
import apps.pojo.Website;

import base.pojo.CoreZj;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.StartChangeProcess;
import space.core.apps.bpm.bean.StartDisableProces;
import space.core.apps.bpm.bean.StartEnableProces;
import space.core.apps.bpm.bean.StartProcess;
import space.core.apps.common.bean.AppUser;
import space.core.apps.common.bean.NextService;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.common.bean.WechatMsg;
import space.core.apps.util.TokenUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.PojoUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.util.SubassemblyUtil;

/**
 * 组件交易超类
 *
 */
public class BaseTransaction implements Serializable {
	private static final long serialVersionUID = 51654999825262548L;

	/**
	 * 组件实例化时调用方法，初始化BaseTransaction中的对象
	 * @param  webApp           流程分配数据
	 * @param  appUser          壳平台用户数据
	 * @param  bpmParamMap		流程附加参数Map
	 */
	public void init(WebApp webApp, AppUser appUser, Map<String,String> bpmParamMap){
		setBpmParamMap(bpmParamMap);
		setWebApp(webApp); //流程分配数据
		setAppUser(appUser); //壳平台用户信息
	}

	/**
	 * 组件实例化时调用方法，初始化BaseTransaction中的对象
	 *
	 * @param request            请求数据
	 * @param response           响应对象
	 * @param webApp             流程分配数据
	 * @param bpmParamMap  		流程附加参数Map
	 * @param website            壳平台数据
	 * @param wechatMsg          微信数据
	 */
	public void init(HttpServletRequest request, HttpServletResponse response,
			WebApp webApp, Map<String,String> bpmParamMap, Website website, WechatMsg wechatMsg) {
		// This overload does not set appUser, so getAppUser falls back to the "appUser" session
		// attribute.
		setBpmParamMap(bpmParamMap);
		setRequest(request);  //请求数据
		setResponse(response); //响应对象
		setWebApp(webApp); //流程分配数据
		setWebsite(website); //壳平台数据
		setWechatMsg(wechatMsg); //微信数据
	}

	/**
	 * 数据库实例Map（按数据库名称缓存）
	 */
	private Map<String, GeneralDBAccess> gdbaMap = new HashMap<String, GeneralDBAccess>();
	//响应成功
	protected final String SUCCESS = "success";
	protected final String SUCCESS_MSG = "操作成功";
	//响应错误
	protected final String ERROR = "error";
	//响应警告
	protected final String WARNING = "warning";
	protected final String ERROR_MSG = "系统繁忙，请稍后再试";

	//默认自定义跳转页面
	protected static final String DEFAULT_FORWARD = "default_forward";
	//错误页面
	protected static final String ERROR_FORWARD = "error_forward";
	/*提示页面/申请流程/变更申请流程/停用申请/启用申请/查询审核审批流程/查看审核结果/审核审批信息查阅*/
	protected static final String TIPS_FORWARD = "toTips";
	protected static final String APPLY_FORWARD = "toApply";
	protected static final String CHANGE_APPLY_FORWARD = "toChangeApply";
	protected static final String DISABLE_APPLY_FORWARD = "toDisableApply";
	protected static final String ENABLE_APPLY_FORWARD = "toEnableApply";
	protected static final String AUDIT_FORWARD = "toAudit";
	protected static final String RESULT_FORWARD = "toResult";
	protected static final String AUDIT_RESULT_FORWARD = "toAuditResult";
	/*变更流程提示/登录连接跳转*/
	protected static final String CHANGE_FLOW_TIPS_FORWARD = "toChangeFlowTips";
	protected static final String LOGIN_FORWARD = "toLogin";
	protected static final String CONSOLE_FORWARD = "toConsole";

    SpaceRequest spaceRequest;
	/*常用对象*/
	HttpServletRequest request;
	HttpServletResponse response;
	Writer writer = null;
	AppUser appUser = null;
	Unit unit = null;

	//流程附加参数
	Map<String, String> bpmParamMap = null;

	//流程分配数据
	WebApp webApp = null;
	//壳平台数据
	Website website = null;
	//微信数据
	WechatMsg wechatMsg = null;
	PageBean pageBean = null;

	/**
	 * 获取默认数据库实例（应用库实例）
	 */
	public GeneralDBAccess getGdbaInstance() {
		return getGdbaInstance("apps");
	}
	/**
	 * 获取指定数据库实例
	 * @param String dbName 数据库名称
	 */
	public GeneralDBAccess getGdbaInstance(String dbName) {
		// Instances are cached per database name, so repeated calls in one transaction share one
		// GeneralDBAccess, and only cached instances are reached by commit, rollback and close. If
		// GeneralDBAccessUtil.getInstance throws, the stack trace is printed, nothing is cached
		// and null is returned; the next call tries again.
		GeneralDBAccess gdba = gdbaMap.get(dbName);
		try {
			if (gdba == null) {
				gdba = GeneralDBAccessUtil.getInstance(dbName);
				gdbaMap.put(dbName, gdba);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gdba;
	}

	/**
	 * 提交事务
	 */
	public void commit() {
		// Each cached instance is committed on its own. A failure on one stops the loop, so the
		// remaining databases are not committed, and is thrown to the caller as a RuntimeException.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.makeSureModify(true);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("commit failed for database " + entry.getKey(), e);
			}
		}
	}

	/**
	 * 回滚事务
	 */
	public void rollback() {
		// Each cached instance is rolled back on its own: one failed rollback is printed and does
		// not stop the rest.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		// The map is not cleared here, so closed instances stay cached and a later getGdbaInstance
		// call with the same name returns the closed instance.
		for (Map.Entry<String, GeneralDBAccess> entry : gdbaMap.entrySet()) {
			try {
				GeneralDBAccess gdba = entry.getValue();
				gdba.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 获取请求对象
	 *
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/*
	 * 获取请求参数
	 * @param String param 参数名
	 */
	public String getParameter(String param) {
		return request.getParameter(param);
	}

	/*
	 * 获取请求参数并转换为Long型
	 * @param String param 参数名
	 */
	public Long getParameterToLong(String param) {
		String val = request.getParameter(param);
		// Returns null when StringUtil.isNull(val) holds. Otherwise Long.valueOf throws
		// NumberFormatException for non-numeric text such as "12a".
		return (StringUtil.isNull(val) ? null :Long.valueOf(request.getParameter(param)));
	}

    /*
     * 获取请求参数不过滤XSS
     * @param String param 参数名
     */
    public String getParameterNotXSS(String param) {
        // The name is added to the SpaceRequest white set before the read so this value is
        // returned without XSS filtering. Nothing here removes the name again, so it stays
        // white-listed for the rest of the request.
        SpaceRequest sR = getSpaceRequest();
        sR.addWhiteSetParam(param);
        String v = sR.getParameter(param);
        return v;
    }

	/**
	 * 设置请求参数
	 * @param String key 参数键
	 * @param String value 参数值
	 */
	public void setParameter(String key, String value) {
		SpaceRequest sR = getSpaceRequest();
		sR.setParameter(key,value);
	}

	/**
	 * 设置请求对象属性
	 * @param String k 对象属性名称
	 * @param Object v 对象属性对象
	 */
	public void setRequestAttribute(String k, Object v){
		request.setAttribute(k,v);
	}

	/**
	 * 设置Session对象属性
	 * @param String k Session属性名称
	 * @param Object v Session对象属性对象
	 */
	public void setSessionAttribute(String k, Object v){
		// Every call resets the session timeout to 3600 seconds (60 * 60). Writing any session
		// attribute therefore extends the session to one hour. getSession() creates a session if
		// none exists.
		request.getSession().setMaxInactiveInterval(60 * 60);  //设置session过期时间
		request.getSession().setAttribute(k,v);
	}

	/**
	 * 生成ResponsePackage，并返回
	 * @param code String 响应码
	 * @param msg String 消息
	 * @param data Object 数据
	 * @return ResponsePackage
	 */
	private ResponsePackage getResponsePackage(String code, String msg, Object data) throws SpaceNullPointerException {
		return new ResponsePackage(code, msg, data);
	}

	/**
	 * 设置ResponsePackage到请求对象中
	 * @param responsePackage ResponsePackage 请求响应数据
	 */
	public void setResponsePackage(ResponsePackage responsePackage) throws SpaceNullPointerException {
		// pageBean is set only by getAppsPageBean. It is attached to the package as "appsPage"
		// only if that method ran first. A null package is still stored under
		// "SpaceResponsePackage".
		if(responsePackage != null && pageBean != null) {
			responsePackage.setRequestAttribute("appsPage", pageBean);
		}
		setRequestAttribute("SpaceResponsePackage",responsePackage);
	}

	/**
	 * 生成SuccessResponsePackage，并返回
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseSuccessPackage() throws SpaceNullPointerException {
		return getResponsePackage(SUCCESS, null, null);
	}

	/**
	 * 生成SuccessResponsePackage，并返回
	 * @param  msg	String 消息
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseSuccessMsgPackage(String msg) throws SpaceNullPointerException {
		return getResponsePackage(SUCCESS, msg, null);
	}

	/**
	 * 生成SuccessResponsePackage（消息为SUCCESS_MSG），并返回
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseSuccessMsgPackage() throws SpaceNullPointerException {
		return getResponsePackage(SUCCESS, SUCCESS_MSG, null);
	}

	/**
	 * 生成SuccessResponsePackage，并返回
	 * @param  data	object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseSuccessDataPackage(Object data) throws SpaceNullPointerException {
		return getResponsePackage(SUCCESS, null, data);
	}

	/**
	 * 生成SuccessResponsePackage，并返回
	 * @param  msg	 String 消息
	 * @param  data	 object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseSuccessPackage(String msg,Object data) throws SpaceNullPointerException {
		return getResponsePackage(SUCCESS, msg, data);
	}

	/**
	 * 生成WarningResponsePackage，并返回
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseWarningPackage() throws SpaceNullPointerException {
		return getResponsePackage(WARNING, null, null);
	}

	/**
	 * 生成WarningResponsePackage，并返回
	 * @param  msg	String 消息
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseWarningMsgPackage(String msg) throws SpaceNullPointerException {
		return getResponsePackage(WARNING, msg, null);
	}

	/**
	 * 生成WarningResponsePackage，并返回
	 * @param  data	object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseWarningDataPackage(Object data) throws SpaceNullPointerException {
		return getResponsePackage(WARNING, null, data);
	}

	/**
	 * 生成WarningResponsePackage，并返回
	 * @param  msg	String 消息
	 * @param  data	object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseWarningPackage(String msg,Object data) throws SpaceNullPointerException {
		return getResponsePackage(WARNING, msg, data);
	}

	/**
	 * 生成ErrorResponsePackage，并返回
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseErrorPackage() throws SpaceNullPointerException {
		return getResponsePackage(ERROR, null, null);
	}

	/**
	 * 生成ErrorResponsePackage，并返回
	 * @param  msg	String 消息
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseErrorMsgPackage(String msg) throws SpaceNullPointerException {
		return getResponsePackage(ERROR, msg, null);
	}

	/**
	 * 生成ErrorResponsePackage（消息为ERROR_MSG），并返回
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseErrorMsgPackage() throws SpaceNullPointerException {
		return getResponsePackage(ERROR, ERROR_MSG, null);
	}

	/**
	 * 生成ErrorResponsePackage，并返回
	 * @param  data	object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseErrorDataPackage(Object data) throws SpaceNullPointerException {
		return getResponsePackage(ERROR, null, data);
	}

	/**
	 * 生成ErrorResponsePackage，并返回
	 * @param  msg	String 消息
	 * @param  data	object 数据
	 * @return ResponsePackage
	 */
	public ResponsePackage getResponseErrorPackage(String msg,Object data) throws SpaceNullPointerException {
		return getResponsePackage(ERROR, msg, data);
	}

	/**
	 * 获取微信数据
	 */
	public WechatMsg getWechatMsg() {
		return wechatMsg;
	}

	/**
	 * 设置微信数据
	 * @param wechatMsg 数据包
	 */
	void setWechatMsg(WechatMsg wechatMsg) {
		this.wechatMsg = wechatMsg;
	}

	/**
	 * 由请求参数生成分页对象，设置到请求属性中并保存
	 */
	public PageBean getAppsPageBean() throws Exception {
		// PojoUtil.formatRequest builds the PageBean from the request parameters. The bean is both
		// exposed as the "appsPage" request attribute and kept in pageBean so setResponsePackage
		// can attach it later.
		PageBean bean = (PageBean) PojoUtil.formatRequest(getRequest(), PageBean.class);
		this.setAppsPageBean(bean);
		pageBean = bean;
		return bean;
	}

	private void setAppsPageBean(PageBean bean) {
		setRequestAttribute("appsPage", bean);
	}

	/**
	 * 设置请求对象
	 * @param request 请求对象
	 */
	void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * 获取响应对象
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * 设置响应对象
	 * @param response 响应对象
	 */
	void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * 获取数据库实例Map
	 */
	public Map<String, GeneralDBAccess> getGdbaMap() {
		return gdbaMap;
	}

	/**
	 * 设置数据库实例Map
	 * @param gdbaMap 数据库实例Map
	 */
	void setGdbaMap(Map<String, GeneralDBAccess> gdbaMap) {
		this.gdbaMap = gdbaMap;
	}

	/**
	 * 获取Writer
	 */
	public Writer getWriter() {
		try {
			// The writer is fetched once and reused. On IOException the trace is printed and null
			// is returned, and write() then fails with a NullPointerException.
			if (writer == null)
				writer = response.getWriter();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer;
	}

	public HttpSession getSession(){
		HttpSession session = request.getSession();
		return session;
	}

	/*
	 * 获取当前用户对象
	 */
	public AppUser getAppUser() {
		// A user passed to init takes precedence over the session. A user found in the session is
		// cached. A null result is not cached, so later calls look in the session again.
		if(appUser != null)
			return appUser;
		Object o = getSession().getAttribute("appUser");
		if(o != null){
			appUser = (AppUser) o;
			return appUser;
		}
		return null;
	}

	/**
	 * 获取当前用户的单位信息
	 */
	public Unit getUnit(){
		// The unit is cached once found. With no user, null is returned and not cached.
		if (unit != null)
			return unit;
		AppUser appUser = getAppUser();
		if (appUser == null) {
			return null;
		}
		unit = appUser.getUnit();
		return unit;
	}

	/**
	 * 获取工作流配置数据
	 */
	public WebApp getWebApp() {
		return webApp;
	}

	/**
	 * 设置工作流配置数据
	 * @param webApp 工作流配置数据
	 */
	void setWebApp(WebApp webApp) {
		this.webApp = webApp;
	}

	/**
	 * 获取壳平台配置数据
	 */
	public Website getWebsite() {
		return website;
	}

	/**
	 * 设置壳平台配置数据
	 * @param website 壳平台配置数据
	 */
	void setWebsite(Website website) {
		this.website = website;
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param Long   zjId 组件ID
	 * @param String params 转移参数
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, Long zjId, String  params, Long ryid, String mkDm) throws Exception{
		// zjId must be non-null because toString() is called on it. Every token created is also
		// recorded through addTokens.
		String token = TokenUtil.createToken(name, zjId.toString(), params, ryid, mkDm);
		addTokens(token);
		return token;
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param Long   zjId 组件ID
	 * @param Map<String, Object> paramsMap 转移参数数据
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, Long zjId, Map<String, Object> paramsMap, Long ryid, String mkDm) throws Exception{
		String token = TokenUtil.createToken(name, zjId.toString(), paramsMap, ryid, mkDm);
		addTokens(token);
		return token;
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param Map<String, Object> paramsMap 转移参数数据
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, Map<String, Object> paramsMap, Long ryid, String mkDm) throws Exception{
		// Tokens not bound to a component pass null as the component id.
		String token = TokenUtil.createToken(name, null, paramsMap, ryid, mkDm);
		addTokens(token);
		return token;
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param String[] zjCodeAry 组件代码数组
	 * @param String params 转移参数
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, String[] zjCodeAry, String  params, Long ryid, String mkDm) throws Exception {
		// The codes must be exactly three entries (module, page, component). The component is
		// resolved through the "base" database instance.
		validationZjCode(zjCodeAry);
		CoreZj zjObj = SubassemblyUtil.getSubassemblyByCode(getGdbaInstance("base"), zjCodeAry);
		return createToken(name,zjObj.getZjid(),params,ryid,mkDm);
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param String[] zjCodeAry 组件代码数组
	 * @param Map<String, Object> paramsMap 转移参数数据
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, String[] zjCodeAry, Map<String, Object> paramsMap, Long ryid, String mkDm) throws Exception {
		validationZjCode(zjCodeAry);
		CoreZj zjObj = SubassemblyUtil.getSubassemblyByCode(getGdbaInstance("base"), zjCodeAry);
		return createToken(name,zjObj.getZjid(),paramsMap,ryid,mkDm);
	}

	/**
	 * 创建token
	 * @param String name token生成名称标识
	 * @param String zjCodePath 组件代码路径（模块.页面.组件）
	 * @param Map<String, Object> paramsMap 转移参数数据
	 * @param Long   ryid   登录用户ID
	 * @param String mkDm   业务所属模块编码
	 * @return String token值
	 */
	protected String createToken(String name, String zjCodePath, Map<String, Object> paramsMap, Long ryid, String mkDm) throws Exception{
		// For example, "mk.page.zj" splits into three parts and passes. "mk.page" gives two parts
		// and fails validation. A null path throws a NullPointerException from split.
		return createToken(name,zjCodePath.split("\\."),paramsMap,ryid,mkDm);
	}

	/**
	 * 保存生成token
	 * @param String token 组件转移参数
	 */
	void addTokens(String token){
		// "createTokenList" holds the tokens comma-separated with a trailing comma; tokens "a"
		// then "b" give "a,b,". The StringBuilder is stored once and appended in place, so it must
		// stay a StringBuilder.
		Object o = request.getAttribute("createTokenList");
		if(o == null){
			StringBuilder tokenBuilder = new StringBuilder();
			tokenBuilder.append(token).append(",");
			request.setAttribute("createTokenList",tokenBuilder);
		}else{ //追加token
			StringBuilder tokenBuilder = (StringBuilder) o;
			tokenBuilder.append(token).append(",");
		}
	}


	/**
	 * 验证组件标识参数信息
	 * @param String[] zjCodeAry 组件代码数组
	 * @throws Exception 参数为空或者组件标识数组参数格式不对时抛出空指针异常
	 *
	 */
	void validationZjCode(String[] zjCodeAry) throws Exception {
		// Both a null array and a wrong length throw NullPointerException, not
		// IllegalArgumentException.
		if (zjCodeAry == null) {
			throw new NullPointerException("zjCodeAry 参数为空");
		}
		if (zjCodeAry.length != 3) {
			throw new NullPointerException("zjAllCode 参数格式错误，参数格式需为：模块.页面.组件");
		}
	}

	/**
	 * 获取当前项目路径
	 * @return 当前项目路径
	 */
	public String getWebRootPath() {
		return space.core.common.CommonVars.getWebRootPath();
	}

	private SpaceRequest getSpaceRequest(){
		if(spaceRequest == null){
			// The request is cast to SpaceRequest once and the cast is cached. A request that is
			// not a SpaceRequest throws ClassCastException. A later setRequest does not refresh
			// the cached value.
			spaceRequest = (SpaceRequest) getRequest();
			return spaceRequest;
		}
		return spaceRequest;
	}

	public void write(String conntent) throws IOException {
		getWriter().write(conntent);
	}

	/**
	 * 设置 启动流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param String title 标题
	 * @param String describe 描述
	 */
	public void setBPMStartParam(String serviceName,Long id,String title, String describe) throws SpaceNullPointerException{
		// A name without "." gets the current module code prefixed; see verifySetBPMServiceName.
		serviceName = verifySetBPMServiceName(serviceName,"发起流程时，回调的服务名不能为空");
		StartProcess startProcess = new StartProcess();
		startProcess.setServiceName(serviceName);
		startProcess.setId(id);
		startProcess.setTitle(title);
		startProcess.setDescribe(describe);
		setBPMStartParam(startProcess);
	}
	/**
	 * 设置 启动流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param String title 标题
	 * @param String describe 描述
	 * @param String objectPath 回调路径
	 * @param String objectIdName 数据ID名称
	 * @param Long objectId 数据ID
	 */
	public void setBPMStartParam(String serviceName,Long id,String title, String describe,String objectPath,String objectIdName,Long objectId) throws SpaceNullPointerException{
		serviceName = verifySetBPMServiceName(serviceName,"发起流程时，回调的服务名不能为空");
		StartProcess startProcess = new StartProcess();
		startProcess.setServiceName(serviceName);
		startProcess.setId(id);
		startProcess.setTitle(title);
		startProcess.setDescribe(describe);
		startProcess.setObjectPath(objectPath);
		startProcess.setObjectIdName(objectIdName);
		startProcess.setObjectId(objectId);
		setBPMStartParam(startProcess);
	}
	private void setBPMStartParam(StartProcess startProcess){
		request.setAttribute("startProcess",startProcess);
	}

	/**
	 * 获取启动流程的对象
	 * @return startProcess
	 */
	public StartProcess getStartProcess (){
		StartProcess startProcess = new StartProcess();
		// The id comes from the "id" parameter; non-numeric text throws NumberFormatException. The
		// describe field is filled from the "cmsId" parameter.
		startProcess.setId(getParameterToLong("id"));
		startProcess.setTitle(getParameter("title"));
		startProcess.setDescribe(getParameter("cmsId"));
		startProcess.setObjectPath(getParameter("objectPath"));
		return startProcess;
	}

	/**
	 * 获取启动变更流程对象
	 * @return startChangeProcess
	 */
	public StartChangeProcess getStartChangeProcess(){
		StartChangeProcess startChangeProcess = new StartChangeProcess();
		// changeId is read from "changeId"; non-numeric text throws NumberFormatException.
		// changeDescribe comes from "cmsId".
		startChangeProcess.setChangeId(getParameterToLong("changeId"));
		startChangeProcess.setChangeTitle(getParameter("changeTitle"));
		startChangeProcess.setChangeDescribe(getParameter("cmsId"));
		startChangeProcess.setObjectPath(getParameter("objectPath"));
		return startChangeProcess;
	}

	/**
	 * 设置 启动变更流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param Map<String,String> paramMap 参数
	 * @param title 标题
	 * @param describe 描述
	 */
	public void setBPMStartChangeProcess(String serviceName,Long id,Map<String,String> paramMap,String title, String describe) throws SpaceNullPointerException{
		// A null or empty map is replaced with a new empty map, so changeParam is always a
		// serialized map and never null.
		if (StringUtil.isNull(paramMap) || paramMap.isEmpty())
			paramMap = new HashMap<String,String>();
		serviceName = verifySetBPMServiceName(serviceName,"发起变动流程时，回调的服务名不能为空");
		StartChangeProcess startChangeProcess = new StartChangeProcess();
		startChangeProcess.setServiceName(serviceName);
		startChangeProcess.setChangeId(id);
		startChangeProcess.setChangeParam(GsonUtil.toJson(paramMap));
		startChangeProcess.setChangeTitle(title);
		startChangeProcess.setChangeDescribe(describe);
		setBPMStartChangeProcess(startChangeProcess);
	}
	/**
	 * 设置 启动变更流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param Map<String,String> paramMap 参数
	 * @param title 标题
	 * @param describe 描述
	 * @param objectPath 回调路径
	 * @param objectIdName 数据ID名称
	 * @param objectId 数据ID
	 */
	public void setBPMStartChangeProcess(String serviceName,Long id,Map<String,String> paramMap,String title, String describe,String objectPath,String objectIdName,Long objectId) throws SpaceNullPointerException{
		if (StringUtil.isNull(paramMap) || paramMap.isEmpty())
			paramMap = new HashMap<String,String>();
		serviceName = verifySetBPMServiceName(serviceName,"发起变动流程时，回调的服务名不能为空");
		StartChangeProcess startChangeProcess = new StartChangeProcess();
		startChangeProcess.setServiceName(serviceName);
		startChangeProcess.setChangeId(id);
		startChangeProcess.setChangeParam(GsonUtil.toJson(paramMap));
		startChangeProcess.setChangeTitle(title);
		startChangeProcess.setChangeDescribe(describe);
		startChangeProcess.setObjectPath(objectPath);
		startChangeProcess.setObjectIdName(objectIdName);
		startChangeProcess.setObjectId(objectId);
		setBPMStartChangeProcess(startChangeProcess);
	}
	private void setBPMStartChangeProcess(StartChangeProcess startChangeProcess){
		request.setAttribute("startChangeProcess",startChangeProcess);
	}

	/**
	 * 设置 启动停用流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param title 标题
	 * @param describe 描述
	 */
	public void setBPMStartDisableProcess(String serviceName,Long id,String title, String describe) throws SpaceNullPointerException{
		serviceName = verifySetBPMServiceName(serviceName,"发起停用流程时，回调的服务名不能为空");
		StartDisableProces startDisableProces = new StartDisableProces();
		startDisableProces.setServiceName(serviceName);
		startDisableProces.setId(id);
		startDisableProces.setTitle(title);
		startDisableProces.setDescribe(describe);
		setBPMStartDisableProcess(startDisableProces);
	}
	private void setBPMStartDisableProcess(StartDisableProces startDisableProces){
		request.setAttribute("startDisableProces",startDisableProces);
	}

	// 服务名不含"."时，加上当前模块编码作为前缀
	private String verifySetBPMServiceName(String serviceName,String nullMsg) throws SpaceNullPointerException{
		// A null service name throws SpaceNullPointerException with nullMsg. For example, module
		// code "ab" with "save" gives "ab.save", while "other.save" is returned unchanged. The
		// no-dot case needs getWebApp() and its module to be non-null.
		if (StringUtil.isNull(serviceName))
			throw new SpaceNullPointerException(nullMsg);
		if (serviceName.contains("."))
			return serviceName;
		// String.valueOf keeps a null module code as the text "null" instead of throwing.
		return new StringBuilder(String.valueOf(getWebApp().getMk().getDm())).append(".").append(serviceName).toString();
	}

	/**
	 * 获取停用时发起流程对象
	 * @return startDisableProces
	 */
	public StartDisableProces getStartDisableProcess (){
		StartDisableProces startDisableProces = new StartDisableProces();
		// Like getStartProcess, but objectPath is not read.
		startDisableProces.setId(getParameterToLong("id"));
		startDisableProces.setTitle(getParameter("title"));
		startDisableProces.setDescribe(getParameter("cmsId"));
		return startDisableProces;
	}

	/**
	 * 设置 启动启用流程时所需的参数 （必须指定 回调服务名）
	 * @param serviceName 回调服务名
	 * @param Long id 数据ID
	 * @param title 标题
	 * @param describe 描述
	 */
	public void setBPMStartEnableProcess(String serviceName,Long id,String title, String describe) throws SpaceNullPointerException{
		serviceName = verifySetBPMServiceName(serviceName,"发起启用流程时，回调的服务名不能为空");
		StartEnableProces startEnableProces = new StartEnableProces();
		startEnableProces.setId(id);
		startEnableProces.setServiceName(serviceName);
		startEnableProces.setTitle(title);
		startEnableProces.setDescribe(describe);
		setBPMStartEnableProcess(startEnableProces);
	}
	private void setBPMStartEnableProcess(StartEnableProces startEnableProces){
		request.setAttribute("startEnableProces",startEnableProces);
	}

	/**
	 * 获取启用时发起流程对象
	 * @return startEnableProces
	 */
	public StartEnableProces getStartEnableProcess (){
		StartEnableProces startEnableProces = new StartEnableProces();
		startEnableProces.setId(getParameterToLong("id"));
		startEnableProces.setTitle(getParameter("title"));
		startEnableProces.setDescribe(getParameter("cmsId"));
		return startEnableProces;
	}

	/**
	 * 获取流程附加参数
	 * @return bpmParamMap
	 */
	public Map<String, String> getBpmParamMap() {
		return bpmParamMap;
	}

	/**
	 * 设置壳平台用户对象
	 * @param appUser 壳平台用户对象
	 */
	private void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	/**
	 * 设置流程附加参数
	 * @param bpmParamMap 流程附加参数
	 */
	public void setBpmParamMap(Map<String, String> bpmParamMap) {
		this.bpmParamMap = bpmParamMap;
	}

	public void setNextService(NextService nextService){
		getRequest().setAttribute("nextServiceDataKey",nextService);
	}

	public boolean isNextServiceFlag(){
		String nsFlag = getRequest().getParameter("nextServiceFormFlag");
		// Only the exact, case-sensitive string "true" returns true. A missing parameter or any
		// other value returns false.
		if(StringUtil.notNull(nsFlag) && nsFlag.equals("true")){
			return true;
		}
		return false;
	}

}
