// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: connection callbacks of a Device.
package com.hisun.phone.core.voice;

public interface DeviceListener {

	enum Reason {
		UNKNOWN("unknown"), KICKEDOFF("kicked off"), INVALIDPROXY("invalid proxy"), NOTRESPONSE("not response");

		private final String value;

		Reason(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	enum CCPEvents {
		SYSCallComing
	}

	void onConnected();

	void onDisconnect(Reason reason);

	void onReceiveEvents(CCPEvents event);

	void onFirewallPolicyEnabled();
}
