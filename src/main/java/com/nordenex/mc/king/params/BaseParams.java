/*
 * Collects request parameters in insertion order. It starts with the method name and the common
 * fields, including the stored session key, and subclasses add their own fields through put.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

import com.nordenex.mc.king.android.db.UserDatabase;
import com.nordenex.mc.king.util.ConstantUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有接口请求参数的基类：方法名、appKey、版本、客户端标识和登录时保存的 sessionKey
 */
public class BaseParams {
	/**
	 * LinkedHashMap keeps the order of the put calls, so the query string lists the common fields
	 * first.
	 */
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public BaseParams(Context context, String method) {
		put("method", method);
		put("appKey", ConstantUtil.APP_KEY);
		put("v", ConstantUtil.V);
		put("clientFlag", ConstantUtil.CLIENT_FLAG);
		put("sessionKey", new UserDatabase(context).querySessionKey());
	}

	protected void put(String name, Object value) {
		params.put(name, value);
	}

	/**
	 * name=value&... 形式，UTF-8 编码；值为 null 的参数不发送，数组以逗号连接
	 */
	public String getParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// A null value drops the whole pair, key included, so optional arguments passed as
				// null never reach the server.
				if (value == null) {
					continue;
				}
				if (value instanceof String[]) {
					// Example: {"a","b"} becomes a,b and is then encoded to a%2Cb.
					value = String.join(",", (String[]) value);
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are URL-encoded. Keys are written as they are.
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
