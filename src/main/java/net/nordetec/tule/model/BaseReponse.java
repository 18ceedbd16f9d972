/*
 * Holds a server reply made of resultType, resultDesc, resultCode and a raw result string, filled
 * in by parseResponse. isCorrect reports success, and the helper methods reparse the stored result
 * as JSON: a single key, the whole result, its "data" field, or each element of a "data" array is
 * handed to MParseJson for conversion.
 */
package net.nordetec.tule.model;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.net.MParseJson;
import net.nordetec.tule.net.MResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseReponse extends MResponse {

	public String resultType;
	public String resultDesc;
	
	
	public String resultCode;
	String result;
	String TAG = BaseReponse.class.getSimpleName();

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String code) {
		this.resultCode = code;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String desc) {
		this.resultDesc = desc;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Returns "" when result is not valid JSON or lacks the key, because getString throws
	 * JSONException in both cases and the exception is only printed.
	 */
	public String getStrWithKey(String filedName) {
		String string = "";
		try {
			JSONObject json = new JSONObject(result);
			string = json.getString(filedName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	public <T> T getObjectWithItem(Class cls) {
		return (T) MParseJson.getParseJson().convertStringToObject(result, cls);
	}

	/**
	 * On a JSON failure this returns null.
	 */
	public <T> T getObjectWithDataItem(Class cls) {
		Object object = null;
		try {
			String json = new JSONObject(result).getString("data");

			object = MParseJson.getParseJson().convertStringToObject(json, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return (T) object;
	}

	/**
	 * Never returns null: on failure the list holds the elements converted before the error, so a
	 * bad third element still yields two items; e.g. data "[{..},{..}]" gives a two-element list.
	 */
	public <T> T getObjectWithDataItems(Class cls) {
		List<Object> list = new ArrayList<Object>();
		try {
			String result1 = new JSONObject(result).getString("data");
			JSONArray array = new JSONArray(result1);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				list.add(MParseJson.getParseJson().convertStringToObject(array.getString(i), cls));
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析数据异常：类" + cls.getName() + ":" + e.getMessage());
		}
		return (T) list;
	}

	public boolean isCorrect() {
		// Only the exact string "1" counts as success; "404", set for an empty reply, or a null
		// type gives false.
		if ("1".equals(resultType)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "MReponse [resultType=" + resultType + ", resultDesc=" + resultDesc + "]";
	}

	@Override
	protected void parseResponse(String data) {
		if (StringUtil.isEmpty(data)) {
			LogUtil.e(TAG, "mReponse 数据为空，不予解析");
			resultType = "404";
			resultDesc = "返回数据失败，请检查服务端";
		} else {
			try {
				JSONObject mJsonObj = new JSONObject(data);
				resultType = mJsonObj.getString("resultType");
				resultDesc = mJsonObj.getString("resultDesc");
				resultCode = mJsonObj.getString("resultCode");
				result = mJsonObj.getString("result");
			} catch (Exception e) {
				LogUtil.e(TAG, "mReponse 数据解析错误");
			}
		}
	}

}
