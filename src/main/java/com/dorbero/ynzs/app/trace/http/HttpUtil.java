package com.dorbero.ynzs.app.trace.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form fields to the API server and returns the reply's body. It never returns null: a reply other
 * than 200 gives "NetWork error!" and a connection that fails gives "IOException", the texts
 * AsyncTaskHandler shows as a network error.
 */
public class HttpUtil {
	/**
	 * A null key is not guarded and would throw from URLEncoder, which the IOException catch does
	 * not take.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// A null value is left out of the form.
					if (param.getValue() == null) {
						continue;
					}
					// The separator goes only between pairs, so {a=1, b=null, c=2} posts
					// "a=1&c=2", and no fields post an empty body.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200, such as 201 or 204, gives the error text without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NetWork error!";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read gives -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "IOException";
		} finally {
			// conn is still null when the URL fails before a connection opens.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
