/*
 * Checks connectivity: isNetwork is true when either Wi-Fi looks connected or the active network
 * reports itself available.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class HttpUtil {

	public static boolean isWiFiActive(Context inContext) {
		WifiManager mWifiManager = (WifiManager) inContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

		// Missing connection info counts as address 0, and an enabled radio with address 0 is
		// treated as not connected.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

		return mWifiManager.isWifiEnabled() && ipAddress != 0;
	}

	public static boolean isNetwork(Context inContext) {
		return isWiFiActive(inContext) || isNetworkAvailable(inContext);
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when there is no connectivity service or no active network.
		if (null != cm) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (null != networkinfo) {
				networkinfo.getSubtype();
				result = networkinfo.isAvailable();
			}
		}
		return result;
	}
}
