// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: HTTP calls to the project's stand-in server.
package com.hisun.phone.core.voice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.nordetec.tule.net.api.ApiConfig;

import org.json.JSONObject;

final class StandInServer {

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String get(String path) throws IOException {
		return read(open(ApiConfig.BASE + path, "GET"));
	}

	static String post(String path, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		}
		HttpURLConnection c = open(ApiConfig.BASE + path, "POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		write(c, new ByteArrayInputStream(body.toString().getBytes("UTF-8")));
		return read(c);
	}

	/** Uploads the file's bytes and returns the server's url for it ("/travel/upload/..."). */
	static String upload(File file) throws Exception {
		HttpURLConnection c = open(ApiConfig.BASE + "/sdk/upload", "POST");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("X-File-Name", enc(file.getName()));
		try (InputStream in = new FileInputStream(file)) {
			write(c, in);
		}
		return new JSONObject(read(c)).getString("url");
	}

	/** Downloads a server url (absolute path such as "/travel/upload/x") into a local file. */
	static void download(String url, File to) throws IOException {
		HttpURLConnection c = open(new URL(new URL(ApiConfig.BASE), url).toString(), "GET");
		if (c.getResponseCode() != 200) {
			throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
		}
		try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
			copy(in, out);
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		return c;
	}

	private static void write(HttpURLConnection c, InputStream body) throws IOException {
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			copy(body, out);
		}
	}

	private static String read(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != 200) {
			throw new IOException("HTTP " + c.getResponseCode() + " for " + c.getURL());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			copy(in, out);
		}
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
