/*
 * Parses condition elements into Conditions beans, either from the root of a predefined-condition
 * XML file or from a given element with a default validation class. Each condition reads its name,
 * desc, ui, v-class, v-method, data-service and tips attributes. One lacking name, desc, ui, a
 * validation class or v-method is logged as a warning and skipped rather than failing the load.
 */
package space.core.apps.bpm.conditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.bpm.bean.Conditions;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

public class ConditionsImpl {

	static Logger log = LogManager.getLogger(ConditionsImpl.class);

	public static List<Conditions> initPredefineConfig(String predefineXmlPath) {
		Document document = XmlUtil.getXmlDocument(predefineXmlPath);
		Element rootElement = document.getRootElement();

		// Passing null as the default means each predefined condition must carry its own v-class
		// or be skipped.
		return getCondition(rootElement, null);
	}

	public static List<Conditions> initConditions(Element element, String vClass) {
		return getCondition(element, vClass);
	}

	/**
	 * 通用解析方法
	 */
	private static List<Conditions> getCondition(Element element, String vClass) {
		List<Conditions> conditionsList = new ArrayList<>();
		Iterator<?> item = element.elementIterator("condition");
		while (item.hasNext()) {
			Element ele = (Element) item.next();
			Conditions conditions = new Conditions(ele.attributeValue("name"), ele.attributeValue("desc"),
					ele.attributeValue("ui"));
			String vCls = ele.attributeValue("v-class");
			// The condition's own v-class wins; otherwise the caller's default applies. For
			// example, with default "a.B" and no v-class attribute, the condition uses "a.B".
			conditions.setvClass(StringUtil.isNull(vCls) ? vClass : vCls);
			conditions.setvMethod(ele.attributeValue("v-method"));
			conditions.setDataService(ele.attributeValue("data-service"));
			// data-service and tips are optional and are not part of the completeness check below.
			conditions.setTips(ele.attributeValue("tips"));

			if (StringUtil.isNull(conditions.getName()) || StringUtil.isNull(conditions.getDesc())
					|| StringUtil.isNull(conditions.getUi()) || StringUtil.isNull(conditions.getvClass())
					|| StringUtil.isNull(conditions.getvMethod())) {
				log.warn("流程条件属性不足，跳过加载，object=" + conditions);
				continue;
			}

			conditionsList.add(conditions);
		}
		return conditionsList;
	}
}
