// Working replacement for the PLDroid demo's MediaController: a bar at the bottom of the video view with play/pause, optional 15 s rewind/forward and a seek bar; a tap on the video shows it for 3 s.
package com.qiniu.pili.droid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pili.pldroid.player.IMediaController;

/**
 * Builds a translucent bar with play/pause, optional 15 s rewind and forward buttons that never
 * seek below 0, and a SeekBar scaled 0 to 1000. The bar starts hidden. show() makes it visible,
 * refreshes it each second and hides it after 3 s, and each tap or seek release calls show() again
 * to restart that time. The listeners need the player from setMediaPlayer, so set it first.
 */
public class MediaController extends FrameLayout implements IMediaController {
	private static final int SHOW_TIME = 3000;
	private static final int SKIP = 15000;

	private final ImageButton pauseButton;
	private final SeekBar progress;
	private MediaPlayerControl player;

	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (isShowing()) {
				postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context) {
		this(context, true, false);
	}

	public MediaController(Context context, boolean useFastForward, boolean disableProgress) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pauseButton = button(android.R.drawable.ic_media_pause);
		if (useFastForward) {
			bar.addView(skipButton(android.R.drawable.ic_media_rew, -SKIP));
		}
		bar.addView(pauseButton);
		if (useFastForward) {
			bar.addView(skipButton(android.R.drawable.ic_media_ff, SKIP));
		}
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				show();
			}
		});
		progress = new SeekBar(context);
		progress.setMax(1000);
		progress.setVisibility(disableProgress ? GONE : VISIBLE);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				if (fromUser && player.getDuration() > 0) {
					player.seekTo(player.getDuration() * value / 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				removeCallbacks(hider);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show();
			}
		});
		bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		setVisibility(GONE);
	}

	private ImageButton button(int icon) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(icon);
		button.setBackgroundColor(0);
		return button;
	}

	private ImageButton skipButton(int icon, final long by) {
		ImageButton button = button(icon);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player.seekTo(Math.max(0, player.getCurrentPosition() + by));
				show();
			}
		});
		return button;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	/** Puts the bar at the bottom of the anchor (the video view). */
	@Override
	public void setAnchorView(View anchor) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		((ViewGroup) anchor).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
		updateProgress();
		removeCallbacks(hider);
		removeCallbacks(updater);
		postDelayed(hider, SHOW_TIME);
		postDelayed(updater, 1000);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
		removeCallbacks(hider);
		removeCallbacks(updater);
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	private void updateProgress() {
		if (player == null) {
			return;
		}
		pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		long duration = player.getDuration();
		progress.setEnabled(duration > 0);
		progress.setProgress(duration > 0 ? (int) (player.getCurrentPosition() * 1000 / duration) : 0);
	}
}
