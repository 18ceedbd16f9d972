package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app版本升级接口
 *
 */
public class VersionApi extends BaseApi {

	public VersionApi(Context context) {
		super(context);
	}
	
	/**
	 * app更新检查
	 */
	public void appUpdate(MMessageCallback callback, String version) {
		
		String url = getBaseUrl();
		url += "appUpdate";
		
		JSONObject json = new JSONObject();
		try {
			json.put("version", version);
			json.put("platForm", "android");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 下载安装包
	 * 
	 */
	public void downloadApp(String appUrl) {
	}

}
