/*
 * Sends requests for second-hand goods: paged listing, detail, and saving a listing with images.
 * The listing and detail methods build a JSONObject and send it through the inherited post with an
 * MResponseHandler wrapping the callback; a JSONException while building reports onFailure(-10).
 * saveSecondGoods fills a HashMap so the image File list can travel with the text fields, and
 * sends it through post1.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatFormApi extends BaseApi {

	public PlatFormApi(Context context) {
		super(context);
	}

	/**
	 * 二手商品列表
	 * 
	 * @param currentPage
	 *            当前页
	 * @param currentTime
	 * @param searchText
	 *            输入的搜索内容
	 * @param goodsType
	 *            商品类型
	 * @param orderByPrice
	 *            价格排列
	 * @param loginId
	 * @param cityId
	 *            城市id
	 */
	public void listSecondGoods(int currentPage, String currentTime
			, String searchText, String goodsType, String orderByPrice, String loginId, String cityId,
			MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "listSecondGoods";
		JSONObject params = new JSONObject();
		try {
			// The page size is fixed at "5". The int page number is sent as a string, so page 2
			// becomes "2".
			params.put("pageSize", "5");
			params.put("currentPage", currentPage + "");
			params.put("currentTime", currentTime);
			// Every filter is put even when null, and Android's JSONObject drops null values, so
			// absent filters are simply left out.
			params.put("searchText", searchText);
			params.put("goodsType", goodsType);
			params.put("orderByPrice", orderByPrice);
			params.put("loginId", loginId);
			params.put("cityId", cityId);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 查看二手货
	 * 
	 * @param goodsId
	 * @param callback
	 */
	public void viewSecondGoods(String goodsId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "viewSecondGoods";
		JSONObject params = new JSONObject();
		try {
			params.put("goodsId", goodsId);

			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

    public void saveSecondGoods(String title, String goodsName, String goodsType, String oldDesc, String price, String cityId,
            String address, String goodsDesc, List<File> goodsImages, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "saveSecondGoods";

        // Putting values into a HashMap throws no checked exception, so this method has no -10
        // failure path.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("goodsName", goodsName);
        map.put("goodsType", goodsType);
        map.put("oldDesc", oldDesc);
        map.put("price", price);
        map.put("cityId", cityId);
        map.put("address", address);
        map.put("goodsDesc", goodsDesc);
        // The image list is sent under the singular key "goodsImage".
        map.put("goodsImage", goodsImages);

        this.post1(url, map, new MResponseHandler(callback));
    }
}
