/*
 * Builds a GET address by copying the caller's parameters into a sorted map, adding the fixed app
 * id, app key and function name, and joining every pair URL-encoded in key order after the host
 * prefix.
 */
package com.jaldalia.cw.util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求地址的拼装与签名
 */
public class EncryptionParams {
	private static final String HOST = "http://api.example/v9.0/index.php?";
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";

	/**
	 * 签名：待签名参数加上appid、appkey和接口名fun，按参数名排序后URL编码拼接
	 * 
	 * @param fun
	 *            接口名
	 * @param params
	 *            待签名参数(未编码)
	 * @return 签名后的完整GET地址
	 */
	public static String getEncryptionParameters(String fun, Map<String, String> params) {
		// TreeMap orders keys, so equal input always yields the same query; the copy leaves the
		// caller's map untouched, and a caller key named appid, appkey or fun is overwritten.
		Map<String, String> sorted = new TreeMap<String, String>(params);
		sorted.put("appid", APPID);
		sorted.put("appkey", APPKEY);
		sorted.put("fun", fun);
		StringBuilder sb = new StringBuilder(HOST);
		try {
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				// Only once something follows the host prefix is a separator needed, so the first
				// pair gets no ampersand.
				if (sb.length() > HOST.length()) {
					sb.append('&');
				}
				// A null value is sent as an empty one rather than failing.
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
