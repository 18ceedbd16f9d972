/*
 * Builds the vehicle, rental and car-service requests and sends them through BaseApi. Simple
 * queries collect their fields in a JSONObject and go out as a JSON body through post. Requests
 * that carry image lists use a HashMap and post1, so the files reach MInmovationClient as map
 * values. Each method wraps the caller's MMessageCallback in a new MResponseHandler; errors while
 * building the body reach the callback as -10, and dispatch errors reach the handler as -3.
 * Deletes reuse the save endpoints with type "3".
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import com.inmovation.tools.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CarNewApi extends BaseApi{

	public CarNewApi(Context context) {
		super(context);
	}

	// 获取车辆列表
	public void listCar(int currentPage,String currentTime,String orderBy,String searchText,String carType,MMessageCallback callback) {
		String action = "listCar";
		action = getBaseUrl() + action;
		JSONObject map = new JSONObject();
		try {
			map.put("pageSize", "5");
			map.put("currentPage", currentPage+"");
			map.put("currentTime", currentTime);
			if (!StringUtil.isEmpty(orderBy))  {
				map.put("orderBy", orderBy);
			}
			if (!StringUtil.isEmpty(searchText)) {
				map.put("searchText", searchText);
			}
			if (!StringUtil.isEmpty(carType)) {
				map.put("carType", carType);
			}
			// The JSONObject goes to BaseApi's three-argument post, and getRequest sends it
			// through toString() unchanged.
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//车辆详情
	public void carDetail(String carId,MMessageCallback callback) {
		String action = "carDetail";
		action = getBaseUrl() + action;
		JSONObject map = new JSONObject();
		try {
			map.put("carId", carId);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	// 获取车辆测评列表
	public void listCarEvaluation(int currentPage,String currentTime,MMessageCallback callback) {
		// All three paging fields are always put; a null currentTime drops that key, because
		// JSONObject.put with a null value removes the mapping.
		String action = "listCarEvaluation";
		action = getBaseUrl() + action;
		JSONObject map = new JSONObject();
		try {
			map.put("pageSize", "5");
			map.put("currentPage", currentPage+"");
			map.put("currentTime", currentTime);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	// 车辆测评详情
	public void carEvalDetail(String carEvaId,MMessageCallback callback) {
		String action = "carEvalDetail";
		action = getBaseUrl() + action;
		JSONObject map = new JSONObject();
		try {
			map.put("carEvaId", carEvaId);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//获取租车列表
	public void listCarRent(int currentPage,String currentTime,String cityId,String carType,String priceRange,String loginId,MMessageCallback callback){
		// Unlike the other calls, this URL is ApiConfig.BASE plus "/action/listCarRent" rather
		// than getBaseUrl() plus an action name.
		String action=ApiConfig.BASE + "/action/listCarRent";
		JSONObject map = new JSONObject();
		try {
			map.put("pageSize", "5");
			map.put("currentPage", currentPage+"");
			map.put("currentTime",currentTime);
			if (!StringUtil.isEmpty(cityId)) {
				map.put("cityId",cityId);
			}
			if (!StringUtil.isEmpty(carType)) {
				map.put("carType",carType);
			}
			if (!StringUtil.isEmpty(priceRange)) {
				map.put("priceRange",priceRange);
			}
			if (!StringUtil.isEmpty(loginId)) {
				map.put("loginId",loginId);
			}
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//增加、修改、删除我的租车
	public void saveCarRent(String type,String rentId,String title,String carType,String rentType,String driveDistance,String address,String carDesc,String isTop,
			List<File>  carImage,String cityId,String price,String carAge,MMessageCallback callback){
		// The body is sent as a Map through post1 rather than as JSON, so the carImage file list
		// travels with the text fields.
		String action ="saveCarRent";
		action=getBaseUrl()+action;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("rentId",rentId);
		map.put("title", title);
		map.put("carType",carType);
		map.put("rentType",rentType);
		map.put("driveDistance", driveDistance);
		map.put("address",address);
		map.put("carDesc", carDesc);
		map.put("isTop",isTop);
		map.put("carImage", carImage);
		map.put("cityId", cityId);
		try {
			// price must parse as a decimal int. "1500" is sent as the number 1500, while null, ""
			// or "15.5" throws NumberFormatException; the callback then gets -10 and nothing is
			// sent.
			map.put("price", Integer.parseInt(price));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
			return;
		}
		map.put("carAge", carAge);
		post1(action, map, new MResponseHandler(callback));
	}
	
	/**
	 * Reuses the saveCarRent endpoint with type "3" and only rentId.
	 */
	public void deleteCarRent(String rentId,MMessageCallback callback){
		try{
			String action ="saveCarRent";
			action=getBaseUrl()+action;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type","3");
			map.put("rentId",rentId);
			post1(action, map, new MResponseHandler(callback));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//查看租车详情
	public void viewCarRent(String rentId,MMessageCallback callback){
		String action = "viewCarRent";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("rentId",rentId);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//获取车辆服务列表
	public void listCarService(int currentPage,String currentTime,String serviceType,String orderBy,String searchText,String loginId,String cityId,MMessageCallback callback){
		String action="listCarService";
		action=getBaseUrl()+action;
		JSONObject map =new JSONObject();
		try {
			map.put("pageSize", "5");
			map.put("currentPage", currentPage+"");
			map.put("currentTime", currentTime);
			// Every filter is put even when null. A null value removes the key, so absent filters
			// are missing from the body rather than sent as null.
			map.put("serviceType", serviceType);
			map.put("orderBy", orderBy);
			map.put("searchText", searchText);
			map.put("loginId", loginId);
			map.put("cityId", cityId);
			post(action, map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//查看车辆服务详情
	public void viewCarService(String serviceId,MMessageCallback callback){
		String action="viewCarService";
		action=getBaseUrl()+action;
		JSONObject map =new JSONObject();
		try {
			map.put("serviceId", serviceId);
			post(action, map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	//增加、修改、删除我的车辆服务
	public void saveCarService(String type,String serviceId,String title,String serviceType,String address,String serviceDesc,String isTop,
			List<File>  serviceImage,String longtitude,String latitude,MMessageCallback callback){
		String action ="saveCarService";
		action=getBaseUrl()+action;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("serviceId",serviceId);
		map.put("title", title);
		map.put("serviceType",serviceType);
		map.put("address",address);
		map.put("serviceDesc", serviceDesc);
		map.put("isTop",isTop);
		map.put("serviceImage", serviceImage);
		// 未提供坐标时以"-1"代替
		longtitude=StringUtil.isEmpty(longtitude)?"-1":longtitude;
		latitude=StringUtil.isEmpty(latitude)?"-1":latitude;
		map.put("longtitude",longtitude);
		map.put("latitude",latitude);
		// The coordinates go out as strings, either as given or "-1". serviceImage is put as
		// given, even when it is null.
		post1(action, map, new MResponseHandler(callback));
	}
	
	//删除车辆服务
	public void deleteCarService(String serviceId,MMessageCallback callback){
		// Follows the same pattern as deleteCarRent: the saveCarService endpoint with type "3",
		// and any exception is only printed.
		try{
			String action ="saveCarService";
			action=getBaseUrl()+action;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type","3");
			map.put("serviceId",serviceId);
			post1(action, map, new MResponseHandler(callback));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//到店服务评分
	public void makeScore(String serviceId,String starLevel,MessageCallback callback){
		// The action name comes from ApiConfig.REQUEST_KEY_MAKESCORE_CARSERVICE, and starLevel is
		// sent under the key "score".
		String action = ApiConfig.REQUEST_KEY_MAKESCORE_CARSERVICE;
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("serviceId",serviceId);
			map.put("score",starLevel);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}

}
