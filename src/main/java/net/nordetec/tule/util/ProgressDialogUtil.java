/*
 * Keeps the current progress dialog in a static field; opening one first closes the last.
 */
package net.nordetec.tule.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One waiting dialog at a time.
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;

	public static void openProgressDialog(Context context, int titleRes, int messageRes) {
		closeProgressDialog();
		// The dialog is cancelable, so the back key can close it; closeProgressDialog then finds
		// it not showing and only clears the field.
		dialog = ProgressDialog.show(context, context.getString(titleRes), context.getString(messageRes), true, true);
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					// its window is already gone
				}
			}
			dialog = null;
		}
	}
}
