/*
 * Sends the requests of the phone registration flow: an image code fetched by GET, an SMS code
 * request, the code check and the final registration. The three JSON requests share one pattern.
 * Each appends an action to getBaseUrl(), puts the caller's strings into a JSONObject and posts it
 * with an MResponseHandler around the callback. On a JSONException the callback, if present,
 * receives onFailure(-10, e).
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 */
public class RegisterApi extends BaseApi {

	public RegisterApi(Context context) {
		super(context);
	}
	
	/**
	 * 获取图形验证码
	 * 
	 */
	public void getImageVeryfiedCode(BinaryHttpResponseHandler hResponseCallback) {
		// This request does not use getBaseUrl(): it GETs image.jsp directly under ApiConfig.BASE.
		// It hands the caller's binary handler straight to get, with no MResponseHandler, so the
		// caller receives raw bytes.
		String url = ApiConfig.BASE + "/image.jsp";
		get(url, hResponseCallback);
	}

	/**
	 * 发送验证码
	 */
	public void messageAquire(final MMessageCallback hResponseCallback, String phoneNum, String rand) {
		String url = getBaseUrl();
		url += "messageAquire";
		
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
			// rand is sent next to phoneNum exactly as given; UserApi.messageAquire posts to the
			// same action without it.
			json.put("rand", rand);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
	
	
	/**
	 * 验证验证码
	 */
	public void validateMessage(final MMessageCallback hResponseCallback, String phoneNum, String validateMessage) {
		String url = getBaseUrl();
		url += "validateMessage";
		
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
	
	/**
	 * 注册 接口
	 */
	public void userRegister(final MMessageCallback hResponseCallback, String phoneNum, String provinceId, String cityId, String pwd, String isChinaPhoneNum) {
		String url = getBaseUrl();
		url += "userRegister";
		
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
			json.put("provinceId", provinceId);
			json.put("cityId", cityId);
			json.put("pwd", pwd);
			// This posts the same action and fields as UserApi.register; only the parameter order
			// differs, with the callback first here.
			json.put("isChinaPhoneNum", isChinaPhoneNum);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
}
