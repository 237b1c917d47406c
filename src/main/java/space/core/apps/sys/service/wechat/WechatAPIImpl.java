/*
 * Fetches one user's WeChat profile by openid. It builds the URL from the "getUserInfo" API entry
 * and the default account's access token, sends a GET, and parses the JSON reply into a map. An
 * error reply becomes an exception.
 */
package space.core.apps.sys.service.wechat;

import java.util.Map;

import space.apps.utils.WechatUtil;
import space.common.exception.SpaceHttpClientException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Wechat;
import space.core.apps.common.bean.WechatAPI;
import space.core.common.utils.GsonUtil;

public class WechatAPIImpl
{
	/**
	 * 获取用户基本信息（单个）
	 * <br>使用access_token和openid获取用户信息
	 * @param openId
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getUserInfoAPI(String openId) throws Exception 
    { 
		Wechat wechat = CommonVars.wechats.getWechat();
		
        /*使用access_token和openid获取用户信息*/
        WechatAPI api = CommonVars.wechats.getApi("getUserInfo");
        
        String url = WechatUtil.appendAccessToken(api.getUrl(), wechat);
        
        // The openid goes in as a URI parameter; the language parameter is then concatenated
        // directly onto the end.
        url = WechatUtil.appendURIParam(url, "openid", openId) + "&lang=zh_CN";
        
        String resp = WechatUtil.get(url); 
        
        Map<String,Object> respMap = GsonUtil.jsonToMap2(resp);
        
        // The map is returned only when verifyRespErr finds no error; otherwise the full response
        // text goes into the exception message.
        if(WechatUtil.verifyRespErr(respMap)) {
        	throw new SpaceHttpClientException("getUserInfoAPI ERROR, "+resp);
        }
    	
        return respMap;
    }

}
