/*
 * Plays the video whose URL and title arrive as the "videoUrl" and "videoTitle" intent extras,
 * using a PLVideoView with a media controller and a buffering indicator. Player options are built
 * in initParmas before the path is set. The activity registers itself for every player callback,
 * and when playback completes it sets the same URL again so the video loops. Playback is stopped
 * when the activity is destroyed, and the close button first asks for confirmation.
 */
package net.nordetec.tule.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.pili.droid.MediaController;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;

public class MyVideoPlayerActivity extends BaseActivity implements
		PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener,
		PLMediaPlayer.OnCompletionListener,
		PLMediaPlayer.OnVideoSizeChangedListener,
		PLMediaPlayer.OnErrorListener {
	PLVideoView mVideoView;
	private String liveType;
	private ImageView imageView;
	private ImageLoader imageLoader;
	private TextView tv_video_tittle;
	private String tittle;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video_player);
		// The extras are read before initViews because it uses both url and tittle.
		url = getIntent().getStringExtra("videoUrl");
		tittle = getIntent().getStringExtra("videoTitle");
		initViews();
	}

	private void initViews() {
		tv_video_tittle = (TextView) findViewById(R.id.tv_video_tittle);
		mVideoView = (PLVideoView) findViewById(R.id.VideoView);
		MediaController mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);

		mVideoView.setDisplayAspectRatio(2);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnVideoSizeChangedListener(this);
		mVideoView.setOnErrorListener(this);
		
		View loadingView = findViewById(R.id.LoadingView);
		// The player shows this view while it is buffering.
		mVideoView.setBufferingIndicator(loadingView);

		imageView = (ImageView) findViewById(R.id.iv_videoplay_author_avatar);
		initParmas(mVideoView);
		// With no URL no path is set and nothing plays, but the title is still shown.
		if (url != null) {
			mVideoView.setVideoPath(url);
		}
		tv_video_tittle.setText(tittle);
	}

	// config the options of PLVideoView before start.
	private void initParmas(PLVideoView mVideoView) {
		AVOptions options = new AVOptions();

		options.setInteger("mediacodec", 1);

		// Both timeouts are given as 10 * 1000 = 10000.
		options.setInteger("timeout", 10 * 1000);

		options.setInteger("get-av-frame-timeout",
				10 * 1000);

		options.setInteger("live-streaming", 1);

		options.setInteger("delay-optimization", 1);

		options.setInteger("cache-buffer-duration", 2000);

		options.setInteger("max-cache-buffer-duration", 4000);

		options.setInteger("start-on-prepared", 1);

		mVideoView.setAVOptions(options);
	}

	@Override
	public void onPrepared(PLMediaPlayer mp) {

	}

	/**
	 * Setting the same path and starting again makes the video loop indefinitely.
	 */
	@Override
	public void onCompletion(PLMediaPlayer mp) {
		mVideoView.setVideoPath(url);
		mVideoView.start();
	}

	@Override
	public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
		// False leaves every info event unconsumed.
		return false;
	}

	@Override
	public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height,
			int sarNumerator, int sarDenominator) {

	}

	@Override
	public boolean onError(PLMediaPlayer mp, int errorCode) {
		// Every error is reported as handled and nothing else is done, so no error message appears
		// here.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
	}

	/**
	 * Only btn_close is handled here; every other id goes only to the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_close:
			logoutLiverDialog();
			break;
		}
	}

	// 退出直播间
	public void logoutLiverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("你确定要退出观看吗?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						mVideoView.stopPlayback();
						dialog.dismiss();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
	}
}
