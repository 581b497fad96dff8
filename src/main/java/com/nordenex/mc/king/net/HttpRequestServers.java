/*
 * Opens HTTP connections with 20-second connect and read timeouts and hands the response body
 * stream to the caller, who must read and close it.
 */
package com.nordenex.mc.king.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求：GET 与表单 POST，返回响应内容的输入流
 */
public class HttpRequestServers {

	public static InputStream getRequest(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn.getInputStream();
	}

	public static InputStream sendPost(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The body is the already-encoded form string, sent as UTF-8 bytes. The output stream is
		// closed before the response is read.
		OutputStream os = conn.getOutputStream();
		os.write(params.getBytes("UTF-8"));
		os.close();
		return conn.getInputStream();
	}
}
