/*
 * Parses an incoming WeChat XML message string into a dom4j Document and reads the text of
 * elements directly under its root.
 */
package space.apps.utils;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * 微信 XML 消息工具
 */
public class WechatMsgUtil
{
	/**
	 * 微信 XML 消息转 Document
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	public static Document getDocumentByXml(String xml) throws DocumentException
	{
		// createDefault 不加载外部实体
		return SAXReader.createDefault().read(new StringReader(xml));
	}

	/**
	 * 获取根节点下子元素的文本
	 * @param document
	 * @param name 元素名称
	 * @return 元素不存在时返回 null
	 */
	public static String getEleTextByName(Document document, String name)
	{
		// Only direct children of the root are searched, not deeper descendants.
		return document.getRootElement().elementText(name);
	}

}
