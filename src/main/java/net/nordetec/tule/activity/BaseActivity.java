/*
 * Base activity shared by the app's screens. It provides toasts, title-bar visibility helpers, a
 * loading dialog, the logged-in user kept in SharedPreferences, re-login that sends the latest
 * coordinates, popups, image-list conversions and a pull-to-refresh list. Each screen registers
 * with ActivityControlUtil on creation and listens for account broadcasts, so the screen that
 * isLast accepts can confirm a forced logout and open the login screen. The province/city wheels
 * are filled by one province request (thread id 1) followed by one city request per province, and
 * each city reply rebuilds both wheels. onRestart re-locates and logs in again, and onDestroy
 * undoes what onCreate registered.
 */
package net.nordetec.tule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hisun.phone.core.voice.CCPCall;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.ImageImpl;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.Constants;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.async.ServerConnectorThread;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.config.ActionUrl;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CityModel;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.ProvinceModel;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.net.cloop.ITask;
import net.nordetec.tule.net.cloop.ThreadPoolManager;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.ActivityControlUtil;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.util.ToastUtils;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.wheel.widget.adapt.ArrayWheelAdapter;
import net.nordetec.tule.widget.LoadingMessageDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity implements Constants, View.OnClickListener,
		AdapterView.OnItemClickListener, ServerConnectorThread.ServerConnectorListener,
		ThreadPoolManager.OnTaskDoingLinstener {
	/**
	 * Log tag used when addCommunityMsg logs the raw organization response.
	 */
	private final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Always added to the filter that registerReceiver builds, but OfflineReceiver reacts only to
	 * the kicked-off and invalid-proxy actions.
	 */
	public static final String INTETN_ACTION_EXIT_CCP_DEMO = "exit_demo";

	/**
	 * Set to this in onCreate and null before that; launchLogin, getLocaionFromLocal and the image
	 * path helpers use it.
	 */
	protected Context context = null;

	/**
	 * Holds only the latest popup: each showPopupViewAtDown call replaces it, and
	 * dismissPopupViewAtDown acts on that one instance.
	 */
	private PopupWindow popupWindow = null;

	// Progress dialog
	private LoadingMessageDialog loadProgressDialog = null;

	protected int currentPos = -1;
	protected int currentCodePos = -1;

	protected ListView lv_code;
	protected ListView lv_code2;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * Replaced by an empty list at the start of every handleMessage call, then filled from the
	 * province reply; the city callbacks read it by their captured index.
	 */
	protected List<ProvinceModel> mProvinces = null;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Rebuilt from mProvinceDatas each time a city reply arrives, so the province wheel always
	 * shows the full province array.
	 */
	protected ArrayWheelAdapter<String> wheelAdapter = null;
	
	/**
	 * The city callbacks and updateCities dereference this and mViewCity, so a subclass assigns
	 * both before calling initProvinceDatas.
	 */
	protected WheelView mViewProvince = null;
	/**
	 * 市 WheelView
	 */
	protected WheelView mViewCity;
	/**
	 * 当前城市名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前省名称
	 */
	protected String mCurrentProviceName;

	// Title display
	protected TextView tabTitle = null;

	/**
	 * initPullToRefreshList and handler code 4 use this view, so a subclass assigns it first.
	 */
	protected PullToRefreshListView pullToRefreshLv = null;
	protected ListView list = null;
	protected BaseAdapter adapter = null;
	protected List tempDataSource = null;
	/**
	 * Pull-up paging and clearHistoryView read this list; together with adapter it must be set by
	 * the subclass.
	 */
	protected List<?> dataSource = null;

	/**
	 * These three layouts are looked up by initTitleLayout; the show/hide helpers below search for
	 * the views again instead of using these fields.
	 */
	protected RelativeLayout mainPageTitle = null;
	protected LinearLayout searchPageTitle = null;
	protected LinearLayout homePageTitle = null;
	protected LinearLayout detailsOperation = null;

	/**
	 * The details show/hide helpers dereference title, right, detailsOperation and the right
	 * images directly, so each must be assigned before its helper is used.
	 */
	protected TextView title = null;
	protected TextView right = null;

	protected ImageView rightImage = null;

	protected ImageView rightImageTwo = null;

	protected AQuery aQuery = null;

	protected ImageView more;
	protected ImageView search;

	// Location
	protected LocationClient mLocationClient;
	
	//分页用到
	protected final int DEFAULT_PAGE_NUMBER = 1;
	/**
	 * Pull-up asks for another page only when dataSource.size() is a multiple of pageSize. With
	 * size 5, 10 items request more, while 7 items or 0 items end the refresh.
	 */
	protected final int DEFAULT_PAGE_SIZE = 5;
	protected final int DEFAULT_ORG_PAGE_SIZE = 10;
	
	/**
	 * Starts at 1; a subclass can reset it in resetParameter, which pull-down runs before
	 * reloading.
	 */
	protected int pageNumber = DEFAULT_PAGE_NUMBER;
	protected int pageSize = DEFAULT_PAGE_SIZE;
	
	/** 好友，组织 接口 类 */
	protected ContactsApi contactsApi = null;

	/** 我加入的组织 */
	protected List<Community> myJoinedOrgs = null;

	/**
	 * "-1" marks "no fix yet"; updateLocationInfo tests for it and falls back to the saved
	 * location, and the values are sent as-is to login.
	 */
	protected String longtitude = "-1";
	protected String latitude = "-1";
	/**
	 * 发布者
	 */
	protected UserInfo publisher = null;
	
	/** 下线 广播 */
	private OfflineReceiver offlineReceiver = null;

	/**
	 * The activity is added to ActivityControlUtil before the receiver is registered, so isLast
	 * can see it when a broadcast arrives. The loading dialog and context are set here, so helpers
	 * that use them are only safe after super.onCreate in subclasses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityControlUtil.add(BaseActivity.this);
		MyApplication.rightIn(BaseActivity.this);
		loadProgressDialog = LoadingMessageDialog.getInstance(BaseActivity.this);
		context = this;
		registerReceiver(new String[]{"com.voice.demo.INTENT_KICKEDOFF"});
	}
	
	/**
     * 注册 下线 广播
     * @param actions
     */
    protected void registerReceiver(String[] actions) {
		// A null array registers nothing. Otherwise the filter holds exit_demo, connect and
		// disconnect plus each given action, and one OfflineReceiver instance is created lazily
		// and reused.
		if (actions != null) {
			IntentFilter intentfilter = new IntentFilter(INTETN_ACTION_EXIT_CCP_DEMO);
			intentfilter.addAction("com.voice.demo.INTENT_CONNECT_CCP");
			intentfilter.addAction("com.voice.demo.INTENT_DISCONNECT_CCP");
			for (String action : actions) {
				intentfilter.addAction(action);
			}
			if(offlineReceiver == null) {
				offlineReceiver = new OfflineReceiver();
			}
			registerReceiver(offlineReceiver, intentfilter);
		}
	}
    
    /***
     * 跳转到登录界面
     */
    protected void launchLogin() {
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing LoginActivity in the task and finishes
		// the activities above it, instead of stacking a second login screen.
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The three back-style ids all finish with the left-out animation. The author image opens
		// the publisher's profile, or a notice if the publisher is the current user. Subclasses
		// must set this activity as the click listener.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			MyApplication.leftOut(BaseActivity.this);
			break;
		case R.id.back:
			finish();
			MyApplication.leftOut(BaseActivity.this);
			break;
		case R.id.ll_detailsBackAndTitle:
			finish();
			MyApplication.leftOut(BaseActivity.this);
			break;
		case R.id.iv_authorImage:
			//发帖人
			isPublishedByMe(publisher);
			break;
		}
	}
	
	private void isPublishedByMe(UserInfo publisher) {
		// A null publisher does nothing. getLoginId returns "" when no user is saved, so the
		// comparison never meets a null on that side.
		if(publisher == null) return;
		if(getLoginId().equals(publisher.getLoginId())) {
			showMsg("您就是发布者，无需查看详情！");
		} else {
			IntentUtils.startActivity(BaseActivity.this, PersonalTwoCenterActivity.class, "UserInfo", publisher);
		}
	}
	
	protected void initProvinceDatas() {
		// Thread id 1 is the case handleMessage parses as the province list; getParams(1) returns
		// no parameters for it.
		new ServerConnectorThread(ActionUrl.GET_PROVINCE_LIST, 1, this).start();
	}
	
	/**
	 * Empty in the base class, so messages routed here, such as "no more data" and failed
	 * organization results, are not shown unless a subclass overrides it.
	 */
	protected void logMsg(String str) {
	}

	// Log message on the toast
	protected void showMsg(String showMsg) {
		ToastUtils.showToast(BaseActivity.this, showMsg); 
	}
	
	protected void showMsg(int showMsg) {
		ToastUtils.showToast(BaseActivity.this, showMsg);
	}

	protected void initTitleLayout() {
		mainPageTitle = (RelativeLayout) findViewById(R.id.rl_mainPageTitle);
		searchPageTitle = (LinearLayout) findViewById(R.id.ll_searchPageTitle);
		homePageTitle = (LinearLayout) findViewById(R.id.ll_homePageItemTitle);
	}

	protected void hideMainPageTitle() {
		findViewById(R.id.rl_mainPageTitle).setVisibility(View.GONE);
	}

	protected void hideSearchTitle() {
		findViewById(R.id.ll_searchPageTitle).setVisibility(View.GONE);
	}

	protected void hideHomeTitle() {
		findViewById(R.id.ll_homePageItemTitle).setVisibility(View.GONE);
	}

	protected void showMainTitle() {
		findViewById(R.id.rl_mainPageTitle).setVisibility(View.VISIBLE);
	}

	protected void showSearchTitle() {
		findViewById(R.id.ll_searchPageTitle).setVisibility(View.VISIBLE);
	}

	protected void showHomeTitle() {
		findViewById(R.id.ll_homePageItemTitle).setVisibility(View.VISIBLE);
	}

	protected void showDetailsTitle() {
		title.setVisibility(View.VISIBLE);
	}

	protected void hideDetailsTitle() {
		title.setVisibility(View.GONE);
	}

	protected void showDetailsRight() {
		right.setVisibility(View.VISIBLE);
	}

	protected void hideDetailsRight() {
		right.setVisibility(View.GONE);
	}

	protected void showDetailsOperation() {
		detailsOperation.setVisibility(View.VISIBLE);
	}

	protected void hideDetailsOperation() {
		detailsOperation.setVisibility(View.GONE);
	}

	protected void showRightImage() {
		rightImage.setVisibility(View.VISIBLE);
	}

	protected void hideRightImage() {
		rightImage.setVisibility(View.GONE);
	}

	protected void showRightImage2() {
		rightImageTwo.setVisibility(View.VISIBLE);
	}

	protected void hideRightImage2() {
		rightImageTwo.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public List<NameValuePair> getParams(int theadId) {
		// Returns a new empty list for every thread id; subclasses override it to send request
		// parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject jsonObjectResult = null;
		mProvinces = new ArrayList<ProvinceModel>();
		switch (msg.what) {
		case 1:
			try {
				jsonObjectResult = new JSONObject(msg.obj.toString());
				// Only resultType "1" is parsed. The "result" field is itself a JSON string whose
				// "data" field holds the province array; on any other result mProvinces stays
				// empty.
				if ("1".equals(jsonObjectResult.getString("resultType"))) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<ProvinceModel>>() {
					}.getType();
					mProvinces = gson.fromJson(
							new JSONObject(jsonObjectResult.getString("result"))
									.getString("data"), type);
					
					// Sized to the province count, so index i in mProvinceDatas matches index i in
					// mProvinces.
					mProvinceDatas = new String[mProvinces.size()];
					for(int i = 0;i < mProvinces.size(); i++) {
						mProvinceDatas[i] = mProvinces.get(i).getProvinceName();
						// Copied into a final local so that each callback and its getParams refer
						// to their own province and not the loop counter.
						final int index = i;
						// Starts one city request per province, so 34 provinces mean 34 separate
						// requests and 34 callbacks, each sending its own provinceId.
						new ServerConnectorThread(ActionUrl.GET_CITY_LIST, 2,
								new ServerConnectorThread.ServerConnectorListener() {
									@Override
									public void handleMessage(Message msg) {
										try {
											JSONObject jsonObjectResult = new JSONObject(msg.obj.toString());
											if ("1".equals(jsonObjectResult.getString("resultType"))) {
												Gson gson = new Gson();
												Type type = new TypeToken<List<CityModel>>() {
												}.getType();
												List<CityModel> cities = gson.fromJson(
														new JSONObject(jsonObjectResult.getString("result"))
																.getString("data"), type);
												// The cities are stored on the province model, and
												// the name array is stored under the province name
												// so updateCities can look it up.
												mProvinces.get(index).setCityList(cities);
												
												List<CityModel> cityList = mProvinces.get(index).getCityList();
												String[] cityNames = new String[cityList.size()];
												for(int j = 0;j < cityList.size(); j++) {
													cityNames[j] = cityList.get(j).getCityName();
												}
												mCitisDatasMap.put(mProvinces.get(index).getProvinceName(), cityNames);
											}
											// Runs after every city reply, including failed ones,
											// so the wheels refresh once per reply. Provinces
											// whose cities have not arrived yet show a single
											// blank city.
											wheelAdapter = new ArrayWheelAdapter<String>(BaseActivity.this, mProvinceDatas);
											mViewProvince.setViewAdapter(wheelAdapter);
											mViewProvince.setVisibleItems(3);
										    mViewCity.setVisibleItems(3);
											updateCities();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public List<NameValuePair> getParams(int theadId) {
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("provinceId", mProvinces.get(index).getProvinceId()));
										return params;
									}
								}).start();
									
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}
	
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	protected void updateCities() {
		// Example: with the province wheel on item 2, mCurrentProviceName becomes
		// mProvinceDatas[2]. If its cities are not loaded yet, the city wheel gets one "" entry;
		// either way it is reset to item 0.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(BaseActivity.this, cities));
		mViewCity.setCurrentItem(0);
	}
	
	/**
	 * 根据当前的市，更新当前城市名称
	 */
	protected void updateAreas() {
		// Reads the array stored for mCurrentProviceName, so updateCities must have run for the
		// current province before this.
		int cCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[cCurrent];
	}

	protected void showLoadingProgressDialog(String messageHint) {
		// Does nothing if no dialog was obtained in onCreate; otherwise it replaces the message
		// and then shows the dialog.
		if (loadProgressDialog != null) {
			loadProgressDialog.setMessage(messageHint);
			loadProgressDialog.show();
		}
	}

	protected void dismissLoadingProgressDialog() {
		// Dismisses only a dialog that is showing, so repeated calls from several callbacks are
		// harmless.
		if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
			loadProgressDialog.dismiss();
		}
	}

	/**
	 * Reads the saved "userObj" from the "userInfo" preferences on every call; it returns "" when
	 * nothing is saved.
	 */
	protected String getLoginId() {
		SharedPreferencesUtils sharePreferences = new SharedPreferencesUtils(
				BaseActivity.this, "userInfo");
		UserInfo uInfo = sharePreferences.getObject("userObj", UserInfo.class);
		return uInfo != null ? uInfo.getLoginId() : "";
	}

	/**
	 * 拿出保存好的密码
	 * 
	 * @return
	 */
	protected String getPassword() {
		SharedPreferencesUtils sharePreferences = new SharedPreferencesUtils(
				BaseActivity.this, "userInfo");
		// The login callbacks and updateLocalUserInfo use this to carry the stored password over
		// when they overwrite the saved user.
		return sharePreferences.getObject("userObj", UserInfo.class).getPassword();
	}

	/**
	 * 获取登录用户的信息
	 * 
	 * @return {@link UserInfo}
	 */
	protected UserInfo getLoginUser() {
		SharedPreferencesUtils sharePreferences = new SharedPreferencesUtils(
				BaseActivity.this, "userInfo");
		// Returns the saved user or null; loginAgain uses null to skip logging in.
		return sharePreferences.getObject("userObj", UserInfo.class);
	}
	
	/**
	 * 删除保存的用户信息,此信息是登录用户的信息
	 * 
	 */
	protected void deleteUserInfo() {
		SharedPreferencesUtils sharePreferences = new SharedPreferencesUtils(
				BaseActivity.this, "userInfo");
		// Overwrites the "userObj" entry with null in the "userInfo" preferences.
		sharePreferences.setObject("userObj",null);
	}
	
	/**
	 * 将本地用户信息全量更新
	 * 
	 * @param user
	 */
	protected void updateLocalUserInfo(UserInfo user) {
		// The stored password is copied onto the given user before the full overwrite so it is
		// kept; the in-memory user in MyApplication is then replaced too.
		user.setPassword(getPassword());
		MyApplication.getInstance().getPrefsUserInfo()
				.setObject("userObj", user);

		MyApplication.getInstance().setUserInfo(user);
	}

	protected void welcomeLogin() {
		// Coordinates are refreshed first, so login sends the current fix, the saved one, or "-1".
		// On success the user and password are stored, the home screen is opened and this screen
		// finishes; on failure a toast is shown.
		updateLocationInfo();
		UserApi userApi = new UserApi(BaseActivity.this);
		showLoadingProgressDialog(getString(R.string.loading));
		userApi.login(getLoginId(), getPassword(), longtitude, latitude,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						super.onMessage(response);
						if (response.isCorrect()) {
							User user = (User) response.getObjectWithItem(User.class);

							MyApplication.getInstance().setTags(
									user.getUserInfo().getLoginId());
							// 将密码赋值给用户信息，以保存到文件中
							user.getUserInfo().setPassword(getPassword());
							MyApplication.getInstance().getPrefsUserInfo()
									.setObject("userObj",
											user.getUserInfo());

							MyApplication.getInstance().setUserInfo(user.getUserInfo());

							// finish follows the navigation so this screen is removed from the
							// back stack.
							ScreenManager.toHomeUI(context);
							finish();
						} else {
							showMsg(response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						showMsg("访问出错，请检查网络或联系管理员！");
					}
				});
	}

	protected void loginAgain() {
		// Same login flow as welcomeLogin, but it stays on the current screen. It returns before
		// showing the dialog when no user is saved. It is called from onRestart and when the
		// organization list returns code "100003".
		updateLocationInfo();
		if (getLoginUser() == null) {
			return;
		}
		UserApi userApi = new UserApi(BaseActivity.this);
		showLoadingProgressDialog(this.getResources().getString(R.string.loading));
		userApi.login(getLoginId(), getLoginUser().getPassword(), longtitude, latitude,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						super.onMessage(response);
						if (response.isCorrect()) {
							User user = (User) response.getObjectWithItem(User.class);

							MyApplication.getInstance().setTags(
									user.getUserInfo().getLoginId());
							// 将密码赋值给用户信息，以保存到文件中
							user.getUserInfo().setPassword(getPassword());
							MyApplication.getInstance().getPrefsUserInfo()
									.setObject("userObj",
											user.getUserInfo());

							MyApplication.getInstance().setUserInfo(user.getUserInfo());

						} else {
							showMsg(response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						showMsg("访问出错，请检查网络或联系管理员！");
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The talking flag is true only while the chat message screen is resumed; resuming any
		// other screen based on this class clears it.
		if(this instanceof IMChatMessageActivity) {
			CVVHelper.getInstance().setTalking(true);
		} else {
			CVVHelper.getInstance().setTalking(false);
		}
	}
	
	@Override
	protected void onRestart() {
		// relocate starts or refreshes positioning, updateLocationInfo then reads the coordinates,
		// and loginAgain sends them.
		super.onRestart();
		relocate();
		updateLocationInfo();
		loginAgain();
	}

	@Override
	protected void onDestroy() {
		// In this class mLocationClient is set only by relocate, so a screen that never restarted
		// skips stop. Deregistering takes this screen out of isLast checks, and the receiver
		// registered in onCreate is unregistered.
		super.onDestroy();
		if (mLocationClient != null)
			mLocationClient.stop();
		ActivityControlUtil.remove(BaseActivity.this);
		if (offlineReceiver != null)
			unregisterReceiver(offlineReceiver);
	}

	protected void relocate() {
		// A running client only gets a new location request; otherwise it is configured and then
		// started.
		mLocationClient = MyApplication.getInstance().getLocationClient();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			initLocationConfig();
			mLocationClient.start();
		}
	}

	protected void initLocationConfig() {
		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		// Battery-saving mode, gcj02 coordinates, and a repeat scan every 5000 ms (5 seconds),
		// with address and direction included in results.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02"); // 设置定位结果类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
	}

	protected void updateLocationInfo() {
		// Either value still "-1" in MyApplication triggers the fallback, which overwrites both
		// from the saved location; if none is saved, both stay as read.
		longtitude = MyApplication.getInstance().getLongtitude();
		latitude = MyApplication.getInstance().getLatitude();
		if("-1".equals(latitude)||"-1".equals(longtitude)) {
			getLocaionFromLocal();
		}
	}
	
	private void getLocaionFromLocal() {
		SharedPreferencesUtils sharePreference = new SharedPreferencesUtils(
				context, "curLocation");
		Location location = sharePreference.getObject("location",
				Location.class);
		if (location != null) {
			// Concatenating with "" turns the numeric coordinates into the strings that login
			// sends.
			longtitude = location.getLontitude() + "";
			latitude = location.getLatitude() + "";
		}
	}

	protected void showPopupViewAtDown(View relativeView, View showView) {
		// A full-screen, focusable popup shown below relativeView. Its dismiss listener routes to
		// dismissPopupView, so a subclass override runs whenever the popup closes.
		popupWindow = new PopupWindow(showView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissPopupView();
			}
		});
		int[] location = new int[2];
		relativeView.getLocationOnScreen(location);
		popupWindow.showAsDropDown(relativeView);
	}

	protected void showPopupViewAtDownForWidth(View relativeView, View showView, int width) {
		// Same as showPopupViewAtDown, but with the given width and a height that wraps the
		// content.
		popupWindow = new PopupWindow(showView, width, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissPopupView();
			}
		});
		int[] location = new int[2];
		relativeView.getLocationOnScreen(location);
		popupWindow.showAsDropDown(relativeView);
	}

	private void dismissPopupViewAtDown() {
		// Dismisses only when showing, so the second call that comes through onDismiss does
		// nothing; the popup is then made non-focusable.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (popupWindow != null) {
			popupWindow.setFocusable(false);
		}
	}

	// ------PopupViewEnd-----//

	/**
	 * dismiss 弹出界面，清除单个界面的 浮动界面
	 */
	protected void dismissPopupView() {
		// Subclasses override this to clear their own floating views; the popup's dismiss listener
		// also calls it.
		dismissPopupViewAtDown();
	}

	/**
	 * 清除子菜单对应 的数据列表
	 */
	protected void clearHistoryView() {
		// dataSource and adapter must both be set; the list is cleared in place and the adapter is
		// told to redraw.
		if (!dataSource.isEmpty()) {
			dataSource.clear();
		}
		adapter.notifyDataSetChanged();
	}
	
	  /**
	   * 加入组织信息
	   */
		protected void addCommunityMsg() {
			// On success the joined organizations are kept in myJoinedOrgs and written to the
			// history table. Result code "100003" triggers loginAgain, and any other code goes to
			// logMsg.
			ContactsApi tempApi = new ContactsApi(BaseActivity.this);
			
			tempApi.getOrganizeList(new MessageCallback() {
				@Override
				public void onMessage(BaseReponse response) {
					super.onMessage(response);
					dismissLoadingProgressDialog();
					LogUtil.d(TAG, response.getResult());
					if (response.isCorrect()) {
						myJoinedOrgs = (List) response.getObjectWithDataItems(Community.class);
						save2HistoryMessages(myJoinedOrgs);
					} else if ("100003"
							.equals(response.getResultCode())) {
						loginAgain();
					} else {
						logMsg(response.getResultDesc());
					}
				}

				@Override
				public void onFailure(int resultCode, Throwable t) {
					super.onFailure(resultCode, t);
					dismissLoadingProgressDialog();
					showMsg("访问出错，请检查网络或联系管理员！");
				}
			}, "1", "", "", "", "","","");

		}
		
		/***
		 * 保存组织信息
		 * 
		 * @param orgs
		 */
		private void save2HistoryMessages(List<Community> orgs) {
			try {
				// Each organization becomes a read history entry of type "3" with zero unread, the
				// current time and the organization JSON. The row for (organization id, login id)
				// is updated if present, else inserted. Any exception, including a null list,
				// stops the remaining entries and is printed.
				for (Community communty : orgs) {
					HistoryMsgList hisMessage = new HistoryMsgList();
					hisMessage.setIsRead("1");
					hisMessage.setSessionId(communty.getOrganizationId());
					hisMessage.setCurrentDate(DateUtils.convertStrTime((DateUtils.getParseDate(new Date()))));
					hisMessage.setUnreadNumber("0");
					hisMessage.setType("3");
					hisMessage.setLoginId(getLoginId());

					hisMessage
							.setEntityGroupOrOrg(new Gson().toJson(communty));

					if (CVVSqliteManager.getInstance().hasHisMessage(
							communty.getOrganizationId(), getLoginId())) {
						// 更新消息内容
						CVVSqliteManager.getInstance().updateHisMessageContent(
								hisMessage, communty.getOrganizationId(),
								getLoginId());
					} else {

						// 插入数据
						CVVSqliteManager.getInstance().insertHistoryMessage(
								hisMessage);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	protected void initPullToRefreshList() {
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode BOTH enables both directions; the header proxy (true, false) and the footer proxy
		// (false, true) get separate labels and the same refresh drawable.
		ILoadingLayout headLayout = pullToRefreshLv.getLoadingLayoutProxy(
				true, false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

		ILoadingLayout buttomLayout = pullToRefreshLv.getLoadingLayoutProxy(
				false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		// Pull-down resets parameters and sends 0. Pull-up ends the refresh at once for a null
		// list, sends 4 when the list is empty or not a full multiple of pageSize, and otherwise
		// sends 2 to load the next page.
		pullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mPullToRefreshHandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (dataSource == null) {
					pullToRefreshLv.onRefreshComplete();
					return;
				} else if (dataSource.isEmpty()
						|| dataSource.size() % pageSize != 0) {
					logMsg("已经没有数据！");
					mPullToRefreshHandler
							.sendEmptyMessage(4);
				} else {
					mPullToRefreshHandler
							.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * Empty; runs before every pull-down reload, so subclasses reset pageNumber and similar state
	 * here.
	 */
	protected void resetParameter() {
		
	}
	
	/**
	 * The base version only shows the dialog. msgWhat is 1 for refresh and 3 for load-more,
	 * telling an override which handler code to post its results with.
	 */
	protected void getLatestList(int msgWhat) {
		// 用来加载服务中的信息
		showLoadingProgressDialog(getResources().getString(R.string.loading));
	}
	
	/**
	 * 刷新完毕
	 * @param objs
	 */
	protected <T> void refreshAccomplish(List<T> objs) {
		
	}
	/**
	 * 加载完毕
	 * @param objs
	 */
	protected <T> void loadAccomplish(List<T> objs) {
		// A null or empty page shows the "no more data" toast; subclasses override this to append
		// results.
		if(objs == null || objs.size() <= 0) {
			showMsg("已经没有数据！");
		}
	}
	
	/**
	 * Message codes: 0 starts a refresh, 1 delivers refresh results, 2 starts a load, 3 delivers
	 * loaded results, and 4 just ends the refresh animation. msg.obj must be a List for codes 1
	 * and 3.
	 */
	protected Handler mPullToRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 下拉刷新，结果以 1 返回
				getLatestList(1);
				break;
			case 1:
				refreshAccomplish((List)msg.obj);
				break;
			case 2:
				// 上拉加载，结果以 3 返回
				getLatestList(3);
				break;
			case 3:
				loadAccomplish((List)msg.obj);
				break;
			case 4:
				pullToRefreshLv.onRefreshComplete();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Returns one File per item in the same order: the image's own path when a bitmap is held,
	 * otherwise the cache path derived from its URL.
	 */
	protected List<File> getUserImages(List<BitmapImage> dataSource) {
		List<File> userImages = new ArrayList<File>();
		int size = dataSource.size();
		for (int i = 0; i < size; i++) {
			if (dataSource.get(i).getBitmap() != null) {
				userImages.add(new File(dataSource.get(i).getImageUrl()));
			} else {
				// 使用缓存文件路径
				userImages.add(new File(FileHelper.getCacheUilImagePath(context, dataSource.get(i).getImageUrl())));
			}
		}
		return userImages;
	}
	
	/**
	 * Each image's absolute URL is mapped to its cache file path, with no bitmap attached.
	 */
	protected List<BitmapImage> getBitmapImages(List<Image> userImages) {
		List<BitmapImage> bitmapImages = new ArrayList<BitmapImage>();
		int size = userImages.size();
		for (int i = 0; i < size; i++) {
			bitmapImages.add(new BitmapImage(FileHelper.getCacheUilImagePath(context, userImages.get(i).getImageUrlAbs()), null));
		}
		return bitmapImages;
	}

	/**
	 * Unlike getBitmapImages, the absolute URL is kept as the path without mapping it to the
	 * cache.
	 */
	protected List<BitmapImage> getEditBitmapImages(List<Image> userImages) {
		List<BitmapImage> bitmapImages = new ArrayList<BitmapImage>();
		int size = userImages.size();
		for (int i = 0; i < size; i++) {
			bitmapImages.add(new BitmapImage(userImages.get(i).getImageUrlAbs(), null));
		}
		return bitmapImages;
	}
	
	/**
	 * One ImageImpl per image, built from the absolute URL in list order.
	 */
	protected ArrayList<ImageImpl> getImageImplImages(List<Image> userImages) {
		ArrayList<ImageImpl> bitmapImages = new ArrayList<ImageImpl>();
		int size = userImages.size();
		for (int i = 0; i < size; i++) {
			bitmapImages.add(new ImageImpl(userImages.get(i).getImageUrlAbs()));
		}
		return bitmapImages;
	}
	/**
	 * 
	 * 保存好友信息到本地
	 * 
	 * @param friendsInfo
	 *            好友信息
	 */
	protected void saveFriends2Local(List<UserInfo> friendsInfo) {
		// Friends and groups are stored under their own keys in the same user preferences that
		// hold "userObj".
		MyApplication.getInstance().getPrefsUserInfo()
				.setObject("friendsInfo", friendsInfo);
	}

	protected List<UserInfo> getFriendsFromLocal() {
		SharedPreferencesUtils prefsUserInfo = MyApplication.getInstance().getPrefsUserInfo();
		return prefsUserInfo.getObject("friendsInfo",List.class);
	}
	
	/***
	 * 保存自己所在的组到本地
	 * @param groups
	 */
	protected void saveGroups2Local(List<Group> groups) {
		MyApplication.getInstance().getPrefsUserInfo()
				.setObject("userGroups", groups);
	}
	
	protected List<Group> getGroupFromLocal() {
		SharedPreferencesUtils prefsUserInfo = MyApplication.getInstance().getPrefsUserInfo();
		return prefsUserInfo.getObject("userGroups",List.class);
	}
	
	protected UserInfo getMe() {
		// Returns the in-memory user from MyApplication, which may be null; it does not read the
		// saved preferences.
		UserInfo tempUserInfo = MyApplication.getInstance().getUserInfo();
		if (tempUserInfo == null) {
			tempUserInfo = null;
		}
		return tempUserInfo;
	}
	
	protected UserInfo getUserInfo(String userInfoJsonStr) {
		UserInfo info = null;
		// A null or empty string returns null. Otherwise Gson parses it, and malformed JSON throws
		// a JsonSyntaxException to the caller; the group and organization parsers below follow the
		// same rule.
		if(StringUtils.isEmpty(userInfoJsonStr)) {
			return null;
		}
		
		Type type = new TypeToken<UserInfo>(){}.getType();
		Gson gson = new Gson();
		info = gson.fromJson(userInfoJsonStr, type);
		return info;
	}
	
	protected Group getGroupByStrGson(String groupJsonStr) {
		Group group = null;
		if(StringUtils.isEmpty(groupJsonStr)) {
			return null;
		}
		
		Type type = new TypeToken<Group>(){}.getType();
		Gson gson = new Gson();
		group = gson.fromJson(groupJsonStr, type);
		return group;
	}
	
	protected Community getOrgByStrGson(String orgJsonStr) {
		Community community = null;
		if(StringUtils.isEmpty(orgJsonStr)) {
			return null;
		}
		
		Type type = new TypeToken<Community>(){}.getType();
		Gson gson = new Gson();
		community = gson.fromJson(orgJsonStr, type);
		return community;
	}
	
	
	@Override
	public void doTaskBackGround(ITask iTask) {
		// Forwards the thread pool callback to handleTaskBackGround, which is empty here and
		// overridden by subclasses.
		handleTaskBackGround(iTask);
	}
	
	protected void handleTaskBackGround(ITask iTask) {
		
	}
	
	public void addTask(ITask iTask) {
		// This screen is set as the pool's listener before the task is queued, so the task's
		// callback reaches this activity's handleTaskBackGround.
		ThreadPoolManager.getInstance().setOnTaskDoingLinstener(this);
		ThreadPoolManager.getInstance().addTask(iTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed here so every screen closes with the left-out animation; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MyApplication.leftOut(BaseActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 记入 SharePeference 记录 CheckBox的选中状态
	 * @param checkItemName 选项名称
	 * @param isChecked 是否选中
	 */
	protected void changePrefsCheckBoxState(String checkItemName,boolean isChecked) {
		// The value is committed at once, so getPrefsCheckBoxState reads it back right away.
		MyApplication.getInstance().getEditor().putBoolean(checkItemName, isChecked);
		MyApplication.getInstance().getEditor().commit();
	}
	
	/**
	 * 获得 SharePeference 记录的 CheckBox选中状态
	 * @param checkItemName
	 * @return
	 */
	public static boolean getPrefsCheckBoxState(String checkItemName){
		// Returns false for any item that was never stored.
		return MyApplication.getInstance().getMprefs().getBoolean(checkItemName, false);
	}

	class OfflineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every open screen hears the broadcast; the newest one alone shows the notice and logs out.
			if (intent != null && ActivityControlUtil.isLast(BaseActivity.this)
					&& ("com.voice.demo.INTENT_KICKEDOFF".equals(intent.getAction()) || "com.voice.demo.INTENT_INVALIDPROXY"
							.equals(intent.getAction()))) {

				// Being kicked off gives the "logged in elsewhere" text, and the invalid-proxy
				// action replaces it.
				String hinString = "您的账号在其他地方已经登录";
				if ("com.voice.demo.INTENT_INVALIDPROXY".equals(intent.getAction())) {
					hinString = "无效的代理,与云通讯服务器断开";
				}
				// Not cancelable, so the user must press confirm, which is the only path to
				// logout.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.account_offline_notify);
				builder.setIcon(R.drawable.navigation_bar_help_icon);
				builder.setMessage(hinString);
				builder.setCancelable(false);
	
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.dismiss();
						// Only a correct logout response releases CVVHelper, shuts down CCPCall,
						// deletes the saved user and opens login; a failed response leaves the
						// screen as it is.
						new UserApi(BaseActivity.this).logOut(new MessageCallback() {
							@Override
							public void onMessage(BaseReponse response) {
								super.onMessage(response);
								if(response.isCorrect()){
									CVVHelper.getInstance().release();
									CCPCall.shutdown();
									MyApplication.getInstance().deleteUserInfo();
									launchLogin();
								}
							}
						});
					}
				});
				builder.show();
			}
		}
	}

}
