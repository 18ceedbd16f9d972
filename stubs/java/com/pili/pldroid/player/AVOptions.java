// Stand-in for the PLDroid player SDK (not the real SDK): player options as key/value pairs.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps integer options in a map; getInteger returns the fallback for any key never set.
 */
public class AVOptions {
	public static final String KEY_PREPARE_TIMEOUT = "timeout";
	public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
	public static final String KEY_LIVE_STREAMING = "live-streaming";
	public static final String KEY_DELAY_OPTIMIZATION = "delay-optimization";
	public static final String KEY_MEDIACODEC = "mediacodec";
	public static final String KEY_START_ON_PREPARED = "start-on-prepared";

	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}

	public int getInteger(String key, int fallback) {
		Integer value = values.get(key);
		return value == null ? fallback : value;
	}
}
