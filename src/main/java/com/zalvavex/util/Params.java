/*
 * Collects key/value pairs in a map and renders them as a UTF-8 URL-encoded query string; call
 * addParameter first, then toUrl.
 */
package com.zalvavex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * HTTP请求参数类
 */
public class Params {
	HashMap<String, String> param = null;

	public Params() {
		super();
		param = new HashMap<String, String>();
	}

	/**
	 * 添加参数
	 * @param key
	 * @param value
	 */
	public void addParameter(String key, String value) {
		// A repeated key replaces its earlier value.
		param.put(key, value);
	}
	
	
	/**
	 * 将参数转换为URL所用的数据串
	 */
	public String toUrl() {
		StringBuffer sb = new StringBuffer();
		for (String key : param.keySet()) {
			String value = param.get(key);
			if (value != null) {
				try {
					// Every pair gets a leading "&", so {"a":"b c"} gives "&a=b+c"; pairs with
					// null values are skipped, and the order follows HashMap iteration.
					sb.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return sb.toString();
	}

}
