package space.core.apps.bpm.utils;

import apps.pojo.Apply;
import apps.pojo.Audit;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessEngine;

import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.core.listener.CustomDynamicTransition;
import space.core.apps.bpm.service.ApplyFlowService;
import space.core.apps.bpm.service.AuditFlowService;
import space.core.apps.bpm.service.AutomaticAuditFlowService;
import space.core.apps.bpm.service.WithdrawService;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.DruidImpl;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * Static entry points that start, complete and withdraw process instances. Each call opens its own
 * pooled connection and process engine, binds them together, and releases both in finally, so no
 * engine or connection outlives a call.
 */
public class BpmProcessUtil implements Serializable{

	
	
	private static final long serialVersionUID = 5367347848438687717L;
	
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param source 流程的分类(参考:bpm_process)
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String source,String thumbnail) throws Exception {
		// Every optional argument is null here, so startType is null and source falls back to the
		// default in the full overload.
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null,null, null, null,null, source, thumbnail);
	}
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param paramMap 参数集合
	 * @param descCms 流程描述
	 * @param dcodeMap 流程分类(参考:bpm_process)
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,Map<String,String> paramMap,String descCms,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception {
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, paramMap, descCms, null, dcodeMap, null, source, thumbnail);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param paramMap 参数集合
	 * @param descCms 流程描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param dcodeMap 流程分类(参考:bpm_process)
	 * @param startType 流程启动类型
	 * @param source 流程分类(参考:bpm_process)
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,Map<String,String> paramMap,String descCms,List<PageBean> pageBeanList,Map<String,String> dcodeMap,String startType,String source,String thumbnail) throws Exception{
		Connection conn = null;
		ProcessEngine processEngine = null;
		try {
			Apply apply = new Apply();
			apply.setTitle(flowTitle);
			apply.setDescCms(descCms);
			// A null or empty source is replaced by the fixed category "流程", so the flow service
			// never receives an empty category.
			source = StringUtil.isNull(source)?"流程":source;
			// The flow service is built before any connection is taken, so a failure while
			// building the apply needs no engine cleanup beyond the null checks in finally.
			ApplyFlowService applyFlowService = new ApplyFlowService(webApp, appUser, paramMap, flowKey, apply,bean, pageBeanList, dcodeMap, gdba, startType,source,thumbnail).build();
			// The BpmApp is stored per thread before the instance starts, so code running during
			// the start and the automatic audit below can read it through BpmAppUtil.getBpmApp().
			// The finally block always clears it.
			BpmAppUtil.setBpmApp(applyFlowService.getBpmApp());
			Map<String, Object> varParamMap = applyFlowService.getVarParamMap();
			conn = DruidImpl.getConnection(gdba.getDbName());
			processEngine = new BpmUtil().getProcessEngine();
			// The engine runs on this pooled connection, so the start and the automatic audit
			// share it.
			processEngine.setJdbcConnection(conn);
			// The key comes from the built service rather than the flowKey argument, so whatever
			// build() resolved is what gets started.
			processEngine.getExecutionService().startProcessInstanceByKey(applyFlowService.getFlowKey(), varParamMap);
			
			//启动之后,将调用自动设置任务审核的方法
			new AutomaticAuditFlowService(BpmAppUtil.getBpmApp(), processEngine, conn).automaticAudit();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Prefer the cause's message. For example, a wrapper whose cause is an
			// InvocationTargetException around IllegalStateException("x") normally has a cause
			// message of null, so the next branch digs one level deeper and yields "x".
			String erroeMsg = StringUtil.isNull(e.getCause())?e.getMessage():e.getCause().getMessage();
			if(StringUtil.isNull(erroeMsg) && e.getCause() instanceof InvocationTargetException){
				//	如果是反射类异常的话 
				InvocationTargetException targetException = (InvocationTargetException)e.getCause();
				erroeMsg = targetException.getTargetException().getMessage();
			}
			// Only the message is rethrown. The original stack trace and cause reach callers only
			// through the printStackTrace above.
			throw new Exception(erroeMsg);
		} finally{
			// Close the engine before releasing the connection it was given.
			if(processEngine!=null){
				processEngine.close();
			}
			DruidImpl.close(conn);
			//	执行当前方法之后,应该重设置ThreadLocal的对象
			BpmAppUtil.clearCurrentThreadBpmApp();
		}
	}

	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param paramMap 参数集合
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,Map<String,String> paramMap,String source,String thumbnail) throws Exception {
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, paramMap, null,null, null,null, source, thumbnail);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 流程描述
	 * @param dcodeMap 流程分类
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception {
		// Forwards to the overload with pageBeanList set to null and startType left null.
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, descCms, null, dcodeMap, source, thumbnail);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 流程描述
	 * @param dcodeMap 流程分类
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,Map<String,String> dcodeMap) throws Exception {
		// Source and thumbnail are null here, so the category becomes the default "流程".
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, descCms, null,dcodeMap,null,null);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 流程描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,String source,String thumbnail) throws Exception {
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, pageBeanList,null,null, source, thumbnail);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 流程描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param dcodeMap 流程分类
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception {
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null,descCms, pageBeanList,dcodeMap,null,source,thumbnail);
	}
	
	/**
	 * 这是流程的启动。传递相关的表单就可以启动流程。<br>
	 * 流程启动之后,会自动获取启动人,并流转到下一个审核点
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 流程描述
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,String source,String thumbnail) throws Exception {
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null,descCms, null, null, null,source,thumbnail);
	}
	
	
	/**
	 * 这是调用变更的接口。<br>
	 * 1. 改变新增表单到做变更的状态,在这个方法调用之前,需要弄清楚需要做变更的表单,如用户、角色。<br>
	 * 2. 要明确用户究竟需要变更的内容是什么,因为它会覆盖掉原有的旧数据
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param paramMap 参数集合
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startChangeProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,Map<String,String> paramMap,String source,String thumbnail) throws Exception{
		// The only difference from a plain start is the startType "change". The same holds for
		// "disable" and "enable" in the methods below.
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, paramMap,null, null, null,"change",source,thumbnail);
	}
	
	/**
	 * 这是调用变更的接口。<br>
	 * 1. 改变新增表单到做变更的状态,在这个方法调用之前,需要弄清楚需要做变更的表单,如用户、角色。<br>
	 * 2. 要明确用户究竟需要变更的内容是什么,因为它会覆盖掉原有的旧数据
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 变更描述
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startChangeProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, null,null,"change",source,thumbnail);
	}
	
	/**
	 * 这是调用变更的接口。<br>
	 * 1. 改变新增表单到做变更的状态,在这个方法调用之前,需要弄清楚需要做变更的表单,如用户、角色。<br>
	 * 2. 要明确用户究竟需要变更的内容是什么,因为它会覆盖掉原有的旧数据
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 变更描述
	 * @param dcodeMap 分类
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startChangeProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, null,dcodeMap,"change",source,thumbnail);
	}
		
	/**
	 * 这是调用变更的接口。<br>
	 * 1. 改变新增表单到做变更的状态,在这个方法调用之前,需要弄清楚需要做变更的表单,如用户、角色。<br>
	 * 2. 要明确用户究竟需要变更的内容是什么,因为它会覆盖掉原有的旧数据
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 变更描述
	 * @param dcodeMap 分类
	 * @throws Exception 抛出异常。
	 */
	public static void startChangeProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,Map<String,String> dcodeMap) throws Exception{
		// Source is null, so the category falls back to "流程".
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, null,dcodeMap,"change",null,null);
	}
	
	/**
	 * 这是禁用用户。<br>
	 * 1. 禁用的bpmapp.id = primary key <br>
	 * 2. 禁用将把当前的数据库记录改变状态到需要做禁用的状态,在这个方法调用之前,需要弄清楚这个表单{@link PageBean}的数据状态,如用户角色。
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 禁用描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startDisableProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, pageBeanList, null,"disable",source,thumbnail);
	}
	
	/**
	 * 这是激活用户。<br>
	 * 1.激活的bpmapp.id = primary key <br>
	 * 2.激活将改变原有业务表单数据状态从已禁用状态到已激活状态,在这个方法调用之前,需要弄清楚激活表单{@link PageBean}的状态,如用户、角色。
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 激活描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param dcodeMap 分类
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startEnableProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba,null, descCms, pageBeanList,dcodeMap,"enable",source,thumbnail);
	}
	
	/**
	 * 这是激活用户。<br>
	 * 1.激活的bpmapp.id = primary key <br>
	 * 2.激活将改变原有业务表单数据状态从已禁用状态到已激活状态,在这个方法调用之前,需要弄清楚激活表单{@link PageBean}的状态,如用户、角色。
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 激活描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startEnableProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba,null, descCms, pageBeanList,null,"enable",source,thumbnail);
	}
	
	/**
	 * 这是禁用用户。<br>
	 * 1. 禁用的bpmapp.id = primary key <br>
	 * 2. 禁用将把当前的数据库记录改变状态到需要做禁用的状态,在这个方法调用之前,需要弄清楚这个表单{@link PageBean}的数据状态,如用户角色。
	 * @param webApp webApp
	 * @param flowTitle 审批流程的标题。用于在流程审批页面中显示的
	 * @param flowKey 流程文件中的流程ID,流程文件中
	 * @param appUser user
	 * @param bean apply.db_app_ext 自动地引当前的apply.table_key_value赋予起人
	 * @param gdba 用于db的操作
	 * @param descCms 禁用描述
	 * @param pageBeanList 用于流程审核成功之后。自动处理apply.db_app_ext.protected_key_value的数据
	 * @param dcodeMap 流程分类
	 * @param source 流程分类
	 * @param thumbnail 流程的图标-bpm_process
	 * @throws Exception 抛出异常。
	 */
	public static void startDisableProcess(WebApp webApp,String flowTitle,String flowKey,AppUser appUser,PageBean bean,GeneralDBAccess gdba,String descCms,List<PageBean> pageBeanList,Map<String,String> dcodeMap,String source,String thumbnail) throws Exception{
		startProcess(webApp, flowTitle, flowKey, appUser, bean, gdba, null, descCms, pageBeanList,dcodeMap,"disable",source,thumbnail);
	}
	
	
	/**
	 * 这是一个流程接审核的接口
	 * @param gdba gdba 用于db的操作
	 * @param audit 当前任务的审核信息
	 * @param auditOpinion 用于网关之间判断的条件
	 * @param webApp 应用信息
	 * @param appUser 用户信息
	 * @param paramMap 用于流程表单的数据
	 * @throws Exception 抛出异常
	 */
	public static void completeTask(GeneralDBAccess gdba,Audit audit,String auditOpinion,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		// Each call gets its own connection and engine, closed in finally, just as startProcess
		// does.
		Connection conn = null;
		ProcessEngine processEngine = null;
		
		try {
			conn = DruidImpl.getConnection(gdba.getDbName());
			processEngine = new BpmUtil().getProcessEngine();
			processEngine.setJdbcConnection(conn);
			
			//	执行当前任务节点的完成后的一系列调度工作
			new AuditFlowService(audit, auditOpinion, paramMap, webApp, appUser, gdba, processEngine).completeTask();
			//	流转过程中。判断当前的用户与当前的自动执行任务的情况。包括网关分支的输出条件结果,如数据自动过来的详细过程
			new AutomaticAuditFlowService(BpmAppUtil.getBpmApp(), processEngine, conn).automaticAudit();
		} catch (Exception e) {
			e.printStackTrace();
			String erroeMsg = StringUtil.isNull(e.getCause())?e.getMessage():e.getCause().getMessage();
			if(StringUtil.isNull(erroeMsg) && e.getCause() instanceof InvocationTargetException){
				//	如果是反射类异常的话 
				InvocationTargetException targetException = (InvocationTargetException)e.getCause();
				erroeMsg = targetException.getTargetException().getMessage();
			}
			throw new Exception(erroeMsg);
		} finally{
			if(processEngine!=null){
				processEngine.close();
			}
			DruidImpl.close(conn);
			//	执行当前方法之后,应该重设置ThreadLocal的对象
			BpmAppUtil.clearCurrentThreadBpmApp();
		}
	}
	
	/**
	 * 审批同意
	 * @param gdba
	 * @param audit
	 * @param webApp
	 * @param appUser
	 * @param paramMap
	 * @throws Exception
	 */
	public static void auditAgree(GeneralDBAccess gdba,Audit audit,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		// The fixed opinion strings "agree", "automaticallyAudit" and "reject" are passed on as
		// gateway conditions, so they must match the conditions used in the process definitions.
		completeTask(gdba, audit, "agree", webApp, appUser, paramMap);
	}
	
	/**
	 * 审批同意
	 * @param gdba
	 * @param audit
	 * @param webApp
	 * @param appUser
	 * @throws Exception
	 */
	public static void auditAgree(GeneralDBAccess gdba,Audit audit,WebApp webApp,AppUser appUser) throws Exception{
		completeTask(gdba, audit, "agree", webApp, appUser, null);
	}
	
	/**
	 * 自动审批同意
	 * @param gdba
	 * @param audit
	 * @param webApp
	 * @param appUser
	 * @throws Exception
	 */
	public static void automaticallyAudit(GeneralDBAccess gdba,Audit audit,WebApp webApp,AppUser appUser) throws Exception{
		completeTask(gdba, audit, "automaticallyAudit", webApp, appUser, null);
	}
	
	/**
	 * 审批拒绝
	 * @param gdba
	 * @param audit
	 * @param webApp
	 * @param appUser
	 * @throws Exception
	 */
	public static void auditReject(GeneralDBAccess gdba,Audit audit,WebApp webApp,AppUser appUser) throws Exception{
		completeTask(gdba, audit, "reject", webApp, appUser, null);
	}
	
	/**
	 * 审批拒绝
	 * @param gdba
	 * @param audit
	 * @param webApp
	 * @param appUser
	 * @param paramMap
	 * @throws Exception
	 */
	public static void auditReject(GeneralDBAccess gdba,Audit audit,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		completeTask(gdba, audit, "reject", webApp, appUser, paramMap);
	}
	
	
	/**
	 * 这是pagebean对象的确定同级、夸级的撤回申请流程
	 * @param gdba gdba 用于db的操作
	 * @param pageBean 孙页面数据对象
	 * @param webApp 应用信息
	 * @param appUser 用户信息
	 * @param paramMap 参数集合
	 * @throws Exception 抛出异常
	 */
	public static void withdrawTaskByPageBean(GeneralDBAccess gdba,PageBean pageBean,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		// Finds the applies bound to this bean's table, key property and key value. The dcode and
		// ascode filters are fixed.
		StringBuilder sqlBuilder = new StringBuilder(" SELECT * FROM apply ");
		sqlBuilder.append(" where dcode = 61 and ascode = 11 and table_name = :table_name and table_key = :table_key and table_key_value = :table_key_value ");
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sqlBuilder.toString());
		// Values are bound as named parameters, not concatenated into the SQL.
		sqlCmd.setString("table_name", pageBean.getDbTableName());
		sqlCmd.setString("table_key", pageBean.getObjectIdName());
		sqlCmd.setString("table_key_value", pageBean.getDbObjectId());
		
		List<Apply> applyList = gdba.selectAsList(sqlCmd,Apply.class);
		// An empty result means the loop in withdrawTask runs zero times, and only the connection
		// and engine are opened and closed.
		withdrawTask(gdba, applyList, webApp, appUser,paramMap);
	}
	
	/**
	 * 这是向下撤回流程。<br>
	 * 1. 当业务表单进行撤销申请到上一步骤的时候,在业务表单数据中,像用户、角色的表单的状态应该变更到,将要撤回的待审核状态。<br>
	 * 2. 当前节点数据认为:绑定用户信息、审核信息、流程信息 ,基于此三点里面任意一个点为定义待审状态点。<br>
	 * @param gdba gdba 用于db的操作
	 * @param applyList 需要撤回的申请集合
	 * @param webApp 应用信息
	 * @param appUser 用户信息
	 * @param paramMap 参数集合
	 * @throws Exception 抛出异常
	 */
	public static void withdrawTask(GeneralDBAccess gdba,List<Apply> applyList,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		Connection conn = null;
		ProcessEngine processEngine = null;
		try {
			conn = DruidImpl.getConnection(gdba.getDbName());
			// setJdbcConnection returns the engine, so this chained call leaves processEngine
			// bound to conn.
			processEngine = new BpmUtil().getProcessEngine().setJdbcConnection(conn);
			// The same name is used both for the dynamic transition and as the completion outcome.
			// The two must stay equal.
			String withdrawApply = "withdrawApply";
			// Applies are withdrawn one by one on a shared engine. An exception ends the loop, and
			// later applies are not attempted.
			for (Apply apply : applyList) {
				WithdrawService withdrawService = new WithdrawService(apply, webApp, appUser, paramMap, gdba).withdrawApply();
				BpmApp bpmApp = withdrawService.getBpmApp();
				// The thread's BpmApp is replaced for each apply, so it always holds the one
				// currently being withdrawn.
				BpmAppUtil.setBpmApp(bpmApp);
				// The withdrawal transition is added before the task is completed, because
				// completeTask takes that transition name as its outcome.
				processEngine.execute(new CustomDynamicTransition(bpmApp.getAudit().getTaskid(), withdrawApply));
				processEngine.getTaskService().completeTask(bpmApp.getAudit().getTaskid(), withdrawApply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String erroeMsg = StringUtil.isNull(e.getCause())?e.getMessage():e.getCause().getMessage();
			if(StringUtil.isNull(erroeMsg) && e.getCause() instanceof InvocationTargetException){
				//	如果是反射类异常的话 
				InvocationTargetException targetException = (InvocationTargetException)e.getCause();
				erroeMsg = targetException.getTargetException().getMessage();
			}
			throw new Exception(erroeMsg);
		} finally{
			//	执行当前方法之后,应该重设置ThreadLocal的对象
			BpmAppUtil.clearCurrentThreadBpmApp();
			if(processEngine!=null){
				processEngine.close();
			}
			DruidImpl.close(conn);
		}
	}
	
	/**
	 * 这是向下撤回流程。<br>
	 * 1. 当业务表单进行撤销申请到上一步骤的时候,在业务表单数据中,像用户、角色的表单的状态应该变更到,将要撤回的待审核状态。<br>
	 * 2. 当前节点数据认为:绑定用户信息、审核信息、流程信息 ,基于此三点里面任意一个点为定义待审状态点。<br>
	 * @param gdba gdba 用于db的操作
	 * @param apply 撤回的table_pk主键{@link BpmApp#getAudit()}
	 * @param webApp 应用信息
	 * @param appUser 用户信息
	 * @param paramMap 参数集合
	 * @throws Exception 抛出异常
	 */
	public static void withdrawTask(GeneralDBAccess gdba,Apply apply,WebApp webApp,AppUser appUser,Map<String,String> paramMap) throws Exception{
		Connection conn = null;
		ProcessEngine processEngine = null;
		try {
			conn = DruidImpl.getConnection(gdba.getDbName());
			// Unlike the list version, the withdraw service runs before the engine exists. If it
			// fails, only the connection needs closing.
			WithdrawService withdrawService = new WithdrawService(apply, webApp, appUser, paramMap, gdba).withdrawApply();
			BpmApp bpmApp = withdrawService.getBpmApp();
			BpmAppUtil.setBpmApp(bpmApp);
			
			String withdrawApply = "withdrawApply";
			processEngine = new BpmUtil().getProcessEngine().setJdbcConnection(conn);
			processEngine.execute(new CustomDynamicTransition(bpmApp.getAudit().getTaskid(), withdrawApply));
			processEngine.getTaskService().completeTask(bpmApp.getAudit().getTaskid(), withdrawApply);
			
		} catch (Exception e) {
			e.printStackTrace();
			String erroeMsg = StringUtil.isNull(e.getCause())?e.getMessage():e.getCause().getMessage();
			if(StringUtil.isNull(erroeMsg) && e.getCause() instanceof InvocationTargetException){
				//	如果是反射类异常的话 
				InvocationTargetException targetException = (InvocationTargetException)e.getCause();
				erroeMsg = targetException.getTargetException().getMessage();
			}
			throw new Exception(erroeMsg);
		} finally{
			//	执行当前方法之后,应该重设置ThreadLocal的对象
			BpmAppUtil.clearCurrentThreadBpmApp();
			if(processEngine!=null){
				processEngine.close();
			}
			DruidImpl.close(conn);
		}
	}
}
