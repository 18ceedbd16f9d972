// Stand-in for the Qiniu PLDroid streaming SDK (not the real SDK): the state callback.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

	void onStateChanged(StreamingState state, Object extra);
}
