/*
 * Builds the nested maps for a WeChat template message: setDataParamMap produces the data section,
 * and setSendParamMap wraps it with the recipient, the template id and an optional link.
 */
package space.apps.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信模板消息工具
 */
public class WechatTemplateMsgUtil
{
	/**
	 * 模板消息 data：first、keyword1..n、remark
	 * @param first 标题
	 * @param remark 备注
	 * @param keywords 按顺序对应 keyword1、keyword2 ...
	 * @return
	 */
	public static Map<String, Object> setDataParamMap(String first, String remark, String[] keywords)
	{
		// A LinkedHashMap keeps the order first, keyword1..n, remark; for keywords {"A","B"} that
		// is first, keyword1={value:A}, keyword2={value:B}, remark.
		Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
		dataMap.put("first", valueMap(first));
		// keywords must be non-null; an empty array leaves only first and remark.
		for(int i = 0; i < keywords.length; i++){
			dataMap.put("keyword" + (i + 1), valueMap(keywords[i]));
		}
		dataMap.put("remark", valueMap(remark));
		return dataMap;
	}

	/**
	 * 模板消息发送参数（无跳转链接）
	 * @param openId 接收者 openid
	 * @param templateId 模板ID
	 * @param dataMap
	 * @return
	 */
	public static Map<String, Object> setSendParamMap(String openId, String templateId, Map<String, Object> dataMap)
	{
		return setSendParamMap(openId, templateId, dataMap, null);
	}

	/**
	 * 模板消息发送参数
	 * @param openId 接收者 openid
	 * @param templateId 模板ID
	 * @param dataMap
	 * @param url 跳转链接
	 * @return
	 */
	public static Map<String, Object> setSendParamMap(String openId, String templateId, Map<String, Object> dataMap, String url)
	{
		Map<String, Object> sendMap = new LinkedHashMap<String, Object>();
		sendMap.put("touser", openId);
		sendMap.put("template_id", templateId);
		// A null url leaves the url key out entirely rather than storing null.
		if(url != null){
			sendMap.put("url", url);
		}
		sendMap.put("data", dataMap);
		return sendMap;
	}

	private static Map<String, Object> valueMap(String value)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", value);
		return map;
	}

}
