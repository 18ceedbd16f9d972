/*
 * Keeps at most one popup in a static field. Showing a new one first dismisses the last one, and
 * dismissing clears the field, so a second dismiss does nothing.
 */
package net.nordetec.tule.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * One menu popup at a time, dropped below an anchor and aligned to its right edge.
 */
public class PopupWindowUtils {

	private static PopupWindow popup;

	public static void showPopupViewAtDownRight(View anchor, View content) {
		dismissPopupViewAtDown();
		// A view that still has a parent cannot go into the popup, so it is taken out of its old
		// container first.
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		// The x offset lines up right edges: an anchor 100px wide with content 160px wide gives
		// -60.
		popup.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}

	public static void dismissPopupViewAtDown() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		}
	}
}
