/*
 * Web app startup hook that runs a fixed sequence of initialisation steps. It records the web root
 * and OS name, then reads WEB-INF/application.xml into both CommonVars classes and DevWebApp, then
 * configures Log4j2. Finally it replaces System.out with a caller-tagging stream and optionally
 * redirects stdout and stderr to a log file. Later steps read values stored by earlier ones, so
 * the order matters, and any exception stops the web app from starting.
 */
package space.core.common.listener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;
import org.dom4j.Document;

import space.core.common.CommonVars;
import space.core.common.ConstVars;
import space.core.common.utils.PrintUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.dev.common.DevWebApp;

/**
 * 系统监听
 */
public class SpaceCoreInitListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try {
			// Web root comes first because the config, Log4j2 and log file paths are all built
			// from it. The config step must precede initLog4j2Config and initOutputLog, which read
			// log4j2ConfigXmlPath and logDir from it.
			initWebRoot(sce);
			initOperatingSystemName();
			initApplicationConfig();
			initLog4j2Config();
			overrideOutput();
			initOutputLog();
		} catch (Exception e) {
			e.printStackTrace();
			// Fails the start of this web app only, so the container reports it as failed.
			throw new RuntimeException(e);
		}
	}
	/**
	 * initWebRoot
	 */
	private boolean initWebRoot(ServletContextEvent sce) {
		// getRealPath returns null when the container cannot map the path to disk. In that case
		// the write-once setter leaves webRootPath unset, and later concatenations produce the
		// text "null".
		CommonVars.setWebRootPath(sce.getServletContext().getRealPath("/"));
		return true;
	}

	/**
	 * initOperatingSystemName
	 */
	private boolean initOperatingSystemName() {
		System.out.println();
		CommonVars.setOperatingSystemName(System.getProperty("os.name"));
		System.out.println(":-) PeratingSystemName: " + CommonVars.getOperatingSystemName());
		return true;
	}
	
	/**
	 * InitApplicationConfig
	 */
	private boolean initApplicationConfig() throws Exception {

		// The strings are joined with no separator handling. The result is the real path of "/"
		// followed by "/WEB-INF/application.xml".
		String filePath = CommonVars.getWebRootPath() + ConstVars.applicationConfigPath;
		PrintUtil.configPrint("Application", filePath);

		Document document = XmlUtil.getXmlDocument(filePath);

		
		
		/** space.core.common.CommonVars **/

		CommonVars.setProjectName(XmlUtil.getNodeVal(document, "apps/projectName"));

		// If the projectEnvironment element is missing or names no known environment, this throws,
		// and contextInitialized turns that into a failed start.
		CommonVars.setProjectEnvironment(XmlUtil.getNodeVal(document, "apps/projectEnvironment"));

		System.out.println();
		System.out.println(":-) ProjectName: " + CommonVars.getProjectName() + "; Environment: "
				+ CommonVars.getProjectEnvironment());
		System.out.println();

		
		
		/** space.core.apps.common.CommonVars **/

		space.core.apps.common.CommonVars.storageCenter = XmlUtil.getNodeVal(document, "apps/storageCenter");
		space.core.apps.common.CommonVars.druidDBPropertiesPath = XmlUtil.getNodeVal(document,
				"apps/DruidDBPropertiesPath");
		space.core.apps.common.CommonVars.logDir = XmlUtil.getNodeVal(document, "apps/logDir");
		/**
		 * 是否允许重复登录
		 */
		space.core.apps.common.CommonVars.isAllowRepeatLogin = XmlUtil.getNodeVal(document, "apps/isAllowRepeatLogin");

		
		/** space.core.dev.common.DevWebApp **/
		
		DevWebApp.devServicePath = XmlUtil.getNodeVal(document, "apps/devServicePath");
		DevWebApp.devCodeBookPath = XmlUtil.getNodeVal(document, "apps/devCodeBookPath");
		DevWebApp.devPredefineServicePath = XmlUtil.getNodeVal(document, "apps/devPredefineServicePath");
		DevWebApp.devServiceMappingFilePath = XmlUtil.getNodeVal(document, "apps/devServiceMappingFilePath");
		DevWebApp.devUpdateConfigFilePath = XmlUtil.getNodeVal(document, "apps/devUpdateConfigFilePath");

		
		/** space.core.apps.common.CommonVars **/
		
		space.core.apps.common.CommonVars.appPredefineServicePath = XmlUtil.getNodeVal(document,
				"apps/appPredefineServicePath");
		space.core.apps.common.CommonVars.predefineParamXmlPath = XmlUtil.getNodeVal(document,
				"apps/predefineParamXmlPath");
		space.core.apps.common.CommonVars.scheduleXmlPath = XmlUtil.getNodeVal(document, "apps/scheduleXmlPath");
		space.core.apps.common.CommonVars.jedisXmlPath = XmlUtil.getNodeVal(document, "apps/jedisXmlPath");
		space.core.apps.common.CommonVars.xssFilterXmlPath = XmlUtil.getNodeVal(document, "apps/xssFilterXmlPath");
		
		space.core.apps.common.CommonVars.webSiteURIFilterXmlPath = XmlUtil.getNodeVal(document,
				"apps/webSiteURIFilterXmlPath");
		/* init log config */
		space.core.apps.common.CommonVars.log4j2ConfigXmlPath = XmlUtil.getNodeVal(document, "apps/log4j2ConfigXmlPath");
		space.core.apps.common.CommonVars.forwardXmlPath = XmlUtil.getNodeVal(document, "apps/forwardXmlPath");
		space.core.apps.common.CommonVars.rabbitMQXmlPath = XmlUtil.getNodeVal(document, "apps/rabbitMQXmlPath");
		space.core.apps.common.CommonVars.rabbitMQConsumersConfigXmlPath = XmlUtil.getNodeVal(document,
				"apps/rabbitMQConsumersConfigXmlPath");
		space.core.apps.common.CommonVars.mappingURLXmlPath = XmlUtil.getNodeVal(document, "apps/mappingURLXmlPath");
		space.core.apps.common.CommonVars.mappingSourcesXmlPath = XmlUtil.getNodeVal(document,
				"apps/mappingSourcesXmlPath");
		space.core.apps.common.CommonVars.bpmApplicationXmlPath = XmlUtil.getNodeVal(document,
				"apps/bpmApplicationXmlPath");
		space.core.apps.common.CommonVars.wechatXmlPath = XmlUtil.getNodeVal(document, "apps/wechatXmlPath");
		space.core.apps.common.CommonVars.cmsConfigPath = XmlUtil.getNodeVal(document, "apps/cmsConfigPath");
		space.core.apps.common.CommonVars.cmsFilePath = XmlUtil.getNodeVal(document, "apps/cmsFilePath");
		space.core.apps.common.CommonVars.libreOfficeLinuxPath = XmlUtil.getNodeVal(document,
				"apps/libreOfficeLinuxPath");
		space.core.apps.common.CommonVars.libreOfficeMacOrMacOSXPath = XmlUtil.getNodeVal(document,
				"apps/libreOfficeMacOrMacOSXPath");
		space.core.apps.common.CommonVars.libreOfficeWindowsPath = XmlUtil.getNodeVal(document,
				"apps/libreOfficeWindowsPath");
		space.core.apps.common.CommonVars.defaultConsoleThemeId = XmlUtil.getNodeVal(document,
				"apps/defaultConsoleThemeId");
		space.core.apps.common.CommonVars.flowMsgXmlPath = XmlUtil.getNodeVal(document, "apps/flowMsgXmlPath");

		System.out.println(":-) Application init success.");
		return true;
	}
	
	/**
	 * InitOutputLog
	 */
	private boolean initOutputLog() {
		try {
			// If logDir is unset or "false", output stays on the console. contextInitialized
			// ignores the boolean result.
			if (StringUtil.isNull(space.core.apps.common.CommonVars.logDir)
					|| space.core.apps.common.CommonVars.logDir.equals(ConstVars.FALSE)) {
				System.out.println(":-) logDir path to console.");
				System.out.println();
				return false;
			}
			
			// logDir and "log.txt" are appended without separators, so logDir needs leading and
			// trailing slashes as the web root requires. For example, "/srv/app/" + "logs/" yields
			// /srv/app/logs/log.txt.
			String dirAbsolutePath = CommonVars.getWebRootPath() + space.core.apps.common.CommonVars.logDir;
			new File(dirAbsolutePath).mkdirs();
			
			// The mkdirs result is ignored. If the directory still does not exist, this
			// constructor throws FileNotFoundException, which is handled below and makes the
			// method return false.
			PrintStream printStream = new PrintStream(dirAbsolutePath + "log.txt");
			// Because this runs after overrideOutput, the caller-tagging stream is replaced here.
			// Lines printed afterwards carry no caller suffix.
			System.setOut(printStream);
			System.setErr(printStream);
			
			System.out.println(":-) init output log success.");
			System.out.println();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// 替换 System.out，在每行输出后附加调用位置（类名.方法名:行号）
	private boolean overrideOutput() {
		// This wraps whatever System.out is at this moment. Only println(String) is overridden;
		// other print methods pass through unchanged.
		PrintStream myStream = new PrintStream(System.out) {
            public void println(String x) {
                StringBuffer buffer = new StringBuffer("\t[");
                StackTraceElement[] stackArr = new Throwable().getStackTrace();
                int stackArrLength = stackArr.length;
                // The JVM may omit stack traces entirely, which gives an empty array.
                if (stackArrLength == 0) {
                    buffer.append("No Stack Trace");
                } else {
                    buffer.append(stackArr[1].getClassName())
                            .append(".")
                    .append(stackArr[1].getMethodName())
                    .append(":")
                    .append(stackArr[1].getLineNumber())
                    .append("]");
                }
                super.println(x + buffer.toString());
            }
        };

        System.setOut(myStream);
		return true;
	}

	/**
	 * init Log4j2Config
	 */
	private boolean initLog4j2Config() {
		PrintUtil.configPrint("Log4j2",
				CommonVars.getWebRootPath() + space.core.apps.common.CommonVars.log4j2ConfigXmlPath);
		try {
			// The web root is published as the system property webRoot before Log4j2 is
			// initialised, so the Log4j2 config file can refer to it.
			System.setProperty("webRoot", CommonVars.getWebRootPath());
			String filePath = CommonVars.getWebRootPath() + space.core.apps.common.CommonVars.log4j2ConfigXmlPath;
			File log4jFile = new File(filePath);
			// If the file is missing, only a message is printed and no configuration is applied
			// here. Startup still continues.
			if (log4jFile.exists()) {
				// log4j2
				ConfigurationSource source = new ConfigurationSource(new FileInputStream(log4jFile), log4jFile);
				// Any failure here is caught below and printed. The method still returns true, so
				// a bad Log4j2 file does not stop startup.
				Configurator.initialize(null, source);
				System.out.println(":-) log4j2 Config init success.");
				System.out.println();
			} else {
				System.out.println(":-( log4j2 Config File Not Found.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(":-( log4j2 Config init fail.");
		}

		return true;
	}

}
