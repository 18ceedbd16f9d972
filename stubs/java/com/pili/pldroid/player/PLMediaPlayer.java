// Stand-in for the PLDroid player SDK (not the real SDK): the player handle passed to the callbacks; it decodes nothing.
package com.pili.pldroid.player;

import android.content.Context;

public class PLMediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(PLMediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(PLMediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer mp, int width, int height, int sarNum, int sarDen);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer mp, int errorCode);
	}

	public PLMediaPlayer(Context context, AVOptions options) {
	}
}
