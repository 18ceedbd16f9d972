// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	/** Screen width in pixels. */
	public static int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Hides the soft keyboard shown for view. */
	public static void hideSoft(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
