// Stand-in for ShareSDK (not the real SDK): sharing is not available; init does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
