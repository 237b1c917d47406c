/*
 * Loads one module's named SQL queries from an XML file. Each child of the root becomes a SQL
 * object with its attributes, param list and where clauses, and is validated and stored by name.
 * Elements that fail validation or parsing are printed and skipped, so the map holds only the
 * valid ones. A later element with the same name replaces an earlier one.
 */
package space.core.apps.common.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.common.bean.Param;
import space.core.apps.common.bean.SQL;
import space.core.apps.common.bean.Where;
import space.core.common.utils.BooleanUtil;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class SQLServices {
	
	/**
	 * mkDm is never read here. A missing file throws FileNotFoundException, while a root with no
	 * children yields an empty map.
	 */
	public static Map<String, SQL> getSQLByXmlPath(String mkDm, String xmlPath) throws FileNotFoundException {
		File file = new File(xmlPath);
		if (!file.exists()) {
			throw new FileNotFoundException(xmlPath + " 配置文件不存在");
		}
		Document document = XmlUtil.getXmlDocument(xmlPath);
		Element element = document.getRootElement();
		Map<String, SQL> SQLMap = new HashMap<>();
		List<Element> eleList = element.elements();
		for (Element ele : eleList) {
			try {
				SQL sql = new SQL();
				sql.setSort(ele.elementText("sort"));
				sql.setName(ele.attributeValue("name"));
				sql.setDesc(ele.attributeValue("desc"));
				sql.setContent(ele.elementText("content"));
				sql.setRetName(ele.attributeValue("retName"));
				sql.setObjClass(ele.attributeValue("objClass"));
				sql.setTableAlias(ele.attributeValue("tableAlias"));
				sql.setAppPage(BooleanUtil.strToBoolean(ele.attributeValue("appPage")));
				sql.setParamList(getParamList(ele, sql.getName()));
				sql.setWhereMap(getWhereMap(ele, sql.getName()));
				validation(sql);
				SQLMap.put(sql.getName(), sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SQLMap;
	}

	// 校验配置信息
	private static void validation(SQL sql) throws SpaceNullPointerException {
		// name, retName and content are required. sort, objClass, tableAlias and appPage may be
		// absent.
		if (StringUtil.isNull(sql.getName()) || StringUtil.isNull(sql.getRetName())
				|| StringUtil.isNull(sql.getContent())) {
			throw new SpaceNullPointerException("必要属性缺失，请检查。 SQL=" + sql);
		}
	}
	
	// 参数配置
	private static List<Param> getParamList(Element ele, String sqlName) {
		List<Param> paramList = new ArrayList<>();
		Iterator<?> it = ele.elementIterator("param");
		while (it.hasNext()) {
			Element paramEle = (Element) it.next();
			String name = paramEle.attributeValue("name");
			String value = paramEle.attributeValue("value"); 
			String scope = paramEle.attributeValue("scope");
			// A param without name or value is reported on stderr and skipped. scope may be null.
			if (StringUtil.isNull(name) || StringUtil.isNull(value)) {
				System.err.println("SQL " + sqlName + "出现错误的 Param 节点，name和value属性不能为空");
				continue;
			}
			Param param = new Param(name, value, scope);
			paramList.add(param);
		}
		return paramList;
	}
	
	// Where 配置
	private static Map<String, Where> getWhereMap(Element ele, String sqlName) throws Exception {
		Map<String, Where> whereMap = new HashMap<>();
		Iterator<?> it = ele.elementIterator("where");
		while (it.hasNext()) {
			Element paramEle = (Element) it.next();
			String name = paramEle.attributeValue("name");
			String desc = paramEle.attributeValue("desc");
			String sql = paramEle.elementText("sql");
			
			if (StringUtil.isNull(name) || StringUtil.isNull(sql)) {
				System.err.println("CodeBook " + sqlName + "出现错误的 Where 节点，name或sql属性不能为空");
				continue;
			}
			// Params nested in a where element follow the same rules and bind only when that
			// clause is active. A repeated where name overwrites the earlier clause.
			Where where = new Where(name, desc, sql, getParamList(paramEle, sqlName));
			whereMap.put(name, where);
		}
		return whereMap;
	}
	
}
