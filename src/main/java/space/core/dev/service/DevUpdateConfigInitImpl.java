/*
 * Reads an XML update config file into a DevUpdate bean and checks it before returning.
 * initDevUpdateConfig parses the document, fills token, basePath, IP whitelist and shell paths
 * from direct children of the root element, then calls validation. Each getter reads the "value"
 * attribute of its element, and a missing element leaves that field null or its collection empty.
 * Outside the DEV environment, any empty field makes validation throw, so a config loaded there
 * always has all four fields set.
 */
package space.core.dev.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.core.common.utils.ProjectEnvironmentUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.dev.service.action.update.common.bean.DevUpdate;

public class DevUpdateConfigInitImpl {

	/**
	 * 读取更新配置文件并验证其中的数据是否合法，非 DEV 环境下（生产环境、测试环境）必须要有更新配置，并且不能让部分数据为 空
	 * @param devUpdateConfigXmlFile
	 * @return
	 * @throws SpaceNullPointerException
	 */
	public static DevUpdate initDevUpdateConfig(String devUpdateConfigXmlFile) throws SpaceNullPointerException {
		DevUpdate du = new DevUpdate();
		Document document = XmlUtil.getXmlDocument(devUpdateConfigXmlFile);
		Element element = document.getRootElement();
		
		du.setToken(getToken(element));
		du.setBasePath(getBasePath(element));
		du.setIpWhiteList(getIpWhiteList(element));
		du.setShellsMap(getShells(element));
		
		validation(du);
		return du;
	}
	
	/**
	 * In DEV every field may be empty. Elsewhere the checks run in a fixed order (IP whitelist,
	 * token, basePath, shells), and only the first failing one is reported.
	 */
	static void validation(DevUpdate du) throws SpaceNullPointerException{
		
		if(ProjectEnvironmentUtil.isDEV()){//DEV环境无需验证
			return;
		} 
		if(du.getIpWhiteList() == null || du.getIpWhiteList().size() == 0){
			throw new SpaceNullPointerException("在非 DEV 环境下， Update config IpWhiteList 不能为空");
		}
		if(StringUtil.isNull(du.getToken())){
			throw new SpaceNullPointerException("在非 DEV 环境下， Update config Token 不能为空");
		}
		if(StringUtil.isNull(du.getBasePath())){
			throw new SpaceNullPointerException("在非 DEV 环境下， Update config BasePath 不能为空");
		}
		if(du.getShellsMap() == null || du.getShellsMap().size() == 0){
			throw new SpaceNullPointerException("在非 DEV 环境下， Update Shells 不能为空");
		}
		
	}

	/**
	 * Only the first <token> child of the root is read; any later ones are ignored. If there is no
	 * token element, or it has no value attribute, the result is null.
	 */
	static String getToken(Element element) {
		Iterator<?> item = element.elementIterator("token");
		Object tokenEleObj = item.hasNext() ? item.next() : null;
		
		if(tokenEleObj != null){
			Element tokenEle = (Element) tokenEleObj;
    		String token = tokenEle.attributeValue("value");
    		return token;
		}
		return null;
	}
	
	static String getBasePath(Element element) {
		Iterator<?> item = element.elementIterator("basePath");
		Object eleObj = item.hasNext() ? item.next() : null;
		
		if(eleObj != null){
			Element basePathEle = (Element) eleObj;
			String value = basePathEle.attributeValue("value");
			return value;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	static List<String> getIpWhiteList(Element element) {
		List<String> ipWhiteList = new ArrayList<String>();
		Iterator<?> item = element.elementIterator("ipWhiteList");
		while(item.hasNext()){
			Element ipWhiteListEle = (Element) item.next();
			Iterator<Element> item2 = ipWhiteListEle.elementIterator("ip");
			while(item2.hasNext()){
				Element ipEle = item2.next();
	    		String ip = ipEle.attributeValue("value");
				if(StringUtil.notNull(ip)){
					ipWhiteList.add(ip);
				}
			}
		}
		return ipWhiteList;
	}
	
	@SuppressWarnings("unchecked")
	static Map<String, String> getShells(Element element) {
		Map<String, String> shellsMap = new HashMap<String, String>();
		Iterator<?> item = element.elementIterator("shells");
		while(item.hasNext()){
			Element shellsEle = (Element) item.next();
			
			getShellNodeValue(shellsMap, shellsEle, "serverRestartShellFilePath");
			getShellNodeValue(shellsMap, shellsEle, "serverShutdownShellFilePath");
		}
		return shellsMap;
	}

	/**
	 * A missing child leaves the key out of the map. A child without a value attribute is still
	 * stored, with a null value, which counts toward the map's size in validation.
	 */
	static void getShellNodeValue(Map<String, String> shellsMap, Element ele, String nodeName) {
		Element childEle = XmlUtil.getNode(ele, nodeName);
		
		if(childEle != null){
			shellsMap.put(nodeName, childEle.attributeValue("value"));
		}
	}

}
