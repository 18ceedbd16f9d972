// Stand-in for the PLDroid player SDK (not the real SDK): a video view that reports the player states (prepared, rendering start, errors) and its clock; it decodes and draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
	public static final int ASPECT_RATIO_PAVED_PARENT = 2;
	private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	private static final int ERROR_CODE_INVALID_URI = -2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AVOptions options = new AVOptions();
	private PLMediaPlayer player;
	private PLMediaPlayer.OnPreparedListener onPrepared;
	private PLMediaPlayer.OnInfoListener onInfo;
	private PLMediaPlayer.OnErrorListener onError;
	private View bufferingIndicator;
	private IMediaController controller;
	private String path;
	private boolean prepared, startWanted, playing, rendered;
	private long position, playingSince;

	private final Runnable prepare = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(path)) {
				showBuffering(false);
				if (onError != null) {
					onError.onError(player, ERROR_CODE_INVALID_URI);
				}
				return;
			}
			prepared = true;
			if (onPrepared != null) {
				onPrepared.onPrepared(player);
			}
			if (startWanted || options.getInteger(AVOptions.KEY_START_ON_PREPARED, 1) == 1) {
				play();
			}
		}
	};

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	/** Nothing is drawn, so the ratio changes nothing. */
	public void setDisplayAspectRatio(int ratio) {
	}

	public void setMediaController(IMediaController controller) {
		if (this.controller != null) {
			this.controller.hide();
		}
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	/** Nothing is decoded: the stream never ends and its size is never known, so these never fire. */
	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	/** Opens the path; preparing ends on the main looper, and playback follows if asked for. */
	public void setVideoPath(String path) {
		handler.removeCallbacks(prepare);
		this.path = path;
		player = new PLMediaPlayer(getContext(), options);
		prepared = playing = rendered = false;
		position = 0;
		showBuffering(true);
		handler.post(prepare);
	}

	@Override
	public void start() {
		if (prepared) {
			play();
		} else {
			startWanted = true;
		}
	}

	@Override
	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	public void stopPlayback() {
		handler.removeCallbacks(prepare);
		prepared = playing = startWanted = false;
		path = null;
		showBuffering(false);
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	/** Live streams have no known length. */
	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		// The SDK's player reports how far the stream has really played; this only counts time. It
		// takes the saved position plus the time since play or the last seek: 5000 saved and 2000
		// ms of playing give 7000.
		return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
	}

	@Override
	public void seekTo(long to) {
		position = Math.max(0, to);
		playingSince = SystemClock.uptimeMillis();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && controller != null) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return true;
	}

	private void play() {
		startWanted = false;
		if (playing) {
			return;
		}
		playing = true;
		playingSince = SystemClock.uptimeMillis();
		showBuffering(false);
		// Nothing is drawn, so the rendering-start info comes once per path as soon as play
		// begins; the SDK sends it when the first frame is shown.
		if (!rendered) {
			rendered = true;
			if (onInfo != null) {
				onInfo.onInfo(player, MEDIA_INFO_VIDEO_RENDERING_START, 0);
			}
		}
	}

	private void showBuffering(boolean show) {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
		}
	}
}
