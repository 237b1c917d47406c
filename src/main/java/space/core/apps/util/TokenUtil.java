package space.core.apps.util;

import base.pojo.CoreZj;

import java.util.Map;

import space.core.apps.common.TokenApp;
import space.core.apps.common.bean.Token;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.util.SubassemblyUtil;

public class TokenUtil {
	/**
	 * 获取token
	 * @param serviceName 服务名
	 * @param pagePath pagePath 格式 moduleStr.pageStr.app.操作管理
	 * @param params 执行时对应的参数字符串，JSON 格式
	 * @param userId 用户ID
	 * @param mouduleCode 当前模块
	 * @return
	 */
	public static String createToken(GeneralDBAccess gdbaBase, String serviceName, String pagePath, String params, Long userId, String mouduleCode) throws Exception{
		// pagePath is split on dots and passed as a code path, e.g. "a.b.app.x" becomes four
		// codes.
		CoreZj zj = SubassemblyUtil.getSubassemblyByCode(gdbaBase, pagePath.split("\\."));
		if(zj==null)
		{
			throw new NullPointerException("组件不存在，请检查, value="+pagePath);
		}
		return createToken(serviceName, zj.getZjid().toString(), params, userId, mouduleCode);
	}
	
	/**
	 * 获取token
	 * @param serviceName 服务名
	 * @param subassemblyId 组件ID
	 * @param params 执行时对应的参数字符串，JSON 格式
	 * @param userId 用户ID
	 * @param mouduleCode 当前模块
	 * @return
	 */
	public static String createToken(String serviceName, String subassemblyId, String params, Long userId, String mouduleCode) throws Exception{
		Map<String,Object> paramsMap = null;
		// Blank params leave the map null. A non-blank string that jsonToMap cannot turn into a
		// map aborts token creation.
		if(StringUtil.notNull(params))
		{
			paramsMap = GsonUtil.jsonToMap(params);
			if(paramsMap==null)
			{
				throw new RuntimeException("Token 参数翻译失败，请检查！");
			}
		}
		return createToken(serviceName, subassemblyId, paramsMap, userId, mouduleCode);
	}
	
	
	
	/**
	 * 创建token值
	 * @param serviceName
	 * @param subassemblyId
	 * @param paramsMap
	 * @param userId
	 * @param mouduleCode
	 * @return
	 * @throws Exception
	 */
	public static String createToken(String serviceName, String subassemblyId, Map<String,Object> paramsMap, Long userId, String mouduleCode) throws Exception{
		try{
			// The 12-character random nonce is both the token key and the value returned to
			// callers.
			String url=StringUtil.getNonceStr(12);//生成随机数
			Token t=new Token(userId, url, serviceName, subassemblyId, mouduleCode );
			if(StringUtil.notNull(paramsMap))
				t.setParamsMap(paramsMap);
			TokenApp.add(t);
			return t.getUrl();
		}catch(Exception e){
			System.err.println("token 创建失败！");
			throw e;
		}
	}
	
	
	/**
	 * Unknown or blank tokens are ignored. A known token is removed and re-added so the store
	 * holds the updated object.
	 */
	public static void updateTokenParams(String token, Map<String,Object> paramsMap){
		Token tokenObj = getTokenObj(token);
		if(tokenObj!=null){
			tokenObj.setParamsMap(paramsMap);
			//更新后须重新添加到内存
			removeToken(token);
			TokenApp.add(tokenObj);
		}
	}
	
	
	/**
	 * token 转为跳转的URI
	 * @param token
	 * @return
	 */
	public static String tokenToAppsURI(String token){
		// Produces "/apps?token=" followed by the token, e.g. "/apps?token=abc".
		return new StringBuilder().append("/apps").append("?").append("token").append("=").append(token).toString();
	}
	
	
	
	
	/**
	 * 获取token实体
	 * @param token
	 * @return
	 */
	public static Token getTokenObj(String token){
		if(StringUtil.isNull(token)){
			return null;
		}
		return TokenApp.get(token);
	}
	
	
	
	
	/**
	 * 删除token
	 * @param token
	 */
	public static void removeToken(String token){
		if(StringUtil.isNull(token)){
			return;
		}
		TokenApp.del(token);
	}
	
	
	/**
	 * 删除token  以 , 分割
	 * @param tokenList
	 */
	public static void removeTokenAry(String tokenList){
		if(StringUtil.isNull(tokenList)){
			return;
		}
		String[] tokenAry=tokenList.split(",");
		if(tokenAry==null||tokenAry.length==0){
			return;
		}
		TokenApp.del(tokenAry);
	}
	
	
	
	
	
	/**
	 * 删除 一批 Token 
	 * @param tokenList
	 */
	public static void removeTokenList(String tokenList){
		if(StringUtil.isNull(tokenList)){
			return;
		}
		String[] tokenAry=tokenList.split(",");
		for(int i=0;i<tokenAry.length;i++){
			removeToken(tokenAry[i]);
		}
	}
	
	

}
