/*
 * Builds and submits the form for adding a merchant: name, type, opening hours, address, city,
 * phone, parking, description and photos. onCreate runs init, which stores the static handler and
 * relocates, and then initView, which binds views and loads data. Photos live in serviceImage;
 * picker results and removals change that list and then post message 0 so mhandler rebuilds the
 * horizontal photo list. Type and hours come from dropdown popups, and the city comes from a
 * two-wheel dialog. On publish the fields are validated in order, the first photo becomes the
 * merchant icon, and MerchantApi sends everything.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MerchantApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.util.Utils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

/**
 * 添加商家
 *
 */
public class MerchantAddActivity extends BaseActivity implements
		OnWheelChangedListener, MyHorizontalScrollView.MyOnItemClickListener {
	/**
	 * Tag for the debug logs in the API callbacks.
	 */
	protected static final String TAG = MerchantAddActivity.class
			.getSimpleName();

	/** 图片选择 */
	private PickImageManager mPickImageManager;
	/* 添加服务图片（横向滑动图片列表） */
	MyHorizontalScrollView addPhoto_listview;
	/* 选择城市对话框 */
	private Dialog dialog_select_area;
	/* 选择图片弹出框 */
	private SelectPicPopupWindow menuWindow;

	/*** 商家属性 **/
	private String merchantTitle;
	/**
	 * Code value of the chosen type, set only from the type popup; publishMerchant does not
	 * validate it, so it can be null when no type was picked.
	 */
	private String merchantType;
	private String openTime;
	private String address;
	/**
	 * Starts empty so validation fails until the city dialog's confirm sets an id.
	 */
	private String cur_CityId = "";
	private String phone;
	private String parking;
	private String merchantDesc;
	/**
	 * Set as a side effect of getUserImages from the first photo.
	 */
	private File merchantIcon;
	private List<File> merchantImages;
	/**
	 * Taken from the cached location as strings; they stay null when none is cached.
	 */
	private String longtitude, latitude;
	/**商家类型及时间列表**/
	List<CommonCode> tempSourceCodes, tempSourceTimes;
	/**
	 * Last type picked in the type popup.
	 */
	CommonCode commonCode;
	/**
	 * List positions passed to the time popups' adapters, reused each time a popup reopens.
	 */
	private int curStartPos,curEndPos;
	/**
	 * The selected state of this view and of the two time views marks which popup is open.
	 */
	private TextView tv_merchantType;
	private TextView tp_hours;
	private TextView tp_minute;
	private EditText et_addPlace;
	

	/** 添加服务相关图片 */
	private List<BitmapImage> serviceImage = new ArrayList<BitmapImage>();
	/**
	 * Static reference to mhandler, set in init and handed to each AddPhotoAdapter.
	 */
	public static Handler tempHandler;
	/**
	 * Stays 0 in this class, so after a removal case 5 resends message 0 and the list is rebuilt
	 * with its count.
	 */
	int mHandlerSign = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_add_activity);
		// init must run first so tempHandler is set before initView posts message 0 and adapters
		// receive it.
		init();
		initView();
	}

	private void init() {
		tempHandler = mhandler;
		relocate();// 定位当前地址
	}

	/**
	 * Binds the title bar, photo list, pickers and the city dialog; aQuery must exist before
	 * initData, because getLocationAddress writes through it.
	 */
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);

		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();

		title.setText(getString(R.string.merchant_add_title));
		right.setText(getString(R.string.publish));
		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		addPhoto_listview.setOnItemClickListener(this);
		// Posted rather than run directly, so the empty photo list is built on the main looper
		// once this setup returns.
		mhandler.sendEmptyMessage(0);
		tv_merchantType = (TextView) findViewById(R.id.tv_merchantType);
		// Unselected means no dropdown is open; onClick opens a popup only in that state.
		tv_merchantType.setSelected(false);
		tp_hours = (TextView) findViewById(R.id.tp_hours);
		tp_minute = (TextView) findViewById(R.id.tp_minute);
		
		et_addPlace = (EditText)findViewById(R.id.et_addPlace);
        // The activity is the popup's click listener, so the take-photo and pick-photo buttons
        // reach onClick.
        menuWindow = new  SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getLocationAddress();
		// Asynchronous; tempSourceCodes stays null until the response arrives.
		getCommonCodeList("merchantType");
		// One hour list serves both the start and end time popups.
		tempSourceTimes = Utils.get24HoursTime();
		// Runs after et_addPlace is bound, because the dialog's confirm writes to it.
		initSelectCity();
	}

	/**
	 * 获取商家当前位置
	 */
	private void getLocationAddress() {
		SharedPreferencesUtils sharePreference = new SharedPreferencesUtils(
				context, "curLocation");
		// Reads the Location object cached under key "location" in the "curLocation" preferences.
		Location location = sharePreference.getObject("location",
				Location.class);
		if (location != null) {
			longtitude = String.valueOf(location.getLontitude());
			latitude = String.valueOf(location.getLatitude());
		}
		// The address field is prefilled only when a cached address exists; otherwise a message is
		// shown instead.
		if (location != null && !StringUtil.isEmpty(location.getAddress())) {
			aQuery.id(R.id.et_address).text(location.getAddress());
		}else{
			showMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff0c\u91cd\u65b0\u8fdb\u5165\u7f16\u8f91\u9875\u9762\u8fdb\u884c\u4f4d\u7f6e\u4fe1\u606f\u7684\u83b7\u53d6\uff01");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns null or an observer without a bitmap when the result is not a
		// completed pick.
		ImageObserver observer = mPickImageManager.onActivityResult(
				requestCode, resultCode, data);
		if (observer != null && observer.getBitmap() != null) {
			BitmapImage bi = new BitmapImage(observer.getUrl(),
					observer.getBitmap());
			// Appends the new photo, then posts message 0 so the list and its count are rebuilt.
			serviceImage.add(bi);
			mhandler.sendEmptyMessage(0);
		}
	}

	/*** 创建handler后接受图片 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Mode 0 shows the photos plus the trailing tile that onItemClick treats as "add";
				// the adapter gets tempHandler so it can post removals.
				adapter = new AddPhotoAdapter(context, serviceImage,
						tempHandler, 100);
				addPhoto_listview.setAdapter(adapter);
				// Shows the photo count, e.g. three photos give "3".
				aQuery.id(R.id.tv_uploadPicNum).text(
						new StringBuilder().append(serviceImage.size())
								.toString());
				break;
			// Mode 1 builds the adapter with false in place of 100 and hides the count.
			case 1:
				adapter = new AddPhotoAdapter(context, serviceImage,
						tempHandler, false);
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:
				// arg1 is the index into serviceImage; an index outside the list throws.
				int pos = msg.arg1;
				serviceImage.remove(pos);
				mhandler.sendEmptyMessage(mHandlerSign);
				break;
			default:
				break;
			}
		}
	};

	// 点击图片监听
	@Override
	public void onItemClick(View view, int pos) {
		// 点击最后一个，进入添加
		if (pos == serviceImage.size()) {
			/** 隐藏输入法 */
			InputMethodUtils.hideInputMethod(this);
			// 显示窗口
			menuWindow
					.showAtLocation(
							this.findViewById(R.id.photos_list),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// 点击图片后,跳转图片浏览器
			BrowseImageUtil.browseImage(context,
					new ImageImpl(serviceImage.get(pos).getImageUrl()));
		}
	}

	/*** 为弹出窗口实现监听类 */
	@Override
	public void onClick(View v) {
		// Routes popup buttons, the city button, the publish button and the three dropdowns;
		// super.onClick still runs afterwards for every view.
		switch (v.getId()) {
		// 拍照选择
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// Names the camera file after the current time in milliseconds plus ".jpg", so each
			// shot gets a new file.
			mPickImageManager.pickImageFromCamera(new StringBuilder()
					.append(System.currentTimeMillis()).append(".jpg")
					.toString());

			break;
		// 相册选择
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		// 选择城市
		case R.id.iv_addCity:
			// The dialog was built by initSelectCity during initData.
			dialog_select_area.show();
			break;
		// 发布
		case R.id.tv_right:
			publishMerchant();
			break;
		case R.id.tv_merchantType:
			// The selected check keeps a second popup from opening while one is shown.
			if (!tv_merchantType.isSelected()) {
				showPopupPlaceView();
			}
			break;
		case R.id.tp_hours:
			if (!tp_hours.isSelected()) {
				showPopupStartTimeView();
			}
			break;
		case R.id.tp_minute:
			if (!tp_minute.isSelected()) {
				showPopupEndTimeView();
			}
			break;
			
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Builds the city dialog once and wires its cancel, confirm and the wheels' change listeners.
	 */
	private void initSelectCity() {
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);
		TextView cancle = (TextView) dialog_select_area
				.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
			}
		});
		TextView confirm = (TextView) dialog_select_area
				.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
				// Wheel indexes are read after dismiss and used for the province array, the city
				// map and mProvinces, which must share one order.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// A province with no city array returns here, leaving cur_CityId and the place
				// text unchanged.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				cur_CityId = mProvinces.get(pCurrent).getCityList()
						.get(cCurrent).getCityId();
				// Shows the pair as province-city, e.g. province A with city B gives "A-B".
				et_addPlace.setText(new StringBuilder()
						.append(province).append("-")
						.append(city).toString());

			}
		});
		mViewProvince = (WheelView) dialog_select_area
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		// Fills the wheels before the change listeners are attached.
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change refills the city wheel; city changes are read at confirm.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	/**
	 * Opens the type list under ll_merchantType; a tap stores the display name, the code value and
	 * currentPos, which highlights that row next time.
	 */
	private void showPopupPlaceView() {
		tv_merchantType.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_merchantType), view);
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				commonCode = (CommonCode) parent.getAdapter()
						.getItem(position);
				tv_merchantType.setText(commonCode.getCodeName());
				merchantType = commonCode.getCodeValue();
				currentPos = position;
				dismissPopupView();
			}
		});
		// tempSourceCodes is whatever getCommonCodeList has stored so far.
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,
				currentPos));
	}

	/**
	 * Opens the hour list under ll_timer at its width; the chosen text in tp_hours becomes the
	 * start of openTime.
	 */
	private void showPopupStartTimeView() {
		tp_hours.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDownForWidth(findViewById(R.id.ll_timer), view, findViewById(R.id.ll_timer).getWidth());
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonCode code = (CommonCode) parent.getAdapter()
						.getItem(position);
				tp_hours.setText(code.getCodeName());
				curStartPos = position;
				dismissPopupView();
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceTimes,
				curStartPos));
	}

	/**
	 * Same as the start popup, but the choice goes to tp_minute and curEndPos, the end of
	 * openTime.
	 */
	private void showPopupEndTimeView() {
		tp_minute.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDownForWidth(findViewById(R.id.ll_timer), view, findViewById(R.id.ll_timer).getWidth());
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonCode code = (CommonCode) parent.getAdapter()
						.getItem(position);
				tp_minute.setText(code.getCodeName());
				curEndPos = position;
				dismissPopupView();
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceTimes,
				curEndPos));
	}

	@Override
	protected void dismissPopupView() {
		super.dismissPopupView();
		if(tv_merchantType.isSelected()){
			tv_merchantType.setSelected(false);
		}
		if(tp_hours.isSelected()){
			tp_hours.setSelected(false);
		}
		if(tp_minute.isSelected()){
			tp_minute.setSelected(false);
		}
	}

	/**
	 * Collects every field, then checks them in order; only the first failed check shows its
	 * message, and nothing is sent.
	 */
	private void publishMerchant() {
		merchantTitle = aQuery.id(R.id.et_addTitle).getText().toString();
		address = aQuery.id(R.id.et_address).getText().toString();
		phone = aQuery.id(R.id.et_addPhone).getText().toString();
		// Joins both time texts with "-", e.g. "9" and "18" give "9-18".
		openTime = new StringBuilder(tp_hours.getText().toString()).append("-").append(tp_minute.getText().toString()).toString();
		parking = ((RadioButton) findViewById(R.id.rb_have_park)).isChecked() ? "有"
				: "无";
		merchantDesc = aQuery.id(R.id.et_addContent).getText().toString();
		// Also sets merchantIcon, so it must run before the icon check below; with one photo the
		// icon is set but the list is empty, so at least two photos are needed.
		merchantImages = getUserImages(serviceImage);

		if (StringUtil.isEmpty(merchantTitle)) {
			showMsg("\u5546\u5bb6\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (StringUtil.isEmpty(cur_CityId)) {
			showMsg("\u5546\u5bb6\u5730\u5e02\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (StringUtil.isEmpty(address)) {
			showMsg("\u5546\u5bb6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (StringUtil.isEmpty(phone)) {
			showMsg("\u5546\u5bb6\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (StringUtil.isEmpty(merchantDesc)) {
			showMsg("\u5546\u5bb6\u7279\u8272\u63cf\u8ff0\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (merchantIcon == null || merchantImages.size() <= 0) {
			showMsg("\u5546\u5bb6\u5934\u50cf\u548c\u76f8\u5173\u56fe\u7247\u4e0d\u80fd\u4e3a\u7a7a");
		} else {
			saveCarService();
		}
	}

	/**
	 * Shows a progress dialog, then submits; both callbacks dismiss it first.
	 */
	private void saveCarService() {
		showLoadingProgressDialog(getResources().getString(
				R.string.loading_publish));
		new MerchantApi(context).saveMerchant(merchantTitle, merchantType,
				openTime, address, parking, merchantDesc, cur_CityId, phone,
				merchantIcon, merchantImages, longtitude, latitude,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							ToastUtils.show(
									context,
									getResources().getString(
											R.string.publish_succ));
							// On success a toast is shown and the activity closes.
							finish();
						} else if("100003".equals(response.getResultCode())){
							loginAgain();
						}else {
							ToastUtils
							.show(context, response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, t.toString());
						ToastUtils.show(context, "\u8bbf\u95ee\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
					}
				});
	}

	// 获取商家类型
	private void getCommonCodeList(String type) {
		// Stores the returned items as the type list without checking isCorrect; on failure the
		// list keeps its previous value.
		new CommenApi(context).getCommonCode(type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				tempSourceCodes = (List<CommonCode>) response
						.getObjectWithDataItems(CommonCode.class);
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "\u8bbf\u95ee\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
			}
		});
	}

	@Override
	protected void onStop() {
		// Stops the location client on each onStop; relocate is called only from init, so this
		// activity never restarts it.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected List<File> getUserImages(List<BitmapImage> dataSource) {
		List<File> userImages = new ArrayList<File>();
		int size = dataSource.size();
		for (int i = 0; i < size; i++) {
			// 第一张图片作为商家头像
			if (i == 0) {
				merchantIcon = new File(dataSource.get(i).getImageUrl());
			} else {
				// Entries with a bitmap use imageUrl as a file path; others resolve it through the
				// image cache path.
				if (dataSource.get(i).getBitmap() != null) {
					userImages.add(new File(dataSource.get(i).getImageUrl()));
				} else {
					userImages.add(new File(FileHelper.getCacheUilImagePath(
							context, dataSource.get(i).getImageUrl())));
				}
			}
		}
		return userImages;
	}
}
