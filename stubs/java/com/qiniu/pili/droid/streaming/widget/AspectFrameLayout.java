// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): the preview frame; it shows no camera picture.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

	public enum SHOW_MODE {
		REAL
	}

	public AspectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There is no preview to fit, so the mode changes nothing. */
	public void setShowMode(SHOW_MODE mode) {
	}
}
