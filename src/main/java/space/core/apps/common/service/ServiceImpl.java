/*
 * Loads service definitions from an XML configuration file into a Services registry, and checks
 * request parameters against a service's verify rules. getServicesByXML parses the file and passes
 * the root element to the recursive getService. That method turns each nested service element into
 * a Service, validates its name, applies inherited flags from the parent, records it in the map,
 * permission list and public map, then descends into it. One Services object can be passed to
 * several loads, so results accumulate and service names must be unique across all of them.
 * verifyServiceParam is called separately, at request time.
 */
package space.core.apps.common.service;

import base.pojo.CoreMk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.ParamVerify;
import space.core.apps.common.bean.Permission;
import space.core.apps.common.bean.Service;
import space.core.apps.common.bean.ServiceNext;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.RegexUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class ServiceImpl {
	static Logger log = LogManager.getLogger(ServiceImpl.class);
	
	/**
	 * 解析指定配置文件中的服务
	 * @param mk
	 * @param xmlPath
	 * @return
	 * @throws Exception
	 */
	public static Services getServicesByXML(CoreMk mk, String xmlPath) throws Exception{
		// A fresh registry, so this overload yields only the services of this one file.
		Services services = new Services();
		getServicesByXML(mk, xmlPath, services);
		return services;
	}
	
	/**
	 * 解析指定配置文件中的服务
	 * @param mk
	 * @param xmlPath
	 * @param services
	 * @throws Exception
	 */
	public static void getServicesByXML(CoreMk mk, String xmlPath, Services services) throws Exception{
		File file = new File(xmlPath);
		// Existence is checked first so a missing path fails with a message naming it, before the
		// XML parser is called.
		if (!file.exists()) {
			throw new FileNotFoundException("文件不存在 @"+xmlPath);
		}
		Document document = XmlUtil.getXmlDocument(xmlPath);
		Element rootElement = document.getRootElement();
		getService(mk, rootElement, services, xmlPath);
	}
	
	/**
	 * 穷举归集 Service
	 * @param mk
	 * @param rootElement
	 * @param services
	 * @param configFilePath
	 * @throws Exception
	 */
	private static void getService(CoreMk mk, Element rootElement, Services services, String configFilePath) throws Exception{
		Map<String, Service> serviceMap = services.getServiceMap();
		// The root element usually has no name, so top-level services get "" as their parent.
		String _parentServiceName = rootElement.attributeValue("name");
		_parentServiceName = _parentServiceName==null?"":_parentServiceName;
		
		Service parService = serviceMap.get(_parentServiceName); 
		// When the parent is not registered (the root case), a blank Service is used, so there are
		// no inherited flags to apply.
		parService = parService==null?new Service():parService;
		
		int _childrenSize = 0; 
		int _childrenAuthorizationSize = 0;
		
		Iterator<?> item = rootElement.elementIterator("service");
		while (item.hasNext()) {
			Element ele = (Element)item.next();
			Service service = getService(ele, mk);
			service.setParent(_parentServiceName);
			service.setConfigFilePath(configFilePath);
			
			// The name is checked before the put below, so the duplicate test sees only previously
			// loaded services, including those from earlier files in the same registry.
			verifyService(serviceMap, service);
			
			// 子服务缺省继承父服务的 authorization、login 和 public
			if("false".equals(parService.getAuthorization())) service.setAuthorization("false");
			if("false".equalsIgnoreCase(parService.getLogin())) service.setLogin("false");
			if("true".equalsIgnoreCase(parService.getPublicKey())) service.setPublicKey("true");
			
			// 需要授权的服务加入权限列表
			if("true".equalsIgnoreCase(service.getAuthorization())) services.getPermissionList().add(new Permission(service.getName(), service.getDesc(), service.getTitle(), _parentServiceName));
			
			//无需登录直接访问
			if("true".equalsIgnoreCase(service.getPublicKey())) services.getNoPermissionMap().put(service.getName(), _parentServiceName);
			
			_childrenSize++;
			// Counts use an exact, case-sensitive "true", while the permission list above accepts
			// any case, so "TRUE" is listed but not counted.
			if("true".equals(service.getAuthorization())) _childrenAuthorizationSize++;
			
			// The child must be stored before recursing, because the nested call looks itself up
			// by its name attribute to act as parent for its own children.
			serviceMap.put(service.getName(), service);
			getService(mk, ele, services, configFilePath);
		}
		// Counts cover direct children only; grandchildren are counted on their own parent during
		// recursion.
		parService.setChildrenSize(_childrenSize);
		parService.setChildrenAuthorizationSize(_childrenAuthorizationSize);
		
		if(serviceMap != null) services.setServiceMap(serviceMap);
	}
	
	/**
	 * 获取服务
	 * @param ele
	 * @param mk
	 * @return
	 * @throws Exception
	 */
	private static Service getService(Element ele, CoreMk mk) throws Exception{
		// Missing attributes come back as null and are stored as null; predefine may then replace
		// class and method.
		Service service = new Service(ele.attributeValue("name"), ele.attributeValue("desc"));
		service.setTitle(ele.attributeValue("title"));
		service.setClassName(ele.attributeValue("class"));
		service.setMethod(ele.attributeValue("method"));
		service.setPredefineService(ele.attributeValue("predefine"));
		service.setLogin(ele.attributeValue("login"));
		service.setPublicKey(ele.attributeValue("public"));
		service.setAuthorization(ele.attributeValue("authorization"));
		service.setRequestMethod(ele.attributeValue("requestMethod"));
		service.setParamVerify(getParamVerify(ele));
		service.setParamList(getParamList(ele));
		service.setServiceNextList(getServiceNext(ele, mk));
		
		initPredefineService(service);
		return service;
	}
	
	/**
	 * 获取校验器
	 * @param ele
	 * @return
	 */
	private static ParamVerify getParamVerify (Element ele){
		Element paramE;
		
		Iterator<?> it = ele.elementIterator("verify");
		// Only the first verify element is read; any others are ignored. With none, null is
		// returned, which verifyServiceParam treats as nothing to check.
		if (it.hasNext()) {
			paramE = (Element)it.next();
			
			ParamVerify pv = new ParamVerify();
			
			// param 必填验证
			String param_required = paramE.attributeValue("required");
			// param 数字类型验证
			String param_number = paramE.attributeValue("number");
			
			// Lists are comma-separated, e.g. "id, name" gives "id" and " name"; the spaces are
			// trimmed later, at lookup time.
			if(StringUtil.notNull(param_required)) pv.setRequired(param_required.split(","));
			if(StringUtil.notNull(param_number)) pv.setNumber(param_number.split(","));
			
			return pv;
		}else{
			return null;
		}
	}
	
	/**
	 * 获取请求参数
	 * @param ele
	 * @return
	 */
	private static List<Param> getParamList (Element ele){
		List<Param> paramList = new ArrayList<Param>();
		Element paramE;
		
		// Returns an empty list, never null, when there are no param children; also reused for the
		// params of next nodes.
		Iterator<?> it = ele.elementIterator("param");
		while (it.hasNext()) {
			paramE = (Element)it.next();
			
			String name = paramE.attributeValue("name");
			String value = paramE.attributeValue("value");
			String scope = paramE.attributeValue("scope");
			
			Param param = new Param(name, value, scope);
			paramList.add(param);
		}
		return paramList;
	}
	
	/**
	 * 获取下游子节点服务
	 * @param ele
	 * @return
	 * @throws Exception 
	 */
	private static List<ServiceNext> getServiceNext (Element ele, CoreMk mk) throws Exception{
		// Stays null when there are no next elements, so callers get null rather than an empty
		// list.
		List<ServiceNext> serviceNextList = null;
		Element nextEle;
		
		boolean isNameNullFlag = false;
		Iterator<?> it = ele.elementIterator("next");
		while (it.hasNext()) {
			if(serviceNextList==null) serviceNextList = new ArrayList<ServiceNext>();
			nextEle = (Element)it.next();
			
			String name = nextEle.attributeValue("name");
			String service = nextEle.attributeValue("service");
			String destination = nextEle.attributeValue("destination");
			String refresh = nextEle.attributeValue("refresh");
			
			
			ServiceNext sn = new ServiceNext(name, service, destination);
			// Only the exact string "true" turns refresh on.
			sn.setRefresh(StringUtil.notNull(refresh) && "true".equals(refresh));
			sn.setParamList(getParamList(nextEle));
			
			if(StringUtil.isNull(sn.getDestination())) throw new SpaceNullPointerException("Next 节点的 destination 属性不能为空，"+sn);
			
			if(StringUtil.notNull(sn.getService())){
				String[] serviceAry = sn.getService().split("\\.");
				
				// A service reference with one part gets the module prefix; "a.b" is kept as is;
				// "a.b.c" is rejected.
				if(serviceAry.length>2) throw new SpaceRuntimeException("Next 节点的 service 属性配置错误，"+sn);
				
				if(serviceAry.length==1) sn.setService(mk.getDm()+"."+sn.getService());
			}
			
			if(StringUtil.notNull(sn.getDestination())){
				String[] desAry = sn.getDestination().split("\\.");
				
				// A destination needs two or three parts: "x" throws, "x.y" becomes prefix +
				// ".x.y", "x.y.z" is kept, four parts throw.
				if(desAry.length<2 || desAry.length>3) throw new SpaceRuntimeException("Next 节点的 destination 属性配置错误，"+sn);
				
				if(desAry.length==2) sn.setDestination(mk.getDm()+"."+sn.getDestination());
			}
			if(StringUtil.isNull(sn.getName())) isNameNullFlag = true;
			
			serviceNextList.add(sn);
		}
		// A single unnamed next is allowed; once there are two or more, every one needs a name,
		// presumably so they can be told apart.
		if(isNameNullFlag && serviceNextList.size()>1) throw new SpaceRuntimeException("当声明了多个 Next 节点的时候，不允许出现 name 为空的节点，"+GsonUtil.toJson(serviceNextList));
		
		return serviceNextList;
	}
	
	/**
	 * 初始化预定义服务
	 * @param s
	 */
	private static void initPredefineService(Service s){
		// Copies only class and method from the predefined service; other attributes of this
		// service stay as configured. Lookup is by the predefine value in the global predefined
		// registry.
		if(StringUtil.notNull(s.getPredefineService())){
			Service service = CommonVars.appPredefineService.getServiceMap().get(s.getPredefineService());
			if(service != null){
				s.setClassName(service.getClassName());
				s.setMethod(service.getMethod());
			}else{
				System.out.println("Predefine Service 未定义  => "+s.getPredefineService());
			}
		}
	}
	
	/**
	 * 入参验证
	 * @param request
	 * @param paramVerify
	 * @return
	 */
	public static boolean verifyServiceParam(HttpServletRequest request, ParamVerify paramVerify){
		boolean flag = true;
		if(paramVerify == null) return flag;
		
		try {
			if(paramVerify.getRequired() != null){
				for (int i = 0; i < paramVerify.getRequired().length; i++) {
					// Stops at the first required name whose request value is empty, so only that
					// one is logged.
					if(StringUtil.isNull(request.getParameter(paramVerify.getRequired()[i].trim()))){
						log.warn("Required param => "+paramVerify.getRequired()[i]);
						flag = false;
						break;
					}
				}
			}
			
			if(flag == false) return flag;			
			if(paramVerify.getNumber() != null){
				for (int i = 0; i < paramVerify.getNumber().length; i++) {
					String str = request.getParameter(paramVerify.getNumber()[i].trim());
					
					// Empty values pass the number check; only a non-empty, non-numeric value
					// fails, e.g. "12" passes, "12a" fails.
					if(!StringUtil.isNull(str) && !StringUtil.isNumber(str)){
						log.warn("Not Number param => "+paramVerify.getNumber()[i]+", value="+str);
						flag = false;
						break;
					}
				}
			}
			return flag;
		} catch (Exception e) {
			// Any failure while reading parameters is reported as a failed verification rather
			// than thrown.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 判断服务名是否是符合规则的
	 * @param serviceMap
	 * @param service
	 * @throws SpaceRuntimeException
	 */
	private static void verifyService(Map<String, Service> serviceMap, Service service) throws SpaceRuntimeException{
		// Names must be 2 to 200 letters, digits or underscores: "ab_1" passes, "a" or "a-b"
		// throws.
		if(!RegexUtil.isMatch(service.getName(), "^[a-zA-Z0-9_]{2,200}$")){
			throw new SpaceRuntimeException("服务名由2~200位大小写字母和下划线组成，："+service);
		}
		
		Service existService = serviceMap.get(service.getName());
		if(existService != null) throw new SpaceRuntimeException("重复的服务名，请检查："+service + "; \n"+existService);
	}
}
