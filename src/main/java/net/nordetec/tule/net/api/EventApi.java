/*
 * Sends requests for activities: listing, detail, sign-up, saving and deleting. Listing, detail
 * and sign-up build a JSONObject and call the inherited post with an MResponseHandler wrapping the
 * callback; a JSONException while building reports onFailure(-10). addEvent fills a HashMap so a
 * list of image Files can travel with the text fields, and sends it through post1. Saving and
 * deleting both go to the saveActivity endpoint, distinguished by operateType.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import com.inmovation.tools.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EventApi extends BaseApi {

	public EventApi(Context context) {
		super(context);
	}

	/**
	 * 活动列表
	 * 
	 * @param currentPage
	 *            当前页码
	 * @param cityId
	 *            城市id
	 * @param orderBy
	 *            排序
	 * @param dataType
	 * @param loginId
	 * @param currentTime
	 *            当前时间戳
	 * @param searchText
	 *            搜索内容
	 * @param callback
	 */
	public void getEventList(int currentPage, String cityId, String orderBy, String dataType, String loginId,
			String currentTime, String searchText, MMessageCallback callback) {

		String url = getBaseUrl();
		url = url + "listActivity";
		JSONObject params = new JSONObject();
		try {
			// The page size is fixed at "5". The caller's int page becomes a string, so page 3 is
			// sent as "3".
			params.put("pageSize", "5");
			params.put("currentPage", currentPage + "");
			params.put("cityId", cityId);
			params.put("orderBy", orderBy);
			params.put("dataType", dataType);
			params.put("loginId", loginId);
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
	 * 查看活动详细
	 * 
	 * @param activityId
	 * @param callback
	 */
	public void getEventDetail(String activityId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "activityDetail";
		JSONObject params = new JSONObject();
		try {
			params.put("activityId", activityId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 报名参加指定活动
	 * 
	 * @param activityId
	 *            活动id
	 * @param loginId
	 *            用户登录id
	 * @param callback
	 */
	public void registerEvent(String activityId, String loginId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "activityParticipate";
		JSONObject params = new JSONObject();
		try {
			params.put("activityId", activityId);
			params.put("loginId", loginId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 活动保存
	 * 
	 * @param operateType
	 *            操作类型；为"2"时传活动id，不传活动图片
	 * @param userImage
	 *            活动图片文件
	 * @param objId
	 *            活动id
	 * @param costAverage
	 *            活动人均费用
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param desc
	 *            活动详细说明
	 * @param isTop
	 *            是否置顶活动
	 * @param personNum
	 *            活动限制人数
	 * @param title
	 *            活动标题
	 * @param cityId
	 *            城市id
	 * @param callback
	 */
	public void addEvent(String title, String cityId, String costAverage, String personNum, String desc, List<File> userImage,
			String isTop, String startDate, String endDate, String operateType, String objId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "saveActivity";

		// Nothing here throws a checked JSONException, so unlike the JSON-based methods there is
		// no try/catch and no -10 failure path.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("costAverage", costAverage);
		map.put("desc", desc);
		map.put("isTop", isTop);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("operateType", operateType);
		// operateType "2" sends objId and no images, and adds cityId and personNum only when they
		// are non-empty. For example, cityId "" with personNum "10" sends personNum alone. Any
		// other operateType sends the image list, cityId and personNum, and no objId.
		if (StringUtil.equals("2", operateType)) {
			map.put("objId", objId);
			if (!StringUtil.isEmpty(cityId)) {
				map.put("cityId", cityId);
			}
			if (!StringUtil.isEmpty(personNum)) {
				map.put("personNum", personNum);
			}
		} else {
			map.put("userImage", userImage);
			map.put("cityId", cityId);
			map.put("personNum", personNum);
		}

		this.post1(url, map, new MResponseHandler(callback));
	}

	/**
	 * Deleting reuses the saveActivity endpoint and sends only operateType and objId. It calls
	 * post with a map rather than post1.
	 */
	public void deleteEvent(String operateType, String objId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "saveActivity";
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("operateType", operateType);
			map.put("objId", objId);
			this.post(url, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
