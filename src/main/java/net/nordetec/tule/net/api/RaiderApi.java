/*
 * Builds and sends the travel guide requests: list, detail and collect. Each method appends an
 * action name to getBaseUrl(), fills a JSONObject with string values and hands it to BaseApi.post.
 * The caller's callback is wrapped in an MResponseHandler. If the JSON cannot be built or posted,
 * the callback gets onFailure with code -10 and the exception instead.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略model
 *
 */
public class RaiderApi extends BaseApi {

	public RaiderApi(Context context) {
		super(context);
	}
	
	/**
	 * 攻略列表
	 * 
	 */
	public void getList(int currentPage, String orderBy, String cityId, String dataType, String currentTime, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "list";
		
		JSONObject json = new JSONObject();
		try {
			// The page size is fixed at five, and every value is sent as a string, so currentPage
			// 3 goes out as "3".
			json.put("pageSize", "5");
			json.put("currentPage", currentPage + "");
			json.put("orderBy", orderBy);
			json.put("cityId", cityId);
			// RoadBookApi.getRoadBookList posts to the same list action, so this value is the only
			// thing that keeps guide results apart from road book results.
			json.put("type", "1");// 1攻略，2路书
			json.put("dataType", dataType);
			json.put("currentTime", currentTime); // 当前时间
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers may pass a null callback; the JSON error is then only printed to the stack
			// trace.
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 攻略详情
	 * 
	 */
	public void getDetail(String travelId, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "detail";
		
		JSONObject json = new JSONObject();
		try {
			json.put("travelId", travelId);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 收藏
	 * 
	 */
	public void collect(String type, String objId, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "saveCollect";
		
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("objId", objId);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	} 
	
}
