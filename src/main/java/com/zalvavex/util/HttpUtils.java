/*
 * Wraps HttpURLConnection for blocking GET and POST calls and for building query strings.
 * getRequest or postRawRequest opens the connection, then a getResponse overload reads the reply
 * as text or bytes, and the public methods catch I/O failures and return null. Map parameters
 * become key=value pairs joined by & through delimit, with values URL-encoded. Timeouts are in
 * seconds, and -1 keeps the connection defaults.
 */
package com.zalvavex.util;

import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * 网络连接封装类
 */
public class HttpUtils {

	private HttpUtils() {

	}

	/**
	 * 发送URL
	 * 
	 * @param url
	 */
	public static void sendURL(final String url) {
		// 如果连接地址为空，或者不是一个正确的连接，则不发送
		if (url != null && URLUtil.isValidUrl(url)) {
			// The GET runs on a new thread with a one-second timeout and its reply is discarded.
			new Thread() {
				@Override
				public void run() {
					getStringFromUrl(url, 1);
				}
			}.start();
		}
	}

	/**
	 * 访问URL 返回字节
	 * 
	 * @param url
	 */
	public static byte[] getByteFromUrl(String url, int timeout) {
		byte[] bs = null;
		try {
			// Any failure, including a missing error stream on a non-2xx reply, is caught here and
			// leaves null as the result.
			bs = getResponse(getRequest(url, null, null, null, timeout), null,
					"byte");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;

	}

	/**
	 * 访问URL 返回字条串
	 * 
	 * @param url
	 */
	public static String getStringFromUrl(String url, int timeout) {
		String s = null;
		try {
			// A non-2xx reply still yields text prefixed with its status, so null here means only
			// that an IOException occurred.
			s = getResponse(getRequest(url, null, null, null, timeout), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	private static HttpURLConnection getRequest(String url, String content,
			Map<String, String> headers, String encoding, int timeout)
			throws IOException {
		if (encoding != null && encoding.length() <= 0) {
		}
		URL serverUrl = null;

		// 建立URL
		serverUrl = new URL(url);

		// 使用HttpURLConnection打开连接
		HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
		// Timeout is in seconds; for example 5 becomes 5000 ms for both connect and read, while -1
		// leaves the platform defaults.
		if (timeout != -1) {
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
		}
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException prex) {
			prex.printStackTrace();
		}

		if (headers != null && headers.size() > 0) {
			for (String name : headers.keySet()) {
				conn.setRequestProperty(name, headers.get(name));
			}
			return conn;
		}

		return conn;
	}

	/**
	 * 包装parameters 使生成GET模式下的URL参数
	 * 
	 * @param method
	 *            API的名称
	 * @param params
	 *            请求参数对象
	 * @return URL参数串
	 */
	public static String createPara(String method, Params params) {
		return "method=" + method + params.toUrl();
	}

	/**
	 * 拼接URL
	 * 
	 * @param path
	 * @param parameters
	 */
	public static String buildUrl(String path, Map<String, String> parameters,
			String encoding) {
		if (encoding == null || encoding.length() <= 0) {
			encoding = "UTF-8";
		}

		CharSequence para;
		if (parameters == null) {
			para = "";
		} else {
			para = delimit(parameters.entrySet(), "&", "=", encoding);
		}

		if (parameters != null && parameters.size() > 0) {
			if (path.indexOf("?") >= 0) {
				path += "&" + para.toString();
			} else {
				path += "?" + para.toString();
			}
		}
		return path;
	}

	/**
	 * Encodes with UTF-8; only the catch path would leave null as the result.
	 */
	public static String urlEncode(String code) {
		String s = null;
		try {
			s = URLEncoder.encode(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	/**
	 * A null target is encoded as an empty string; an unknown encoding name leaves the text
	 * unencoded.
	 */
	private static String encode(CharSequence target, String encoding) {
		String result;
		if (target != null) {
			result = target.toString();
		} else {
			result = "";
		}
		try {
			result = URLEncoder.encode(result, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static CharSequence delimit(Collection<Map.Entry<String, String>> items,
			CharSequence delimiter, CharSequence equal, String encoding) {
		StringBuilder buffer = new StringBuilder();
		if (items != null && !items.isEmpty()) {
			// first turns true after the first item, so the delimiter precedes every later one:
			// {a=1, b=2} gives a=1&b=2, in the map's iteration order.
			boolean first = false;
			for (Map.Entry<String, String> item : items) {
				if (first) {
					buffer.append(delimiter);
				} else {
					first = true;
				}
				CharSequence value = item.getValue();
				buffer.append(item.getKey()).append(equal);
				// Only values are encoded, keys go in as they are, and a null or empty encoding
				// leaves values raw.
				if (encoding != null && encoding.length() > 0) {
					value = encode(value, encoding);
				}
				buffer.append(value);
			}
		}
		return buffer;
	}

	public static String postRequest(String url, Map<String, String> params,
			int timeout) {
		return postRequest(url, params, null, "UTF-8", timeout);
	}

	/**
	 * A null params map sends an empty body; a null encoding here leaves values unencoded in the
	 * body.
	 */
	public static String postRequest(String url, Map<String, String> params,
			Map<String, String> headers, String encoding, int timeout) {
		String body = null;
		if (params == null) {
			body = "";
		} else {
			body = delimit(params.entrySet(), "&", "=", encoding).toString();
		}
		return postRequest(url, body, headers, encoding, timeout);
	}

	/**
	 * IOExceptions yield null. With a null encoding the body is still written as UTF-8, but
	 * toString then reads nothing, so the reply is empty text or the status prefix alone.
	 */
	public static String postRequest(String url, String content,
			Map<String, String> headers, String encoding, int timeout) {
		HttpURLConnection conn = null;
		String result = null;
		try {
			conn = postRawRequest(url, content, headers, encoding, timeout);
			result = getResponse(conn, encoding);
		} catch (IOException e) {
		}
		return result;
	}

	private static HttpURLConnection postRawRequest(String url,
			String content, Map<String, String> headers, String encoding,
			int timeout) throws IOException {
		if (encoding == null || encoding.length() <= 0) {
			encoding = "UTF-8";
		}
		URL localURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) localURL.openConnection();
		if (timeout != -1) {
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
		}
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException prte) {
			prte.printStackTrace();
		}

		if (headers != null && headers.size() > 0) {
			for (String name : headers.keySet()) {
				conn.setRequestProperty(name, headers.get(name));
			}
		}
		// Output must be enabled before connect and getOutputStream, or the body cannot be
		// written.
		conn.setDoOutput(true);
		conn.connect();
		OutputStream out = conn.getOutputStream();
		out.write(content.getBytes(encoding));
		return conn;
	}

	private static String getResponse(HttpURLConnection conn, String encoding)
			throws IOException {
		String result = null;

		// Only 200 and 201 count as success; e.g. a 404 with body "nf" returns
		// "[http_status=404]nf", and an absent error stream returns the prefix alone.
		if (conn.getResponseCode() != 200 && conn.getResponseCode() != 201) {
			StringBuffer sb = new StringBuffer();
			sb.append("[http_status=").append(conn.getResponseCode())
					.append("]");
			if (conn.getErrorStream() != null) {
				sb.append(toString(conn.getErrorStream(), encoding));
			}
			result = sb.toString();
		} else {
			result = toString(conn.getInputStream(), encoding);
		}
		return result;
	}

	private static byte[] getResponse(HttpURLConnection conn, String encoding,
			String result) throws Exception {
		byte[] data = null;
		// Bytes are read only when the third argument is "byte"; any other value returns null
		// without touching the connection.
		if (result.equals("byte")) {

			if (conn.getResponseCode() != 200 && conn.getResponseCode() != 201) {

				data = readInputStream(conn.getErrorStream());
			} else {
				data = readInputStream(conn.getInputStream());
			}
		}
		return data;
	}

	private static String toString(InputStream input, String encoding) {
		String result = "";

		// Returns an empty string when encoding is null or empty or the stream is null; a read
		// error keeps the text read so far.
		if (encoding != null && encoding.length() > 0) {
			if (null != input) {
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(
							input, encoding));
					for (;;) {
						int n = reader.read(buffer);
						if (n == -1) {
							break;
						}
						writer.write(buffer, 0, n);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				result = writer.toString();
			}
		}
		return result;
	}

	/**
	 * 根据输入流 输出byte数组
	 * 
	 * @param inStream
	 * @throws Exception
	 */
	private static byte[] readInputStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until end of stream, then closes it; a null stream
		// throws a NullPointerException.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();

	}

	interface HttpListener {

		void onFinish(byte[] data);

		void onError(Exception e);
	}
}
