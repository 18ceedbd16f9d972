/*
 * Gson-based IParseJson that builds a fresh Gson on each call. A failed parse returns null, and a
 * null object serializes to an empty string rather than "null".
 */
package net.nordetec.tule.net;

import com.google.gson.Gson;
import com.inmovation.tools.LogUtil;

/** 
 * Gson解析数据类
 */
public class MGsonParseJson implements IParseJson {
	public static final String TAG = MGsonParseJson.class.toString();
	public MGsonParseJson() {
	} //默认构造器

	@Override
	public Object convertStringToObject(String str, Class<?> obj) {
		Object object;
		try {
			Gson gson=new Gson();
			// Any parse error, such as malformed JSON or a type mismatch, is caught below, logged
			// with the input and class name, and turned into a null result.
			object = gson.fromJson(str, obj);
		} catch (Exception e) {
			LogUtil.e(TAG, "json parse error"+str+obj.getName());
			object = null;
		}
		return object;
	}

	@Override
	public String convertObjectToJsonString(Object obj) {
		String string;
		if (obj == null)
			string = "";
		else {
			Gson gson = new Gson();
			string = gson.toJson(obj).toString();
		}
		return string;
	}

}
