/*
 * Holds process-wide state and starts the app's services. onCreate stores the instance returned by
 * getInstance, opens the default preferences with one shared editor, builds the image-loader
 * option sets, starts push and chat, and starts location updates. Each location fix updates the
 * latitude, longtitude and address fields and also saves a Location under "location" in the
 * "curLocation" preferences. The logged-in user is cached in memory and read lazily from the
 * "userInfo" preferences under "userObj". mediaData is an in-memory map keyed by string that lasts
 * as long as the process does.
 */
package net.nordetec.tule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.SharedPreferencesUtils;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static MyApplication instance;

	/**
	 * Filled in by initImageLoader. options uses the head_portrait placeholder and is also the
	 * loader's default. options1 to options4 all use the launcher icon.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions options1;
	public static DisplayImageOptions options2;
	public static DisplayImageOptions options3;
	public static DisplayImageOptions options4;

	private UserInfo userInfo;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private LocationClient mLocationClient;
	/**
	 * Both stay "-1" until the first location fix arrives and are never reset afterwards.
	 */
	private String latitude = "-1";
	private String longtitude = "-1";
	private String address;
	/**
	 * Entries stay here until removeMediaData removes them or the process ends.
	 */
	private final Map<String, Object> mediaData = new HashMap<String, Object>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK init calls below, so getInstance is already non-null when any of
		// them runs.
		instance = this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This single editor is handed out by getEditor. Changes made through it persist only once
		// a caller commits or applies them.
		mEditor = mPrefs.edit();
		// Must run before any image is displayed, because the ImageLoader singleton is initialised
		// only here.
		initImageLoader();
		JPushInterface.init(this);
		EaseUI.getInstance().init(this, null);
		// The first getLocationClient call creates the client and registers the listener, so
		// start() begins delivering fixes to it.
		getLocationClient().start();
	}

	private void initImageLoader() {
		options = imageOptions(R.drawable.head_portrait);
		options1 = imageOptions(R.drawable.ic_launcher);
		options2 = imageOptions(R.drawable.ic_launcher);
		options3 = imageOptions(R.drawable.ic_launcher);
		options4 = imageOptions(R.drawable.ic_launcher);
		// The disk cache is ImageDiskCache over the app's cache directory. options applies to any
		// display call that passes no options of its own.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new ImageDiskCache(StorageUtils.getCacheDirectory(this)))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * One placeholder is used for loading, an empty URI and failure alike, and both memory and
	 * disk caching are on.
	 */
	private static DisplayImageOptions imageOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * overridePendingTransition only affects the transition just requested, so call this right
	 * after startActivity or finish. rightIn uses the push_left pair and leftOut uses the
	 * push_right pair.
	 */
	public static void rightIn(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void leftOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Reads from preferences only while the cache is null. Once cached, the in-memory copy wins
	 * until deleteUserInfo clears it.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = getPrefsUserInfo().getObject("userObj", UserInfo.class);
		}
		return userInfo;
	}

	/**
	 * Updates memory only and writes nothing to "userObj". After a process restart, getUserInfo
	 * returns whatever was last stored there.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Clears both copies, so the next getUserInfo reads the emptied stored entry instead of the
	 * stale object.
	 */
	public void deleteUserInfo() {
		userInfo = null;
		getPrefsUserInfo().setObject("userObj", null);
	}

	/**
	 * Returns a new wrapper over the "userInfo" preferences on every call.
	 */
	public SharedPreferencesUtils getPrefsUserInfo() {
		return new SharedPreferencesUtils(this, "userInfo");
	}

	public SharedPreferences getMprefs() {
		return mPrefs;
	}

	public SharedPreferences.Editor getEditor() {
		return mEditor;
	}

	/**
	 * Created lazily on first call, which onCreate makes. Later calls return the same client with
	 * its single listener.
	 */
	public LocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					// A null fix is ignored, and the previous values stay in place.
					if (bdLocation == null) {
						return;
					}
					latitude = String.valueOf(bdLocation.getLatitude());
					longtitude = String.valueOf(bdLocation.getLongitude());
					address = bdLocation.getAddrStr();
					Location location = new Location();
					location.setLatitude(bdLocation.getLatitude());
					location.setLontitude(bdLocation.getLongitude());
					location.setAddress(address);
					// This stored copy keeps the last position across restarts, while the fields
					// above start again at "-1".
					new SharedPreferencesUtils(MyApplication.this, "curLocation").setObject("location", location);
				}
			});
		}
		return mLocationClient;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the telephony device id when it is readable. When that call throws SecurityException
	 * or returns null, it falls back to ANDROID_ID.
	 */
	public String getDeviceId_2() {
		try {
			String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// 无权限时使用 ANDROID_ID
		}
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Passes a one-element tag set holding loginId, with no result callback.
	 */
	public void setTags(String loginId) {
		Set<String> tags = new HashSet<String>();
		tags.add(loginId);
		JPushInterface.setTags(this, tags, null);
	}

	/**
	 * Produces the format "Android;<release>;<model>;<package name>", with the parts separated by
	 * semicolons and no spaces.
	 */
	public String getUser_Agent() {
		return "Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + getPackageName();
	}

	/**
	 * mkdirs does nothing when the folder already exists, so this can be called every time a voice
	 * file is needed.
	 */
	public File getVoiceStore() {
		File dir = new File(getExternalFilesDir(null), "voice");
		dir.mkdirs();
		return dir;
	}

	public void putMediaData(String key, Object value) {
		mediaData.put(key, value);
	}

	public Object getMediaData(String key) {
		return mediaData.get(key);
	}

	public void removeMediaData(String key) {
		mediaData.remove(key);
	}
}
