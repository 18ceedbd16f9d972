/*
 * Inflates the alert_dialog layout into a PopupWindow, optionally relabels the take and pick
 * buttons, and sends their clicks to the caller's listener while cancel dismisses. It is built
 * once; after that, showAtLocation and dismiss go straight to the wrapped PopupWindow.
 */
package net.nordetec.tule.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import net.nordetec.tule.R;

/**
 * Bottom menu for getting a picture: "take photo" and "pick photo" go to the caller's listener
 * (which tells them apart by id), "cancel" closes the menu. It holds its PopupWindow rather than
 * extending it, so that callers' showAtLocation(findViewById(...), ...) has one overload to pick.
 */
public class SelectPicPopupWindow {

	private final PopupWindow popup;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		this(context, itemsOnClick, null, null);
	}

	/**
	 * A null text keeps the button's label from the layout; the two-argument constructor passes
	 * null for both.
	 */
	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick, String takeText, String pickText) {
		popup = new PopupWindow(context);
		View view = context.getLayoutInflater().inflate(R.layout.alert_dialog, null);
		Button take = (Button) view.findViewById(R.id.btn_take_photo);
		Button pick = (Button) view.findViewById(R.id.btn_pick_photo);
		if (takeText != null) {
			take.setText(takeText);
		}
		if (pickText != null) {
			pick.setText(pickText);
		}
		take.setOnClickListener(itemsOnClick);
		pick.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popup.setContentView(view);
		// Full width and only as tall as its content, so it shows as a strip placed by the gravity
		// given to showAtLocation.
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the menu, or the back key, close it.
		// A background drawable is set because PopupWindow relies on one for outside taps to
		// dismiss it.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
