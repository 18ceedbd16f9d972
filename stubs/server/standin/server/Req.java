// Stand-in backend: one parsed request (query, form-urlencoded or multipart fields and files); not the real server.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	record FilePart(String fileName, byte[] data) {
	}

	final String client;
	final byte[] body;
	final String fileHeader;
	final Map<String, String> fields = new HashMap<>();
	final Map<String, List<FilePart>> files = new HashMap<>();
	/** resultDesc of a successful answer; an action may change it. */
	String desc = "操作成功";

	Req(HttpExchange ex) throws IOException {
		client = ex.getRemoteAddress().getAddress().getHostAddress();
		fileHeader = ex.getRequestHeaders().getFirst("X-File-Name");
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		form(ex.getRequestURI().getRawQuery());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			multipart(b.group(1));
		} else if (fileHeader == null && type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field's value, or null when the request lacks it. */
	String get(String name) {
		return fields.get(name);
	}

	/** The field's trimmed value, "" when absent. */
	String str(String name) {
		String v = fields.get(name);
		return v == null ? "" : v.trim();
	}

	List<FilePart> files(String name) {
		return files.getOrDefault(name, List.of());
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = find(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = find(body, delim, start);
			int head = find(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = param(headers, "name");
			String fileName = param(headers, "filename");
			if (name != null && fileName != null) {
				files.computeIfAbsent(name, k -> new ArrayList<>()).add(new FilePart(fileName, data));
			} else if (name != null) {
				fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String param(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
