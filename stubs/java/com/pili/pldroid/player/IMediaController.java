// Stand-in for the PLDroid player SDK (not the real SDK): what a video view and its control bar know of each other.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

	interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long position);

		boolean isPlaying();
	}

	void setMediaPlayer(MediaPlayerControl player);

	void setAnchorView(View anchor);

	void show();

	void hide();

	boolean isShowing();
}
