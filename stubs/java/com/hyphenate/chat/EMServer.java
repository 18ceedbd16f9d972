// Stand-in for the Hyphenate chat SDK, not the real SDK: HTTP calls to the project's stand-in server.
package com.hyphenate.chat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.nordetec.tule.net.api.ApiConfig;

final class EMServer {

	static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	static String get(String path) throws IOException {
		return read(open(path, "GET"));
	}

	static String post(String path, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		HttpURLConnection c = open(path, "POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return read(c);
	}

	private static HttpURLConnection open(String path, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.BASE + path).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		return c;
	}

	private static String read(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != 200) {
			throw new IOException("HTTP " + c.getResponseCode() + " for " + c.getURL());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toString("UTF-8");
	}
}
