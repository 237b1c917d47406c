/*
 * Process-wide static holders for configuration file paths, the objects parsed from those files,
 * and the module list. Each path starts empty or null and each parsed value starts null, so
 * readers must handle null until some code assigns them. Every field is public and not final.
 */
package space.core.dev.common;

import base.pojo.CoreMk;

import java.util.List;
import java.util.Map;

import space.core.dev.bean.CodeBook;
import space.core.dev.bean.DevServiceMapping;
import space.core.dev.service.DevServices;
import space.core.dev.service.action.update.common.bean.DevUpdate;

public class DevWebApp {
	//服务配置文件路径
	public static String devServicePath = "";
	//上边文件解析后存放集合
	public static DevServices devServices = null;
	//动态密码配置文件路径
	public static String devCodeBookPath = "";
	//上边文件解析后存放集合
	public static Map<String, CodeBook> devCodeBookMap = null;
	//预定义服务配置文件路径
	public static String devPredefineServicePath = "";
	//上边文件解析后存放集合
	public static DevServices devPredefineService = null;
	//模块集合
	public static List<CoreMk> modulesList = null;
	//服务映射配置文件路径
	public static String devServiceMappingFilePath = null;
	//上边文件解析后存放集合
	public static Map<String,DevServiceMapping> devServiceMappingMap = null;
	//小引擎更新配置文件路径
	public static String devUpdateConfigFilePath = null;
	//上边文件解析后存放集合
	public static DevUpdate devUpdateObject = null;
}
