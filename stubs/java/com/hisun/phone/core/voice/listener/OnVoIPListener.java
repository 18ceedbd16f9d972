// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: VoIP call state callbacks.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener.Reason;

public interface OnVoIPListener {

	void onCallProceeding(String callid);

	void onCallAlerting(String callid);

	void onCallAnswered(String callid);

	void onCallPaused(String callid);

	void onCallPausedByRemote(String callid);

	void onCallReleased(String callid);

	void onMakeCallFailed(String callid, Reason reason);

	void onCallTransfered(String callid, String destination);

	void onCallback(int state, String selfPhone, String servicePhone);

	void onCallMediaUpdateRequest(String callid, int mediaType);

	void onCallMediaUpdateResponse(String callid, int mediaType);

	void onSwitchCallMediaTypeRequest(String callId, Device.CallType type);

	void onSwitchCallMediaTypeResponse(String callId, Device.CallType type);

	void onCallVideoRatioChanged(String callid, String resolution);

	void onCallVideoRatioChanged(String callid, int width, int height);

	void onCallMediaInitFailed(String callid, int mediaType);

	void onCallMediaInitFailed(String callid, Device.CallType type);

	void onTransferStateSucceed(String callid, boolean succeed);
}
