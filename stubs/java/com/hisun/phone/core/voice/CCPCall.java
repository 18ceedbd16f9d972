// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: starts and stops the one Device of the app.
package com.hisun.phone.core.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CCPCall {

	public interface InitListener {

		void onInitialized();

		void onError(Exception e);
	}

	private static Device device;

	/** Reports onInitialized on the main looper; the stand-in needs no set-up. */
	public static void init(Context context, InitListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onInitialized);
	}

	/**
	 * Makes the Device of the VoIP account in "ccp_key_sid"; it polls the stand-in server for that
	 * account until shutdown().
	 */
	public static synchronized Device createDevice(DeviceListener listener, Map<String, String> params) {
		String account = params.get("ccp_key_sid");
		if (account == null || account.isEmpty()) {
			throw new IllegalArgumentException("ccp_key_sid is required");
		}
		shutdown();
		device = new Device(listener, account);
		return device;
	}

	public static synchronized void shutdown() {
		if (device != null) {
			device.release();
			device = null;
		}
	}
}
