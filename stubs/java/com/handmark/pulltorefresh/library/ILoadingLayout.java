// Working replacement for the PullToRefresh library: the labels and icon of a pull header or footer.
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setTextTypeface(Typeface typeface);
}
