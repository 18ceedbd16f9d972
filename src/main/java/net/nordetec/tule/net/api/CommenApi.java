/*
 * Builds the shared content requests and sends them through BaseApi: lists, province and city
 * lookups, code tables, likes, comments, publishing, news, the QuerySwamlaps feed, reports, friend
 * requests and SOS. Most methods fill a JSONObject and call the three-argument post, which sends
 * it as a JSON body. Those that carry image lists fill a HashMap and call post1 instead. Several
 * methods take an actionUrl suffix, so one body layout serves several endpoints. Each method wraps
 * the callback in a new MResponseHandler, and errors while building a JSON body reach the callback
 * as -10.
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

public class CommenApi extends BaseApi{
	
	public CommenApi(Context context) {
		super(context);
	}

	/**
	 * Builds a GET URL and sends nothing. newsId is concatenated as given, so "42" yields
	 * ApiConfig.BASE + "/action/viewNews?newsId=42".
	 */
	public String getNewsDetailURL(String newsId){
		return ApiConfig.BASE + "/action/viewNews?newsId="+newsId;
	}
	
	/**
	 * 列表页面
	 * @param currentPage 当前页数
	 * @param orderBy 排序类型：0最新，1最热（点赞量），2评论量最多
	 * @param cityId 城市id
	 * @param dataType 类型：0首页，1发布，2收藏，3图集，4登陆，5为行卡
	 * @param type 首页专用（首页展示类型：0关注，1车途，2为行）（登陆专用：0车途，1为行）(当dataType是2和1的时候为null)
	 * @param currentTime 当前时间
	 * @param searchText 搜索文本
	 */
	public void getList(int currentPage,String orderBy,String cityId,
			String dataType,String type,String currentTime,String searchText,MMessageCallback callback){
		String action = "list";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			// pageSize and currentPage go out as JSON numbers here, for example 5 and 2, unlike
			// the string values the car requests send. Null fields such as searchText are dropped,
			// because put with null removes the key.
			map.put("pageSize", 5);
			map.put("currentPage", currentPage);
			map.put("orderBy",orderBy);
			map.put("cityId",cityId);
			map.put("type",type);//0关注，1车途，2为行，3全部
			map.put("dataType",dataType);//0首页，1发布，2收藏，3图集，4登陆，5为行卡
			map.put("currentTime", currentTime);
			map.put("searchText",searchText);
			// The JSONObject reaches getRequest as a JSONObject and is sent through toString()
			// unchanged.
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			// Failures while building the body never reach MResponseHandler, so the callback is
			// told here with -10, which differs from the -3 used for dispatch errors.
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 获取我的发布或者我的收藏列表
	 */
	public void getPublishOrCollectList(int currentPage,String dataType,String loginId,
			String type,String currentTime,String searchText,MMessageCallback callback){
		String action = "list";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("pageSize", 5);
			map.put("currentPage", currentPage);
			// orderBy is fixed at "0". cityId is an empty string, which is sent as "" rather than
			// omitted the way a null would be.
			map.put("orderBy","0");
			map.put("cityId","");
			map.put("type",type);//0关注，1车途，2为行，3全部
			map.put("dataType",dataType);//0首页，1发布，2收藏，3图集，4登陆，5为行卡
			map.put("loginId",loginId);
			map.put("currentTime",currentTime);
			map.put("searchText",searchText);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 获取首页轮播图片
	 */
	public void getHomePageImages(int width,int height,MMessageCallback callback){
		String action = "indexPictureV1";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			// The dimensions are sent as strings, so a width of 720 becomes "720".
			map.put("width", width+"");
			map.put("height", height+"");
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 获取省份列表
	 */
	public void getProvinceList(MMessageCallback callback){
		String action = "provinceAquire";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			// The empty JSONObject is sent as the body "{}".
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 获取城市列表
	 */
	public void getCityList(String provinceId,MMessageCallback callback){
		String action = "cityAquire";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			// A null provinceId drops the key, and the body is then "{}".
			map.put("provinceId", provinceId);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 获取公共代码表的列表
	 */
	public void getCommonCode(String type,MMessageCallback callback){
		String action = "commonCode";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("type", type);//0车途分类，1车身服务，2照片张数个数，3图片大小
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 发布页面判断是否能发布
	 * @param objId 发布id
	 * @param type 类型（0首页，1发布页面）  
	 */
	public void isTop(String objId,String type,MMessageCallback callback){
		// isTop and doTop send the same objId and type body to different endpoints.
		String action = "isTop";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("objId",objId);
			map.put("type", type);//0首页，1发布页面
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	
	/**
	 * 置顶
	 */
	public void doTop(String objId,String type,MMessageCallback callback){
		String action = "doTop";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("objId",objId);
			map.put("type", type);//0首页，1发布页面
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	

	
	/**
	 * 点赞和取消赞
	 * @param type 点赞类型0发布后首页用户点赞、1为行详情页点赞、2车途详情页点赞、3图库列表图片点赞、4图库相册图片点赞
	 * @param objId点赞类型的详情的ID，type为0,此值为vemberId,type为1或2是此值为travelPlanId,type为3或4是此值为albumPictureId
	 */
	public void collect(String type,String objId,String actionUrl,MMessageCallback callback){
		// actionUrl is the action name the caller chooses, appended to getBaseUrl(). The same type
		// and objId body therefore serves whichever like endpoint is passed.
		String action = actionUrl;
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("type",type);
			map.put("objId",objId);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 评论列表
	 * @param type 0 为行，1 车途
	 * @param objId 为行ID或者车途ID
	 * @param pageSize 每页条数
	 * @param currentPage 当前页数
	 */
	public void listComment(int pageSize,int currentPage,String objId,String type,String actionUrl,MMessageCallback callback){
		// Unlike the list calls, the page size comes from the caller, and the endpoint is
		// getBaseUrl() plus actionUrl, as in collect.
		String action = actionUrl;
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("pageSize", pageSize);
			map.put("currentPage", currentPage);
			map.put("objId",objId);
			map.put("type",type);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 发表评论
	 * @param type 0 发现页，1  为行详情，2 车途详情，3 图集列表图片，4 图集相册图片
	 * @param objId 为行ID或者车途ID
	 */
	public void saveComment(String comment,String loginId,String type,String objId,String actionUrl,MMessageCallback callback){
		String action = actionUrl;
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("comment",comment);
			// loginId is sent with the comment; a null loginId drops that key.
			map.put("loginId",loginId);
			map.put("type",type);
			map.put("objId",objId);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 爱好页面发布
	 * @param type 发布类型：0为行，1车途，2图库
	 * @param operateType 操作类型 1:添加2:修改 3;删除
	 * @param actionUrl 需要调用的接口
	 * @param objId 修改或者删除id
	 */
	public void operatePublish(String title,String cityId,String content,String type,String isTop,String actionUrl,List<File> userImage,
			String operateType,String objId,MMessageCallback callback){
		// The body is sent through post1 as a Map, so the userImage file list can travel with the
		// fields.
		String action = actionUrl;
		action=getBaseUrl()+action;
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("content",content);
		map.put("isTop",isTop);
		map.put("type",type);
		map.put("operateType", operateType);
		// For operateType "2", only objId is added, plus cityId when it is non-empty, and no
		// images are sent. Every other type sends userImage and cityId as given and leaves objId
		// out.
		if(StringUtil.equals(operateType,"2")){
			map.put("objId", objId);
			if(!StringUtil.isEmpty(cityId)){
				map.put("cityId",cityId);
			}
		}else{
			map.put("userImage",userImage);
			map.put("cityId",cityId);
		}
		post1(action,map,new MResponseHandler(callback));
	}
	
	/**
	 * 删除行车和车途
	 * @param type 发布类型：0为行，1车途，2图库
	 * @param operateType 操作类型 1:添加2:修改 3;删除
	 * @param objId 修改或者删除id
	 */
	public void deletePublish(String title,String content,String type,String operateType,String objId,MMessageCallback callback){
		// Uses the fixed "save" endpoint, not an actionUrl. The HashMap goes through the
		// three-argument post, so getRequest serializes it with MParseJson into a JSON body
		// instead of the Map that post1 sends. isTop is sent as an empty string.
		String action = "save";
		action=getBaseUrl()+action;
		try{
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("title", title);
			map.put("content",content);
			map.put("isTop","");
			map.put("type",type);
			map.put("operateType", operateType);
			map.put("objId", objId);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取新闻列表
	 */
	public void listNews(int currentPage,String currentTime,String searchText,String type,MMessageCallback callback){
		String action = "listNews";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			// The page size is fixed at 5, and currentPage goes out as a number.
			map.put("pageSize",5);
			map.put("currentPage",currentPage);
			map.put("currentTime",currentTime);
			map.put("type",type);
			map.put("searchText",searchText);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 乐游圈列表
	 * @param type 1全部，2好友，3同城（cityId）
	 * @param loginId 只看此人的动态，可为空
	 */
	public void QuerySwamlaps(String type,String currentTime,String currentPage,String pageSize,String cityId,String loginId,MMessageCallback callback){
		// currentPage and pageSize are passed through as the caller's strings, unlike the numbers
		// getList sends. A null cityId or loginId drops that key.
		String action = getBaseUrl()+ApiConfig.REQUEST_KEY_QUERY_SWAMLAPS;
		JSONObject map = new JSONObject();
		try {
			map.put("type",type);
			map.put("currentTime",currentTime);
			map.put("currentPage",currentPage);
			map.put("pageSize",pageSize);
			map.put("cityId",cityId);
			map.put("loginId",loginId);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}

	/**
	 * 乐游圈点赞（再点一次取消）
	 */
	public void likeFriendGroup(String objId,MMessageCallback callback){
		// Only objId is sent, and the endpoint name comes from
		// ApiConfig.REQUEST_KEY_LIKE_FRIEND_GROUP.
		String action = getBaseUrl()+ApiConfig.REQUEST_KEY_LIKE_FRIEND_GROUP;
		JSONObject map = new JSONObject();
		try {
			map.put("objId",objId);
			post(action,map,new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}

	/**
	 * 乐游圈发布与删除
	 * @param operateType 1发布，2删除
	 * @param ext 位置
	 */
	public void OperateSwamlaps(String message,List<File> images,String operateType,String objId,String ext,MMessageCallback callback){
		// The body goes through post1 as a Map, so images can travel as a value. message,
		// operateType and objId are put even when they are null.
		String action = getBaseUrl()+ApiConfig.REQUEST_KEY_OPERATE_SWAMLAPS;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("message",message);
		map.put("operateType",operateType);
		map.put("objId",objId);
		// MInmovationClient sends every value with toString(), so a missing one is left out
		if (images != null) {
			map.put("images",images);
		}
		if (ext != null) {
			map.put("ext",ext);
		}
		post1(action,map,new MResponseHandler(callback));
	}

	/**
	 * 举报拉黑
	 * @param blackUser 为vemberId
	 */
	public void reportBlack(List<File> reportFiles,String blackUser,MMessageCallback callback){
		String action = "reportBlack";
		action=getBaseUrl()+action;
		Map<String,Object> map = new HashMap<String,Object>();
		// The report files are sent as a Map value through post1, like the other uploads.
		map.put("reportFiles",reportFiles);
		map.put("blackUser",blackUser);
		post1(action,map,new MResponseHandler(callback));
	}
	
	/**
	 * 发送好友验证
	 */
	public void addFriends(String loginId,MMessageCallback callback){
		String action = "addFriendApply";
		action=getBaseUrl()+action;
		JSONObject map = new JSONObject();
		try {
			map.put("loginId", loginId);
			post(action, map, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
	/**
	 * 发送求救
	 */
	public void makeSOS(MMessageCallback callback){
		String action = "makeSOS";
		action=getBaseUrl()+action;
		try {
			// The null body reaches getRequest, which replaces it with an empty JSONObject, so the
			// request body is "{}".
			post(action, null, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10,e);
			}
		}
	}
	
}
