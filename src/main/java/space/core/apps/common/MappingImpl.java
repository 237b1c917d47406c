/*
 * Reads two XML mapping files under the web root into a Mapping. One map goes from a request path
 * to the real resource path; the other goes from a virtual URI to a MappingURL holding its service
 * or destination. initMappingConfig builds these maps, and the lookup methods read them through
 * CommonVars.mapping, which must already hold a loaded Mapping or they throw NullPointerException.
 * Bad entries are logged and skipped instead of stopping the load.
 */
package space.core.apps.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.Mapping;
import space.core.apps.common.bean.MappingURL;
import space.core.common.SpaceRequest;
import space.core.common.utils.PrintUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.util.GeneralDBAccessUtil;

public class MappingImpl {
	static Logger log = LogManager.getLogger(MappingImpl.class);

	public static Mapping initMappingConfig() throws Exception {
		/* 获取资源请求与实际访问相关联配置 */
		Mapping mapping = new Mapping();
		PrintUtil.configPrint("Mapping Sources", CommonVars.mappingSourcesXmlPath);
		mapping.setMappingSourceMap(initMappingSourcesConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.mappingSourcesXmlPath));
		PrintUtil.configPrint("MappingURL", CommonVars.mappingURLXmlPath);
		mapping.setMappingURLMap(initMappingURLConfig(space.core.common.CommonVars.getWebRootPath() + CommonVars.mappingURLXmlPath));
		return mapping;
	}
	
	/**
	 * 获取资源请求与实际访问相关联配置
	 * @param mappingSourcesXmlPath
	 * @return
	 * @throws Exception
	 */
	static Map<String, String> initMappingSourcesConfig(String mappingSourcesXmlPath) throws Exception {
		// Per-entry failures are only logged, so one bad element never stops the load. A duplicate
		// path keeps the last value read.
		try {
			Map<String, String> mappingMap = new HashMap<String, String>();
			Document document = XmlUtil.getXmlDocument(mappingSourcesXmlPath);
			Element element = document.getRootElement();
			
			Iterator<?> item = element.elementIterator(ConstVars.MAPPING);
			while (item.hasNext()) {
				try {
					Element foo = (Element) item.next();
					String path = foo.attributeValue(ConstVars.MAPPING_PATH);
					String value = foo.attributeValue(ConstVars.MAPPING_VALUE);
					/* 
					 * path与value必须不相等
					 * path或value不能空
					 */
					if (StringUtil.isNull(path) || StringUtil.isNull(value)) {
						log.warn("Mapping Sources 配置 [ path=" + path + ", value=" + value + " ] 被跳过。 （path 或 value 属性值不能为空）");
						continue;
					} else if (path.equalsIgnoreCase(value)) {
						log.warn("Mapping Sources 配置 [ path=" + path + ", value=" + value + " ] 被跳过。（：path 或 value 属性值相同）");
						continue;
					} else {
						mappingMap.put(path, value);
					}
				} catch (Exception e) {
					log.error("加载Mapping Sources时失败 （单条记录）", e);
				}
			}
			return mappingMap;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取虚拟URL与实际请求相关联配置
	 * @param mappingURLXmlPath
	 * @return
	 * @throws Exception 
	 */
	static Map<String, MappingURL> initMappingURLConfig(String mappingURLXmlPath) throws Exception {
		GeneralDBAccess gdbaBase = null;
		try {
			// The connection is opened before parsing and closed in finally, even if parsing
			// throws.
			gdbaBase = GeneralDBAccessUtil.getInstance("base");
			Map<String, MappingURL> mappingMap = new HashMap<String, MappingURL>();
			Document document = XmlUtil.getXmlDocument(mappingURLXmlPath);
			Element element = document.getRootElement();
			Iterator<?> item = element.elementIterator(ConstVars.MAPPING_URL);
			while (item.hasNext()) {
				Element foo = (Element) item.next();
				// Entries rejected by initMappingURLEle come back as null and are dropped. A
				// repeated uri replaces the earlier MappingURL.
				MappingURL mu = initMappingURLEle(gdbaBase, foo);
				if (mu != null) {
					mappingMap.put(mu.getUri(), mu);
				}
			}
			return mappingMap;
		} catch (Exception e) {
			throw e;
		} finally {
			if (gdbaBase != null) {
				gdbaBase.close();
			}
		}
	}
	
	/**
	 * Returns null for entries that fail validation. If anything throws, the error is logged and
	 * mu is returned as it stands, which is null when the constructor had not completed.
	 */
	static MappingURL initMappingURLEle(GeneralDBAccess gdbaBase, Element foo) {
		MappingURL mu = null;
		try {
			String uri = foo.attributeValue(ConstVars.MAPPING_URI);
			String desc = foo.attributeValue(ConstVars.MAPPING_DESC);
			String service = foo.attributeValue(ConstVars.MAPPING_SERVICE);
			String destination = foo.attributeValue(ConstVars.MAPPING_DESTINATION);
			mu = new MappingURL(uri, desc, service, destination);
			
			/*
			 *  uri 不能为空，service 与 destination 不能同时为空
			 */
			if (StringUtil.isNull(uri) || (StringUtil.isNull(service) && StringUtil.isNull(destination))) {
				log.warn("Mapping URL 配置 [ uri=" + uri + ", desc=" + desc + " ] 被跳过。（必填属性为空）");
				return null;
			}
			
			if (StringUtil.notNull(service)) {
				// The service must split into exactly two dot-separated parts: orders.list gives 2
				// and passes, while orders gives 1 and a.b.c gives 3, so both are skipped. split
				// drops trailing empty strings, so "orders." gives 1 and is skipped, while ".list"
				// gives 2 and passes.
				if (service.split("\\.").length != 2) {
					log.warn("Mapping URL 配置 [ uri=" + uri + ", desc=" + desc + ", " + "service=" + service + " ] 被跳过。（service属性值格式错误）");
					return null;
				}
			} 
		} catch (Exception e) {
			log.error("加载 Mapping URL 失败 （单条映射配置）", e);
		}
		return mu;
	}
	
	/**
	 * 判断URI是否为 资源映射
	 * @param URI
	 * @return
	 */
	public static boolean isMappingSourceURL(String URI) {
		// One leading slash is stripped first, so a source path stored as img/a.png matches both
		// /img/a.png and img/a.png. A path written with a leading slash in the file never matches.
		URI = processingURI(URI);
		return CommonVars.mapping.getMappingSourceMap().containsKey(URI);
	}
	
	/**
	 * 判断URI是否为URL映射
	 * @param URI
	 * @return
	 */
	public static boolean isMappingURL(String URI) {
		// No slash is stripped here: the URI must equal the uri attribute exactly, including any
		// leading slash.
		return CommonVars.mapping.getMappingURLMap().containsKey(URI);
	}
	
	/**
	 * 根据映射URI，获取MappingURL对象
	 * @param URI
	 * @return 返回 MappingURL 对象
	 */
	public static MappingURL getMappingURL(String URI) {
		return CommonVars.mapping.getMappingURLMap().get(URI);
	}
	
	/**
	 * 当请求URI 为资源映射 时，将URI 映射 到实际访问地址 对象设置
	 * @param request
	 * @param URI
	 * @throws Exception 
	 */
	public static void mappingSource(SpaceRequest request ,String URI) throws Exception {
		URI = processingURI(URI);
		// For a URI that is not a source mapping, get returns null and null is passed to
		// setMappingURL; call isMappingSourceURL first if that is not wanted.
		String value = CommonVars.mapping.getMappingSourceMap().get(URI);
		request.setMappingURL(value);
	}
	
	/*
	 * 处理URI开头 如果存在 “/” 进行去掉
	 */
	static String processingURI(String URI) {
		// Only the first character is removed: /img/a.png becomes img/a.png, and //img becomes
		// /img. indexOf("/") is 0 here, so the substring starts at 1. A null URI throws
		// NullPointerException.
		if (URI.startsWith("/")) {
			URI = URI.substring(URI.indexOf("/") + 1);
		}
		return URI;
	}
}
