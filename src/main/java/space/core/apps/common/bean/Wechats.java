/*
 * Groups the settings parsed from a module's wechat.xml into four name-keyed maps: APIs, WeChat
 * accounts, events and template messages. Each lookup method checks that its map has been set and
 * returns null when it has not. Callers can therefore treat "map not loaded" and "name not found"
 * the same way.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * @Description 微信
 * 对于模块 wechat.xml 的封装
 *
 */

public class Wechats implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 模块 api Map Key-Value : API名称 - API对象
	 */
	Map<String,WechatAPI> apiMap;
	
	/**
	 * 微信号配置对象
	 */
	Map<String,Wechat> wechatMap;
	
	/**
	 * 微信事件对象Map Key-Value： 事件名称 - 事件对象
	 */
	Map<String,WechatEvent> wechatEventMap;
	
	/**
	 * 微信模板消息对象Map Key-Value： 模板消息名称 - 模板消息对象
	 */
	Map<String,WechatTemplateMsg> wechatTemplateMsgMap;
	
	/**
	 * Returns null both when the account map is unset and when no account has this name.
	 */
	public Wechat getWechat(String wechatName){
		if(getWechatMap()!=null){
			return getWechatMap().get(wechatName);
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the account under whichever key the map's iterator yields first, so with several
	 * accounts the choice depends on the map implementation the caller supplied. An empty but
	 * non-null map makes iterator().next() throw NoSuchElementException.
	 */
	public Wechat getWechat(){
		if(getWechatMap()!=null){
			Set<String> keySet = getWechatMap().keySet();
			return getWechatMap().get(keySet.iterator().next());
		}else{
			return null;
		}
	}
	
	public WechatAPI getApi(String apiName){
		if(getApiMap()!=null){
			return getApiMap().get(apiName);
		}else{
			return null;
		}
	}

	public Map<String, WechatAPI> getApiMap() {
		return apiMap;
	}

	public void setApiMap(Map<String, WechatAPI> apiMap) {
		this.apiMap = apiMap;
	}

	public Map<String, Wechat> getWechatMap() {
		return wechatMap;
	}

	public void setWechatMap(Map<String, Wechat> wechatMap) {
		this.wechatMap = wechatMap;
	}

	public Map<String, WechatEvent> getWechatEventMap() {
		return wechatEventMap;
	}
	
	/**
	 * Same null-on-unset rule as the other lookups, applied to the event map.
	 */
	public WechatEvent getEvent(String eventName){
		if(getWechatEventMap()!=null){
			return getWechatEventMap().get(eventName);
		}else{
			return null;
		}
	}


	public void setWechatEventMap(Map<String, WechatEvent> wechatEventMap) {
		this.wechatEventMap = wechatEventMap;
	}

	public Wechats() {
		super();
	}

	/**
	 * Shorter constructors leave the remaining maps null, and their lookups then return null.
	 */
	public Wechats(Map<String, WechatAPI> apiMap, Map<String, Wechat> wechatMap) {
		super();
		this.apiMap = apiMap;
		this.wechatMap = wechatMap;
	}

	public Wechats(Map<String, WechatAPI> apiMap, Map<String, Wechat> wechatMap,
			Map<String, WechatEvent> wechatEventMap) {
		super();
		this.apiMap = apiMap;
		this.wechatMap = wechatMap;
		this.wechatEventMap = wechatEventMap;
	}
	

	public Wechats(Map<String, WechatAPI> apiMap, Map<String, Wechat> wechatMap,
			Map<String, WechatEvent> wechatEventMap,
			Map<String, WechatTemplateMsg> wechatTemplateMsgMap) {
		super();
		this.apiMap = apiMap;
		this.wechatMap = wechatMap;
		this.wechatEventMap = wechatEventMap;
		this.wechatTemplateMsgMap = wechatTemplateMsgMap;
	}

	/**
	 * Looks a template message up by name, returning null when the template map was never set.
	 */
	public WechatTemplateMsg getWechatTemplate(String templateMsgName){
		if(getWechatTemplateMsgMap()!=null){
			return getWechatTemplateMsgMap().get(templateMsgName);
		}else{
			return null;
		}
	}
	
	public Map<String, WechatTemplateMsg> getWechatTemplateMsgMap() {
		return wechatTemplateMsgMap;
	}

	public void setWechatTemplateMsgMap(
			Map<String, WechatTemplateMsg> wechatTemplateMsgMap) {
		this.wechatTemplateMsgMap = wechatTemplateMsgMap;
	}

	@Override
	public String toString() {
		// The template-message map is left out of this string.
		return "Wechats [apiMap=" + apiMap + ", wechatMap=" + wechatMap
				+ ", wechatEventMap=" + wechatEventMap + "]";
	}
	
}
