/*
 * Static wrapper around one shared AsyncHttpClient that sends the app's GET and POST requests.
 * Only the get and plain three-argument post pass the url through getAbsoluteUrl; the Context
 * overloads send it as given. Form data can come from a JSON object string or from a map mixing
 * text and files, and the map form is sent as a multipart entity. All calls are asynchronous and
 * return before any response arrives.
 */
package net.nordetec.tule.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.MultipartEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.nordetec.tule.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问基本类型
 */
public class MInmovationClient {
	private static final String BASE_URL = "";

	public static String ENCODING = "utf-8";

	/**
	 * Shared by every request, so setClientTimeOut changes the timeout for all later calls, not
	 * only the caller's.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	// 设置请求响应的超时时间
	public static void setClientTimeOut(int timeout) {
		client.setTimeout(timeout);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * 把json对象的每个键值对作为请求参数提交
	 * @param context
	 * @param url
	 * @param request json对象字串
	 * @param handler
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 * @throws FileNotFoundException 
	 */
	public static void post(Context context, String url, String request,
			AsyncHttpResponseHandler handler) throws UnsupportedEncodingException, JSONException, FileNotFoundException {
		// Throws JSONException if request is not a JSON object string. Only top-level keys become
		// parameters, each value is read with getString, and an empty object posts no parameters.
		JSONObject jsonVal = new JSONObject(request);
		RequestParams params = new RequestParams();
		Iterator<String> it = jsonVal.keys();
		while(it.hasNext()){
			String key = it.next();
			params.put(key, jsonVal.getString(key));
		}
		client.post(context, url, params, handler);
	}
	
	/**
	 * 支持 变量 和文件两种transfer-encoding实体参数
	 * @param context
	 * @param url
	 * @param request 将请求的所有元素（变量，文件）都放在请求字串中,map键值对中value为List<File>的就是文件，其它键值对是变量
	 * @param handler
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException 
	 */
	public static void post(Context context, String url, Map request,
			AsyncHttpResponseHandler handler) throws UnsupportedEncodingException, FileNotFoundException {
		MultipartEntity entity = new MultipartEntity(handler);
		Set<String> key = request.keySet();
		Iterator<String> it = key.iterator();
		
		while (it.hasNext()) {
			String s = (String) it.next();
			// Keys accepted by StringUtils.equal are treated as file lists. Every File in the list
			// becomes its own part under the same key name, and a null or empty list adds no part.
			if(StringUtils.equal(s)){
				List<File> tempList = (List<File>) request.get(s);
				boolean bT = tempList != null;
				bT = bT && tempList.size() > 0;
				if (bT) {
				for (File file : tempList) {
					entity.addPart(s, file, "application/octet-stream");
				}
				}
				continue;
			}
			// These three keys carry a single File rather than a list; a value of any other type
			// throws ClassCastException at the cast.
			if (s.equals("userIcon") || s.equals("groupIcon") 
					|| s.equals("merchantIcon")) {
				File file = (File) request.get(s);
				entity.addPart(s, file, "application/octet-stream");
				continue;
			}
			// Any remaining key becomes a text part built from the value's toString(), so a null
			// value throws NullPointerException.
			entity.addPart(s, request.get(s).toString());

		}
		post(context, url, entity, handler);
	}

	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler handler) {
		// The multipart, file and byte-array overloads all end here, with null passed as the
		// content type.
		client.post(context, url, entity, null, handler);
	}

	public static void post(Context context, String url, File file,
			AsyncHttpResponseHandler handler) {
		FileEntity entity = new FileEntity(file, "binary/octet-stream");
		post(context, url, entity, handler);
	}

	public static void post(Context context, String url, byte[] byteEntity,
			AsyncHttpResponseHandler handler) {
		ByteArrayEntity entity = new ByteArrayEntity(byteEntity);
		post(context, url, entity, handler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
}
