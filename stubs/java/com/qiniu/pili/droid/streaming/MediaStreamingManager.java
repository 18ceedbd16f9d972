// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): no camera and no encoder; it only walks the streaming states and reports them on the main looper.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * resume() "opens the camera" (PREPARING, then READY once prepared); startStreaming() needs that
 * and a profile with a stream (CONNECTING, STREAMING); stopStreaming() and pause() end it (SHUTDOWN).
 */
public class MediaStreamingManager {
	private final Handler main = new Handler(Looper.getMainLooper());
	private StreamingStateChangedListener listener;
	private StreamingProfile profile;
	private boolean prepared, cameraOpen, streaming;

	public MediaStreamingManager(Context context, AspectFrameLayout preview, GLSurfaceView surface, AVCodecType codec) {
	}

	public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
		this.profile = profile;
		prepared = true;
		return true;
	}

	public void setStreamingStateListener(StreamingStateChangedListener listener) {
		this.listener = listener;
	}

	public synchronized void setStreamingProfile(StreamingProfile profile) {
		this.profile = profile;
	}

	/** No frames pass through, so the filter changes nothing. */
	public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
	}

	public synchronized boolean resume() {
		if (!prepared || cameraOpen) {
			return false;
		}
		cameraOpen = true;
		report(StreamingState.PREPARING);
		report(StreamingState.READY);
		return true;
	}

	public synchronized void pause() {
		stopStreaming();
		cameraOpen = false;
	}

	public synchronized boolean startStreaming() {
		if (!cameraOpen || streaming || profile == null || profile.stream == null) {
			return false;
		}
		streaming = true;
		report(StreamingState.CONNECTING);
		report(StreamingState.STREAMING);
		return true;
	}

	public synchronized boolean stopStreaming() {
		if (!streaming) {
			return false;
		}
		streaming = false;
		report(StreamingState.SHUTDOWN);
		return true;
	}

	public synchronized boolean switchCamera() {
		// No camera changes and no state is reported here; the SDK's switch moves to the other
		// camera.
		return cameraOpen;
	}

	private void report(final StreamingState state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStateChanged(state, null);
				}
			}
		});
	}
}
