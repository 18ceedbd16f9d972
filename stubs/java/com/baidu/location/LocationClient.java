// Stand-in for the Baidu location SDK: reports a location taken from a setting; not the real SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix comes from the system properties tule.latitude, tule.longitude and tule.address
 * (defaults 31.2304, 121.4737, "上海市"). start() and requestLocation() deliver one fix to the
 * registered listeners on the main looper.
 */
public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Delivers one fix only; the real client keeps locating at the option's scan span when that
	 * span is 1000 ms or more.
	 */
	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = new BDLocation(number("tule.latitude", 31.2304),
				number("tule.longitude", 121.4737), System.getProperty("tule.address", "上海市"));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static double number(String key, double fallback) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
