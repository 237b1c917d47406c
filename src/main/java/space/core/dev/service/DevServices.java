/*
 * Builds a map of service definitions, keyed by name, from an XML file whose "service" elements
 * may nest inside one another. Recursion walks every level and puts each service into one flat
 * map, so nested and top-level names share a single namespace and a later duplicate overwrites an
 * earlier one. A child with an empty "public" or "publicAll" attribute takes its parent's already
 * resolved value. A service naming a predefined service gets its class and method copied from
 * DevWebApp.devPredefineService, so that map must be loaded first. A missing file or any exception
 * gives null.
 */
package space.core.dev.service;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;
import space.core.dev.bean.Param;
import space.core.dev.bean.Service;
import space.core.dev.common.DevWebApp;

public class DevServices implements Serializable {

	private static final long serialVersionUID = -4418001937510343997L;
	/**
	 * A single flat map that holds services from every nesting depth.
	 */
	private Map<String, Service> serviceMap = new HashMap<String, Service>();	// service 集合

	public Map<String, Service> getServiceMap() {
		return serviceMap;
	}

	private void setServiceMap(Map<String, Service> serviceMap) {
		this.serviceMap = serviceMap;
	}

	/**
	 * 通过xml配置文件获取DevService信息
	 */
	public static DevServices getDevServicesByXML(String xmlPath) {
		try {
			File file = new File(xmlPath);
			if(file.exists() == false) {
				System.out.println("文件不存在 @" + xmlPath);
				return null;
			}

			Document document = XmlUtil.getXmlDocument(xmlPath);
			Element rootElement = document.getRootElement();

			// null as the parent means top-level services have nothing to inherit from.
			DevServices services = getDevService(rootElement, new DevServices(), null);

			return services;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	@SuppressWarnings("unchecked")
	private static DevServices getDevService(Element rootElement, DevServices services, Service lastService) {
		Map<String, Service> serviceMap = services.getServiceMap();
		// Only direct "service" children are visited on each call; the recursive call below
		// descends one level, so the recursion depth equals the XML nesting depth.
		for (Iterator<Element> item=rootElement.elementIterator("service"); item.hasNext();) {
			// service 节点
			Element ele = item.next();

			// 节点 service，全称：服务
			Service service = getService(ele, lastService);
			// The service is put before its children are processed, so a nested service with the
			// same name replaces it in the map.
			serviceMap.put(service.getName(), service);

			// 递归处理嵌套的 service 节点
			getDevService(ele, services, service);
		}

		if(serviceMap != null) {
			services.setServiceMap(serviceMap);
		}

		return services;
	}

	/**
	 * 完成service的属性赋值
	 *			parentService 的使用：属性为空时继承父节点 public、publicAll
	 */
	private static Service getService(Element ele, Service parentService) {

		Service service = new Service(ele.attributeValue("name"), ele.attributeValue("desc"));
		service.setClassName(ele.attributeValue("class"));
		service.setMethod(ele.attributeValue("method"));
		service.setJsp(ele.attributeValue("jsp"));

		service.setPredefineService(ele.attributeValue("predefine"));	// 预定义 Service

		// public
		String publicKey = ele.attributeValue("public");
		// Inheritance is transitive, because the parent's value was itself resolved before this
		// call. With public="x" on a root service and nothing on its child or grandchild, both
		// resolve to "x".
		if(StringUtil.isNull(publicKey) && parentService != null) {	// 继承父节点
			service.setPublicKey(parentService.getPublicKey());
		}else {
			service.setPublicKey(publicKey);
		}
		// publicAll
		String publicAll = ele.attributeValue("publicAll");
		if(StringUtil.isNull(publicAll) && parentService != null) {	// 继承父节点
			service.setPublicAll(parentService.getPublicAll());
		}else {
			service.setPublicAll(publicAll);
		}
		// paramVerify
		service.setParamVerify(ele.attributeValue("paramVerify"));

		// param
		service.setParamList(getParamList(ele));

		// predefine Service
		initPredefineService(service);

		return service;
	}

	/**
	 * 一个service对应有多个param参数
	 * 完成param节点的获取
	 * @param ele service节点对象
	 * @return {@link Service} 的 param 集合
	 */
	private static List<Param> getParamList(Element ele) {
		// 临时存储 param
		List<Param> paramList = new ArrayList<Param>();
		// 循环处理是否有param
		for(Iterator<?> it=ele.elementIterator("param"); it.hasNext();) {
			Element paramE = (Element) it.next();
			String name = paramE.attributeValue("name");
			String value = paramE.attributeValue("value");

			Param param = new Param(name, value);
			paramList.add(param);
		}

		return paramList;
	}

	/**
	 * 预定义Service处理
	 */
	private static void initPredefineService(Service s) {
		if(StringUtil.notNull(s.getPredefineService())) {
			// The lookup is by name in the already loaded DevWebApp.devPredefineService. When the
			// name is unknown, a message is printed and the element's own class and method stay in
			// place.
			Service predefineService = DevWebApp.devPredefineService.getServiceMap().get(s.getPredefineService());

			if(predefineService != null) {
				s.setClassName(predefineService.getClassName());
				s.setMethod(predefineService.getMethod());
			}else {
				System.out.println("Predefine Service 未定义 => " + s.getPredefineService());
			}
		}
	}
}
