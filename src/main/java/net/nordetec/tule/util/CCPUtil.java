/*
 * Groups stateless helpers for the chat screens: a timestamp, a one-shot asset sound, a storage
 * check, a camera file path and a dp conversion.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.nordetec.tule.MyApplication;

/**
 * Helpers of the chat screens.
 */
public class CCPUtil {

	/** Now, as "yyyy-MM-dd HH:mm:ss"; IM rows are sorted on it as text. */
	public static String getDateCreate() {
		// Zero-padded fields make text order match time order, e.g. "09:59:59" sorts before
		// "10:00:00".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Plays a sound file from the app's assets once. */
	public static void playNotifycationMusic(Context context, String assetName) throws IOException {
		AssetFileDescriptor fd = context.getAssets().openFd(assetName);
		MediaPlayer player = new MediaPlayer();
		try {
			// MediaPlayer allows the descriptor to be closed once setDataSource returns, so the
			// finally closes it whether or not that call succeeded.
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} finally {
			fd.close();
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player frees itself when the sound ends, so the caller keeps no reference.
				mp.release();
			}
		});
		// prepare blocks until the sound is loaded, and its failure is thrown to the caller.
		player.prepare();
		player.start();
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A new file for a camera picture in the app's external pictures dir; null without one. */
	public static File TackPicFilePath() {
		File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Returns null when there is no external files dir or it cannot be created; an existing
		// dir is reused.
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			return null;
		}
		// Names have one-second resolution, so two calls in the same second return the same path.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
		return new File(dir, name);
	}

	/** dp to pixels. */
	public static int getMetricsDensity(Context context, int dp) {
		// For example, 10dp at density 1.5 is 15 px, and 3dp at 1.5 is 4.5, which rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
