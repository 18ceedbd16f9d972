// Stand-in for the Baidu push SDK (not the real SDK): no push service; calls do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** The real SDK answers through a push receiver; this stand-in has no tags to list. */
	public static void listTags(Context context) {
	}
}
