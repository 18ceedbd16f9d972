/*
 * Base list adapter that keeps a context and a list of items and serves count, item and
 * position-based id from that list, leaving row building to subclasses. It also hands subclasses
 * shared helpers: the application's shared preferences and their editor, the signed-in user, Gson
 * parsing of user, group and organization JSON, and the screen width in pixels. The preference
 * fields are read from the application singleton as each adapter is created, so that singleton
 * must be set up before any adapter is built.
 */
package net.nordetec.tule.adapt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.StringUtils;

/**
 * @description 自定义BaseAdapter，封装系统小型操作
 */
public class MyBaseAdapter extends BaseAdapter {

	protected Context mContext = null;
	protected List<?> mDataSource = null;

	protected SharedPreferences.Editor editor = MyApplication.getInstance().getEditor();
	protected SharedPreferences mspf = MyApplication.getInstance().getMprefs();

	/**
	 * 存储拼接头像及名称的串
	 */
	protected final String KEY_SPLIT_PHOTO_AND_NAME = "@ClientName@";

	public MyBaseAdapter(Context context) {
		this.mContext = context;
	}

	public MyBaseAdapter(Context context, List<?> src) {
		this.mContext = context;
		this.mDataSource = src;
	}

	@Override
	public int getCount() {
		// Reads the list set by the two-argument constructor or by a subclass; the list must be in
		// place before the adapter is attached to a list view.
		return this.mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns convertView unchanged, which is null for a fresh row, so any subclass that shows
		// rows must override this.
		return convertView;
	}

	/**
	 * @description 获取主用户信息
	 */
	protected UserInfo getMe() {
		return MyApplication.getInstance().getUserInfo();
	}

	/**
	 * @description 根据JSON字符串数据，封装成数据模型
	 */
	protected UserInfo getUserInfo(String data) {
		UserInfo user = null;
		// Empty input returns null rather than a model, so callers must check the result;
		// non-empty input goes straight to Gson, which throws on malformed JSON.
		if (StringUtils.isEmpty(data)) {
			return null;
		} else {
			Type type = new TypeToken<UserInfo>() {

			}.getType();
			Gson gson = new Gson();
			user = gson.fromJson(data, type);
		}
		return user;
	}

	/**
	 * 根据JSON字符串数据，封装成分组模型
	 */
	protected Group getGroupByStrGson(String data) {
		// Same rule as the user parser: empty input gives null, anything else is handed to Gson as
		// a Group.
		Group group = null;
		if (StringUtils.isEmpty(data)) {
			return null;
		} else {
			Type type = new TypeToken<Group>() {

			}.getType();
			Gson gson = new Gson();
			group = gson.fromJson(data, type);
		}
		return group;
	}

	/**
	 * 根据JSON字符串数据，封装成组织模型
	 */
	protected Community getOrgByStrGson(String data) {
		// Same rule again, parsing into a Community.
		Community org = null;
		if (StringUtils.isEmpty(data)) {
			return null;
		} else {
			Type type = new TypeToken<Community>() {

			}.getType();
			Gson gson = new Gson();
			org = gson.fromJson(data, type);
		}
		return org;
	}

	/**
	 * @description 获取移动设备的宽度
	 */
	protected int getPixelScreenWidth() {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		// Fills the metrics from the default display, so the width returned is that display's
		// current width in pixels.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		return width;
	}

}
