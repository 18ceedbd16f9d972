// Working replacement for the PullToRefresh library: the header or footer row that grows while pulled and shows its label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final ImageView icon;
	private final TextView text;
	/**
	 * These fixed English labels stand in for the library's defaults, which come from its
	 * translated string resources.
	 */
	private CharSequence pullLabel = "Pull to refresh";
	private CharSequence releaseLabel = "Release to refresh";
	private CharSequence refreshingLabel = "Loading...";

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		text = new TextView(context);
		text.setPadding(16, 0, 0, 0);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows the layout pulled out by distance pixels; past threshold it asks to be released. */
	void pull(int distance, int threshold) {
		text.setText(distance >= threshold ? releaseLabel : pullLabel);
		icon.setRotation(distance >= threshold ? 180 : 0);
		setHeight(distance);
	}

	void refreshing(int height) {
		text.setText(refreshingLabel);
		icon.setRotation(0);
		setHeight(height);
	}

	void reset() {
		setHeight(0);
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		text.setTypeface(typeface);
	}
}
