// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/** duration is Toast.LENGTH_SHORT/LENGTH_LONG, or milliseconds (3500 and over shows long). */
	public static void show(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		int length = duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast.makeText(context, text, length).show();
	}
}
