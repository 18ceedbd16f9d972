// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: instant message, recording and playback callbacks.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface OnIMListener {

	void onReceiveInstanceMessage(InstanceMsg msg);

	void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg);

	void onConfirmIntanceMessage(CloopenReason reason);

	void onDownloadAttached(CloopenReason reason, String fileName);

	void onFinishedPlaying();

	void onRecordingAmplitude(double amplitude);

	void onRecordingTimeOut(long millisUntilFinished);
}
