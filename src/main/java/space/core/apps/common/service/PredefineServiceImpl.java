/*
 * Generic request handlers for a web module. Each handler takes a BaseBean from the objBean field,
 * or parses one from request parameters typed by the objClass parameter, runs one GeneralDBAccess
 * operation, commits, records a response package and returns the forward name "default_forward".
 * insertOrUpdateById stores its parsed bean in objBean first, so insert or updateById reuse it
 * instead of parsing again. selectByKey builds and runs a query from the SQL configuration held by
 * a WebApp. The audit and process handlers delegate to BpmProcessUtil. agree, reject and
 * withdrawFlow instead read the BpmApp from BpmAppUtil and reload the business object through
 * getPageBean.
 */
package space.core.apps.common.service;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.StartChangeProcess;
import space.core.apps.bpm.bean.StartProcess;
import space.core.apps.bpm.utils.BpmAppUtil;
import space.core.apps.bpm.utils.BpmProcessPageBeanUtil;
import space.core.apps.bpm.utils.BpmProcessUtil;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.ResponsePackage;
import space.core.apps.common.bean.SQL;
import space.core.apps.common.bean.Where;
import space.core.apps.sys.utils.RequestUtils;
import space.core.apps.util.JstlUtil;
import space.core.common.SpaceRequest;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.PojoUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.BaseBean;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/*
 * 预定义的通用服务方法
 * 
 * insertOrUpdateById updateById deleteById insert selectById selectByKey
 * auditAgree auditReject startProcess startChangeProcess
 *
 */
public class PredefineServiceImpl extends BaseTransaction {

	private static final long serialVersionUID = 2895908868035393740L;
	static Logger log = LogManager.getLogger(PredefineServiceImpl.class);
	
	/**
	 * Request parameter holding the query key: either "name" for the current WebApp, or "app.name"
	 * for another WebApp registered in CommonVars.webAppMap.
	 */
	private static final String SQL_KEY 	 = "key";	
	private static final String INSERT_SUCCESS = "增加成功";
	private static final String UPDATE_SUCCESS = "操作成功";
	private static final String UPDATE_FAIL = "操作失败";
	private static final String DELETE_SUCCESS = "删除成功";
	private static final String DELETE_FAIL = "删除失败";
	private static final String SELECT_FAIL = "查询失败";
	private static final String ERR_PARAM_NULL = "，错误：缺少数据";
	
	/**
	 * Bean preset by a caller, as insertOrUpdateById does. When it is null, the handlers parse a
	 * new bean from the request. It is never reset here, so later handlers on the same instance
	 * reuse it.
	 */
	private BaseBean objBean;
	
	/**
	 * 增加
	 * @return
	 * @throws Exception
	 */
	public String insert() throws Exception {
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		BaseBean b = getObjBean();
		// A prepared objBean wins over request parsing. getObjClass throws NullPointerException
		// when the objClass parameter is blank.
		b = (getObjBean() == null ? (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass()) : b);
		
		gdba.insertByBean(b);
		
		gdba.commit();
		
		// 将对象id设置到 request 作用域
		setRequestAttribute(b.getDbObjectIdName(), b.getDbObjectId());
		// The id placed in the request above is read from the bean after insertByBean and commit
		// have run.
		setResponsePackage(getResponseSuccessMsgPackage(INSERT_SUCCESS));
		return "default_forward";
	}
	
	/**
	 * 修改
	 * @return
	 * @throws Exception
	 */
	public String updateById() throws Exception {
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		BaseBean b = getObjBean();
		b = (getObjBean() == null ? (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass()) : b);
		// With no id there is no row to target, so the handler returns a warning and writes
		// nothing.
		if (b.getDbObjectId() == null) {
			setResponsePackage(getResponseWarningMsgPackage(UPDATE_FAIL + ERR_PARAM_NULL));
			return "default_forward";
		}
		
		gdba.updateById(b,getRequest());
		
		gdba.commit();
		
		// 将对象id设置到 request 作用域
		setRequestAttribute(b.getDbObjectIdName(), b.getDbObjectId());
		setResponsePackage(getResponseSuccessMsgPackage(UPDATE_SUCCESS));
		return "default_forward";
	}
	
	/**
	 * 删除
	 * @return
	 * @throws Exception
	 */
	public String deleteById() throws Exception {
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		BaseBean b = getObjBean();
		b = (getObjBean() == null ? (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass()) : b);
		// Same guard as updateById: without an id, nothing is deleted and only a warning is set.
		if (b.getDbObjectId() == null) {
			setResponsePackage(getResponseWarningMsgPackage(DELETE_FAIL + ERR_PARAM_NULL));
			return "default_forward";
		}
		
		gdba.deleteById(b);
		
		gdba.commit();
		
		setResponsePackage(getResponseSuccessMsgPackage(DELETE_SUCCESS));
		return "default_forward";
	}
	
	/**
	 * 保存 ， 根据对象是否存在dbObjectId属性 判断，是否为修改保存
	 * @return
	 * @throws Exception
	 */
	public String insertOrUpdateById() throws Exception {
		// This always parses the request and ignores any earlier objBean. Storing the result lets
		// insert and updateById below work on this same instance.
		BaseBean b = (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass());
		
		// 设置对象
		setObjBean(b);
		
		// A null dbObjectId means a new record: a form without an id value goes to insert, and any
		// id goes to updateById. Their return values are dropped, but the response package they
		// set remains.
		if (b.getDbObjectId() == null) {
			insert();
		} else {
			updateById();
		}
		
		return "default_forward";
	}
	
	/**
	 * 根据id查询对象
	 * @return
	 * @throws Exception
	 */
	public String selectById() throws Exception {
		
		GeneralDBAccess gdba = getGdbaInstance();
		
		// Unlike the other handlers, this one never consults objBean.
		BaseBean b = (BaseBean)PojoUtil.formatRequest(getRequest(), getObjClass());
		if (b.getDbObjectId() == null) {
			setResponsePackage(getResponseWarningMsgPackage(SELECT_FAIL + ERR_PARAM_NULL));
			return "default_forward";
		}
		gdba.selectById(b);
		// clear() runs after the database fill and before the bean is written out or exposed.
		b.clear();
		// When isSyncRequest is true, the bean is written straight out as JSON. Otherwise it
		// becomes a request attribute named after the class with a lowercased first letter, e.g.
		// class UserInfo gives userInfo.
		if(RequestUtils.isSyncRequest(getRequest())) {
	      	write(getResponseSuccessDataPackage(b).toJson());
	    }else {
	    	setRequestAttribute(StringUtil.ConvertInitialLettersToLowerCase(b.getClass().getSimpleName()), b);
	    }
		return "default_forward";
	}
	
	/**
	 * Runs a configured query and exposes its rows under the SQL's retName. The text is assembled
	 * in this order: content, an optional where 1 = 1 guard, objClass conditions, each where
	 * clause whose request parameter is non-empty, then the sort clause. Parameters are bound into
	 * sqlCmd in that same order.
	 */
	public String selectByKey() throws Exception {
		
		final String key = getParameter(SQL_KEY);
		    
		if (StringUtil.isNull(key)) {
			log.error("预定义函数 selectByKey: 指定的Key不存在");
			throw new SpaceNullPointerException("selectByKey 失败" + ERR_PARAM_NULL);
		}
		
		// 获取数据库访问对象
		GeneralDBAccess gdba = getGdbaInstance();
		
		// The key is split on a literal dot. "list" gives one part, so the current WebApp and the
		// whole key are used. "app.list" gives WebApp app and SQL list. Three or more parts are
		// rejected.
		String[] keyAry = key.split("\\.");
		
		SQL sql = null;
		WebApp webApp = null;
		if (keyAry.length == 1) {
			webApp = getWebApp();
		} else if (keyAry.length == 2) {
			// An unregistered prefix yields null here, and webApp.getSqlMap() below then throws
			// NullPointerException.
			webApp = CommonVars.webAppMap.get(keyAry[0]);
		} else {
			throw new SpaceNullPointerException(key+"不存在");
		}
		
		Map<String,SQL> sqlMap = webApp.getSqlMap();
		if (sqlMap == null) {
			throw new SpaceNullPointerException(webApp.getName()+" 模块下的 SQL 配置文件为空");
		}
		sql = sqlMap.get(keyAry.length == 1 ? key : keyAry[1]);
		
		if (sql == null) {
			throw new SpaceNullPointerException(key + " 不存在 ");
		}
		
		// 创建SQL对象
		SqlCommandImpl sqlCmd = new SqlCommandImpl();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(sql.getContent());
		
		// Content中不包含 where关键字，那么添加关键字
		if (sql.getContent().toLowerCase().indexOf("where") == -1) {
			sqlBuilder.append(" where 1 = 1 ");
		}
		
		// 添加 SQL 参数
		SpaceRequest request = (SpaceRequest) getRequest();
		// Content parameters are bound first, before any condition or where-clause parameters
		// appended later.
		if (sql.getParamList() != null && sql.getParamList().size() != 0) {
			JstlUtil.setSQLParams(sqlCmd, sql.getParamList(), request, getAppUser(), getWebsite(), getWebApp());
		}
		
		// SQL 配置了对象 自动从Request作用域中获取属性作为检索条件
		if (StringUtil.notNull(sql.getObjClass())) {
			sqlBuilder.append(gdba.getSqlConditonBearFromRequest(
				  request, 
				  Class.forName(sql.getObjClass()),
				  sql.getTableAlias(),
				  sqlCmd));
		}
			
		if (sql.getWhereMap() != null && sql.getWhereMap().size() > 0) {				
			// SQLServices builds whereMap as a HashMap, so active clauses and their parameters
			// follow hash order, not file order.
			for (String wk : sql.getWhereMap().keySet()) {					
				// A clause is added only when the request parameter with the same name as its key
				// is non-empty, e.g. the where named status applies only if status has a value.
				if (StringUtil.isNull(getParameter(wk))) {
					continue;
				}					
				Where sqlWhere = sql.getWhereMap().get(wk);
				sqlBuilder.append(sqlWhere.getSql());	
				if (sqlWhere.getParamList() != null && sqlWhere.getParamList().size() != 0) {
					JstlUtil.setSQLParams(sqlCmd, sqlWhere.getParamList(), request, getAppUser(), getWebsite(), getWebApp());
				}
			}
		}
		
		// 添加排序
		if (StringUtil.notNull(sql.getSort())) {
			sqlBuilder.append(" ").append(sql.getSort());
		}

		sqlCmd.setExecuteSql(StringUtil.clearJavaLine(sqlBuilder.toString()));
		log.info("SelectByKey [" + key + "] ExecuteSql=" + sqlCmd.toString());
		List<Map<String,Object>> retList = null;
		// With appPage set, the paged variant runs with the page bean from getAppsPageBean.
		// Otherwise all rows are returned.
		if (sql.isAppPage()) {
			
			retList = gdba.selectAsMapList(sqlCmd,this.getAppsPageBean());
		} else {
			retList = gdba.selectAsMapList(sqlCmd);
		}
		// Sync requests get the rows inside a response package and return null instead of the
		// forward name. Other requests get them as a request attribute.
		if(RequestUtils.isSyncRequest(request)) {
	      	ResponsePackage rp = getResponseSuccessPackage();
	      	rp.setRequestAttribute(sql.getRetName(), retList);
	      	setResponsePackage(rp);
	      	return null;
	    }
		// 添加请求属性
		setRequestAttribute(sql.getRetName(), retList);
		return "default_forward";
	}
	
	/**
	 * 同意
	 * 
	 * 请保证请求中有 cmsId applyid 参数
	 * @return
	 * @throws Exception
	 */
	public String auditAgree() throws Exception {
		// Any exception is caught and turned into an error response, so commit is skipped whenever
		// a step fails.
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			
			final String cmsId = getParameter("cmsId");
			final String applyid = getParameter("applyid");
			
			Audit audit = (Audit) PojoUtil.formatRequest(getRequest(),Audit.class);
			gdba.selectById(audit);
			// The audit is loaded by the id in the request, and its stored applyid must equal the
			// applyid parameter as text. Stored 42 matches "42" but not "042"; a mismatch or an
			// absent parameter ends with an error.
			if(!audit.getApplyid().toString().equals(applyid)) {
				setResponsePackage(getResponseErrorMsgPackage("审核失败"));
				return "default_forward";
			}
			
			// cmsId is set on the audit before BpmProcessUtil receives it.
			audit.setDescCms(cmsId);
			
			BpmProcessUtil.auditAgree(gdba, audit, getWebApp(), getAppUser());
			
			gdba.commit();
			setResponsePackage(getResponseSuccessMsgPackage("审核成功"));
			
		} catch (Exception e) {
			e.printStackTrace();
			setResponsePackage(getResponseErrorMsgPackage("审核失败："+e.getMessage()));
		}

		return "default_forward";
	}
	
	/**
	 * 驳回
	 * 
	 * 请保证请求中有 cmsId applyid 参数
	 * @return
	 * @throws Exception
	 */
	public String auditReject() throws Exception {
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			
			final String cmsId = getParameter("cmsId");
			final String applyid = getParameter("applyid");
			
			Audit audit = (Audit) PojoUtil.formatRequest(getRequest(),Audit.class);
			gdba.selectById(audit);
			// Same applyid check as auditAgree before the reject is applied.
			if(!audit.getApplyid().toString().equals(applyid)) {
				setResponsePackage(getResponseErrorMsgPackage("审核失败"));
				return "default_forward";
			}
			
			audit.setDescCms(cmsId);
			BpmProcessUtil.auditReject(gdba, audit, getWebApp(), getAppUser());
			
			gdba.commit();
			
			setResponsePackage(getResponseSuccessMsgPackage("审核成功"));
			
		} catch (Exception e) {
			e.printStackTrace();
			setResponsePackage(getResponseErrorMsgPackage("审核失败："+e.getMessage()));
		}
		
		return "default_forward";
	}
	
	/**
	 * 提交流程前，设置流程发起参数
	 * @return
	 * @throws Exception
	 */
	public String startProcessBefore() throws Exception {
		
		BaseBean b = getObjBean();
		b = (getObjBean() == null ? (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass()) : b);
		
		// Records start parameters for a later startProcess call. The bean's id is passed both as
		// the second and as the last argument.
		setBPMStartParam(getParameter("serviceName"), b.getDbObjectId(), getParameter("title"),getParameter("describe"),b.getClass().getName(),b.getDbObjectIdName(),b.getDbObjectId());
		
		return "default_forward";
	}
	
	/**
	 * 提交流程
	 * 
	 * 请保证请求中有 flowKey 参数
	 * @return
	 * @throws Exception
	 */
	public String startProcess() throws Exception {
		
		try {
			GeneralDBAccess gdba = getGdbaInstance();
			
			StartProcess startProcess = getStartProcess();
			// The business object is reloaded from its class path and id rather than taken from
			// the request.
			PageBean p = this.getPageBean(gdba,startProcess.getObjectPath(),startProcess.getId());
			
			// 将编码字段添加到流程参数中
			Map<String,String> dcodeMap = new HashMap<String,String>();
			// Maps the object's class path to the field name dcode, which is handed to the process
			// start.
			dcodeMap.put(startProcess.getObjectPath(), "dcode");
			BpmProcessUtil.startProcess(this.getWebApp(),startProcess.getTitle(),getParameter("flowKey"),getAppUser(),p, gdba, startProcess.getDescribe(), dcodeMap);
			
			gdba.commit();
			
			// 将对象id设置到 request 作用域
			setRequestAttribute(p.getDbObjectIdName(), p.getDbObjectId());
			
			setResponsePackage(getResponseSuccessMsgPackage("发起成功"));
			
		} catch (Exception e) {
			e.printStackTrace();
			
			setResponsePackage(getResponseErrorMsgPackage("发起失败："+e.getMessage()));
		}
		
		return "default_forward";
	}
	
	/** 
	 * 申请变更前，设置变更流程参数
	 * @return
	 * @throws Exception
	 */
	public String startChangeProcessBefore() throws Exception {
		
		BaseBean b = getObjBean();
		b = (getObjBean() == null ? (BaseBean)PojoUtil.formatRequest(getRequest(),getObjClass()) : b);
		
		setBPMStartChangeProcess(getParameter("serviceName"), b.getDbObjectId(), null, getParameter("title"), null,b.getClass().getName(),b.getDbObjectIdName(),b.getDbObjectId());
		
		return "default_forward";
	}
	
	/**
	 * 申请变更
	 * 请保证请求中有 flowKey 参数
	 * @return
	 * @throws Exception
	 */
	public String startChangeProcess() throws Exception {
		// This call sits outside the try, so a failure here propagates instead of becoming an
		// error response.
		GeneralDBAccess gdba = getGdbaInstance();
		
		try {
			
			StartChangeProcess startChangeProcess = getStartChangeProcess();
			PageBean p = getPageBean(gdba,startChangeProcess.getObjectPath(),startChangeProcess.getChangeId());
			
			//撤回该业务操作
			Map<String,String> paramMap = new HashMap<String,String>();
			
			// Tasks on this object are withdrawn first, with an empty parameter map, and then the
			// change process starts. Both steps use one gdba and are committed together below.
			BpmProcessUtil.withdrawTaskByPageBean(gdba, p, this.getWebApp(),getAppUser(),paramMap);

			Map<String,String> dcodeMap = new HashMap<String,String>();
			dcodeMap.put(startChangeProcess.getObjectPath(), "dcode");
			BpmProcessUtil.startChangeProcess(this.getWebApp(), startChangeProcess.getChangeTitle(), getParameter("flowKey"), getAppUser(), p, gdba, startChangeProcess.getChangeDescribe(), dcodeMap);
			
			gdba.commit();
			
			// 将对象id设置到 request 作用域
			setRequestAttribute(p.getDbObjectIdName(), p.getDbObjectId());
			setResponsePackage(getResponseSuccessMsgPackage("发起成功"));
			
		} catch (Exception e) {
			e.printStackTrace();
			
			setResponsePackage(getResponseErrorMsgPackage("发起失败："+e.getMessage()));
		}
		
		return "default_forward";
	}
	
	/**
	 * Works from the BpmApp, not the request. The apply's variable JSON names a startType, and the
	 * value under that key is itself JSON holding objClass. The object id comes from the BPM
	 * parameter map under the apply's tableKey. No commit is done here.
	 */
	public void agree() throws Exception {
		try {
			
			BpmApp bpmApp = BpmAppUtil.getBpmApp();
			GeneralDBAccess gdba = bpmApp.getGdba();
			Apply apply = bpmApp.getApply();
			Map<String,Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
			// 取出流程提交参数 objClass
			String startType = varMap.get("startType").toString();
			// 获取提交流程的参数对象
			Map<String, Object> objMap = GsonUtil.jsonToMap2(varMap.get(startType).toString());
			// 获取流程提交的传动参数 cmsId
			Map<String,String> paramMap = getBpmParamMap();
			// Long.valueOf throws NumberFormatException for non-numeric text, and a missing key
			// throws NullPointerException. Both land in the catch below, which drops the cause and
			// rethrows with a fixed message.
			Long objectId = Long.valueOf(paramMap.get(bpmApp.getApply().getTableKey()).toString());
			
			PageBean pageBean = this.getPageBean(gdba,objMap.get("objClass").toString(),objectId);
			BpmProcessPageBeanUtil.updatePageBeanForAgree(gdba, pageBean);
		} catch (Exception e) {
			throw new Exception("同意失败");
		}
	}
	
	/**
	 * Same lookup chain as agree, then passes the page bean to updatePageBeanForReject. Failures
	 * become a plain Exception with a fixed message.
	 */
	public void reject() throws Exception{
		
		try {
			
			BpmApp bpmApp = BpmAppUtil.getBpmApp();
			GeneralDBAccess gdba = bpmApp.getGdba();
			Apply apply = bpmApp.getApply();
			Map<String,Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
			// 取出流程提交参数 objClass
			String startType = varMap.get("startType").toString();
			// 获取提交流程的参数对象
			Map<String, Object> objMap = GsonUtil.jsonToMap2(varMap.get(startType).toString());
			// 获取流程提交的传动参数 cmsId
			Map<String,String> paramMap = getBpmParamMap();
			Long objectId = Long.valueOf(paramMap.get(bpmApp.getApply().getTableKey()).toString());
			
			PageBean pageBean = this.getPageBean(gdba,objMap.get("objClass").toString(),objectId);
			BpmProcessPageBeanUtil.updatePageBeanForReject(gdba, pageBean);
		} catch (Exception e) {
			throw new Exception("退回失败");
		}
	}
	
	/**
	 * Same lookup as agree, but without a try, so exceptions propagate unchanged. The fixed value
	 * 11L is passed to updatePageBeanForWithdraw.
	 */
	public String withdrawFlow() throws Exception{
		
		BpmApp bpmApp = BpmAppUtil.getBpmApp();
		GeneralDBAccess gdba = bpmApp.getGdba();
		Apply apply = bpmApp.getApply();
		Map<String,Object> varMap = GsonUtil.jsonToMap2(apply.getVariable());
		// 取出流程提交参数 objClass
		String startType = varMap.get("startType").toString();
		// 获取提交流程的参数对象
		Map<String, Object> objMap = GsonUtil.jsonToMap2(varMap.get(startType).toString());
		// 获取流程提交的传动参数 cmsId
		Map<String,String> paramMap = getBpmParamMap();
		Long objectId = Long.valueOf(paramMap.get(bpmApp.getApply().getTableKey()).toString());
		
		PageBean pageBean = this.getPageBean(gdba,objMap.get("objClass").toString(),objectId);
		BpmProcessPageBeanUtil.updatePageBeanForWithdraw(gdba, pageBean,11L);
		
		return "default_forward";
	}
	
	/**
	 * Instantiates className through its no-argument constructor, sets only the id and fills the
	 * rest with selectById. The class must extend PageBean, or the cast throws ClassCastException.
	 */
	private static PageBean getPageBean(GeneralDBAccess gdba, String className, Long objectId) throws Exception {
		Class<?> c = Class.forName(className);
		Object o = c.newInstance();
		PageBean tmpPageBean = (PageBean)o;
		tmpPageBean.setDbObjectId(objectId);
		gdba.selectById(tmpPageBean);
		return tmpPageBean;
	}
	
	/**
	 * Reads the raw objClass parameter. A blank value throws NullPointerException, which stops any
	 * handler that has to parse the request.
	 */
	public String getObjClass() throws Exception {
		String val = getRequest().getParameter("objClass");
		if(StringUtil.isNull(val)) {
			throw new NullPointerException("Obj Class 为空");
		}
		return val;
	}
	
	public BaseBean getObjBean() {
		return objBean;
	}

	public void setObjBean(BaseBean objBean) {
		this.objBean = objBean;
	}

}
