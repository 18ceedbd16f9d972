/*
 * Sends requests for merchants: paged listing and search, detail, scoring, saving, and error
 * reports. Most methods build a JSONObject, send it with the inherited post wrapped in an
 * MResponseHandler, and report a JSONException to the callback as onFailure(-10). saveMerchant
 * builds a HashMap that holds the icon File and a list of image Files, adjusts the coordinates,
 * and sends it through post1.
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

public class MerchantApi extends BaseApi {

	public MerchantApi(Context context) {
		super(context);
	}

	/**
	 * 加载商户列表或搜索商户
	 * 
	 * @param callback
	 */
	public void listMerchant(int currentPage, String currentTime, String searchText, String merchantType, String orderBy, String cityId,
			MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "listMerchant";
		JSONObject params = new JSONObject();
		try {
			// The page size is fixed at "5", and the int page number is sent as a string.
			params.put("pageSize", "5");
			params.put("currentPage", currentPage + "");
			params.put("currentTime", currentTime);
			// Each filter is added only when it is non-empty. For example, searchText "" with
			// cityId "12" sends cityId but no searchText key.
			if (!StringUtil.isEmpty(searchText)) {
				params.put("searchText", searchText);
			}
			if (!StringUtil.isEmpty(merchantType)) {
				params.put("merchantType", merchantType);
			}
			if (!StringUtil.isEmpty(orderBy)) {
				params.put("orderBy", orderBy);
			}
			if (!StringUtil.isEmpty(cityId)) {
				params.put("cityId", cityId);
			}

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 查看商户的详细信息
	 * 
	 * @param merchantId
	 *            商户id;
	 * @param callback
	 */
	public void viewMerchant(String merchantId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "viewMerchant";
		JSONObject params = new JSONObject();
		try {
			params.put("merchantId", merchantId);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 给指定商户评分
	 * 
	 * @param merchantId
	 *            商户id
	 * @param score
	 *            评分
	 * @param callback
	 */
	public void makeMerchantScore(String merchantId, String score, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "makeMerchantScore";
		JSONObject params = new JSONObject();
		try {
			params.put("merchantId", merchantId);
			// The score string is sent as given; this method checks no range.
			params.put("score", score);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 保存商户
	 * 
	 * @param merchantName
	 *            商户名称
	 * @param merchantType
	 *            商户类型
	 * @param openTime
	 *            开放时间
	 * @param address
	 *            商户地址
	 * @param parking
	 *            停车信息
	 * @param merchantDesc
	 *            商户描述
	 * @param cityId
	 *            城市id
	 * @param phone
	 *            联系电话
	 * @param merchantIcon
	 *            商户图标
	 * @param merchantImages
	 *            商户图片
	 * @param longtitude
	 *            商户经度
	 * @param latitude
	 *            商户纬度
	 * @param callback
	 */
    public void saveMerchant(String merchantName, String merchantType, String openTime, String address, String parking, String merchantDesc,
            String cityId, String phone, File merchantIcon, List<File> merchantImages, String longtitude, String latitude,
            MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "saveMerchant";
        
        // A HashMap carries the File values; put on it throws no checked exception, so this method
        // has no -10 failure path.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("merchantName", merchantName);
        map.put("merchantType", merchantType);
        map.put("openTime", openTime);
        map.put("address", address);
        map.put("parking", parking);
        map.put("merchantDesc", merchantDesc);
        map.put("cityId", cityId);
        map.put("phone", phone);
        // The single icon File and the list of image Files go under separate keys.
        map.put("merchantIcon", merchantIcon);
        map.put("merchantImages", merchantImages);
        // without both coordinates the longitude is sent as -1
        if (StringUtil.isEmpty(longtitude) || StringUtil.isEmpty(latitude)) {
            longtitude = "-1";
        }
        map.put("longtitude", longtitude);
        // Only longitude is replaced. With "120.1" and an empty latitude, the body holds
        // longtitude "-1" and latitude "" unchanged.
        map.put("latitude", latitude);

        this.post1(url, map, new MResponseHandler(callback));
    }

	/**
	 * 商户纠错
	 * 
	 * @param merchantId
	 * @param callback
	 */
	public void merchantError(String merchantId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "merchantError";
		JSONObject params = new JSONObject();
		try {
			// The error report carries only the merchant id.
			params.put("merchantId", merchantId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
}
