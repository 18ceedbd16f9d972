/*
 * Gives the feature API classes one route to the static MInmovationClient. A caller builds a body
 * and picks a path: the three-argument post turns any object into a JSON string through getRequest
 * and sends it as an entity, post1 hands a Map straight to the client, and postWithUpload sends a
 * File or byte array. Every path except the uploads catches exceptions thrown while dispatching
 * and reports them to the handler's onFailure with status -3. Callers therefore see one failure
 * route whether the request never left or failed later.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import com.inmovation.tools.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.Map;

import net.nordetec.tule.net.IParseJson;
import net.nordetec.tule.net.MGsonParseJson;
import net.nordetec.tule.net.MInmovationClient;
import net.nordetec.tule.net.MParseJson;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {

	public Context context;
	public String clientKey="programInspct";
	public String TAG = BaseApi.class.getSimpleName();

	/**
	 * Serializer used only by the Map overload of post; getRequest converts through MParseJson
	 * instead.
	 */
	protected IParseJson mIParseJson = new MGsonParseJson();

	public BaseApi(Context context) {
		this.context = context;
	}

	/**
	 * Returns ApiConfig.BASE_URL whatever apiName holds.
	 */
	public String getUrl(String apiName){
		return ApiConfig.BASE_URL;
	}
	public String getBaseUrl(){
		return ApiConfig.BASE_URL;
	}

	protected void get(String url,AsyncHttpResponseHandler asyncResponseHandler) {
		LogUtil.d(TAG, "request url:" + url);
		try {
			MInmovationClient.get(url, asyncResponseHandler);
		} catch (Exception e) {
			if (asyncResponseHandler!=null) {
				asyncResponseHandler.onFailure(-3, null, null, e);
			}
		}
	}
	private void get(Context context, String url, MResponseHandler mMResponseHandler) {
		try {
			MInmovationClient.get(url, null, mMResponseHandler);
		} catch (Exception e) {
			if (mMResponseHandler!=null) {
				mMResponseHandler.onFailure(-3, null, null, e);
			}
		}
	}

	private void post(Context context, String url,String entity, MResponseHandler mMResponseHandler) {
		LogUtil.d(TAG, "request url:" + url);
		LogUtil.d(TAG, "request:" + entity);
		try {
			// The 30000 timeout is set through MInmovationClient before every POST; the GET paths
			// never set it.
			MInmovationClient.setClientTimeOut(30000);
			MInmovationClient.post(context, url, entity,
					mMResponseHandler);
		} catch (Exception e) {
			if (mMResponseHandler!=null) {
				// The message is passed as the response body bytes, encoded with the platform
				// default charset.
				mMResponseHandler.onFailure(-3, null, "网络连接错误！".getBytes(), e);
			}
		}
	}
	private void post1(Context context, String url,Map entity, MResponseHandler mMResponseHandler) {
		LogUtil.i(TAG, url);
		try {
			MInmovationClient.setClientTimeOut(30000);
			MInmovationClient.post(context, url, entity,
					mMResponseHandler);
		} catch (Exception e) {
			if (mMResponseHandler!=null) {
				mMResponseHandler.onFailure(-3, null, "网络连接错误！".getBytes(), e);
			}
		}
	}

	protected void post(Context context, String url,Map<String,Object> mFileds, MResponseHandler mMResponseHandler)  {
		String post = mIParseJson.convertObjectToJsonString(mFileds);
		post(context, url, post, mMResponseHandler);
	}
	protected void post1(String url, Map mFileds, MResponseHandler mMResponseHandler)  {
		post1(context, url, mFileds, mMResponseHandler);
		LogUtil.i("LoginRequestsss", "请求参数==>" + mFileds.toString());
	}
	protected void post(String url, Object mFileds, MResponseHandler mMResponseHandler) throws JSONException  {
		String post=getRequest(mFileds);
		post(context, url, post, mMResponseHandler);
		LogUtil.i("LoginRequestsss", "请求参数==>" + post);
	}

	public void postWithUpload(final String url,
			File file, MResponseHandler mMResponseHandler) {
		MInmovationClient.post(context, url, file, mMResponseHandler);

	}

	public void postWithUpload(final String url,
			byte[] file , MResponseHandler mMResponseHandler) {
		MInmovationClient.post(context, url, file, mMResponseHandler);

	}

	/**
	 * Turns the request object into a JSON object string. Null becomes "{}", and a JSONObject is
	 * returned through toString() unchanged. Anything else is serialized by MParseJson and
	 * re-parsed with new JSONObject, which throws JSONException when the serialized form is not an
	 * object, for example a list.
	 */
	private String getRequest(Object record) throws JSONException {

		JSONObject records = new JSONObject();

		if (record == null) {
			record = new JSONObject();
		}

		if (record instanceof JSONObject) {
			return record.toString();
		} else {
			String re = MParseJson.getParseJson()
					.convertObjectToJsonString(record);
			records = new JSONObject(re);
		}
		LogUtil.i(TAG, records.toString());
		return records.toString();
	}

}
