/*
 * Sends road book requests. List, detail and collect post a JSONObject the same way RaiderApi
 * does. Saving a node or a road book instead builds a HashMap that can carry a List<File> of
 * images and sends it through post1. An operate_type of "2" turns either save into an update of
 * objId; any other value creates a new entry with images.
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

/**
 * 路书model
 *
 */
public class RoadBookApi extends BaseApi {

	public RoadBookApi(Context context) {
		super(context);
	}
	
	/**
	 * 路书列表
	 * 
	 */
	public void getRoadBookList(int currentPage, String orderBy, String cityId, String dataType, String currentTime, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "list";
		
		JSONObject json = new JSONObject();
		try {
			json.put("pageSize", "5");
			json.put("currentPage", currentPage + "");
			json.put("orderBy", orderBy);
			json.put("cityId", cityId);
			// This reuses the list action that RaiderApi calls, with "2" in place of "1".
			json.put("type", "2");// 1攻略，2路书
			json.put("dataType", dataType);
			json.put("currentTime", currentTime); // 当前时间
			post(url, json, new MResponseHandler(hResponseCallback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (hResponseCallback != null) {
				hResponseCallback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 路书详情
	 * 
	 */
	public void getDetail(String travelId, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		// Road book detail uses the "lsdetail" action, not the "detail" action used by
		// RaiderApi.getDetail.
		url += "lsdetail";
		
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
	
	/**
	 * 保存节点
	 * 
	 * operate_type 为 2 时更新 objId 对应的节点，否则上传图片新增
	 */
	public void saveRoadPointer(String travelId, String cityId,
			String content, String isTop, List<File> userImage,
			String operate_type, String objId, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "lsnodesave";
		
		// A HashMap is used here so that File lists can be carried. Nothing in this method throws
		// JSONException, so there is no try/catch and no -10 failure path.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("travelId", travelId);
		params.put("content", content);
		params.put("isTop", isTop);
		params.put("operateType", operate_type);
		// With operate_type "2", objId is sent and userImage never is, and cityId goes out only if
		// it is non-empty. With any other value, for example "1", userImage and cityId are always
		// put and objId is left out.
		if (StringUtil.equals("2", operate_type)) {
			params.put("objId", objId);
			// On update an empty cityId, as judged by StringUtil.isEmpty, is omitted. On create it
			// is put whatever its value.
			if (!StringUtil.isEmpty(cityId)) {
				params.put("cityId", cityId);
			}
		} else {
			params.put("userImage", userImage);
			params.put("cityId", cityId);
		}
		post1(url, params, new MResponseHandler(hResponseCallback));
	}
	
	/**
	 * 路书保存
	 * 
	 * operate_type 为 2 时更新 objId 对应的内容，否则上传图片新增
	 */
	public void save(String title,String content,String type,List<File> userImage,String operate_type, String objId, MMessageCallback hResponseCallback) {
		String url = getBaseUrl();
		url += "save";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("content", content);
		params.put("type", type);
		params.put("operateType", operate_type);
		// This uses the same branching as saveRoadPointer but has no cityId: "2" sends objId and
		// no images, and any other value sends userImage and no objId.
		if (StringUtil.equals("2", operate_type)) {
			params.put("objId", objId);
		} else {
			params.put("userImage", userImage);
		}
		post1(url, params, new MResponseHandler(hResponseCallback));
	}
}
