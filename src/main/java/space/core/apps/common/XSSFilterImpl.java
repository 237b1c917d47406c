/*
 * Parses an XSS configuration XML into a whitelist of parameter names and an ordered list of
 * replacement rules, then applies them to parameter values. getXSSFilterBean only parses. Storing
 * its result in CommonVars.xssFilterBean is left to the caller. Both filter methods read that
 * shared field on each call, so a newly installed bean takes effect right away.
 */
package space.core.apps.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.bean.XssFilterBean;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

/**
 * XSS 过滤：读取 xssFilterXmlPath 配置文件，SpaceRequest 取参数值时调用。
 * <pre>
 * &lt;xss&gt;
 * 	&lt;whiteList&gt;&lt;filter name="content"/&gt;&lt;/whiteList&gt;
 * 	&lt;blackList&gt;&lt;filter from="&amp;lt;" to="&amp;amp;lt;"/&gt;&lt;/blackList&gt;
 * &lt;/xss&gt;
 * </pre>
 * 未加载配置（CommonVars.xssFilterBean 为 null）时参数值原样返回。
 */
public class XSSFilterImpl {

	/**
	 * 解析 XSS 配置文件
	 * @param xmlPath 绝对路径
	 * @return XssFilterBean
	 * @throws Exception
	 */
	public static XssFilterBean getXSSFilterBean(String xmlPath) throws Exception {
		// Existence is checked first, so a bad path fails with a message that names the path
		// instead of a parser error.
		if (!new File(xmlPath).exists()) {
			throw new FileNotFoundException("文件不存在 @" + xmlPath);
		}
		Document document = XmlUtil.getXmlDocument(xmlPath);
		Element rootElement = document.getRootElement();
		XssFilterBean bean = new XssFilterBean();

		// A missing whiteList element just leaves the whitelist empty.
		Element whiteListEle = rootElement.element(ConstVars.WHITE_LIST);
		if (whiteListEle != null) {
			Iterator<?> it = whiteListEle.elementIterator(ConstVars.FILTER);
			while (it.hasNext()) {
				String name = ((Element) it.next()).attributeValue(ConstVars.FILTER_NAME);
				// Filter entries whose name StringUtil.notNull rejects are skipped.
				if (StringUtil.notNull(name)) {
					bean.getWhiteList().add(name);
				}
			}
		}

		// A missing blackList element leaves no replacement rules, so filterChar returns values
		// unchanged.
		Element blackListEle = rootElement.element(ConstVars.BLACK_LIST);
		if (blackListEle != null) {
			Iterator<?> it = blackListEle.elementIterator(ConstVars.FILTER);
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				String from = ele.attributeValue(ConstVars.FILTER_FROM);
				String to = ele.attributeValue(ConstVars.FILTER_TO);
				// 空的 from 无法替换，跳过
				if (from == null || from.isEmpty()) {
					continue;
				}
				// A missing "to" attribute turns the rule into a deletion. A repeated "from" keeps
				// its first position in the map but takes the last "to".
				bean.getBlackList().put(from, to == null ? "" : to);
			}
		}
		return bean;
	}

	/**
	 * 参数是否在白名单中（白名单中的参数不过滤）
	 * @param paramName 参数名
	 * @return true 不过滤
	 */
	public static boolean filterWhiteList(String paramName) {
		XssFilterBean bean = CommonVars.xssFilterBean;
		// Returns false when no configuration is loaded or when the name is null.
		return bean != null && paramName != null && bean.getWhiteList().contains(paramName);
	}

	/**
	 * 按黑名单依次替换参数值
	 * @param value 参数值
	 * @return 替换后的值，null 仍返回 null
	 */
	public static String filterChar(String value) {
		XssFilterBean bean = CommonVars.xssFilterBean;
		if (value == null || bean == null) {
			return value;
		}
		// Rules run in configuration order, and each one works on the previous rule's output. For
		// example, "<"→"&lt;" followed by "&"→"&amp;" turns "<" into "&amp;lt;".
		for (Map.Entry<String, String> entry : bean.getBlackList().entrySet()) {
			value = value.replace(entry.getKey(), entry.getValue());
		}
		return value;
	}
}
