/*
 * Sends HTTP POST requests and returns the response body as a string or as a parsed JSON array.
 * getJsonDataFromUrl posts with no form fields through postParamsReturnStringByHttpClient. That
 * method runs the request on a new client and, only on status 200, reads the whole body with
 * readInputStream and decodes it in readInputStreamReturnString. No state is kept between calls.
 */
package com.dalrolio.aoe.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

public class WebServicesUtil {
	public static JSONArray getJsonDataFromUrl(String urlPath) {
		JSONArray json = null;
		String jsonStr = "";
		try {
			jsonStr = postParamsReturnStringByHttpClient(urlPath, null, "utf-8");
			// A null body, returned for any non-200 status, and an empty body both give null
			// without a parse attempt.
			if (jsonStr != null && !jsonStr.equals("")) {
				json = new JSONArray(jsonStr);
			} else {
				json = null;
			}
		} catch (IOException ex) {
			json = null;
		} catch (JSONException ex) {
			json = null;
		}
		return json;
	}

	public static String postParamsReturnStringByHttpClient(String pathUrl, Map<String, String> parames,
			String charsetName) throws IOException {
		HttpPost httpPost = new HttpPost(pathUrl);
		if (parames != null) {
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : parames.entrySet()) {
				nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Form fields are always encoded as UTF-8; charsetName only affects how the response
			// is decoded.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, HTTP.UTF_8));
		}

		HttpClient httpClient = new DefaultHttpClient();
		// Only the connect timeout is set, to 10000 ms; no limit is set here for reading the
		// response.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		String resultString = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			resultString = readInputStreamReturnString(is, charsetName);

		}
		return resultString;
	}

	private static byte[] readInputStream(InputStream is) throws IOException {
		byte[] buffer = null;
		if (is != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			buffer = bos.toByteArray();
			bos.close();
			is.close();
		}
		return buffer;
	}

	private static String readInputStreamReturnString(InputStream is, String charsetName) throws IOException {
		String resultString = null;
		byte[] buffer = readInputStream(is);
		// An unknown charsetName throws UnsupportedEncodingException, which is an IOException.
		resultString = new String(buffer, charsetName);
		return resultString;
	}
}
