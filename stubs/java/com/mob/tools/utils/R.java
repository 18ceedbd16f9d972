// Stand-in for the Mob tools library (not the real library): the cache folder ShareSDK keeps share images in.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** Returns the app's cache folder for Mob (plus category, if given), created, with a trailing "/". */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "Mob" : "Mob/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
