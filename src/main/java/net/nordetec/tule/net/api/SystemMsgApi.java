/*
 * Requests one page of the system message list by posting currentTime, paging values and type to
 * the sysMessageList action. A JSON build error goes to the callback as onFailure(-10, e).
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 *
 */
public class SystemMsgApi extends BaseApi {

	public SystemMsgApi(Context context) {
		super(context);
	}
	
	/**
	 * 系统消息列表
	 * currentTime:当前时间
	 * 
	 */
	public void listSystemList(MMessageCallback hResponseCallback, String currentTime, String pageSize, String currentPage, String type) {
		
		String url = getBaseUrl();
		url += "sysMessageList";
		
		JSONObject json = new JSONObject();
		try {
			json.put("currentTime", currentTime);
			// Unlike the guide and road book lists, pageSize and currentPage come from the caller
			// as strings, so the page size is not fixed.
			json.put("pageSize", pageSize);
			json.put("currentPage", currentPage);
			json.put("type", type);
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
	
	
}
