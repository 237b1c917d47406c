/*
 * Parses content-manager XML files with dom4j into lookup tables: file types keyed by lowercase
 * suffix, flat name/value settings, and preview and download service modes keyed by suffix. The
 * mode readers take a CMSConfig and, for a mode typed "*", draw on its file map, so that map has
 * to be filled before they run for the wildcard to cover anything. Each public method re-reads its
 * file on every call and keeps no state between calls. Later XML entries overwrite earlier ones
 * with the same key.
 */
package space.core.apps.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.bean.CMSConfig;
import space.core.apps.common.bean.CMSDownloadMode;
import space.core.apps.common.bean.CMSFile;
import space.core.apps.common.bean.CMSPreviewMode;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class CMSImpl {
	/**
	 * Walks each group element and each file element inside it, with the group's icon attribute as
	 * the default for its files. The result maps suffix to CMSFile, and a suffix listed in several
	 * file elements keeps the last one read.
	 */
	public static Map<String, CMSFile> initCMSFile(String cmsFilePath) {
		try {
			Map<String, CMSFile> cmsFileMap = new HashMap<String, CMSFile>();
			Document document = XmlUtil.getXmlDocument(cmsFilePath);
			Element element = document.getRootElement();
			for (Iterator<?> item = element.elementIterator("group"); item.hasNext();) {
				Element foo = (Element) item.next();
				String icon = foo.attributeValue("icon");
				for (Iterator<?> itemFile = foo.elementIterator("file"); itemFile.hasNext();) {
					Element fileEle = (Element) itemFile.next();
					String name = fileEle.attributeValue("name");
					// Suffixes are lowercased before use as keys, so "DOC" and "doc" land on the
					// same entry.
					String fileSuffix = fileEle.attributeValue("suffix").toLowerCase();
					// a file's own icon overrides the group icon for that file only
					String fileIcon = StringUtil.notNull(fileEle.attributeValue("icon")) ? fileEle.attributeValue("icon") : icon;
					// A comma list such as "doc,docx" yields two separate CMSFile objects, keyed
					// "doc" and "docx", that share the same name and icon; the pieces are used as
					// keys exactly as split, without trimming.
					if (fileSuffix.contains(",")) {
						String[] multipleSuffix = fileSuffix.split(",");
						for (int i = 0; i < multipleSuffix.length; i++) {
							CMSFile cmsFile = new CMSFile();
							cmsFile.setIcon(fileIcon);
							cmsFile.setSuffix(multipleSuffix[i]);
							cmsFile.setName(name);
							cmsFileMap.put(multipleSuffix[i], cmsFile);
						}
					} else {
						CMSFile cmsFile = new CMSFile();
						cmsFile.setIcon(fileIcon);
						cmsFile.setSuffix(fileSuffix);
						cmsFile.setName(name);
						cmsFileMap.put(fileSuffix, cmsFile);
					}
				}
			}
			return cmsFileMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Collects every attribute element under every attributes element into one flat name-to-value
	 * map. A repeated name keeps the last value, and an attribute lacking name or value is still
	 * stored, with null in its place.
	 */
	public static Map<String, String> initCMSConfig(String cmsConfigPath) {
		try {
			Map<String, String> cmsConfigMap = new HashMap<String, String>();
			Document document = XmlUtil.getXmlDocument(cmsConfigPath);
			Element element = document.getRootElement();
			for (Iterator<?> item = element.elementIterator("attributes"); item.hasNext();) {
				Element foo = (Element) item.next();
				for (Iterator<?> itemAttr = foo.elementIterator("attribute"); itemAttr.hasNext();) {
					Element attrEle = (Element) itemAttr.next();
					String name = attrEle.attributeValue("name");
					String value = attrEle.attributeValue("value");
					cmsConfigMap.put(name, value);
				}
			}
			return cmsConfigMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads the preview modes; type "*" covers every known file suffix not yet mapped.
	 */
	public static Map<String, CMSPreviewMode> initCMSPreviewMode(String cmsFilePath, CMSConfig cmsConfig)
			throws Exception {
		Map<String, CMSPreviewMode> previewModeMap = new HashMap<String, CMSPreviewMode>();
		Document document = XmlUtil.getXmlDocument(cmsFilePath);
		Element rootElement = document.getRootElement();
		// Only the first preview element under the root is read.
		Element headsEle = rootElement.element("preview");
		for (Iterator<?> item = headsEle.elementIterator("mode"); item.hasNext();) {
			Element modeEle = (Element) item.next();
			String type = modeEle.attributeValue("type");
			// A blank or missing type aborts the whole load, even for a mode that would otherwise
			// be skipped for having no service.
			if (!StringUtil.notNull(type)) {
				throw new SpaceNullPointerException("mode 的 type 配置错误");
			}
			Element serviceEle = modeEle.element("service");
			// A mode with no service element contributes nothing to the map.
			if (StringUtil.isNull(serviceEle)) {
				continue;
			}
			String name = serviceEle.attributeValue("name");
			String destination = serviceEle.attributeValue("destination");
			CMSPreviewMode previewMode = new CMSPreviewMode();
			previewMode.setServiceName(name);
			previewMode.setDestination(destination);
			// The wildcard only fills suffixes not mapped at that moment. Modes declared before it
			// keep their suffixes, and explicit modes after it overwrite its entries through put.
			// With file map {doc, pdf}, a "pdf" mode followed by "*" gives pdf to the first mode
			// and doc to the wildcard.
			if ("*".equals(type)) {
				setPreviewModeMap(previewModeMap, previewMode, cmsConfig.getFileMap());
				continue;
			}
			// A type written as a JSON array, e.g. ["png","jpg"], maps each listed suffix to the
			// same CMSPreviewMode instance; types are not lowercased here, unlike file suffixes.
			if (type.startsWith("[") && type.endsWith("]")) {
				List<String> typeList = (List<String>) GsonUtil.jsonToList(type);
				for (String v : typeList) {
					previewModeMap.put(v, previewMode);
				}
			} else {
				previewModeMap.put(type, previewMode);
			}
		}
		return previewModeMap;
	}

	/**
	 * Reads the download modes; type "*" covers every known file suffix not yet mapped.
	 */
	public static Map<String, CMSDownloadMode> initCMSDownloadMode(String cmsFilePath, CMSConfig cmsConfig)
			throws Exception {
		// Mirrors initCMSPreviewMode but reads the first download element, building
		// CMSDownloadMode values under the same wildcard, array and skip rules.
		Map<String, CMSDownloadMode> downloadModeMap = new HashMap<String, CMSDownloadMode>();
		Document document = XmlUtil.getXmlDocument(cmsFilePath);
		Element rootElement = document.getRootElement();
		Element headsEle = rootElement.element("download");
		for (Iterator<?> item = headsEle.elementIterator("mode"); item.hasNext();) {
			Element modeEle = (Element) item.next();
			String type = modeEle.attributeValue("type");
			if (!StringUtil.notNull(type)) {
				throw new SpaceNullPointerException("mode 的 type 配置错误");
			}
			Element serviceEle = modeEle.element("service");
			if (StringUtil.isNull(serviceEle)) {
				continue;
			}
			String name = serviceEle.attributeValue("name");
			String destination = serviceEle.attributeValue("destination");
			CMSDownloadMode downloadMode = new CMSDownloadMode();
			downloadMode.setServiceName(name);
			downloadMode.setDestination(destination);
			if ("*".equals(type)) {
				setDownloadModeMap(downloadModeMap, downloadMode, cmsConfig.getFileMap());
				continue;
			}
			if (type.startsWith("[") && type.endsWith("]")) {
				List<String> typeList = (List<String>) GsonUtil.jsonToList(type);
				for (String v : typeList) {
					downloadModeMap.put(v, downloadMode);
				}
			} else {
				downloadModeMap.put(type, downloadMode);
			}
		}
		return downloadModeMap;
	}

	/**
	 * Maps the given mode to every file suffix that has no mode yet.
	 */
	private static void setDownloadModeMap(Map<String, CMSDownloadMode> downloadModeMap, CMSDownloadMode downloadMode,
			Map<String, CMSFile> fileMap) {
		// A null file map leaves the mode map unchanged, so the wildcard then covers nothing.
		if (StringUtil.isNull(fileMap)) {
			return;
		}
		for (String key : fileMap.keySet()) {
			// The containsKey check keeps the wildcard from replacing any entry placed by an
			// earlier mode.
			if (downloadModeMap.containsKey(key)) {
				continue;
			}
			downloadModeMap.put(key, downloadMode);
		}
	}

	/**
	 * Maps the given mode to every file suffix that has no mode yet.
	 */
	private static void setPreviewModeMap(Map<String, CMSPreviewMode> downloadModeMap, CMSPreviewMode downloadMode,
			Map<String, CMSFile> fileMap) {
		if (StringUtil.isNull(fileMap)) {
			return;
		}
		for (String key : fileMap.keySet()) {
			if (downloadModeMap.containsKey(key)) {
				continue;
			}
			downloadModeMap.put(key, downloadMode);
		}
	}

	/**
	 * Lists the preview modes with their types, service, destination and size.
	 */
	public static List<Map<String, Object>> initCMSPreviewModeList(String cmsFilePath, CMSConfig cmsConfig)
			throws Exception {
		// Unlike initCMSPreviewMode, one map per mode element is kept in document order and the
		// wildcard is not expanded: "*" appears as a single-item model list.
		List<Map<String, Object>> previewModeList = new ArrayList<Map<String, Object>>();
		Document document = XmlUtil.getXmlDocument(cmsFilePath);
		Element rootElement = document.getRootElement();
		Element headsEle = rootElement.element("preview");
		for (Iterator<?> item = headsEle.elementIterator("mode"); item.hasNext();) {
			Element modeEle = (Element) item.next();
			String type = modeEle.attributeValue("type");
			if (!StringUtil.notNull(type)) {
				throw new SpaceNullPointerException("mode 的 type 配置错误");
			}
			Map<String, Object> previewMap = new HashMap<String, Object>();
			// The map is added before the service check, so a mode without a service still
			// appears, holding only its model list.
			previewModeList.add(previewMap);
			if (type.startsWith("[") && type.endsWith("]")) {
				List<String> typeList = (List<String>) GsonUtil.jsonToList(type);
				previewMap.put("model", typeList);
			} else {
				List<String> typeList = new ArrayList<String>();
				typeList.add(type);
				previewMap.put("model", typeList);
			}
			Element serviceEle = modeEle.element("service");
			if (StringUtil.isNull(serviceEle)) {
				continue;
			}
			previewMap.put("service", serviceEle.attributeValue("name"));
			previewMap.put("destination", serviceEle.attributeValue("destination"));
			// Width and height pass through as raw attribute strings, null when absent.
			previewMap.put("width", serviceEle.attributeValue("width"));
			previewMap.put("height", serviceEle.attributeValue("height"));
		}
		return previewModeList;
	}
}
