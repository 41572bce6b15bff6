package com.zalvavex.util;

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
				sb.append("&" + key + "=" + value);
			}
		}
		return sb.toString();
	}

}
