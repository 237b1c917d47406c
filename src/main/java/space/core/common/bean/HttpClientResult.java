/*
 * Holds the result of an HTTP call. The constructors accept the status code alone, the code with
 * body text, or also the raw stream, but only the body text has a getter.
 */
package space.core.common.bean;

import java.io.InputStream;

/**
 * HttpClient 请求结果：状态码、响应内容、输入流
 */
public class HttpClientResult {

	private int code;				//响应状态码
	private String content;			//响应内容
	private InputStream inputStream;	//响应输入流

	public HttpClientResult(int code) {
		this.code = code;
	}

	public HttpClientResult(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public HttpClientResult(int code, String content, InputStream inputStream) {
		this.code = code;
		this.content = content;
		this.inputStream = inputStream;
	}

	public String getContent() {
		return content;
	}
}
