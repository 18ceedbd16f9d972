/*
 * Turns bytes, a URL download or a drawable resource id into a Bitmap. The byte and URL paths
 * return null instead of throwing when input is missing, undecodable or unreachable. The resource
 * path takes its Resources from MyApplication's instance.
 */
package net.nordetec.tule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.nordetec.tule.MyApplication;

public class BitmapFactoryUtils {

	private static final String TAG = "BitmapFactoryUtils";

	/** Null for null, empty or undecodable data. */
	public static Bitmap bytes2Bitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Downloads and decodes an image; blocks, so call it off the main thread. Null on failure. */
	public static Bitmap netUrlToBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each give up after 30 seconds. The timeout is an IOException, which
			// the catch below turns into null.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 gives null without reading the body; the finally still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream closes even when decoding throws, and the outer finally then releases
				// the connection.
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), resId);
	}
}
