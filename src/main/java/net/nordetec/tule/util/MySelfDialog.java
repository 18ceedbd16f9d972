/*
 * Shows a modal confirm dialog whose title, message, button texts and listeners may be set before
 * or after it is shown. Each setter stores its value and calls bind, which copies all fields into
 * the views once onCreate has built them. Before that, bind does nothing, and the bind call in
 * onCreate applies what was stored. A button without a listener dismisses the dialog; a listener
 * must dismiss it itself.
 */
package net.nordetec.tule.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: title, message and a no and a yes button. Its views are built in code.
 */
public class MySelfDialog extends Dialog {

	private TextView titleTv;
	private TextView messageTv;
	private Button yesBtn;
	private Button noBtn;

	private String titleStr;
	private String messageStr;
	private String yesStr;
	private String noStr;
	private onYesOnclickListener yesListener;
	private onNoOnclickListener noListener;

	public MySelfDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog no longer close it; only the buttons or the back key do.
		setCanceledOnTouchOutside(false);
		setContentView(buildViews());
		bind();
	}

	/**
	 * Converts density-independent pixels to whole pixels; at density 2, dp(16) is 32.
	 */
	private int dp(int v) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getContext().getResources().getDisplayMetrics()));
	}

	private View buildViews() {
		Context c = getContext();
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(dp(16), dp(16), dp(16), dp(8));

		titleTv = new TextView(c);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setGravity(Gravity.CENTER);
		root.addView(titleTv);

		messageTv = new TextView(c);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setPadding(0, dp(16), 0, dp(16));
		root.addView(messageTv);

		LinearLayout buttons = new LinearLayout(c);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		noBtn = new Button(c);
		yesBtn = new Button(c);
		// A width of 0 with weight 1 on both buttons splits the row into equal halves, whatever
		// their texts.
		buttons.addView(noBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(yesBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		return root;
	}

	private void bind() {
		// titleTv stays null until onCreate has run, so setters called before show only store
		// their values.
		if (titleTv == null) {
			return;
		}
		titleTv.setText(titleStr);
		titleTv.setVisibility(titleStr == null ? View.GONE : View.VISIBLE);
		messageTv.setText(messageStr);
		// Without a text the button keeps what it had: empty on first show, or else the last text
		// given.
		if (yesStr != null) {
			yesBtn.setText(yesStr);
		}
		if (noStr != null) {
			noBtn.setText(noStr);
		}
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesListener != null) {
					yesListener.onYesClick();
				} else {
					dismiss();
				}
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onNoClick();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleStr = title;
		bind();
	}

	public void setMessage(String message) {
		messageStr = message;
		bind();
	}

	public void setYesOnclickListener(String text, onYesOnclickListener listener) {
		yesStr = text;
		yesListener = listener;
		bind();
	}

	public void setNoOnclickListener(String text, onNoOnclickListener listener) {
		noStr = text;
		noListener = listener;
		bind();
	}

	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}
