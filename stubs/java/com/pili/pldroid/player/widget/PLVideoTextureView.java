// Stand-in for the PLDroid player SDK (not the real SDK): the texture-backed video view; same states as PLVideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoTextureView extends PLVideoView {
	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing is drawn, so mirroring changes nothing. */
	public void setMirror(boolean mirror) {
	}
}
