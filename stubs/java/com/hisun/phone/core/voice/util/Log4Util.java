// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: logging to android.util.Log once init(true) is called.
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	private static final String TAG = "CCP";
	private static boolean enabled;

	public static void init(boolean enable) {
		enabled = enable;
	}

	public static void v(String msg) {
		if (enabled) Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (enabled) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (enabled) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) Log.e(tag, String.valueOf(msg));
	}
}
