/*
 * Web-facing binding operations for the logged-in user: showing a binding QR code or the bound
 * profile, unbinding, reporting binding status, and building the web authorization URL. The QR
 * code's scene string is the AES-encrypted person id. WechatEventService decrypts it when the user
 * follows or scans, completing the binding on the event side. Binding state is simply whether the
 * person row holds a wx openid.
 */
package space.core.apps.sys.service.wechat;

import apps.pojo.Person;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import space.apps.moudules.website.template.util.WebsiteUtil;
import space.apps.utils.WechatUtil;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.BaseTransaction;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.Wechat;
import space.core.apps.common.bean.WechatAPI;
import space.core.common.utils.AESUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;

public class WechatService extends BaseTransaction 
{
	static Logger log = LogManager.getLogger(WechatService.class);
	private static final long serialVersionUID = 1L;
	
	static final String TO_WX_RESULT_FORWARD = "toWxResult";
	
	/**
	 * 绑定二维码,如果没绑定进入绑定流程，如果已经绑定则使用openId返回微信信息
	 * @return
	 * @throws Exception
	 */
	public String bindingWechatQrcode() throws Exception
	{
		Person p = new Person();
		p.setPersonid(getAppUser().getUserId());
		getGdbaInstance().selectById(p);
		
		// If unbound, it sets "url" to a freshly created QR code and "res" to "false", so each
		// call creates a new code. If bound, it sets "res" to "true" and "userInfo" from the
		// profile API.
		if(StringUtil.isNull(p.getWxOpenid())){

			Wechat wechat = CommonVars.wechats.getWechat();
			// The encrypted id becomes the QR scene string; WechatEventService.subscribe strips
			// the prefix and decrypts it back to this person id.
			String personId = AESUtil.encrypt(p.getPersonid().toString());
			String url = getQrcodeURL(wechat,personId);
			
			setRequestAttribute("url", url);
			setRequestAttribute("res", "false");
			
		}else{
			setRequestAttribute("res", "true");
			Map<String,Object> userInfoMap = WechatAPIImpl.getUserInfoAPI(p.getWxOpenid());
			setRequestAttribute("userInfo", userInfoMap);
		}
		
		return "default_forward";
	}
	
	/**
	 * 解绑微信
	 * @return
	 * @throws Exception
	 */
	public String cancelBindingWechat() throws Exception
	{
		GeneralDBAccess gdba = getGdbaInstance();
		
		Person p = new Person();
		p.setPersonid(getAppUser().getPerson().getPersonid());
		gdba.selectById(p);
		
		// This clears only this person's openid by id, unlike
		// WechatEventMethods.cancelBindingWechat, which matches on openid.
		p.setWxOpenid(null);
		gdba.updateById(p);
		gdba.commit();
		
		setResponsePackage(getResponseSuccessMsgPackage("成功解除和微信的绑定"));
		
		return "default_forward";
	}
	
	/**
	 * 获取用户绑定微信状态（是否绑定了微信）
	 * @throws Exception
	 */
	public void getBindingStatus() throws Exception
	{
		Person p = new Person();
		p.setPersonid(getAppUser().getUserId());
		getGdbaInstance().selectById(p);
		// Replies "ok" when an openid is stored and "no" otherwise.
		setResponsePackage(getResponseSuccessMsgPackage(StringUtil.notNull(p.getWxOpenid())?"ok":"no"));
	}
	
	/**
	 * 创建临时二维码并返回其URL
	 * @param wechat
	 * @param personId
	 * @return
	 * @throws Exception
	 */
	public String getQrcodeURL(Wechat wechat,String personId) throws Exception
	{	
		WechatAPI api = CommonVars.wechats.getApi("temporary_qrcode");
		String URI = WechatUtil.appendAccessToken(api.getUrl(),wechat);
		
		Map<String,Object> paramMap = new HashMap<String,Object>();
		// The code expires after 3600 seconds; the value is sent as a JSON string, not a number.
		paramMap.put("expire_seconds", "3600");
		paramMap.put("action_name", "QR_STR_SCENE");
		
		Map<String,Object> action_infoMap = new HashMap<String,Object>();
		
		Map<String,Object> sceneMap = new HashMap<String,Object>();
		sceneMap.put("scene_str", personId);
		
		action_infoMap.put("scene", sceneMap);
		
		// The request body becomes
		// {"expire_seconds":"3600","action_name":"QR_STR_SCENE","action_info":{"scene":{"scene_str":personId}}};
		// key order follows HashMap iteration.
		paramMap.put("action_info", action_infoMap);
		
		String resp = WechatUtil.post(URI,GsonUtil.toJson(paramMap));
		log.info("resp =>"+resp);
		
		Map<String,Object> respMap = GsonUtil.jsonToMap2(resp);
		// An error reply is thrown as a runtime exception carrying the raw response, so no URL is
		// returned.
		if(WechatUtil.verifyRespErr(respMap)) {
    		throw new SpaceRuntimeException(resp);
    	}
		
		return respMap.get("url").toString();
	}
	
	/**
	 * 获取微信网页授权地址（授权后重定向到本系统处理地址）
	 * <br>请求参数：
	 * <br>wechatName 微信平台标识
	 * <br>scope 授权类型
	 * @throws Exception
	 */
    public void getAuthorizationCallbackURL() throws Exception
    {
    	String wechatName = getParameter("wechatName");
    	// With no wechatName the default account is used; a name whose lookup returns null gets an
    	// error package and no URL.
    	Wechat wechat = StringUtil.isNull(wechatName)?CommonVars.wechats.getWechat():CommonVars.wechats.getWechat(wechatName);

    	if(wechat == null){
    		write(getResponseErrorMsgPackage(wechatName+" undefined ").toJson());
    		return;
    	}
    	
    	String scope = getParameter("scope");
    	// When scope is absent or empty it defaults to snsapi_base.
    	scope = StringUtil.isNull(scope)?"snsapi_base":scope;
    	
    	StringBuilder urlBuilder = new StringBuilder();
    	urlBuilder.append(CommonVars.wechats.getApi("webAuthorization").getUrl());
    	urlBuilder.append("?appid=").append(wechat.getAppID()).append("&redirect_uri=");
    	// redirect_uri is the website's first domain followed by the configured redirect path. The
    	// whole of it is URL-encoded as UTF-8 so it stays a single query value.
    	urlBuilder.append(URLEncoder.encode(WebsiteUtil.getFristDomainByID(getGdbaInstance(),getWebsite().getWebsiteid())+CommonVars.wechats.getApi("webAuthorization_redirectUri").getUrl(),"utf-8"));
    	// scope is appended unencoded, and the #wechat_redirect fragment closes the URL.
    	urlBuilder.append("&response_type=code&scope="+scope+"#wechat_redirect");
    	write(getResponseSuccessDataPackage(urlBuilder).toJson());
    }

}
