/*
 * Gathers the shared constants of the apps layer: path pieces for module configuration files,
 * session and response keys, XML element and attribute names read by loaders such as ForwardImpl
 * and MappingImpl, resource-filter and message-consumer names, and small enums for response icons,
 * results, HTTP methods and schedule states. Every field is public static final and the class has
 * no instance fields, so it only supplies values. The String fields are compile-time constants
 * that javac copies into each class that reads them, so changing one means recompiling those
 * readers. The Long fields are boxed objects and are read at run time.
 */
package space.core.apps.common;

public class ConstVars {
	/*
	 * 配置文件路径
	 */
	public static final String MODULE_CONFIG_BASE_PATH = "/WEB-INF/apps/";
	/**
	 * MODULE_CONFIG_BASE_PATH lies under /WEB-INF/, which a servlet container does not serve to
	 * clients directly, so files there are reachable only through server-side reads. Each folder
	 * segment in this group begins and ends with a slash, and each suffix begins with a dot.
	 */
	public static final String MODULE_CONFIG_PATH = "/config/";
	public static final String MODULE_CONFIG_SERVICES_PATH = "/services/";
	/**
	 * The suffix carries its own leading dot, so a base name such as demo becomes
	 * demo.service.xml; the codebook and sql suffixes follow the same pattern.
	 */
	public static final String MODULE_CONFIG_SERVICE_SUFFIX = ".service.xml";
	public static final String MODULE_CONFIG_CODEBOOK_PATH = "/codebooks/";
	public static final String MODULE_CONFIG_CODEBOOK_SUFFIX = ".codebook.xml";
	public static final String MODULE_CONFIG_SQL_PATH = "/sqls/";
	public static final String MODULE_CONFIG_SQL_SUFFIX = ".sql.xml";
	
	/*
	 * session Name
	 */
	public static final String APPS_PAGE_KEY = "appsPage";
	/**
	 * APP_USER_SESSION_KEY ("appUser") and APP_LOGIN_USER_SESSION_KEY ("user") are different keys,
	 * so an object stored under one is not found by a lookup with the other.
	 */
	public static final String APP_USER_SESSION_KEY = "appUser";
	public static final String APP_LOGIN_USER_SESSION_KEY = "user";
	public static final String MODULE_SESSION_KEY = "curModule";
	public static final String MODULE_ID_KEY = "curModuleId";
	public static final String MODULE_DM_KEY = "curModuleDm";
	public static final String WEBSITE_OBJ_KEY = "curWebSiteObj";
	
	/*
	 * set rollback
	 */
	public static final String ROLLBACK_METHOD = "rollback";
	public static final String CLOSE_METHOD = "close";
	
	/*
	 * app Key
	 */
	public static final String RET_MSG = "msg";
	public static final String RET_ICON = "icon";
	public static final String RET_CODE = "code";
	public static final String APP_KEY = "app";
	public static final String APP_ARK_KEY = "ark";
	public static final String APP_DESTINATION_KEY = "destination";
	public static final String APP_TOKEN = "token";
	/**
	 * Token type values are matched case-sensitively: "appwin" is all lower case while "appLayer"
	 * and "nextService" are camel case, so equals must use exactly that casing.
	 */
	public static final String TOKEN_TYPE_LAYER = "layer";
	public static final String TOKEN_TYPE_SYNC = "sync";
	public static final String TOKEN_TYPE_EVENT = "event";
	public static final String TOKEN_TYPE_CONFIRM = "confirm";
	public static final String TOKEN_TYPE_HREF = "href";
	public static final String TOKEN_TYPE_PARAMS = "params";
	public static final String TOKEN_TYPE_APP_WIN = "appwin";
	public static final String TOKEN_TYPE_APP_LAYER = "appLayer";
	public static final String TOKEN_TYPE_NEXT_SERVICE = "nextService";
	
	/*
	 * 常白用语
	 */
	public static final String FALSE = "false";
	/**
	 * TRUE and FALSE are strings, not booleans; "true".equals(Boolean.TRUE) is false, so compare
	 * them only with String values such as Boolean.toString output.
	 */
	public static final String TRUE = "true";
	
	/**
	 * SYF_YES (11L) and SYF_NO (21L) are Long objects. ForwardImpl compares them with equals,
	 * which also checks the type, so an Integer 11 would not match SYF_YES.
	 */
	public static final Long SYF_YES = 11L;
	public static final Long SYF_NO = 21L;
	
	/*
	 * sql scope
	 */
	public static final String SCOPE_REQUEST = "request";
	public static final String SCOPE_SESSION = "session";
	public static final String SCOPE_DEFINED = "defined";
	
	/*
	 * 资源过滤规则
	 */
	public static final String ALL_WHITE_LIST = "AllWhiteList";
	public static final String ALL_BLACK_LIST = "AllBlacklist";
	public static final String WEBSITE_FILTER_WHITE_LIST  = "WebSiteFilterWhiteList";
	public static final String URI = "URI";
	public static final String PATH = "path";
	public static final String WHITE_LIST = "whiteList";
	public static final String BLACK_LIST = "blackList";
	public static final String FILTER = "filter";
	public static final String FILTER_NAME = "name";
	public static final String FILTER_FROM = "from";
	public static final String FILTER_TO = "to";
	/**
	 * FORWARD is the element that ForwardImpl.initForwardConfig iterates under the root element.
	 * FORWARD_KEY, FORWARD_DESTINATION and FORWARD_DESC are the attributes it reads from each one,
	 * and a missing destination aborts the whole load.
	 */
	public static final String FORWARD = "forward";
	public static final String FORWARD_KEY = "key";
	public static final String FORWARD_DESTINATION = "destination";
	public static final String FORWARD_DESC = "desc";

	/**
	 * MAPPING names the elements MappingImpl reads from the mapping-sources file, using the
	 * MAPPING_PATH and MAPPING_VALUE attributes. MAPPING_URL names the elements of the URL-mapping
	 * file, which carry MAPPING_URI, MAPPING_DESC, MAPPING_SERVICE and MAPPING_DESTINATION.
	 */
	public static final String MAPPING = "mapping";
	public static final String MAPPING_PATH = "path";
	public static final String MAPPING_VALUE = "value";
	public static final String MAPPING_URL = "url";
	public static final String MAPPING_URI = "uri";
	public static final String MAPPING_DESC = "desc";
	public static final String MAPPING_SERVICE = "service";
	public static final String MAPPING_DESTINATION= "destination";
	
	/*
	 * 消息接收者定义
	 */
	public static final String CONSUMER = "consumer";
	public static final String CONSUMER_QUEUE_NAME = "queueName";
	public static final String CONSUMER_NAME = "name";
	public static final String CONSUMER_DESC = "desc";
	public static final String CONSUMER_CLASS_PATH = "class";
	public static final String CONSUMER_FUNCTION = "function";
	
	/*
	 * CMS
	 */
	public static final String CMS_GROUP = "group";
	public static final String CMS_FILE = "file";
	public static final String CMS_ICON = "icon";
	public static final String CMS_SUFFIX = "suffix";
	public static final String CMS_NAME = "name";
	public static final String CMS_VALUE = "value";
	public static final String CMS_ATTRIBUTES = "attributes";
	public static final String CMS_ATTRIBUTE = "attribute";
	public static final String CMS_PREVIEW = "preview";
	public static final String CMS_DOWNLOAD = "download";
	public static final String CMS_MODE = "mode";
	public static final String CMS_TYPE = "type";
	public static final String CMS_SERVICE = "service";
	public static final String CMS_DESTINATION = "destination";
	public static final String CMS_WIDTH = "width";
	public static final String CMS_HEIGHT = "height";
	public static final String DEFAULT_SUBASSEMBLY = "default_subassembly";
	
	/*
	 * Codebook
	 */
	public static final String CODEBOOK_SQL = "sql";
	public static final String CODEBOOK_DESC = "desc";
	public static final String CODEBOOK_NAME = "name";
	public static final String CODEBOOK_CACHE = "cache";
	public static final String CODEBOOK_PARAM = "param";
	public static final String CODEBOOK_VALUE = "value";
	public static final String CODEBOOK_SCOPE = "scope";
	public static final String CODEBOOK_WHERE = "where";
	public static final String CODEBOOK_SORT = "sort";
	public static final String CODEBOOK_TEXT = "text";
	public static final String CODEBOOK_SHOW = "show";
	
	/*
	 * SQL
	 */
	public static final String SQL_NAME = "name";
	/**
	 * Many constants across groups share one string, such as "name", "desc" or "value", so at run
	 * time they differ only in which element they are read from.
	 */
	public static final String SQL_DESC = "desc";
	public static final String SQL_SORT = "sort";
	public static final String SQL_PARAM = "param";
	public static final String SQL_VALUE = "value";
	public static final String SQL_SCOPE = "scope";
	public static final String SQL_CONTENT = "content";
	public static final String SQL_RET_NAME = "retName";
	public static final String SQL_TABLE_ALIAS = "tableAlias";
	public static final String SQL_APP_PAGE = "appPage";
	public static final String SQL_OBJ_CLASS = "objClass";
	
	/*
	 * 微信配置相关
	 */
	public static final String WECHAT_KEY = "wehcat";
	public static final String WECHAT_NAME = "name";
	public static final String WECHAT_DESC = "desc";
	public static final String WECHAT_TOKEN = "token";
	public static final String WECHAT_APP_ID = "appID";
	public static final String WECHAT_APP_SECRET = "appSecret";
	public static final String WECHAT_ENCODING_AES_KEY = "encodingAESKey";
	public static final String WECHAT_HOST = "host";
	public static final String WECHAT_ATTACH = "attach";
	public static final String WECHAT_API = "api";
	public static final String WECHAT_APIS = "apis";
	public static final String WECHAT_URL = "url";
	public static final String WECHAT_EVENT = "event";
	public static final String WECHAT_EVENTS = "events";
	public static final String WECHAT_EVENT_SERVICE = "service";
	public static final String WECHAT_TEMPLATES_MSGS = "templatesMsgs";
	public static final String WECHAT_TEMPLATES_MSG = "templatesMsg";
	public static final String WECHAT_ID = "id";
	
	/**
	 * "@" has no special meaning in a regular expression, so it can be passed to String.split
	 * without escaping, unlike the "\\." pattern MappingImpl uses to split on a dot.
	 */
	public static final String PERMISSION_SPLIT = "@";
	
	/*
	 * APP
	 */
	public static final String TOKEN_SESSION_LIST_KEY = "tokenSessionList";
	
	/*
	 * 基础 APP 目录
	 */
	public static final String APPS_ROOT = "/apps";
	
	/*
	 * 基础逻辑定界
	 */
	public static final String TZFSM_11 = "11";
	/**
	 * The TZFSM values are Strings while SYF_YES and SYF_NO are Longs, so "11".equals(SYF_YES) is
	 * false even though both show 11.
	 */
	public static final String TZFSM_21 = "21";
	public static final String TZFSM_31 = "31";
	
	/*
	 * 用户权限表
	 */
	public static final String USER_PERMISSION_KEY = "userPermissionKey";
	public static final String PERMISSION_DES_KEY = "permissionDesKey";
	
	/*
	 * 文件路径定界
	 */
	public static final String FILE_TYPE_IMAGES = "images";
	public static final String FILE_TYPE_VIDEOS = "videos";
	public static final String FILE_TYPE_FILES = "files";
	public static final String FILE_TYPE_CMS = "cms";
	
	public static final String CREATE_TOKEN_LIST_KEY = "createTokenList";

	/**
	 * toString lowercases the constant, so respIcon.SUCCESS prints as "success", while name()
	 * still returns "SUCCESS" and valueOf needs the upper-case form.
	 */
	public static enum respIcon {
		SUCCESS,
		ERROR,
		WARNING,
		QUESTION,
		INFO;
		
		@Override 
		public String toString() {
			return super.toString().toLowerCase();
		}
	}

	/**
	 * respResult has the same constants as respIcon but is a separate type, so
	 * respIcon.SUCCESS.equals(respResult.SUCCESS) is false even though both print "success".
	 */
	public static enum respResult {
		SUCCESS,
		ERROR,
		WARNING,
		QUESTION,
		INFO;
		
		@Override 
		public String toString() {
			return super.toString().toLowerCase();
		}
	}
	
	/**
	 * The default toString is kept, so constants print in upper case: valueOf("POST") works, but
	 * valueOf("post") throws IllegalArgumentException.
	 */
	public static enum httpRequestMethod {
		GET,
		POST,
		HEAD,
		OPTIONS,
		PUT,
		DELETE,
		TRACE,
		CONNECT;
	}
	
	/**
	 * The constants are lowercase, so name() and valueOf already use "success", "fail" and "delete".
	 */
	public static enum schedule_status {
		success,
		fail,
		delete;
	}
	
	public static final String CACHE_SPLIT = "undefined";

	public static final String CACHE_UNDEFINED = "undefined";
	
	/**
	 * Both faces end with a space, so text can follow directly: SAD_FACE + "load failed" gives
	 * ":-( load failed".
	 */
	public static final String HAPPY_FACE = ":-) ";
	public static final String SAD_FACE = ":-( ";

	public static final String STORAGECENTER_APP = "app";
	public static final String STORAGECENTER_JEDIS = "jedis";
	
	/**
	 * These are the bare folder names without slashes; MODULE_CONFIG_BASE_PATH joins the same two
	 * names as /WEB-INF/apps/.
	 */
	public static final String WEB_INF_STR = "WEB-INF";
	public static final String APPS_STR = "apps";
	
	/**
	 * The path already ends with a slash, so WEBSITE_CONFIG_PATH + WEBSITE_URL_CONFIG_FILE_NAME
	 * gives /WEB-INF/website/url.config.xml.
	 */
	public static final String WEBSITE_CONFIG_PATH = "/WEB-INF/website/";
	public static final String WEBSITE_URL_CONFIG_FILE_NAME = "url.config.xml";
	/* .../url.config.xml Element Name*/
	public static final String WEBSITE_URL_CONFIG_ATTR_BASE = "base";
	/**
	 * Names used inside url.config.xml; several share their string with MAPPING_* and FORWARD_*
	 * constants (url, mapping, forward, key, desc, destination, service).
	 */
	public static final String WEBSITE_URL_CONFIG_ATTR_WEB_APP = "webApp";
	public static final String WEBSITE_URL_CONFIG_ATTR_DESTINATION_PAGE = "destinationPage";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_VAL = "val";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_URL = "url";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_MAPPING = "mapping";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_PATTERN = "pattern";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_PATTERNS = "patterns";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_RESOURCES = "resources";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_FORWARD = "forward";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_FORWARDS = "forwards";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_KEY = "key";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_KEYS = "keys";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_DESC = "desc";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_DESTINATION = "destination";
	public static final String WEBSITE_URL_CONFIG_ATTR_NAME_SERVICE = "service";
	
	public static final String PREDEFINE_PARAMS = "predefineParam";
	public static final String PREDEFINE_PARAMS_KEY = "key";
	public static final String PREDEFINE_PARAMS_DESC = "desc";
	public static final String PREDEFINE_PARAMS_CLASS = "class";
	public static final String PREDEFINE_PARAMS_METHOD = "method";
	public static final String PREDEFINE_PARAMS_XSS_FILTER = "xssFilter";
	
	/**
	 * FLOW_MSG has the same value as RET_MSG ("msg"), so the reader must know which element it is
	 * on to tell these keys apart.
	 */
	public static final String FLOW_MSG = "msg";
	public static final String FLOW_MSG_NAME = "name";
	public static final String FLOW_MSG_DESC = "desc";
	public static final String FLOW_MSG_CLASS = "class";
	public static final String FLOW_MSG_METHOD = "method";
	public static final String FLOW_MSG_PARAM = "param";
	public static final String FLOW_MSG_PARAM_NAME = "name";
	public static final String FLOW_MSG_PARAM_VALUE = "value";
	
	public static final String RESPONSE_PACKAGE = "SpaceResponsePackage";
	public static final String NEXT_SERVICE_DATA_KEY = "nextServiceDataKey";
	public static final String NEXT_SERVICE_FORM_FLAG = "nextServiceFormFlag";
	public static final String SYS_NOW_TIME = "sysTime";
	
	/* Model Value 公共 */
	public static final String VALUE_IS_NULL = "VALUE_IS_NULL";
}
