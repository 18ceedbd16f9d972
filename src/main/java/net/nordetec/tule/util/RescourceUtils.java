/*
 * Fetches every resource through MyApplication.getInstance().getResources(), so these helpers work
 * from any code once that instance exists.
 */
package net.nordetec.tule.util;

import android.graphics.drawable.Drawable;

import net.nordetec.tule.MyApplication;

/**
 * Resources of the application, for code that has no Context at hand.
 */
public class RescourceUtils {

	public static Drawable getDrawable(int resId) {
		return MyApplication.getInstance().getResources().getDrawable(resId);
	}

	/** A drawable with its bounds set to its own size, for setCompoundDrawables. */
	public static Drawable getCompoundDrawable(int resId) {
		Drawable d = getDrawable(resId);
		// setCompoundDrawables draws a drawable inside its bounds, which start empty, so without
		// this the drawable would not appear.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	public static int getColor(int resId) {
		return MyApplication.getInstance().getResources().getColor(resId);
	}

	public static String getString(int resId) {
		return MyApplication.getInstance().getResources().getString(resId);
	}
}
