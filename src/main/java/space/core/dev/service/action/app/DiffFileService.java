/*
 * Compares the files under chosen directories on this host with those on another host, using MD5.
 * diff() signs a query with the shared token and fetches the remote host's file map as
 * CatalogFiles JSON. It then builds the local map the same way and sorts the files into changed,
 * local-only and remote-only lists. getCatalogFileMap() is the answering side: it checks the
 * signature and timestamp, then returns its own map. Both hosts must hold the same token, and
 * generateSignURL and validationSign must sign the same fields.
 */
package space.core.dev.service.action.app;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import space.apps.moudules.website.common.FileInfoBean;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.bean.ResponsePackage;
import space.core.common.bean.HttpClientResult;
import space.core.common.utils.FileUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.HttpClientUtil;
import space.core.common.utils.SignatureUtil;
import space.core.common.utils.StringUtil;
import space.core.dev.common.DevWebApp;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.app.bean.CatalogFiles;

/**
 * 文件对比服务
 */
public class DiffFileService extends DevBaseTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * 文件对比服务
	 * 对比本地与远程（targetHost）指定目录下的文件
	 * @throws Exception
	 */
	public void diff() throws Exception{
		// 获取用户选择对比的目录
		String catalogs = getParameter("catalogs");
		String filterNames = getParameter("filterNames");
		String targetHost = getParameter("targetHost");
		
		// 生成签名，获取远程某些目录图
		String url = generateSignURL(targetHost, "devAppDiff_File_Query", catalogs, filterNames, DevWebApp.devUpdateObject.getToken());
		
		HttpClientResult httpClientResult = HttpClientUtil.get(url);
		
		String content = httpClientResult.getContent();
		CatalogFiles cf = (CatalogFiles) new Gson().fromJson(content, CatalogFiles.class);
		// The remote reply must carry code "success"; anything else, including the "error" reply
		// from a failed signature check, aborts with the remote message.
		if(!"success".equals(cf.getCode())){
			throw new RuntimeException("数据包异常，msg=" + cf.getMsg());
		}
		// Keys are the ones FileUtil.getCatalogFileMap produces on the remote side, and local and
		// remote entries are matched only by equal key.
		Map<String,FileInfoBean> targetHostFileMap = cf.getLocalCatalogFileMap();
		
		// 获取本地某些目录图
		Map<String,FileInfoBean> localCatalogFileMap = getCatalogFileMap(catalogs,filterNames);
		
		// 文件比较相同则去除
		List<FileInfoBean> diffFileList = new ArrayList<>();
		List<FileInfoBean> noneFileList = new ArrayList<>();
		// comparisonFile removes every matched key from targetHostFileMap, so this call must come
		// before the loop below; afterwards the map holds only files that exist remotely but not
		// locally.
		comparisonFile(diffFileList,noneFileList,localCatalogFileMap,targetHostFileMap);
		
		List<FileInfoBean> unnecessaryFileList = new ArrayList<>();
		for (String key : targetHostFileMap.keySet()) {
			FileInfoBean fib = targetHostFileMap.get(key);
			unnecessaryFileList.add(fib);
		}
		
		// diffFileList holds local entries whose MD5 differs, noneFileList holds local entries
		// missing remotely, and unnecessaryFileList holds remote entries missing locally.
		ResponsePackage rsp = getResponseSuccessPackage();
		rsp.setRequestAttribute("diffFileList", diffFileList);
		rsp.setRequestAttribute("noneFileList", noneFileList);
		rsp.setRequestAttribute("unnecessaryFileList", unnecessaryFileList);
		
		write(rsp.toJson());
	}
	
	/**
	 * Each local key missing remotely goes to noneFileList, a matching key with a different MD5
	 * goes to diffFileList, and a matching key with the same MD5 is dropped. Example: local {a:m1,
	 * b:m2} against remote {a:m1, b:m9, c:m3} gives diffFileList [b] and noneFileList [], and
	 * leaves remote {c}.
	 */
	private void comparisonFile(List<FileInfoBean> diffFileList, List<FileInfoBean> noneFileList, Map<String,FileInfoBean> localFileInfoMap, Map<String,FileInfoBean> targetFileInfoMap) throws Exception{
		// 遍历本地文件，与远程文件逐一对比；已匹配的远程文件从targetFileInfoMap中移除
		for (String key : localFileInfoMap.keySet()) {
			FileInfoBean localFile = localFileInfoMap.get(key);
			if(!targetFileInfoMap.containsKey(key)){
				noneFileList.add(localFile);
				continue;
			}
			FileInfoBean targetFile = targetFileInfoMap.get(key);
			if(!localFile.getMd5().equals(targetFile.getMd5())){
				diffFileList.add(localFile);
				targetFileInfoMap.remove(key);
				continue;
			}
			targetFileInfoMap.remove(key);
		}
	}
	
	/**
	 * 获取文件信息
	 * @throws Exception
	 */
	public void getCatalogFileMap() throws Exception{
		// 验签
		if(!validationSign(getRequest(), DevWebApp.devUpdateObject.getToken())){
			// A failed check still writes a normal JSON body with code "error", which diff() on
			// the calling side turns into an exception.
			CatalogFiles cf = new CatalogFiles("error","验签失败");
			String json = GsonUtil.toJson(cf);
			write(json);
			return;
		}
		
		CatalogFiles cf = new CatalogFiles("success","ok",getCatalogFileMap(getParameter("catalogs"),getParameter("filterNames")));
		String json = GsonUtil.toJson(cf);
		write(json);
	}
	
	/**
	 * Both parameters are comma-separated lists, and the same split serves the local and the
	 * remote map, so both sides scan the same directories.
	 */
	private Map<String,FileInfoBean> getCatalogFileMap(String catalogs,String filterNames) throws Exception{
		String[] catalogAry = catalogs.split(",");
		String[] filterNameAry = filterNames.split(",");
		Map<String,FileInfoBean> localCatalogFileMap = FileUtil.getCatalogFileMap(catalogAry,filterNameAry);
		return localCatalogFileMap;
	}
	
	/**
	 * 验签
	 * 签名规则：拼接参数生成签名sign
	 * @param request 请求request
	 * @param token 签名Token
	 * @return true|false
	 * @throws Exception
	 */
	boolean validationSign(HttpServletRequest request,String token) throws Exception{
		String action = request.getParameter("action");
		String catalogs = request.getParameter("catalogs");
		String filterNames = request.getParameter("filterNames");
		String nonce =request.getParameter("nonce");
		String timestamp = request.getParameter("timestamp");
		String sign = request.getParameter("sign");
		
		// The map must hold exactly the fields and values that generateSignURL signed; sign is
		// left out because it is the value being checked.
		Map<String,String> signMap = new HashMap<>();
		signMap.put("action", action);
		signMap.put("catalogs", catalogs);
		signMap.put("filterNames", filterNames);
		signMap.put("nonce", nonce);
		signMap.put("timestamp", timestamp);
		
		try {
			validationTimestamp(timestamp);
			// A missing sign returns false rather than throwing, and a timestamp outside the
			// window raises SpaceRuntimeException in validationTimestamp, which also becomes
			// false.
			return sign != null && sign.equals(SignatureUtil.generateMD5Signature(signMap, token));
		} catch (SpaceRuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 生成带签名的URL
	 * @param host 主机地址
	 * @param action
	 * @param catalogs 目录
	 * @param filterNames 过滤名称
	 * @param signToken 秘钥
	 * @return 返回含sign的url串
	 * @throws Exception
	 */
	String generateSignURL(String host, String action, String catalogs, String filterNames, String signToken) throws Exception{
		Map<String,String> signMap = new HashMap<>();
		signMap.put("action", action);
		signMap.put("catalogs", catalogs);
		signMap.put("filterNames", filterNames);
		// Nonce and timestamp are put into the map first and read back below, so the URL carries
		// exactly the values that went into the signature.
		signMap.put("nonce", StringUtil.getNonceStr32());
		signMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		
		String sign = SignatureUtil.generateMD5Signature(signMap, signToken);
		
		StringBuilder urlBuilder = new StringBuilder();
		// Values are appended as given, and sign is added last without being part of the signed
		// map.
		urlBuilder.append(host)
			.append("/devService?")
			.append("action=").append(action).append("&")
			.append("catalogs=").append(catalogs).append("&")
			.append("filterNames=").append(filterNames).append("&")
			.append("nonce=").append(signMap.get("nonce")).append("&")
			.append("timestamp=").append(signMap.get("timestamp")).append("&")
			.append("sign=").append(sign);
			
		return urlBuilder.toString();
	}
	
	/**
	 * 验证时间戳是否在5分钟内
	 * @throws SpaceRuntimeException
	 */
	static void validationTimestamp(String timestamp) throws SpaceRuntimeException {
		if (StringUtil.isNull(timestamp)) {
			throw new SpaceRuntimeException("缺少 Timestamp");
		}

		long currentTimeMillis = System.currentTimeMillis();
		// Elapsed minutes are truncated by integer division. A timestamp 359,999 ms old gives s =
		// 5 and passes, while 360,000 ms gives 6 and fails. A timestamp up to 59,999 ms in the
		// future gives 0 and passes.
		Long s = (currentTimeMillis - Long.valueOf(timestamp)) / 60000;
		if (s < 0 || s > 5) {
			throw new SpaceRuntimeException("链接已失效");
		}
	}
}
