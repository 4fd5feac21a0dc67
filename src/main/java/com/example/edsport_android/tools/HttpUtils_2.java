/*
 * Sends form-encoded POST requests and returns the reply body as a UTF-8 string. doPost prefixes
 * BASE_URL to a relative path and delegates to doPostone, which builds the form, writes it and
 * reads the whole response.
 */
package com.example.edsport_android.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the backend and returns the reply's body.
 */
public class HttpUtils_2 {

	/** The backend's base URL; the paths the screens post to are relative to it. */
	public static final String BASE_URL = "http://www.venuebooking.example/";

	/** Posts map form-encoded to BASE_URL + path. */
	public static String doPost(String path, Map<String, String> map) throws Exception {
		return doPostone(BASE_URL + path, map);
	}

	/** Posts map form-encoded to a whole URL. */
	public static String doPostone(String url, Map<String, String> map) throws Exception {
		StringBuilder form = new StringBuilder();
		// Entries are joined with & in the map's iteration order. Keys and values are URL-encoded
		// in UTF-8, and a null value is sent as the text null. Example: {a: "x y"} becomes a=x+y.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for an HTTP error status, so callers get an exception rather
			// than an error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}
}
