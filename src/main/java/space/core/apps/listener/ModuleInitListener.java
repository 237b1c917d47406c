/*
 * On web app start, loads the platform's XML configuration in a fixed order into static fields of
 * CommonVars, registers the request servlet, starts schedules and message consumers, and finally
 * runs the app's own init; on stop, shutdown is handed to ProjectCloseExecute. Config paths are
 * relative and are prefixed with the web root path before reading. The Jedis, schedule, cache
 * preheat, XSS, URI filter and app init steps, and single code book files, catch and print their
 * own errors so start-up goes on. Every other failure reaches contextInitialized and makes the
 * whole start fail.
 */
package space.core.apps.listener;

import base.pojo.CoreMk;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRegistration;

import space.apps.moudules.sys.services.AppInitService;
import space.core.apps.bpm.common.FlowMsgImpl;
import space.core.apps.common.CMSImpl;
import space.core.apps.common.CachePreheatImpl;
import space.core.apps.common.CommonVars;
import space.core.apps.common.ForwardImpl;
import space.core.apps.common.JedisImpl;
import space.core.apps.common.MappingImpl;
import space.core.apps.common.PredefineParamFunction;
import space.core.apps.common.ProjectCloseExecute;
import space.core.apps.common.ScheduleImpl;
import space.core.apps.common.WebApp;
import space.core.apps.common.WebSiteURIFilterImpl;
import space.core.apps.common.WebsiteImpl;
import space.core.apps.common.WechatImpl;
import space.core.apps.common.XSSFilterImpl;
import space.core.apps.common.bean.CMSConfig;
import space.core.apps.common.bean.CMSDownloadMode;
import space.core.apps.common.bean.CMSFile;
import space.core.apps.common.bean.CodeBook;
import space.core.apps.common.bean.SQL;
import space.core.apps.common.service.CodeBookService;
import space.core.apps.common.service.SQLServices;
import space.core.apps.common.service.ServiceImpl;
import space.core.apps.common.service.Services;
import space.core.apps.rabbitmq.RabbitMQImpl;
import space.core.common.utils.FileUtil;
import space.core.common.utils.PrintUtil;
import space.core.dev.common.DevWebApp;

public class ModuleInitListener implements ServletContextListener {
	
	/**
	 * Printed after each step that succeeds; the doubled backslash in the literal prints as one.
	 */
	final static String INIT_SUCCESS = "\\o/  ==================================== OK ====================================";

	public void contextInitialized(ServletContextEvent sce) {
		try {
			// Must run first: registrationAppServlet reads the URL keys from the
			// CommonVars.mapping this fills.
			initMappingConfig();
			registrationAppServlet(sce);// /apps service
			initWebsiteAll();
			initForwardConfig(); // 初始化 forward
			initJedisConfig();//初始化缓存配置
			initAppPredefineServiceConfig(); // 初始化应用预定义服务
			initPredefineParamConfig();
			initModulesConfig(); // 初始化模块config
			initScheduleConfig(); // 初始化job调度器
			initCachePreheat(); //初始化缓存预热
			initXSSFilterConfig();
			initURIFilterConfig();
			initRabbitMQConfig(); // 初始化RabbitMQ {config 和 consumers}
			initWechatConfig();//公众号
			initFlowMsgConfig(); //流程通知消息
			initCMS();
			appInitService();
		} catch (Exception e) {
			e.printStackTrace();
			// Fails the start of this web app only, so the container reports it as failed.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers the servlet class by name for "/apps" and for every URL key of the loaded mapping,
	 * so those URLs are served by the same servlet; with a null event it only prints a message and
	 * registers nothing.
	 */
	void registrationAppServlet(ServletContextEvent sec) throws Exception {
		if (sec == null){
			PrintUtil.initPrint("^_^ 此操作无法初始化 Mapping 配置文件，请重启服务器");
			return;
		}
		PrintUtil.initPrint("^_^ registration AppServlet");
		ServletRegistration sr = sec.getServletContext().addServlet("AppServiceServlet", "space.core.apps.common.AppServiceServlet");
		sr.addMapping("/apps");
		// Each key is passed to addMapping as a servlet URL pattern, so keys must be in that
		// pattern form.
		Set<String> urlSet = CommonVars.mapping.getMappingURLMap().keySet();
		for(String key:urlSet){
			System.out.println(new StringBuilder("add mapping)=>\t").append(key).toString());
			sr.addMapping(key);
		}
		System.out.println(INIT_SUCCESS);
	}
	
	/**
	 * Returns false without touching CommonVars.webAppMap when the module list is null or empty.
	 * Each module's configs are read from "/WEB-INF/apps/<dm>/config/", so dm "sys" gives
	 * "/WEB-INF/apps/sys/config/" and a services path of "/WEB-INF/apps/sys/config//services/".
	 * The map is built locally and assigned only at the end, so a failure partway leaves the
	 * previous map in place. Modules with the same dm overwrite each other, the last one winning.
	 */
	boolean initModulesConfig() throws Exception {
		PrintUtil.initPrint("^_^ 初始化模块配置");
		List<CoreMk> mAllList = DevWebApp.modulesList;
		if (mAllList == null || mAllList.size() == 0) {
			System.out.println("^_^ 未能获取模块数据");
			return false;
		}
		Map<String, WebApp> webModulesMap = new HashMap<String, WebApp>();
		for (CoreMk mk : mAllList) {
			String basePath = new StringBuilder("/WEB-INF/apps/").append(mk.getDm()).append("/config/").toString();
			/**service*/
			Services services = initModulesServiceConfig(basePath, mk);
			/**sql*/
			Map<String, SQL> sqlMap = initModuleSQLConfig(basePath, mk);
			/**codebook*/
			String codeBookXmlPath = new StringBuilder(basePath).append("/codebooks/").toString();
			Map<String, CodeBook> codeBookMap = initModuleCodeBookConfig(codeBookXmlPath, mk);
			
			// Services, SQL and code book maps may each be null when the module has no files of
			// that kind; the WebApp receives them as they are.
			WebApp webApp = new WebApp(mk.getMkid(), mk.getXsmc(), mk.getDm());
			webApp.setMk(mk);
			webApp.setServices(services);
			webApp.setSqlMap(sqlMap);
			webApp.setCodeBookMap(codeBookMap);
			webModulesMap.put(mk.getDm(), webApp);
		}
		CommonVars.webAppMap = webModulesMap;
		return true;
	}

	/**
	 * Returns null when the directory has no files, but an empty Services when files exist and
	 * none match. Names are matched by substring, so "a.service.xml.bak" also qualifies. Every
	 * matching file is parsed into the same Services instance, and the first failing file rethrows
	 * and aborts start-up.
	 */
	Services initModulesServiceConfig(String basePath, CoreMk mk) throws Exception {
		Services services = new Services();
		String servicesBasePath = new StringBuilder(basePath).append("/services/").toString();
		File[] fileAry = FileUtil.getFileList(space.core.common.CommonVars.getWebRootPath() + servicesBasePath);
		if (fileAry == null || fileAry.length == 0) {
			System.out.println(new StringBuilder("^_^ ").append(mk.getMc()).append("模块下未发现 Service 配置文件").toString());
			return null;
		}
		for (int i = 0; i < fileAry.length; i++) {
			if (!fileAry[i].getName().contains(".service.xml"))
				continue;
			String serviceXmlPath = new StringBuilder(servicesBasePath).append(fileAry[i].getName()).toString();
			initModuleServiceConfig(mk, serviceXmlPath, mk.getXsmc() + "." + mk.getDm(), fileAry[i].getName(), services);
		}
		return services;
	}

	/**
	 * Unlike the service path, sqlBasePath already includes the web root. Matching files are
	 * merged into one map with putAll, so a key repeated in a later-processed file replaces the
	 * earlier one. A null result skips the file without the success line, and parse exceptions
	 * propagate.
	 */
	Map<String, SQL> initModuleSQLConfig(String basePath, CoreMk mk) throws Exception {
		String sqlBasePath = space.core.common.CommonVars.getWebRootPath() + basePath + "/sqls/";
		File[] fileAry = FileUtil.getFileList(sqlBasePath);
		if (fileAry == null || fileAry.length == 0) {
			System.out.println(new StringBuilder("^_^ ").append(mk.getMc()).append("模块下未发现 SQL 配置文件").toString());
			return null;
		}
		Map<String, SQL> sqlMap = new HashMap<String, SQL>();
		for (int i = 0; i < fileAry.length; i++) {
			if (!fileAry[i].getName().contains(".sql.xml"))
				continue;
			String sqlXmlPath = new StringBuilder(sqlBasePath).append(fileAry[i].getName()).toString();
			PrintUtil.configPrint("SQL", new StringBuilder(basePath).append("/sqls/").append(fileAry[i].getName()).toString());
			Map<String, SQL> sqlMap2 = SQLServices.getSQLByXmlPath(mk.getDm(), sqlXmlPath);
			if(sqlMap2 != null){
				sqlMap.putAll(sqlMap2);
				System.out.println(INIT_SUCCESS);
			}
		}
		return sqlMap;
	}

	/**
	 * xsmc here receives the "xsmc.dm" label built by the caller; it and fileName are used only in
	 * the error line printed before the exception is rethrown.
	 */
	private void initModuleServiceConfig(CoreMk mk, String xmlPath, String xsmc, String fileName, Services services)
			throws Exception {
		try {
			PrintUtil.configPrint("服务", xmlPath);
			ServiceImpl.getServicesByXML(mk, space.core.common.CommonVars.getWebRootPath() + xmlPath, services);
			System.out.println(INIT_SUCCESS);
		} catch (Exception e) {
			System.err.println(new StringBuilder("-_- init ").append(xsmc).append(" ").append(fileName).append(" service config fail! ").toString());
			throw e;
		}
	}

	/**
	 * Keeps the relative path for log lines and reads through the web-root path. A failing file is
	 * printed and skipped, so one bad code book does not stop start-up; the success line is
	 * printed even when the parse returns null.
	 */
	private Map<String, CodeBook> initModuleCodeBookConfig(String codeBookBasePath, CoreMk mk) throws Exception {
		String codeBookBasePathBk = codeBookBasePath;
		codeBookBasePath = space.core.common.CommonVars.getWebRootPath() + codeBookBasePath;
		File[] fileAry = FileUtil.getFileList(codeBookBasePath);
		if (fileAry == null || fileAry.length == 0) {
			System.out.println(new StringBuilder("^_^ ").append(mk.getMc()).append("模块下未发现 CodeBook 配置文件").toString());
			return null;
		}
		Map<String, CodeBook> codeBookMap = new HashMap<String, CodeBook>();
		for (int i = 0; i < fileAry.length; i++) {
			if (!fileAry[i].getName().contains(".codebook.xml"))
				continue;
			String codeBookXmlPath = new StringBuilder(codeBookBasePath).append(fileAry[i].getName()).toString();
			try {
				PrintUtil.configPrint("码本", new StringBuilder(codeBookBasePathBk).append(fileAry[i].getName()).toString());
				Map<String, CodeBook> c = CodeBookService.getCodebookByXmlPath(mk.getDm(), codeBookXmlPath);
				if(c != null)
					codeBookMap.putAll(c);
				System.out.println(INIT_SUCCESS);
			} catch (Exception e) {
				System.err.println(new StringBuilder("-_- init ").append(mk.getXsmc()).append(".").append(mk.getDm()).append(".").append(fileAry[i].getName())
						.append(" config fail.").toString());
				e.printStackTrace();
			}
		}
		return codeBookMap;
	}

	private boolean initAppPredefineServiceConfig() throws Exception {
		PrintUtil.configPrint("预定义服务", space.core.common.CommonVars.getWebRootPath() + CommonVars.appPredefineServicePath);
		// Passes null as the module and uses the overload that returns its result, stored app-wide
		// in CommonVars.appPredefineService, unlike the per-module call that fills a Services
		// passed in.
		CommonVars.appPredefineService = ServiceImpl.getServicesByXML(null, space.core.common.CommonVars.getWebRootPath() + CommonVars.appPredefineServicePath);
		System.out.println(INIT_SUCCESS);
		return true;
	}

	private void initPredefineParamConfig() throws Exception {
		PrintUtil.configPrint("预定义参数", space.core.common.CommonVars.getWebRootPath() + CommonVars.predefineParamXmlPath);
		CommonVars.predefineParamMap = PredefineParamFunction.initPredefineParamConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.predefineParamXmlPath);
		System.out.println(INIT_SUCCESS);
	}

	/**
	 * Deletes all existing tasks before loading, and starts tasks only after the new list is
	 * stored in CommonVars.schedulesList. A failure is printed and true is still returned; if it
	 * comes after the delete, no tasks are running afterward.
	 */
	private boolean initScheduleConfig() {
		try {
			ScheduleImpl.delAllScheduleTask();
			PrintUtil.configPrint("定时任务", CommonVars.scheduleXmlPath);
			CommonVars.schedulesList = new ScheduleImpl().getScheduleList(space.core.common.CommonVars.getWebRootPath() + CommonVars.scheduleXmlPath);
			System.out.println(INIT_SUCCESS);
			ScheduleImpl.startAllScheduleTask();
		} catch (Exception e) {
			System.out.println("^_^ init scheduleConfig fail.");
			e.printStackTrace();
		}
		return true;
	}

	private boolean initJedisConfig() {
		try {
			PrintUtil.configPrint("缓存", CommonVars.jedisXmlPath);
			// On failure CommonVars.jedisConfig keeps whatever value it had, and start-up
			// continues.
			CommonVars.jedisConfig = new JedisImpl().getJedisConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.jedisXmlPath);
			System.out.println(INIT_SUCCESS);
		} catch (Exception e) {
			System.out.println("^_^ init jedisConfig fail.");
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Runs after the Jedis config step; any failure is printed and true is returned regardless.
	 */
	public boolean initCachePreheat() {
		try {
			System.out.println("\\o/ 开始进行缓存预热");
			new CachePreheatImpl().preheat();
			System.out.println(INIT_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns false on failure, but contextInitialized ignores the result, so start-up continues
	 * with CommonVars.xssFilterBean unchanged.
	 */
	public boolean initXSSFilterConfig() {
		try {
			PrintUtil.configPrint("XSS", CommonVars.xssFilterXmlPath);
			CommonVars.xssFilterBean = XSSFilterImpl.getXSSFilterBean(space.core.common.CommonVars.getWebRootPath() + CommonVars.xssFilterXmlPath);
			System.out.println(INIT_SUCCESS);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false on failure, but contextInitialized ignores the result, so start-up continues
	 * with CommonVars.webSiteURIFilterBean unchanged.
	 */
	public boolean initURIFilterConfig() {
		try {
			PrintUtil.configPrint("WebSiteURIFilter", CommonVars.webSiteURIFilterXmlPath);
			CommonVars.webSiteURIFilterBean = WebSiteURIFilterImpl.getURIFilterByXml(space.core.common.CommonVars.getWebRootPath() + CommonVars.webSiteURIFilterXmlPath);
			System.out.println(INIT_SUCCESS);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Any failure is rethrown unchanged, so it aborts start-up.
	 */
	public boolean initForwardConfig() throws Exception {
		try {
			PrintUtil.configPrint("Forward", CommonVars.forwardXmlPath);
			CommonVars.forwardMap = ForwardImpl.initForwardConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.forwardXmlPath);
			System.out.println(INIT_SUCCESS);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Loads the connection config first, then stores the consumer map, and opens consumers only
	 * after both succeed; a failure in either load skips openAllConsumer and is rethrown.
	 */
	public boolean initRabbitMQConfig() throws Exception {
		try {
			PrintUtil.configPrint("RabbitMQ", CommonVars.rabbitMQXmlPath);
			RabbitMQImpl.initRabbitMQConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.rabbitMQXmlPath);
			System.out.println(INIT_SUCCESS);

			PrintUtil.configPrint("MQConsumers", CommonVars.rabbitMQConsumersConfigXmlPath);
			CommonVars.rabbitMQConsumersMap = RabbitMQImpl.initRabbitConsumersConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.rabbitMQConsumersConfigXmlPath);
			System.out.println(INIT_SUCCESS);

			RabbitMQImpl.openAllConsumer();
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	public boolean initMappingConfig() throws Exception {
		try {
			CommonVars.mapping = MappingImpl.initMappingConfig();
			System.out.println(INIT_SUCCESS);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Any failure is rethrown unchanged, so it aborts start-up.
	 */
	public boolean initWechatConfig() throws Exception {
		try {
			PrintUtil.configPrint("微信", CommonVars.wechatXmlPath);
			CommonVars.wechats = WechatImpl.initWechatsConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.wechatXmlPath);
			System.out.println(INIT_SUCCESS);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	public void initFlowMsgConfig() throws Exception {
		PrintUtil.configPrint("流程消息", CommonVars.flowMsgXmlPath);
		CommonVars.flowMsgList = new FlowMsgImpl().loadFlowMsgConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.flowMsgXmlPath);
		System.out.println(INIT_SUCCESS);
	}

	/**
	 * CommonVars.cms is replaced by a new config before filling, so a failure partway leaves a
	 * partly filled config in place. The file and attribute maps are set first because the preview
	 * and download mode loaders receive that same config object; all three of these read
	 * cmsFilePath.
	 */
	public boolean initCMS() throws Exception {
		CommonVars.cms = new CMSConfig();
		CommonVars.cms.setFileMap(initCmsFile());
		CommonVars.cms.setAttributeMap(initCmsConfig());
		CommonVars.cms.setPreviewModeList(initCMSPreviewModeList(CommonVars.cms));
		CommonVars.cms.setPreviewModeMap(CMSImpl.initCMSPreviewMode(space.core.common.CommonVars.getWebRootPath() + CommonVars.cmsFilePath, CommonVars.cms));
		CommonVars.cms.setDownloadModeMap(initCMSDownloadMode(CommonVars.cms));
		return true;
	}

	public Map<String, String> initCmsConfig() throws Exception {
		PrintUtil.configPrint("CMSConfig", CommonVars.cmsConfigPath);
		Map<String, String> cmsConfig = CMSImpl.initCMSConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.cmsConfigPath);
		System.out.println(INIT_SUCCESS);
		return cmsConfig;
	}

	public List<Map<String, Object>> initCMSPreviewModeList(CMSConfig cmsConfig) throws Exception {
		PrintUtil.configPrint("CMS 预览模式", CommonVars.cmsFilePath);
		List<Map<String, Object>> previewModeList = CMSImpl.initCMSPreviewModeList(space.core.common.CommonVars.getWebRootPath() + CommonVars.cmsFilePath, cmsConfig);
		System.out.println(INIT_SUCCESS);
		return previewModeList;
	}

	public Map<String, CMSDownloadMode> initCMSDownloadMode(CMSConfig cmsConfig) throws Exception {
		PrintUtil.configPrint("CMS 下载模式", CommonVars.cmsFilePath);
		Map<String, CMSDownloadMode> downloadModeMap = CMSImpl.initCMSDownloadMode(space.core.common.CommonVars.getWebRootPath() + CommonVars.cmsFilePath, cmsConfig);
		System.out.println(INIT_SUCCESS);
		return downloadModeMap;
	}

	public Map<String, CMSFile> initCmsFile() throws Exception {
		PrintUtil.configPrint("CMSFile", CommonVars.cmsFilePath);
		Map<String, CMSFile> cmsFile = CMSImpl.initCMSFile(space.core.common.CommonVars.getWebRootPath() + CommonVars.cmsFilePath);
		System.out.println(INIT_SUCCESS);
		return cmsFile;
	}

	/**
	 * 初始化网站配置
	 */
	public boolean initWebsiteAll() throws Exception {
		// Both the website config and its template map come from one WebsiteImpl instance; any
		// failure aborts start-up before the success line.
		PrintUtil.configPrint("网站", " *** ");
		WebsiteImpl websiteImpl = new WebsiteImpl();
		CommonVars.websiteConfig = websiteImpl.initWebsite();
		CommonVars.websiteTemplateConfigMap = websiteImpl.initWebsiteTemplate();
		System.out.println(INIT_SUCCESS);
		return true;
	}

	/**
	 * Runs after all other steps; failures are printed and do not stop start-up.
	 */
	public void appInitService() {
		try {
			new AppInitService().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Passes the event to ProjectCloseExecute, which handles all shutdown work.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		new ProjectCloseExecute().close(sce);
	}

}
