/*
 * Loads the dev-side configuration when the servlet context starts, reading XML files under the
 * web root into static fields of DevWebApp, where other code reads them. The steps run in a fixed
 * order. Predefined services load first because DevServices resolves each service's "predefine"
 * attribute against DevWebApp.devPredefineService. The codebook, module and mapping steps catch
 * their own exceptions and only print them, so the field keeps whatever value it had and startup
 * continues. Only a failure in initUpdate reaches contextInitialized and aborts the start. The
 * service loaders return null instead of throwing.
 */
package space.core.dev.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import space.common.exception.SpaceNullPointerException;
import space.core.common.CommonVars;
import space.core.common.utils.PrintUtil;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevCodeBookImpl;
import space.core.dev.service.DevServiceMappingImpl;
import space.core.dev.service.DevServices;
import space.core.dev.service.DevUpdateConfigInitImpl;
import space.core.dev.service.action.mk.MkService;

public class DevInitListener implements ServletContextListener {

	/**
	 * Printed to standard output after each step that completes, as a console marker.
	 */
	final static String INIT_SUCCESS = "\\o/  @@@@@@@@@@@@@@@@@@ OK @@@@@@@@@@@@@@@@@@";

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		try {
			// The predefined services must be in DevWebApp before initDevServiceConfig runs,
			// because parsing a service with a "predefine" attribute looks it up there.
			initDevPredefineServiceConfig();
			initDevServiceConfig();
			initDevCodeBookConfig();
			initMk();
			initMapping();
			initUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			// Fails the start of this web app only, so the container reports it as failed.
			throw new RuntimeException(e);
		} 
	}

	// 初始化 Dev Service 配置信息到内存
	private void initDevServiceConfig() {
		// The file path is the web root path and the relative path joined by plain concatenation.
		String filePath = CommonVars.getWebRootPath() + DevWebApp.devServicePath;
		PrintUtil.configPrint("DevService", filePath);
		// getDevServicesByXML returns null for a missing or unparsable file, so devServices can
		// end up null without any exception reaching contextInitialized.
		DevWebApp.devServices = DevServices.getDevServicesByXML(filePath);
		System.out.println(INIT_SUCCESS);
	}

	private void initDevCodeBookConfig() {
		try {
			String filePath = CommonVars.getWebRootPath() + DevWebApp.devCodeBookPath;
			PrintUtil.configPrint("DevCodeBook", filePath);
			// A missing file throws FileNotFoundException here; the catch below only prints it, so
			// devCodeBookMap is not assigned.
			DevWebApp.devCodeBookMap = DevCodeBookImpl.getCodebookByXmlPath(filePath);
			System.out.println(INIT_SUCCESS);
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化 Dev 预定义 Service 到内存
	private void initDevPredefineServiceConfig() {
		String filePath = CommonVars.getWebRootPath() + DevWebApp.devPredefineServicePath;
		PrintUtil.configPrint("DevPrefineService", filePath);
		DevWebApp.devPredefineService = DevServices.getDevServicesByXML(filePath);
		System.out.println(INIT_SUCCESS);
	}

	private void initMk() {
		try {
			System.out.println("^_^ 初始化模块");
			DevWebApp.modulesList = new MkService().initMk();
			System.out.println(INIT_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMapping() {
		try {
			String filePath = CommonVars.getWebRootPath() + DevWebApp.devServiceMappingFilePath;
			PrintUtil.configPrint("DevServiceMappingMap", filePath);
			DevWebApp.devServiceMappingMap = DevServiceMappingImpl.initMappingURLConfig(filePath);
			System.out.println(INIT_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other loaders this one has no local catch, so its exception goes to
	 * contextInitialized and fails the application start.
	 */
	public void initUpdate() throws SpaceNullPointerException {
		String filePath = CommonVars.getWebRootPath() + DevWebApp.devUpdateConfigFilePath;
		PrintUtil.configPrint("DevUpdateConfig", filePath);
		DevWebApp.devUpdateObject = DevUpdateConfigInitImpl.initDevUpdateConfig(filePath);
		System.out.println(INIT_SUCCESS);
	}

	/**
	 * Nothing is released here; the static fields filled during startup are left as they are.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {

	}
}
