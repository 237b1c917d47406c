/*
 * Wraps Apache HttpClient for blocking form or JSON POSTs, GETs, downloads to a file and multipart
 * uploads, each returning an HttpClientResult with the status code and the body text. Every public
 * request method works the same way: it builds its own client with getHttpClient, shapes the
 * request with the set* helpers, runs it through getHttpClientResult or
 * getHttpClientResultDownload, and closes the client in release from a finally block. No state is
 * shared between calls, and the request methods do not reuse connections from one call to the
 * next. The helpers are public and can be used alone, but their order matters because several of
 * them replace the request entity.
 */
package space.core.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import space.core.common.bean.HttpClientResult;

public class HttpClientUtil {

    /**
     * post 方法（可以完全自定义配置）
     */
    public static HttpClientResult post(final String url, final Map<String, String> paramMap) throws Exception {
    	// Shortcut with no extra headers, the JSON content type and the default timeouts from
    	// setRequestConfig.
    	return post(url, paramMap, null, null, null);
    }
    /**
     * Builds the POST in a fixed order: content type, then headers, then form parameters, then
     * timeouts. setContentType installs an empty entity that carries contentType.
     * setRequestParameter replaces that entity with a URL-encoded form whenever paramMap is
     * non-empty, so contentType stays the entity's type only on a request with no parameters.
     */
    public static HttpClientResult post(final String url, final Map<String, String> paramMap, final Map<String, String> headerMap, String contentType, RequestConfig config) throws Exception {
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
            httpClient = getHttpClient();

            HttpPost httpPost =  new HttpPost(url);
            
            if (contentType == null || "".equals(contentType)) {
			    contentType = "application/json;charset=UTF-8";
			}
			setContentType(contentType, httpPost);
			
			setHeaderParameter(headerMap, httpPost);
			setRequestParameter(paramMap, httpPost);
			// A null config means 2000 ms connect and connection-request timeouts.
			setRequestConfig(config, httpPost);

            // 执行请求操作，并拿到结果（同步阻塞）
            HttpClientResult httpClientResult = getHttpClientResult(httpResponse, httpClient, httpPost);

            return httpClientResult;
        } catch (Exception e) {
            // Exceptions reach the caller unchanged, and the finally block still closes the
            // client.
            throw e;
        } finally {
            // The local httpResponse is never assigned in this method, because getHttpClientResult
            // receives a copy of the reference, so only the client branch of release runs here.
            release(httpResponse, httpClient);
        }
    }

    /**
     * get 方法
     */
    public static HttpClientResult get(final String url) throws Exception {
    	// Sends the url as given, with no added parameters or headers.
    	return get(url, null, null);
    }
    public static HttpClientResult get(final String url, final Map<String, String> paramMap) throws Exception {
    	return get(url, paramMap, null);
    }
    public static HttpClientResult get(final String url, final Map<String, String> paramMap, final Map<String, String> headerMap) throws Exception {
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
            // 创建httpClient客户端
            httpClient = getHttpClient();

            // Parameters are appended to any query already in url. A malformed url throws
            // URISyntaxException before anything is sent.
            URI uri = setRequestParameter(url, paramMap);
            HttpGet httpGet = new HttpGet(uri);
            setHeaderParameter(headerMap, httpGet);

            HttpClientResult httpClientResult = getHttpClientResult(httpResponse, httpClient, httpGet);

            return httpClientResult;
        } catch (Exception e) {
            throw e;
        } finally {
            release(httpResponse, httpClient);
        }
    }

    /**
     * 下载文件到已存在的 filePath
     * @param url
     * @param filePath
     * @return
     */
    public static HttpClientResult download(final String url, final String filePath) throws Exception {
    	return download(url, filePath, null, null);
    }
    public static HttpClientResult download(final String url, final String filePath, final Map<String, String> paramMap) throws Exception {
    	return download(url, filePath, paramMap, null);
    }
    public static HttpClientResult download(final String url, final String filePath, final Map<String, String> paramMap, final Map<String, String> headerMap) throws Exception {
        // 创建httpClient对象
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
            // 创建httpClient客户端
            httpClient = getHttpClient();

            URI uri = setRequestParameter(url, paramMap);
            HttpGet httpGet = new HttpGet(uri);
            setHeaderParameter(headerMap, httpGet);

            File file = new File(filePath);
            // The target file must already exist. The check runs before the request is sent, and
            // outFile later truncates and rewrites the file.
            if (!file.exists()) {
    	        throw new FileNotFoundException(filePath + "（file is not exist）");
            }
    		HttpClientResult httpClientResult = getHttpClientResultDownload(httpResponse, httpClient, httpGet, filePath);

            return httpClientResult;
        } catch (Exception e) {
            throw e;
        } finally {
            release(httpResponse, httpClient);
        }
    }

    /**
     * 上传文件
     * @param url
     * @param fileParamMap
     * @return
     * @throws Exception
     */
    public static HttpClientResult uploadFile(final String url, final Map<String, File> fileParamMap) throws Exception {
    	return uploadFile(url, fileParamMap, null);
    }
    public static HttpClientResult uploadFile(final String url, final Map<String, File> fileParamMap, final Map<String, String> headerMap) throws Exception {
        // 创建httpClient对象
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
        	httpClient = getHttpClient();

			// Unlike post, no RequestConfig is applied here, so uploads use the client's default
			// timeouts.
			HttpPost httpPost = new HttpPost(url);
			setHeaderParameter(headerMap, httpPost);
			// Each entry becomes one multipart part named by its key. A null or empty map sends
			// the POST with no body.
			setRequestFileParameter(fileParamMap, httpPost);

			// 执行请求操作，并拿到结果（同步阻塞）
			HttpClientResult httpClientResult = getHttpClientResult(httpResponse, httpClient, httpPost);

			return httpClientResult;
        } catch (Exception e) {
            throw e;
        } finally {
            release(httpResponse, httpClient);
        }
    }

    /**
     * 获取httpClient
     * @return
     */
    public static CloseableHttpClient getHttpClient() {
		// Creates a new client with library defaults on every call. The caller owns the client and
		// must close it, which the request methods do through release.
		return HttpClients.createDefault();
	}

	/**
	 * 设置 Content-Type
	 * @param contentType
	 * @param requestBase
	 * @throws UnsupportedEncodingException 
	 */
	public static void setContentType(String contentType, HttpEntityEnclosingRequestBase requestBase) throws UnsupportedEncodingException {
		if (contentType == null || "".equals(contentType)) {
			contentType = "application/json;charset=UTF-8";
		}
		else {
			// The check is case-sensitive: "text/xml" becomes "text/xml;charset=UTF-8", while
			// "application/json;charset=UTF-8" is kept as is.
			if (contentType.indexOf("charset=UTF-8") == -1) {
				contentType += ";charset=UTF-8";
			}
		}
		// The body is empty. The entity exists only to carry the content type and encoding, and
		// any later setEntity call replaces it.
		StringEntity stringEntity = new StringEntity("","UTF-8");
		stringEntity.setContentType(contentType);
		stringEntity.setContentEncoding("UTF-8");
	    requestBase.setEntity(stringEntity);
	}

	/**
	 * 设置 RequestConfig
	 * @param config
	 * @param requestBase
	 */
	public static void setRequestConfig(RequestConfig config, HttpEntityEnclosingRequestBase requestBase) {
		// Only the connect and connection-request timeouts are set. The socket read timeout keeps
		// the library default.
		if (config == null) {
			//默认连接超时时间
			config = RequestConfig.custom().setConnectTimeout(2000).setConnectionRequestTimeout(2000).build();
		}
		requestBase.setConfig(config);
	}

	/**
	 * 设置 HeaderParameter
	 * @param headerMap
	 * @param requestBase
	 */
	public static void setHeaderParameter(Map<String, String> headerMap, HttpRequestBase requestBase) {
        if(headerMap != null && !headerMap.isEmpty()){
            Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
            for(Map.Entry<String, String> entry : entrySet){
            	// setHeader replaces an earlier header with the same name instead of adding a
            	// second one.
            	requestBase.setHeader(entry.getKey(), entry.getValue());
            }
        }
	}

	/**
	 * 设置 RequestParameter GET
	 * @param uri
	 * @param paramMap
	 * @return
	 * @throws URISyntaxException 
	 */
	public static URI setRequestParameter(String uri, Map<String, String> paramMap) throws URISyntaxException {
		// Existing query parameters are kept, and new ones are appended in map iteration order. A
		// repeated key is therefore sent twice: "/q?a=1" with {a=2} builds "/q?a=1&a=2".
		URIBuilder uriBuilder = new URIBuilder(uri);
        if(paramMap != null && !paramMap.isEmpty()){
	        List<NameValuePair> nameValuePairList = new LinkedList<NameValuePair>();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                BasicNameValuePair valuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                nameValuePairList.add(valuePair);
            }
            uriBuilder.addParameters(nameValuePairList);
        }
        return uriBuilder.build();
	}

	/**
	 * 设置 RequestParameter POST
	 * @param paramMap
	 * @param requestBase
	 * @throws UnsupportedEncodingException 
	 */
	public static void setRequestParameter(Map<String, String> paramMap, HttpEntityEnclosingRequestBase requestBase) throws UnsupportedEncodingException {
        if(paramMap != null && !paramMap.isEmpty()){
            List<NameValuePair> reqEntity = new ArrayList<>();
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            for(Map.Entry<String, String> entry : entrySet){
                BasicNameValuePair valuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                reqEntity.add(valuePair);
            }
            // Keys and values are form-encoded as UTF-8. With a null or empty map the request
            // keeps whatever entity it already had.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(reqEntity, "UTF-8");
            requestBase.setEntity(formEntity);
        }
	}

	/**
	 * 设置 RequestFileParameter POST
	 * @param paramMap
	 * @param requestBase
	 * @throws UnsupportedEncodingException 
	 */
    public static void setRequestFileParameter(Map<String, File> paramMap, HttpEntityEnclosingRequestBase requestBase) throws UnsupportedEncodingException {
        if(paramMap != null && !paramMap.isEmpty()){
        	MultipartEntity reqEntity = new MultipartEntity();
            Set<Map.Entry<String, File>> entrySet = paramMap.entrySet();
            for(Map.Entry<String, File> entry : entrySet){
            	// FileBody reads the file when the request body is written, so the file must still
            	// exist when execute runs.
            	FileBody fileBody = new FileBody(entry.getValue());
            	reqEntity.addPart(entry.getKey(), fileBody);
            }
            requestBase.setEntity(reqEntity);
        }
	}

	/**
	 * 获取返回HttpClientResult对象
	 * @param httpResponse
	 * @param httpClient
	 * @param httpMethod
	 * @return
	 * @throws Exception 
	 */
	public static HttpClientResult getHttpClientResult(HttpResponse httpResponse, HttpClient httpClient, HttpRequestBase httpMethod) throws Exception {
		// Blocks until the server answers. EntityUtils.toString below then reads the whole body
		// into memory and consumes the entity.
		httpResponse = httpClient.execute(httpMethod);
        // 从状态行中获取状态码
        if(httpResponse != null && httpResponse.getStatusLine() != null){
            String content = "";
            if(httpResponse.getEntity() != null){
                HttpEntity entity = httpResponse.getEntity();
                content = EntityUtils.toString(entity, "UTF-8");
            }
            return new HttpClientResult(httpResponse.getStatusLine().getStatusCode(), content);
        }
        // Reached only when execute yields no response or no status line.
        return new HttpClientResult(HttpStatus.SC_INTERNAL_SERVER_ERROR);//500
    }

	public static HttpClientResult getHttpClientResultDownload(HttpResponse httpResponse, HttpClient httpClient, HttpRequestBase httpMethod, String filePath) throws Exception {
		httpResponse = httpClient.execute(httpMethod);
        // 从状态行中获取状态码
        if(httpResponse != null && httpResponse.getStatusLine() != null){
            String content = "";
            InputStream inputStream = null;
            if(httpResponse.getEntity() != null){
                HttpEntity entity = httpResponse.getEntity();
            	
            	// The body is written to filePath whatever the status code, so an error response
            	// also replaces the file's contents.
            	outFile(entity.getContent(), filePath);
            	
                content = EntityUtils.toString(entity, "UTF-8");
            }
            return new HttpClientResult(httpResponse.getStatusLine().getStatusCode(), content, inputStream);
        }
        return new HttpClientResult(HttpStatus.SC_INTERNAL_SERVER_ERROR);//500
    }

	/**
	 * 输出文件
	 * @param inputStream
	 * @param filePath
	 * @throws Exception 
	 */
	public static void outFile(InputStream inputStream, String filePath) throws Exception {
	     OutputStream out = null; 	 
	    try { 
			out = new FileOutputStream(filePath);
			byte[] buffer = new byte[4096];  
	        int readLength = 0;  
	        // Reads up to 4096 bytes at a time until read returns -1. Each chunk is copied into an
	        // array of exact length before it is written.
	        while ((readLength = inputStream.read(buffer)) > 0) { 
	            byte[] bytes = new byte[readLength];  
	            System.arraycopy(buffer, 0, bytes, 0, readLength);  
	            out.write(bytes);  
	        }  
	        out.flush();  
	    } catch (Exception e) { 
	    	throw e;
	    } finally{  
	        // Only the output stream is closed here; inputStream is left to the caller.
	        if (out != null) {  
	            out.close();  
	        } 
	    }
	}

	/**
	 * Closes the response before the client and skips null arguments. If closing the response
	 * throws, the client is left open.
	 */
	public static void release(CloseableHttpResponse httpResponse, CloseableHttpClient httpClient) throws IOException {
        // 释放资源
        if (httpResponse != null) {
        	httpResponse.close();
        }
        if (httpClient != null) {
            httpClient.close();
        }
	}
}
