package com.zalvavex.payment.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class HttpUtils {

	private HttpUtils(){
	};

	
	/** 
	 * 拼接URL 
	 * @param url base url
	 * @param params parameters map
	 * @param coding urlencode paramters before send them
	 * @return complete http get url
	 */
	public static String buildUrl(String url, Map<String, String> params, String coding) {
		if (coding == null || coding.length() <= 0) {
			coding = "UTF-8";
		}
		CharSequence p = params == null ? "" : delimit(params.entrySet(), "&", "=", coding);
		if (params != null && params.size() > 0) {
			if (url.indexOf("?") >= 0) {
				url += "&" + p.toString();
			} else {
				url += "?" + p.toString();
			}
		}
		return url;
	}
	
	/** 
	 * URL编码 
	 * @param url string url
	 * @return result string of url parameters
	 */
	public static String urlEncode(String url) {
		String encodeUrl = null;
		try {
			encodeUrl = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// TODO LOG for error should be log out here
		}
		return encodeUrl;
	}

	/** 
	 * http post 
	 * @param url base url
	 * @param params the parameters map
	 * @param timeout http connect timeout, in second
	 * @return responded content
	 */
	public static String postRequest(String url, Map<String, String> params, int timeout) {
		return postRequest(url, params, null, "UTF-8", timeout);
	}

	/** 
	 * http post 
	 * @param url base url
	 * @param params the parameters map
	 * @param coding coding that is used to encode user entered data
	 * @param timeout http connect timeout, in second
	 * @return responded content
	 */
	public static String postRequest(String url, Map<String, String> params, Map<String, String> headers, String coding, int timeout) {
		String content = null;
		CharSequence p = params == null ? "" : delimit(params.entrySet(), "&", "=", coding);
		content = postRequest(url, p.toString(), headers, coding, timeout);
		return content;
	}

	/** 
	 * http post
	 * @param url base url
	 * @param content the content that should be sent to server
	 * @param headers headers for this request
	 * @param encoding encoding
	 * @param timeout http connect timeout, in second
	 * @return responded content
	 */
	public static String postRequest(String url, String content, 
			Map<String, String> headers, String encoding, int timeout) {
		String result = null;
		try {
			HttpURLConnection conn = HttpUtils.postRawRequest(url, content, headers, encoding, timeout);
			result = HttpUtils.getResponse(conn, encoding);
		} catch (IOException e) {
			
		}
		return result;
	}
	
	/** 
	 * 向目的URL发送post请求
	 * @param url base url to request
	 * @param content post body content
	 * @param headers headers for this request
	 * @param encoding encoding
	 * @param timeout http timeout, in second
	 */
	private static HttpURLConnection postRawRequest(String url, String content, 
			Map<String, String> headers, String encoding, int timeout) throws IOException {
		if (encoding == null || encoding.length() <= 0) {
			encoding = "UTF-8";
		}
		URL console = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) console.openConnection();
		if (timeout != -1) {
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
		}
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		}
        if (headers != null && headers.size() > 0) {
        	Iterator<String> keys = headers.keySet().iterator();
    		while (keys.hasNext()) {
    			String key = keys.next();
    			conn.setRequestProperty(key, headers.get(key));
    		}
        }
        conn.setDoOutput(true);
        conn.connect();
        OutputStream ous = conn.getOutputStream();
        ous.write(content.getBytes(encoding));
        return conn;
	}

	
	/** 
	 * 从http响应中获取内容 
	 * @param conn 由{@link HttpUtils#postRawRequest(String, String, Map, String, int)}返回的HttpPost请求 
	 * @param encoding 内容返回的编码 
	 * @return 响应的内容
	 * @throws IOException
	 */
	private static String getResponse(HttpURLConnection conn, String encoding) throws IOException {
		String content = null;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
			content = toString(conn.getInputStream(), encoding);
		} else {
			StringBuffer ret = new StringBuffer();
			ret.append("[http_status=").append(conn.getResponseCode()).append("]");
			if (conn.getErrorStream() != null) {
				ret.append(toString(conn.getErrorStream(), encoding));
			}
			content = ret.toString();
		}
		return content;
	}

	/*
	 * 将collection中的数据以组合的字符串形式返回
	 */
	private static CharSequence delimit(Collection<Map.Entry<String, String>> collection,
			CharSequence delimiter, CharSequence pair,
			String coding) {
		StringBuilder sb = new StringBuilder();
		if (collection != null && collection.isEmpty() == false) {
			boolean first = false;
			for (Map.Entry<String, String> e : collection) {
				if (first) {
					sb.append(delimiter);
				} else {
					first = true;
				}
				CharSequence val = e.getValue();
				sb.append(e.getKey()).append(pair).append(
						coding == null || coding.length() <= 0 ? val : encode(val, coding));
			}
		}
		return sb;
	}

	private static String encode(CharSequence s, String encoding) {
		String val = s == null ? "" : s.toString();
		try {
			val = URLEncoder.encode(val, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return val;
	}
	
	private static String toString(InputStream input, String encoding) {
		String content = "";
		if (encoding != null && encoding.length() > 0) {
			if (input != null) {
				StringWriter writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(
							new InputStreamReader(input, encoding));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				}catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				content = writer.toString();
			}
		}
		return content;
	}

}
