/*
 * Parses a WeChat configuration XML file into four name-keyed maps (APIs, accounts, events and
 * template messages) and bundles them into a Wechats object. initWechatsConfig parses the file
 * once and passes the same root element to each private reader, and each reader builds a fresh
 * HashMap from its own section. The apis, events and templatesMsgs readers each need their wrapper
 * element under the root, while accounts are read from elements directly under the root. In every
 * map, a repeated name keeps only the element read last.
 */
package space.core.apps.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.Wechat;
import space.core.apps.common.bean.WechatAPI;
import space.core.apps.common.bean.WechatEvent;
import space.core.apps.common.bean.WechatTemplateMsg;
import space.core.apps.common.bean.Wechats;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

/**
 * 
 * wechat impl
 * 
 *
 */

public class WechatImpl {
	
	static Logger log = LogManager.getLogger(WechatImpl.class);



	/**
	 * wechat初始化
	 * @param wechatXmlPath wechat xml path
	 * @return wechats config
	 * @throws Exception
	 */
	public static Wechats initWechatsConfig(String wechatXmlPath) throws Exception
	{
		try {

			// Any parse or read failure propagates unchanged; the catch only rethrows it.
			Document document = XmlUtil.getXmlDocument(wechatXmlPath);

			Element element = document.getRootElement();

			// The four readers share only the read-only root, so their order does not change the
			// result. A missing wrapper element makes its reader throw and aborts the whole load.
			Map<String, WechatAPI> apiMap = initAPIMap(element);

			Map<String, Wechat> wechatMap = initWechatMap(element);

			Map<String, WechatEvent> eventMap = initEventMap(element);

			Map<String, WechatTemplateMsg> templatesMsgMap = initTemplatesMsgMap(element);

			Wechats wechats = new Wechats(apiMap, wechatMap, eventMap, templatesMsgMap);

			return wechats;

		} catch (Exception e) {

			throw e;

		}
	}


	/**
	 * init Wechat map
	 * @param element Element
	 * @return Wechat map
	 */
	private static Map<String, Wechat> initWechatMap(Element element)
	{
		Map<String, Wechat> wechatMap = new HashMap<String, Wechat>();
		
		// Only direct children of the root named exactly "wehcat" are read, with no wrapper
		// element; when none match, the map is simply empty.
		Iterator<?> item = element.elementIterator("wehcat");
		
		while (item.hasNext()) {
			Element foo = (Element) item.next();
			
			Wechat wechat = new Wechat();
			wechat.setName(foo.attributeValue("name"));
			wechat.setDesc(foo.attributeValue("desc"));
			// elementText gives null for an absent child, so a missing setting leaves that field
			// null instead of failing.
			wechat.setToken(foo.elementText("token"));
			wechat.setAppID(foo.elementText("appID"));
			wechat.setAppSecret(foo.elementText("appSecret"));
			wechat.setToken(foo.elementText("token"));
			wechat.setAttach(foo.elementText("attach"));
			wechat.setEncodingAESKey(foo.elementText("encodingAESKey"));
			wechat.setVar1(foo.elementText("var1"));
			wechat.setVar2(foo.elementText("var2"));
			wechat.setVar3(foo.elementText("var3"));
			wechat.setVar4(foo.elementText("var4"));
			wechat.setVar5(foo.elementText("var5"));
			wechat.setVar6(foo.elementText("var6"));
			wechat.setHost(foo.elementText("host"));
			// Entries are keyed by the name attribute; a missing name stores the entry under the
			// null key, which HashMap allows once.
			wechatMap.put(wechat.getName(), wechat);
		}
		
		return wechatMap;
		
	}


	/**
	 * init apis map
	 * @param element Element
	 * @return apis map
	 */
	private static Map<String, WechatAPI> initAPIMap(Element element)
	{
		
		Map<String, WechatAPI> APIMap = new HashMap<String, WechatAPI>();
		
		// The root must hold an apis element: dom4j returns null when it is absent, and the next
		// line then throws.
		Element apisEle = element.element("apis");
		
		Iterator<?> item = apisEle.elementIterator("api");
		
		while (item.hasNext()) {
			Element foo = (Element) item.next();
			
			WechatAPI api = new WechatAPI();
			
			api.setName(foo.attributeValue("name"));
			api.setDesc(foo.attributeValue("desc"));
			api.setUrl(foo.attributeValue("url"));
			
			// API entries are not validated; a later api with the same name replaces the earlier
			// one.
			APIMap.put(api.getName(), api);
			
		}
		
		return APIMap;
		
	}


	/**
	 * init events map
	 * @param element Element
	 * @return events map
	 */
	private static Map<String, WechatEvent> initEventMap(Element element)
	{

		Map<String, WechatEvent> eventMap = new HashMap<String, WechatEvent>();

		Element eventsEle = element.element("events");

		Iterator<?> item = eventsEle.elementIterator("event");

		while (item.hasNext()) {

			Element foo = (Element) item.next();

			WechatEvent event = new WechatEvent();

			event.setName(foo.attributeValue("name"));
			event.setDesc(foo.attributeValue("desc"));
			event.setService(foo.attributeValue("service"));

			// An event missing its name or service is only logged as an error and is still stored
			// by the next put, under the null key when the name is missing.
			if(StringUtil.isNull(event.getName()) ||
					StringUtil.isNull(event.getService())){

				log.error("WechatEvent 缺少必要属性，请检查。" + event.toString());

			}

			eventMap.put(event.getName(), event);

		}

		return eventMap;

	}


	/**
	 * init templatesMsgs map
	 * @param element Element
	 * @return templatesMsgs map
	 */
	private static Map<String, WechatTemplateMsg> initTemplatesMsgMap(Element element)
	{
		Map<String,WechatTemplateMsg> wechatTemplateMsgMap = new HashMap<String, WechatTemplateMsg>();

		// The root must contain a templatesMsgs element, or the next line throws on null.
		Element templateMsgEle = element.element("templatesMsgs");

		Iterator<?> item = templateMsgEle.elementIterator("templatesMsg");

		while (item.hasNext()) {

			Element foo = (Element) item.next();

			WechatTemplateMsg wtm = new WechatTemplateMsg();

			wtm.setName(foo.attributeValue("name"));
			wtm.setDesc(foo.attributeValue("desc"));
			wtm.setId(foo.attributeValue("id"));

			// As with events, a template message without a name or id is only logged and is still
			// put into the map.
			if(StringUtil.isNull(wtm.getName()) ||
					StringUtil.isNull(wtm.getId())){

				log.error("WechatTemplateMsg 缺少必要属性，请检查。" + wtm.toString());

			}

			wechatTemplateMsgMap.put(wtm.getName(),wtm);

		}

		return wechatTemplateMsgMap;

	}
}
