/*
 * Sends requests for organization messages: listing a page of them and sending one. Each method
 * builds a JSONObject, posts it through the inherited post with an MResponseHandler wrapping the
 * callback, and reports a JSONException while building as onFailure(-10).
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi extends BaseApi {

	public MessageApi(Context context) {
		super(context);
	}

	/**
	 * 组织消息列表
	 * 
	 * @param callback
	 * @param pageSize
	 *            一页多少行
	 * @param currentPage
	 *            第几页
	 * @param organizationId
	 *            组织编号
	 * @param currentTime
	 */
	public void listOrgMessage(MMessageCallback callback, String pageSize, String currentPage, String organizationId,
			String currentTime, String searchText) {
		String url = getBaseUrl();
		url = url + "listOrgMessage";
		JSONObject params = new JSONObject();
		try {
			// The paging values arrive as strings and are sent unchanged, so the caller chooses
			// pageSize here. The other list calls fix it at "5".
			params.put("pageSize", pageSize);
			params.put("currentPage", currentPage);
			params.put("organizationId", organizationId);
			params.put("currentTime", currentTime);
			params.put("searchText", searchText);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 发送组织消息
	 * 
	 * @param callback
	 * @param organizationId
	 *            组织编号
	 * @param content
	 *            内容
	 * @param type
	 */
	public void sendOrgMessage(MMessageCallback callback, String organizationId, String content, String type) {
		String url = getBaseUrl();
		url = url + "sendOrgMessage";
		JSONObject params = new JSONObject();
		try {
			params.put("organizationId", organizationId);
			params.put("content", content);
			// The type string is sent as given, alongside the content.
			params.put("type", type);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
}
