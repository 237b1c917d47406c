/*
 * Reads an XML file into a new map of AuditType beans, one for each auditType child of the root
 * element, keyed by that element's key attribute. The map is built fresh on every call and handed
 * to the caller; nothing here keeps it.
 */
package space.core.apps.bpm.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.AuditType;
import space.core.common.utils.XmlUtil;

public class AuditTypeImpl {
	static Logger log = LogManager.getLogger(AuditTypeImpl.class);
	@SuppressWarnings("unchecked")
    public static Map<String, AuditType> initForwardConfig(String auditTypeXmlPath) throws Exception {
        try {
        	Map<String, AuditType> auditTypeMap = new HashMap<String, AuditType>();
            Document document = XmlUtil.getXmlDocument(auditTypeXmlPath);
            Element element = document.getRootElement();
            // Only direct children of the root named auditType are visited; deeper or differently
            // named elements are ignored, and a root with none gives an empty map.
            Iterator<?> item = element.elementIterator(BpmConstVars.AUDITTYPE);
            while (item.hasNext()) {
                Element foo = (Element) item.next();
                AuditType auditType = new AuditType();
                auditType.setKey(foo.attributeValue(BpmConstVars.AUDITTYPE_KEY));
                auditType.setService(foo.attributeValue(BpmConstVars.AUDITTYPE_SERVICE));
                auditType.setDesc(foo.attributeValue(BpmConstVars.AUDITTYPE_DESC));
                auditType.setDestination(foo.attributeValue(BpmConstVars.AUDITTYPE_DESTINATION));
                
                // A later element with the same key replaces the earlier bean. An element without
                // a key attribute is stored under a null key, which HashMap accepts.
                auditTypeMap.put(auditType.getKey(), auditType);
            }
            return auditTypeMap;
        } catch (Exception e) {
        	throw e;
        }
    }
}
