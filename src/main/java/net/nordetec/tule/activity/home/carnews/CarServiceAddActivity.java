/*
 * Lets the user publish a new car service post, or edit an existing one when the launching intent
 * carries a CarService extra. Setup runs in order: init reads the edit object and sets the shared
 * handler, then initView binds views and calls initData, which requests service types, fills the
 * form in edit mode, builds the city picker and reads the cached location. The photo strip, picker
 * results and the adapter all change serviceImage and then message mHandler to rebuild the strip.
 * Pressing the right title button validates the form and sends it through
 * CarNewApi.saveCarService, with operate type "1" for a new post and "2" plus the id for an edit.
 */
package net.nordetec.tule.activity.home.carnews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONObject;

/**
 * 汽车服务发表
 */
public class CarServiceAddActivity extends BaseActivity implements OnWheelChangedListener,
		MyHorizontalScrollView.MyOnItemClickListener {
	protected static final String TAG = CarServiceAddActivity.class.getSimpleName();
	/**
	 * Null means a new post; non-null switches the screen to edit mode and decides which save path
	 * the right button takes.
	 */
	private CarService mCarNews = null;

	private LinearLayout ll_serviceType;
	private MyHorizontalScrollView addPhoto_listview;
	private SelectPicPopupWindow menuWindow; // 照相机和相册
	private PickImageManager mPickImageManager;
	/**
	 * Service types whose checkboxes are ticked, in the order they were ticked; joined into
	 * serviceType when saving.
	 */
	private List<CommonCode> sourceCodes = new ArrayList<CommonCode>();
	/**
	 * Photos shown in the strip; the handler reads this field each time it runs, so reassigning it
	 * in edit mode is picked up by the next message.
	 */
	private List<BitmapImage> serviceImage = new ArrayList<BitmapImage>();// 服务图片

	// 经纬度地址等相关信息
	private EditText et_addPlace;
	/**
	 * Stays empty until the city dialog's confirm button sets it, so validation fails until a city
	 * is picked.
	 */
	private String cur_CityId = "";
	private CheckBox cb_top;

	// 发布相关数据
	private String serviceId;
	private String serviceTitle;
	private String serviceType;
	private String serviceDesc;
	/**
	 * Sent as "1" when the top checkbox is ticked and "0" otherwise.
	 */
	private String isTop;
	/**
	 * Set only by getLocationAddress when the cached location has an address; otherwise both
	 * coordinates are still null when saving.
	 */
	private String longtitude;
	private String latitude;
	private String address;

	/**
	 * Must run before initView, because initData reads mCarNews to decide whether to fill the form
	 * for editing.
	 */
	private void init() {
		// Publishes this screen's handler through the static field, which is the handler given to
		// AddPhotoAdapter.
		tempHandler = mHandler;

		// 编辑模式下取出传入的数据
		Intent intent = getIntent();
		if (intent.hasExtra("intent_edit_obj")) {
			mCarNews = (CarService) intent.getSerializableExtra("intent_edit_obj");
			serviceId = mCarNews.getServiceId();
		}

		relocate();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_service_add_activity);
		init();
		initView();
	}

	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = ((LinearLayout) findViewById(R.id.ll_detailsOperation));
		title = ((TextView) findViewById(R.id.tv_title));
		right = ((TextView) findViewById(R.id.tv_right));
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();
		title.setText(getString(R.string.carnews_car_add_service));
		right.setText(getString(R.string.publish));

		et_addPlace = (EditText) findViewById(R.id.et_addPlace);
		cb_top = (CheckBox) findViewById(R.id.cb_top);

		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		addPhoto_listview.setOnItemClickListener(this);
		mHandler.sendEmptyMessage(0);

		ll_serviceType = (LinearLayout) findViewById(R.id.ll_serviceType);

		menuWindow = new SelectPicPopupWindow(this, this);

		mPickImageManager = new PickImageManager(this);

		// initData runs last because it fills views and the dialog that were bound above.
		initData();
	}

	private void initData() {
		// Asynchronous; the type checkboxes are added only when the response arrives, so
		// sourceCodes can be empty if the user saves before that.
		getCommonCodeList("serviceType");

		if (mCarNews != null) {
			editAdapterView();
		}
		initSelectCity();
		getLocationAddress();

	}

	private void editAdapterView() {
		// 设置发布按钮文字为编辑
		right.setText(getString(R.string.personal_center_details_edit));
		// 选择是否置顶接口调用
		isTop();
		aQuery.id(R.id.et_addTitle).text(mCarNews.getTitle());// 设置标题
		aQuery.id(R.id.et_addPlace).text(mCarNews.getAddress());// 设置地址
		aQuery.id(R.id.et_addContent).text(mCarNews.getServiceDesc());// 设置内容

		// Replaces the empty list with the post's existing images before the strip is rebuilt.
		serviceImage = getEditBitmapImages(mCarNews.getImages());

		// Both messages go to the main looper in order, so the what=0 message sent earlier in
		// initView runs first and this one then replaces its adapter. In edit mode the strip ends
		// up with the non-adding adapter and the photo count hidden.
		mHandler.sendEmptyMessage(1);

	}

	/**
	 * what 0 rebuilds the strip with the count shown, what 1 rebuilds it for edit mode, and what 5
	 * removes the image at index msg.arg1 and then asks for a what 0 rebuild.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new AddPhotoAdapter(context, serviceImage, tempHandler, 100);// 100代表本页面
				addPhoto_listview.setAdapter(adapter);

				aQuery.id(R.id.tv_uploadPicNum).text(serviceImage.size() + "");
				break;
			case 1:
				adapter = new AddPhotoAdapter(context, serviceImage, tempHandler, false);
				addPhoto_listview.setAdapter(adapter);

				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:
				int pos = msg.arg1;
				// arg1 must be a valid index into serviceImage, or remove throws.
				serviceImage.remove(pos);
				mHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onItemClick(View view, int pos) {
		// A position equal to the image count opens the camera or album popup. For example, with 2
		// photos, position 2 opens it and positions 0 and 1 preview that photo.
		if (pos == serviceImage.size()) {
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(findViewById(R.id.photos_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {

			// 点击,预览大图
			BrowseImageUtil.browseImage(context, new ImageImpl(serviceImage.get(pos).getImageUrl()));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The pick manager turns the result into an observer; a null observer or null bitmap is
		// ignored, so a cancelled pick adds nothing.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if (null != observer && null != observer.getBitmap()) {
			BitmapImage bi = new BitmapImage(observer.getUrl(), observer.getBitmap());
			serviceImage.add(bi);
			mHandler.sendEmptyMessage(0);
		}
	}

	// 为弹出窗口实现监听类
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The current time in milliseconds names the camera file, so each shot gets a new
			// name.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
			break;
		// 从相册中选择
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.cb_top:
			if (cb_top.isChecked()) {
				showMsg(R.string.top_have_money_tip);
			}
			break;
		// 选择地址
		case R.id.iv_addCity:
			dialog_select_area.show();
			break;
		// 发布或编辑汽车服务
		case R.id.tv_right:
			// The save path depends only on whether an edit object was passed in.
			if (mCarNews == null) {
				publishCarService();
			} else {
				editPublishCarService();
			}
			break;
		}
		// Runs for every click, including the ids handled above.
		super.onClick(v);

	}

	/**
	 * 发布汽车服务
	 */
	private void publishCarService() {
		serviceTitle = aQuery.id(R.id.et_addTitle).getText().toString();
		serviceDesc = aQuery.id(R.id.et_addContent).getText().toString();
		// All fields are read fresh at each press, so the save call below sends what is on screen
		// now.
		isTop = cb_top.isChecked() ? "1" : "0";
		// 参数
		serviceType = getServiceTypeString(sourceCodes);
		address = aQuery.id(R.id.et_address).getText().toString();
		// 验证数据
		if (StringUtil.isEmpty(serviceTitle)) {
			showMsg("标题不能为空");
		} else if (StringUtil.isEmpty(et_addPlace.getText().toString())) {
			showMsg("请选择城市");
		} else if (StringUtil.isEmpty(cur_CityId)) {
			showMsg("地址不能为空");
		} else if (StringUtil.isEmpty(serviceDesc)) {
			showMsg("描述不能为空");
		}
		// ...验证图片,暂时不验证
		else {
			// A new post is saved with operate type "1" and an empty id.
			saveCarService("1", "");
		}
	}

	/**
	 * 编辑的时候发布汽车服务信息
	 */
	private void editPublishCarService() {
		serviceTitle = aQuery.id(R.id.et_addTitle).getText().toString();
		serviceDesc = aQuery.id(R.id.et_addContent).getText().toString();
		isTop = cb_top.isChecked() ? "1" : "0";
		// 参数
		serviceType = getServiceTypeString(sourceCodes);
		address = aQuery.id(R.id.et_address).getText().toString();
		// 验证数据
		if (StringUtil.isEmpty(serviceTitle)) {
			showMsg("标题不能为空");
		} else if (StringUtil.isEmpty(et_addPlace.getText().toString())) {
			showMsg("请选择城市");
		} else if (StringUtil.isEmpty(cur_CityId)) {
			showMsg("地址不能为空");
		} else if (StringUtil.isEmpty(serviceDesc)) {
			showMsg("描述不能为空");
		} else if (StringUtil.isEmpty(serviceId)) {
			showMsg("编辑数据异常！");
			Log4Util.e(TAG, "[CarServiceAddActivity - editPublishCarService] serviceId is null!");
		}
		// ...验证图片,暂时不验证
		else {
			// An edit is saved with operate type "2" and the id of the post being edited.
			saveCarService("2", serviceId);
		}
	}

	private Dialog dialog_select_area;

	private void initSelectCity() {
		// Built once per screen; later the address button only shows it again, so the wheels keep
		// their last position.
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);
		TextView cancle = (TextView) dialog_select_area.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_select_area.dismiss();
			}
		});
		TextView confirm = (TextView) dialog_select_area.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_select_area.dismiss();
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// If the chosen province has no city array, the dialog closes with nothing
				// changed.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];

				// The same wheel indexes pick the id from mProvinces, so that list must be in the
				// same order as mProvinceDatas and mCitisDatasMap. With province "A" and city "B",
				// the field shows "A-B".
				cur_CityId = mProvinces.get(pCurrent).getCityList().get(cCurrent)
						.getCityId(); // 地点Id
				et_addPlace.setText(province + "-" + city);
			}
		});

		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		initProvinceDatas();

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	/**
	 * 省份变化时更新城市
	 */

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// Only the province wheel refreshes the city wheel; moving the city wheel changes nothing
		// until confirm.
		if (wheel == mViewProvince) { // 省份-->地级市
			updateCities();
		}

	}

	/**
	 * 查询汽车服务是否置顶
	 */
	private void isTop() {
		CommenApi api = new CommenApi(context);
		// The "8" argument is passed through to the API unchanged.
		api.isTop(serviceId, "8", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse reponse) {
				dismissLoadingProgressDialog();
				super.onMessage(reponse);
				if (reponse.isCorrect()) {
					try {
						JSONObject jsonObj = new JSONObject(reponse.getResult());
						String isTop = jsonObj.getString("isTop");
						// Ticked only when the "isTop" value equals "1"; any other value leaves
						// the box unticked.
						cb_top.setChecked(StringUtil.equals(isTop, "1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("100003".equals(reponse.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, reponse.getResultDesc());
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	/**
	 * 保存汽车服务
	 * 
	 * @param serviceId
	 *            汽车服务id
	 */
	private void saveCarService(String operateType, String serviceId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading_publish));
		CarNewApi api = new CarNewApi(context);
		// The fields set by the caller are sent, together with the images turned into upload form
		// by getUserImages.
		api.saveCarService(operateType, serviceId, serviceTitle, serviceType, cur_CityId, serviceDesc, isTop,
				getUserImages(serviceImage), longtitude, latitude, new MessageCallback() {

					@Override
					public void onMessage(BaseReponse reponse) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, reponse.getResult());
						if (reponse.isCorrect()) {
							ToastUtils.show(context, getResources().getString(R.string.publish_succ));
							// The screen closes only on a correct response; on an error it stays
							// open so the user can retry.
							finish();
						} else if ("100003".equals(reponse.getResultCode())) {
							loginAgain();
						} else {
							ToastUtils.show(context, reponse.getResultDesc());
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, error.toString());
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * 获取服务类型字符串(serviceType)
	 * 
	 * @param codes
	 *            服务类型list
	 * @return
	 */
	private String getServiceTypeString(List<CommonCode> codes) {
		// A null or empty list gives an empty string.
		int size = codes == null ? 0 : codes.size();
		StringBuilder services = new StringBuilder("");
		for (int i = 0; i < size; i++) {
			// Codes are joined with commas and no trailing comma. For example, two ticked codes
			// with values "3" and "7" give "3,7".
			if (i == size - 1) {
				services.append(codes.get(i).getCodeValue());
			} else {
				services.append(codes.get(i).getCodeValue() + ",");
			}
		}
		return services.toString();
	}

	/**
	 * 获取服务类型
	 */
	private void getCommonCodeList(String type) {
		CommenApi api = new CommenApi(context);
		api.getCommonCode(type, new MessageCallback() {

			@Override
			public void onMessage(BaseReponse reponse) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, reponse.getResult());
				if (reponse.isCorrect()) {
					List<CommonCode> tempSourceCodes = (List<CommonCode>) reponse.getObjectWithDataItems(CommonCode.class);
					setServiceTypeList(tempSourceCodes);
				} else if ("100003".equals(reponse.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, reponse.getResultDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				LogUtil.d(TAG, error.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});

	}

	/**
	 * 设置服务类型列表
	 * 
	 * @param tempSourceCodes
	 *            服务类型List
	 */
	protected void setServiceTypeList(List<CommonCode> tempSourceCodes) {
		// Each call adds new rows without clearing old ones.
		int size = tempSourceCodes.size();
		for (int i = 0; i < size; i++) {
			ll_serviceType.addView(getSingleServiceTypeView(tempSourceCodes.get(i), i));
		}
	}

	/**
	 * 获取单个服务类型视图
	 * 
	 * @param commonCode
	 *            服务类型
	 * @param position
	 *            位置
	 * 
	 * @return 单个服务类型视图
	 */
	private View getSingleServiceTypeView(final CommonCode commonCode, int position) {
		View view = getLayoutInflater().inflate(R.layout.item_servicetype, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.rb_checkbox);
		checkBox.setPadding(0, 0, 10, 0);
		checkBox.setText(commonCode.getCodeName());
		// 设置默认选中第一个
		if (position == 0) {
			// The first type is pre-ticked and also added to sourceCodes, so a default type is
			// sent even if the user never touches the boxes.
			sourceCodes.add(commonCode);
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox vBox = (CheckBox) v;
				if (vBox.isChecked()) {
					// The list follows each tick; unticking removes the first entry equal to this
					// code.
					sourceCodes.add(commonCode);
				} else {
					sourceCodes.remove(commonCode);
				}
			}
		});
		return view;
	}

	// 获取当前位置信息
	private void getLocationAddress() {
		SharedPreferencesUtils sharePreference = new SharedPreferencesUtils(context, "curLocation");
		Location location = sharePreference.getObject("location", Location.class);
		// Coordinates and address are filled only when a cached address exists; otherwise a
		// message asks the user to reopen the screen.
		if (!StringUtil.isEmpty(location.getAddress())) {
			longtitude = location.getLontitude() + "";
			latitude = location.getLatitude() + "";
			aQuery.id(R.id.et_address).text(location.getAddress());
		} else {
			showMsg("请检查网络连接，重新进入编辑页面进行位置信息的获取！");
		}

	}

	@Override
	protected void onStop() {
		// The location client is stopped whenever the screen leaves the foreground.
		mLocationClient.stop();
		super.onStop();
	}
	
	
	/**
	 * Static, so it holds the last created screen's handler until another screen replaces it.
	 */
	public static Handler tempHandler = null;
}
