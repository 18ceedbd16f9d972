/*
 * Performs one form POST per thread. run asks the listener for parameters by id, encodes them,
 * posts them to url and reads the whole reply. It then hands the reply to the listener on the main
 * thread. getParams therefore runs on this worker thread and handleMessage runs on the UI thread.
 * Each instance is started once, because a Thread cannot be restarted.
 */
package net.nordetec.tule.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the listener's parameters as a form to a URL on its own thread. The reply body goes back
 * to the listener on the main looper as a Message: what is the id, obj the body as a String.
 * Nothing is delivered when the request fails.
 */
public class ServerConnectorThread extends Thread {

	private static final String TAG = "ServerConnectorThread";
	/**
	 * 30 000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final String url;
	private final int id;
	private final ServerConnectorListener listener;

	public ServerConnectorThread(String url, int id, ServerConnectorListener listener) {
		this.url = url;
		this.id = id;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// getParams runs on this background thread, so the listener must not touch views
			// inside it.
			final String body = post(form(listener.getParams(id)));
			// A Handler bound to the main looper makes handleMessage run on the UI thread. The
			// body is final so the Runnable can capture it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Message.obtain takes a message from the system pool. Only what and obj are
					// set.
					Message msg = Message.obtain();
					msg.what = id;
					msg.obj = body;
					listener.handleMessage(msg);
				}
			});
		} catch (IOException e) {
			// Only IOException is caught. Network errors, timeouts and non-2xx statuses all end
			// here with a log entry, and the listener is never called.
			Log.e(TAG, "request to " + url + " failed", e);
		}
	}

	/**
	 * Builds an x-www-form-urlencoded body. For example, pairs (a, "x y") and (b, null) give
	 * a=x+y&b=. A null list gives an empty body.
	 */
	private static String form(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				// The separator goes before every pair except the first, so the body never starts
				// or ends with an ampersand.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				// A null value still sends the key, followed by an empty value.
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private String post(String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = form.getBytes("UTF-8");
			// A fixed length lets the body stream out without buffering and sets Content-Length to
			// the encoded byte count.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// getResponseCode completes the request and reads the status line.
			int code = conn.getResponseCode();
			// Statuses outside 200–299 become exceptions; a 404, for example, throws "HTTP 404",
			// which run logs.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Reads 4096 bytes at a time until read returns -1 at the end of the stream.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return buf.toString("UTF-8");
		} finally {
			// Runs on every path, including a thrown status or a read failure.
			conn.disconnect();
		}
	}

	/**
	 * Callbacks for a request: getParams supplies the form on the worker thread, and handleMessage
	 * receives the reply on the main thread.
	 */
	public interface ServerConnectorListener {

		void handleMessage(Message msg);

		List<NameValuePair> getParams(int threadId);
	}
}
