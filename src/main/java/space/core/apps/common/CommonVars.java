/*
 * Holds process-wide configuration as public static fields, mostly a file path next to the object
 * parsed from it, for example cmsFilePath and cmsConfigPath beside cms. Every field except
 * threadLocalShare starts null, so readers must handle null until a value is assigned. Nothing
 * here synchronizes access between threads.
 */
package space.core.apps.common;

import apps.pojo.Schedules;
import apps.pojo.SkinTheme;

import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.FlowMsgs;
import space.core.apps.common.bean.CMSConfig;
import space.core.apps.common.bean.Forward;
import space.core.apps.common.bean.Mapping;
import space.core.apps.common.bean.PredefineParam;
import space.core.apps.common.bean.ThreadShare;
import space.core.apps.common.bean.WebSiteURIFilterBean;
import space.core.apps.common.bean.WebsiteConfig;
import space.core.apps.common.bean.Wechats;
import space.core.apps.common.bean.XssFilterBean;
import space.core.apps.common.service.Services;
import space.core.apps.jedis.JedisConfig;
import space.core.apps.rabbitmq.object.ConsumerBean;

/**
 * 类说明：
 * 1) 本类用于管理/设置当前全局配置和参数
 * 2) 所有需要通过一个公共的途径进行访问的全局的状态设置和参数，统一放在这里管理
 */
public class CommonVars {
	
	public static Map<String, WebApp> webAppMap = null;
	
	/*
	 * 自定义业务处理
	 */
	public static String appPredefineServicePath = null;
	public static Services appPredefineService = null;

	/*
	 * 定时任务计划路径
	 */
	public static String scheduleXmlPath = null;
	/**
	 * Schedules list paired with scheduleXmlPath; it is null, not empty, until assigned.
	 */
	public static List<Schedules> schedulesList = null;
	
	/*
	 * JEDIS 配置文件路径
	 */
	public static String jedisXmlPath = null;
	/**
	 * Parsed Jedis settings that go with jedisXmlPath.
	 */
	public static JedisConfig jedisConfig = null;
	
	/*
	 * XSS 文件路径
	 */
	public static String xssFilterXmlPath = null;
	/*
	 * WebSiteURIFilterXmlPath 文件路径
	 */
	public static String webSiteURIFilterXmlPath = null;
	
	/*
	 * 数据仓库：任何操作相关的持久化数据，都存放在此处
	 */
	public static String storageCenter = null;
	
	//各种日志目录
	public static String logDir = null;
	
	/**
	 * Kept as a String rather than a boolean, so callers compare its text.
	 */
	public static String isAllowRepeatLogin = null;
	/**
	 * 数据库连接根目录
	 */
	public static String druidDBPropertiesPath = null;
	/**
	 * 数据库连接配置
	 */
	public static Map<String, String> druidDBPropertiesMap = null;
	
	/**
	 * 访问 指定路径时，提供访问路径前缀和重定向
	 */
	public static String forwardXmlPath = null;
	public static Map<String, Forward> forwardMap = null;
	
	/**
	 * 配置 RabbitMQ
	 */
	public static String rabbitMQXmlPath = null;
	public static String rabbitMQConsumersConfigXmlPath = null;
	public static Map<String, ConsumerBean> rabbitMQConsumersMap = null;
	
	/**
	 * XSS 参数配置
	 */
	public static XssFilterBean xssFilterBean = null;
	/*
	 * WebSiteURIFilterBean 参数配置
	 */
	public static WebSiteURIFilterBean webSiteURIFilterBean = null;
	
	/*
	 * 映射 文件路径
	 */
	public static String mappingSourcesXmlPath = null;
	public static String mappingURLXmlPath = null;
	/**
	 * A single Mapping object paired with both mapping paths above.
	 */
	public static Mapping mapping = null;
	
	//Log4j2 配置文件路径
	public static String log4j2ConfigXmlPath = null;
	
	/*
	 * 内容管理器 文件路径
	 */
	public static String cmsFilePath = null;
	public static String cmsConfigPath = null;
	/**
	 * The CMSConfig whose file map CMSImpl's preview and download readers use to expand a "*" mode
	 * type.
	 */
	public static CMSConfig cms = null;
	
	/**
	 * LibreOffice的路径
	 */
	public static String libreOfficeLinuxPath = null;
	public static String libreOfficeMacOrMacOSXPath = null;
	public static String libreOfficeWindowsPath = null;
	
	/**
	 * BPM 引擎配置信息的路径
	 */
	public static String bpmApplicationXmlPath = null;
	
	/*
	 * 微信相关配置信息路径
	 */
	public static String wechatXmlPath = null;
	public static Wechats wechats = null;

	public static WebsiteConfig websiteConfig = null;
	public static Map<String, WebsiteTemplateConfig> websiteTemplateConfigMap = null;
	
	/*
	 * 控制台默认主题 
	 */
	public static String defaultConsoleThemeId = null;	
	public static SkinTheme defaultConsoleTheme = null;
	/**
	 * Each thread sees its own ThreadShare, and a value set on a pooled thread stays there until
	 * it is removed or replaced.
	 */
	public static ThreadLocal<ThreadShare> threadLocalShare = new ThreadLocal<ThreadShare>();
	
	public static String predefineParamXmlPath = null;
	/**
	 * PredefineParam entries keyed by String, paired with predefineParamXmlPath.
	 */
	public static Map<String, PredefineParam> predefineParamMap = null;
	
	/*
	 * 工作流事件描述
	 */
	public static String flowMsgXmlPath = null;
	/**
	 * List of FlowMsgs paired with flowMsgXmlPath; it is null rather than empty until assigned.
	 */
	public static List<FlowMsgs> flowMsgList = null;
}
