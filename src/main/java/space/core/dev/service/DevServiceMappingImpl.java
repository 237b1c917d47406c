/*
 * Reads the URL-to-service mapping XML into a map keyed by uri, taking only the root's direct
 * "url" children. Each entry carries uri, desc and service attributes. Entries without a uri or
 * service are printed and skipped. A repeated uri replaces the earlier entry, so the last one in
 * the file wins.
 */
package space.core.dev.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.dev.bean.DevServiceMapping;

public class DevServiceMappingImpl {

	/**
	 * 初始化URL映射Service配置文件
	 * @param mappingURLXmlPath
	 * @return
	 * @throws Exception
	 */
	public static Map<String, DevServiceMapping> initMappingURLConfig(String mappingURLXmlPath) throws Exception {
		Map<String, DevServiceMapping> mappingMap = new HashMap<String, DevServiceMapping>();
		
		Document document = XmlUtil.getXmlDocument(mappingURLXmlPath);
		Element element = document.getRootElement();	
		
		// Only direct children named "url" are visited; other elements are ignored.
		for(Iterator<?> item = element.elementIterator("url");item.hasNext();){
			Element foo = (Element) item.next();
			
			DevServiceMapping sm = initMappingURLEle(foo);
			
			// 必填属性为空的配置被跳过
			if(sm != null) {
				mappingMap.put(sm.getUri(), sm);
			}
			
		}
		
		return mappingMap;
	}
	
	/**
	 * Returns null to signal a skipped entry. desc is optional, but an entry with no uri or no
	 * service attribute counts as empty and is left out. The catch rethrows the same exception
	 * unchanged.
	 */
	static DevServiceMapping initMappingURLEle(Element foo) {
		try {
			String uri = foo.attributeValue("uri");
			String desc = foo.attributeValue("desc");
			String service = foo.attributeValue("service");

			// The object is built before the check and is simply discarded when the entry is
			// skipped.
			DevServiceMapping serviceMapping = new DevServiceMapping(uri, desc, service);
			
			if(StringUtil.isNull(uri) || StringUtil.isNull(service)) {
				System.out.println("Mapping URL 配置 [ uri=" + uri + ", desc=" + desc + " ] 被跳过。（必填属性为空）");
				return null;
			}

			return serviceMapping;	
		} catch (Exception e) {
			throw e;
		}	
	}
}
