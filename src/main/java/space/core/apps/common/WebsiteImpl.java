/*
 * Loads website and site-template settings from the "apps" database and from per-template XML
 * files into in-memory lookup structures. initWebsite turns the website rows into an id-keyed map
 * and a domain-to-id map, and wraps both in a WebsiteConfig. initWebsiteTemplate reads each
 * template row and parses the url.config.xml in that row's config folder into a
 * WebsiteTemplateConfig holding base attributes, resources, keys, patterns and forwards. It then
 * qualifies the service and destination names of every URL entry with the base prefixes. Each
 * method obtains its own database access and closes it in finally, whether or not loading
 * succeeds.
 */
package space.core.apps.common;

import apps.pojo.Website;
import apps.pojo.WebsiteTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.WebsiteConfig;
import space.core.apps.common.bean.WebsiteTemplateURL;
import space.core.common.CommonVars;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;

public class WebsiteImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	static Logger log = LogManager.getLogger(WebsiteImpl.class);


	/**
	 * Website 信息初始化
	 * @return Website 信息
	 * @throws Exception
	 */
	public WebsiteConfig initWebsite() throws Exception {

		// Declared outside the try so the finally block can close the access once it has been
		// obtained, even when the query or the loop throws.
		GeneralDBAccess gdba = null;

		try {

			String sql = " SELECT * FROM website where dcode = 61 ";

			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);

			gdba = GeneralDBAccessUtil.getInstance("apps");

			// Each row becomes a Website bean; an empty result gives two empty maps rather than an
			// error.
			List<Website> websiteList = gdba.selectAsList(sqlCmd, Website.class);

			Map<String,Website> websiteMap = new HashMap<String, Website>();

			// Domains map to the website id as a String, the same key form websiteMap uses, so a
			// domain lookup can feed straight into websiteMap.
			HashMap<String,String> websiteDomainMap = new HashMap<>();

			for(Website website:websiteList){

				// Domains are held as one ';'-separated string: "a.com;b.com" on website 7 maps
				// both "a.com" and "b.com" to "7". String.split drops trailing empty pieces, so
				// "a.com;" yields one domain, but a leading or doubled ';' produces an
				// empty-string domain key. A null domains value throws here and aborts the whole
				// load.
				String[] domainAry = website.getDomains().split(";");

				for(int i=0;i<domainAry.length;i++){
					System.out.println(" website)=> " + website.getName() + "/" + domainAry[i]);
					// When two websites list the same domain, the row read later overwrites the
					// earlier mapping.
					websiteDomainMap.put(domainAry[i],website.getWebsiteid().toString());
				}

				websiteMap.put(website.getWebsiteid().toString(),website);
			}

			return new WebsiteConfig(websiteMap, websiteDomainMap);


		} catch (Exception e) {

			throw e;

		} finally {

			// gdba is still null when getInstance itself throws, so this check skips closing an
			// access that was never obtained.
			if (gdba != null) {
				gdba.close();
			}

		}

	}


	/**
	 * Builds one WebsiteTemplateConfig per template row, keyed by the row's wtid as a String; a
	 * later row with the same wtid replaces the earlier one. A missing or unparsable file for any
	 * row throws and abandons the whole map, not just that template.
	 */
	public Map<String, WebsiteTemplateConfig> initWebsiteTemplate()
			throws Exception {

		GeneralDBAccess gdba = null;

		try {

			String sql = " SELECT * FROM website_template where dcode = 61 ";

			SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);

			gdba = GeneralDBAccessUtil.getInstance("apps");

			List<WebsiteTemplate> websiteTemplateList = gdba.selectAsList(sqlCmd, WebsiteTemplate.class);

			Map<String,WebsiteTemplateConfig> websiteTemplateConfigMap  = new HashMap<String, WebsiteTemplateConfig>();


			// For a row whose config is "shop", the file read is <web
			// root>/WEB-INF/website/shop/url.config.xml.
			String basePath = CommonVars.getWebRootPath() + "/WEB-INF/website/";

			for(WebsiteTemplate websiteTemplate : websiteTemplateList){

				String xmlPath =  basePath + websiteTemplate.getConfig() + "/" + "url.config.xml";

				System.out.println(" websiteTemplate)=> " + websiteTemplate.getName());

				WebsiteTemplateConfig websiteTemplateConfig = getWebsiteTemplateConfig(xmlPath);

				websiteTemplateConfig.setWebsiteTemplate(websiteTemplate);

				// Must run after parsing and after the base attributes are set, because it reads
				// webApp and destinationPage and rewrites the parsed URL entries in place.
				initBaseAttr(websiteTemplateConfig);

				websiteTemplateConfigMap.put(websiteTemplate.getWtid().toString(),websiteTemplateConfig);

			}

			return websiteTemplateConfigMap;

		} catch (Exception e) {

			throw e;

		} finally {

			if (gdba != null) {
				gdba.close();
			}

		}

	}


	/**
	 * Checks that the file exists first, so a missing template folder is reported with its full
	 * path before the XML parser runs. Each section reader returns a fresh collection, so a config
	 * built here always has non-null resources, keys, patterns and forwards.
	 */
	WebsiteTemplateConfig getWebsiteTemplateConfig(String xmlPath) throws Exception
	{
		File file = new File(xmlPath);

		if(!file.exists()){
			throw new FileNotFoundException("文件不存在 @" + xmlPath);
		}

		WebsiteTemplateConfig websiteTemplateConfig = new WebsiteTemplateConfig();

		Document doc = XmlUtil.getXmlDocument(xmlPath);
		Element rootEle = doc.getRootElement();

		getWebsiteTemplateBase(websiteTemplateConfig, rootEle);
		websiteTemplateConfig.setResourcesMap(getResources(rootEle));
		websiteTemplateConfig.setKeysMap(getKeysMap(rootEle));
		websiteTemplateConfig.setPatternsList(getPatterns(rootEle));
		websiteTemplateConfig.setForwardMap(getForwardMap(rootEle));

		return websiteTemplateConfig;
	}

	void getWebsiteTemplateBase(WebsiteTemplateConfig websiteTemplateConfig, Element ele)
	{
		// The root must contain a base element: dom4j returns null when it is absent, and the next
		// line then throws. A missing attribute leaves webApp or destinationPage null.
		Element baseEle = ele.element("base");
		websiteTemplateConfig.setWebApp(baseEle.attributeValue("webApp"));
		websiteTemplateConfig.setDestinationPage(baseEle.attributeValue("destinationPage"));
	}


	/**
	 * Collects the val attribute of every mapping under every resources element; all values are
	 * "0", so the map works as a set and repeated vals collapse into one entry.
	 */
	Map<String,String> getResources(Element ele)
	{
		Map<String,String> resMap = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("resources");

		while (it.hasNext()) {

			Element resEle = it.next();

			@SuppressWarnings("unchecked")
			Iterator<Element> it2 = resEle.elementIterator("mapping");

			while (it2.hasNext()) {

				Element mappingEle = it2.next();

				resMap.put(mappingEle.attributeValue("val"),"0");

			}
		}

		return resMap;
	}


	Map<String, WebsiteTemplateURL> getKeysMap(Element ele)
	{
		Map<String, WebsiteTemplateURL> KeysMap = new HashMap<String, WebsiteTemplateURL>();

		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("keys");

		while (it.hasNext()) {

			Element keysEle = it.next();
			// The keys map is the only non-null target passed, which sends each url child into the
			// key branch of getUrls.
			getUrls(KeysMap,null, null,keysEle,"url");
		}

		return KeysMap;
	}


	Map<String, WebsiteTemplateURL> getForwardMap(Element ele)
	{
		Map<String, WebsiteTemplateURL> forwardMap = new HashMap<String, WebsiteTemplateURL>();

		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("forwards");

		while (it.hasNext()) {

			Element forwardEle = it.next();

			// Only forwardMap is non-null here, so forward children take the forward branch of
			// getUrls.
			getUrls(null,null, forwardMap, forwardEle,"forward");
		}

		return forwardMap;
	}


	List<WebsiteTemplateURL> getPatterns(Element ele)
	{
		List<WebsiteTemplateURL> patternList = new ArrayList<WebsiteTemplateURL>();

		@SuppressWarnings("unchecked")
		Iterator<Element> it = ele.elementIterator("patterns");

		while (it.hasNext()) {

			Element patternELe = it.next();
			// Only the list is non-null, so url children under patterns take the pattern branch
			// and keep document order.
			getUrls(null, patternList,null, patternELe,"url");
		}

		return patternList;
	}


	/**
	 * Turns each child named nodeName into a WebsiteTemplateURL and files it into whichever target
	 * is non-null. urlMap is checked first, then urlList, then forwardMap, and the callers pass
	 * exactly one. An entry that fails its branch's check is logged and skipped; it does not stop
	 * parsing.
	 */
	@SuppressWarnings("unchecked")
	void getUrls(Map<String, WebsiteTemplateURL> urlMap,
                 List<WebsiteTemplateURL> urlList,
                 Map<String, WebsiteTemplateURL> forwardMap,
                 Element ele,
                 String nodeName)
	{
		Iterator<Element> it = ele.elementIterator(nodeName);

		while (it.hasNext()) {

			Element urlEle = it.next();
			WebsiteTemplateURL u = new WebsiteTemplateURL();

			u.setKey(urlEle.attributeValue("key"));
			u.setDesc(urlEle.attributeValue("desc"));
			u.setDestination(urlEle.attributeValue("destination"));
			u.setPattern(urlEle.attributeValue("pattern"));
			u.setService(urlEle.attributeValue("service"));

			if (urlMap != null) {

				// A key entry needs a key. The first occurrence of a key wins, and later
				// duplicates are dropped with a warning.
				if(StringUtil.isNull(u.getKey())){

					log.warn("在 Keys 标签中的子节点 key 属性不能为空，" + u);
					continue;

				}else if(urlMap.containsKey(u.getKey())){

					log.warn("在 Keys 中，key=" + u.getKey() + "的节点出现多次");
					continue;

				}

				urlMap.put(u.getKey(), u);

			} else if (urlList != null) {

				// A pattern entry only needs a pattern attribute; duplicate patterns are all kept.
				if(StringUtil.isNull(u.getPattern())){

					log.warn("在 Patterns 标签中的子节点 Pattern 属性不能为空，" + u);
					continue;

				}

				urlList.add(u);

			} else if (forwardMap != null) {

				// A forward is skipped only when both key and destination are missing. A later
				// forward with the same key replaces the earlier one, unlike in the keys branch.
				if(StringUtil.isNull(u.getKey()) && StringUtil.isNull(u.getDestination())){

					log.warn("在 forwards 标签中的子节点 key 或 destination 都属性不能为空，" + u);
					continue;

				}

				forwardMap.put(u.getKey(), u);

			}

		}

	}


	/**
	 * Runs manageWtu on every entry in keys, patterns and forwards, changing the beans already
	 * stored in those collections; the null checks let it accept a config whose collections were
	 * never set.
	 */
	void initBaseAttr(WebsiteTemplateConfig websiteTemplateConfig)
	{
		Map<String,WebsiteTemplateURL> keysMap = websiteTemplateConfig.getKeysMap();
		if(keysMap != null) {
			for (String key : keysMap.keySet()) {
				manageWtu(websiteTemplateConfig, keysMap.get(key));
			}
		}

		List<WebsiteTemplateURL> patternsList = websiteTemplateConfig.getPatternsList();
		if(patternsList != null) {
			for (WebsiteTemplateURL wtu : patternsList) {
				manageWtu(websiteTemplateConfig, wtu);
			}
		}
		Map<String,WebsiteTemplateURL> forwardMap = websiteTemplateConfig.getForwardMap();
		if(forwardMap != null) {
			for (String key : forwardMap.keySet()) {
				manageWtu(websiteTemplateConfig, forwardMap.get(key));
			}
		}
	}


	void manageWtu(WebsiteTemplateConfig websiteTemplateConfig,WebsiteTemplateURL wtu)
	{
		// Service names get webApp as their prefix, and destinations get destinationPage.
		wtu.setService(initBaseAttrVal(websiteTemplateConfig.getWebApp(),wtu.getService()));
		wtu.setDestination(initBaseAttrVal(websiteTemplateConfig.getDestinationPage(),wtu.getDestination()));
	}


	/**
	 * With append "shop", the source "order" becomes "shop.order", while "cart.order" already
	 * contains a dot and is returned unchanged. A prefixed result always contains a dot, so
	 * applying this again leaves the value as it is. A source that StringUtil.isNull flags becomes
	 * null, and an append it flags leaves the source unprefixed.
	 */
	String initBaseAttrVal(String append, String source)
	{
		if(StringUtil.isNull(source)){
			return null;
		}
		if(StringUtil.isNull(append)){
			return source;
		}

		if(!source.contains(".")){
			return append + "." + source;

		}else{
			return source;
		}
	}

}
