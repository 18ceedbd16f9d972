/*
 * Sends two account settings requests: whether the location is shown, and binding or rebinding a
 * phone with a validation code. Both build a JSONObject, post it to getBaseUrl() plus an action
 * with an MResponseHandler around the callback, and report a JSONException as onFailure(-10, e).
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 *
 */
public class SettingApi extends BaseApi {

	public SettingApi(Context context) {
		super(context);
	}
	
	/**
	 * 设置隐藏消息
	 * 
	 */
	public void hiddenSetting(MMessageCallback hResponseCallback, String showLocation) {
		
		String url = getBaseUrl();
		url += "hiddenSetting";
		
		JSONObject json = new JSONObject();
		try {
			// showLocation is passed through as the caller's string, with no check of its value.
			json.put("showLocation", showLocation);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 绑定（重绑）手机
	 * 
	 */
	public void rebindPhone(MMessageCallback hResponseCallback, String phoneNum, String validateMessage) {
		
		String url = getBaseUrl();
		// The action name comes from the ApiConfig constant rather than a literal, unlike
		// hiddenSetting just above.
		url += ApiConfig.REQUEST_KEY_SETTING_BINDTEL;
		
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
			json.put("validateMessage", validateMessage);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}

}
