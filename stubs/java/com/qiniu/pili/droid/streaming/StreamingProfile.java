// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): the streaming profile; only whether it names a stream matters to the stand-in manager.
package com.qiniu.pili.droid.streaming;

import org.json.JSONObject;

public class StreamingProfile {

	public enum EncoderRCModes {
		QUALITY_PRIORITY
	}

	/** The publishing stream as the server described it in JSON. */
	public static class Stream {
		public Stream(JSONObject json) {
		}
	}

	public static class StreamStatusConfig {
		public StreamStatusConfig(int intervalSeconds) {
		}
	}

	Stream stream;

	/**
	 * These setters drop their arguments, and only setStream is kept; the SDK's profile passes
	 * them on to its encoder.
	 */
	public StreamingProfile setVideoQuality(int quality) {
		return this;
	}

	public StreamingProfile setAudioQuality(int quality) {
		return this;
	}

	public StreamingProfile setEncodingSizeLevel(int level) {
		return this;
	}

	public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
		return this;
	}

	public StreamingProfile setStream(Stream stream) {
		this.stream = stream;
		return this;
	}

	public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
		return this;
	}
}
