// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): the states the stand-in manager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
	/**
	 * The SDK reports more states than these, such as I/O errors and disconnects.
	 */
	PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN
}
