/*
 * Lets the user publish a new rent-car listing, or edit one passed in through the
 * "intent_edit_obj" extra, and sends it through CarNewApi. onCreate runs init, initView and
 * initData in that order. init decides edit mode, initView binds the views, and initData loads the
 * code lists, the city wheels, the cached location and, when editing, the saved values and the top
 * flag. Photos live in carImage, and each change to that list is followed by a message to
 * mhandler, which rebuilds the AddPhotoAdapter. carType, rentType and cur_CityId hold codes, not
 * displayed names, and publishRent checks them before saveCarRent sends them.
 */
package net.nordetec.tule.activity.home.carnews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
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
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.RentCar;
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
 * 发布租车信息界面
 */
public class RentCarAddActivity extends BaseActivity implements OnWheelChangedListener,MyHorizontalScrollView.MyOnItemClickListener {
	private final String TAG = RentCarAddActivity.class.getSimpleName();
	private Dialog dialog_select_area;
	private RentCar mRentCar = null;
	/**
	 * Rent-type codes from the server; it starts empty so the rent-type popup and codeValueOf have
	 * a list before the request answers, and the response replaces it.
	 */
	private List<CommonCode> tempSourceCodes = new ArrayList<>();
	/**
	 * Car-type codes; this stays null until getCarTypeCodeList gets its response.
	 */
	private List<CommonCode> tempCarTypeCodes; // 车型
	/**
	 * Holds the selected code value, not the shown name; an empty string means nothing chosen yet,
	 * which publishRent rejects.
	 */
	private String carType = "";// 车型
	private String rentType = "";// 出租方式
	private EditText et_addPlace;
	private CheckBox cb_top;
	/**
	 * Id of the chosen city, filled by the city dialog's confirm button or by the edited entry;
	 * empty blocks publishing.
	 */
	private String cur_CityId = "";
	private TextView et_RentType;
	private TextView et_carType;
	/**
	 * These hold a snapshot of the form taken in publishRent, which saveCarRent then sends.
	 */
	private String rentTitle;
	private String rentId;
	private String carDesc;
	private String driveDistance;
	private String carAge;
	private String isTop;
	private String address;
	private String price;
	/**
	 * Last car type picked in the car-type popup.
	 */
	CommonCode commonCode = new CommonCode();
	
	/**
	 * Set to mhandler in init and handed to every AddPhotoAdapter the handler builds.
	 */
	public static Handler tempHandler;
	MyHorizontalScrollView addPhoto_listview;
	private SelectPicPopupWindow menuWindow;
	private PickImageManager mPickImageManager;
	/**
	 * The photo list shared by the handler, onItemClick, onActivityResult and saveCarRent.
	 */
	private List<BitmapImage> carImage = new ArrayList<BitmapImage>();
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.rent_car_add_activity);
		init();
		initView();
	}

	/**
	 * Edit mode is decided here, before any view work, because initData and publishRent branch on
	 * whether mRentCar is null.
	 */
	private void init() {
		tempHandler = mhandler;
		
		Intent intent = getIntent();
		if (intent.hasExtra("intent_edit_obj")) {
			// 编辑
			mRentCar = (RentCar) intent.getSerializableExtra("intent_edit_obj");
			rentId = mRentCar.getRentId();
		}
	}
	
	/**
	 * The title, right-hand button and operation bar fields are inherited from BaseActivity and
	 * must be bound before the show/hide helpers run.
	 */
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();
		title.setText(getString(R.string.carnews_rent_add_car));
		right.setText(getString(R.string.publish));
		
		et_addPlace = (EditText) findViewById(R.id.et_addPlace);
		cb_top = (CheckBox) findViewById(R.id.cb_top);
		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		addPhoto_listview.setOnItemClickListener(RentCarAddActivity.this);
		
		//先把加号添加进集合
		mhandler.sendEmptyMessage(0);

		menuWindow = new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);
		
		et_carType = (TextView) findViewById(R.id.et_carType);
		et_RentType = (TextView) findViewById(R.id.et_RentType);
		
		initData();
	}
	
	/**
	 * Runs the code-list requests asynchronously, so carType and rentType of an edited entry only
	 * become code values when those responses arrive.
	 */
	private void initData() {
		if (mRentCar != null) {
			// 编辑
			setAdapterViewData();
		}
		//获取出租方式
		getCommonCodeList("rentType");
		// 初始化选择城市对话框
		initSelectCity();
		// 车型
		getCarTypeCodeList("carType");
		// 获取缓存的地理位置，填充到车辆所在位置中
		getLocationAddress();
	}
	
	/** 编辑再次装载数据 */
	private void setAdapterViewData() {
		// The right button now reads as edit. publishRent still decides between create and update
		// by whether mRentCar is null.
		right.setText(getString(R.string.personal_center_details_edit));
		// 置顶
		isTop();
		((AQuery) aQuery.id(R.id.et_addTitle)).text(mRentCar.getTitle());
		((AQuery) aQuery.id(R.id.et_addPlace)).text(mRentCar.getCityName());
		cur_CityId = mRentCar.getCityId();
		((AQuery) aQuery.id(R.id.et_carType)).text(mRentCar.getCarType());
		((AQuery) aQuery.id(R.id.et_RentType)).text(mRentCar.getRentType());
		((AQuery) aQuery.id(R.id.et_carPrice)).text(mRentCar.getRentPrice());
		((AQuery) aQuery.id(R.id.et_carAge)).text(mRentCar.getCarAge());
		((AQuery) aQuery.id(R.id.et_drivingDistance)).text(mRentCar
				.getDriveDistance());
		((AQuery) aQuery.id(R.id.et_carAddress)).text(mRentCar.getAddress());
		((AQuery) aQuery.id(R.id.et_addContent)).text(mRentCar.getCarDesc());

		carImage = getEditBitmapImages(mRentCar.getImages());
		// Message 0 from initView is already queued, so the handler runs 0 and then 1, and an
		// edited entry ends up with no plus slot and a hidden counter.
		mhandler.sendEmptyMessage(1);
	}
	
	/**
	 * 刷新图片列表
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each case replaces the adapter instead of notifying it, so the list always mirrors
			// carImage as it is when the message is handled.
			switch (msg.what) {
			case 0:
				/**
				 * 添加加号的Handler
				 */
				adapter = new AddPhotoAdapter(context, carImage,tempHandler,100);
				// The counter shows the number of real photos, excluding the plus slot, and is
				// refreshed on every rebuild.
				addPhoto_listview.setAdapter(adapter);
				((AQuery)aQuery.id(R.id.tv_uploadPicNum)).text(carImage.size() + "");
				break;
			case 1:
				/**
				 * 隐藏加号的Handler
				 */
				adapter = new AddPhotoAdapter(context, carImage,tempHandler,false);
				// The counter is hidden here, and nothing in this handler makes it visible again.
				// A later message 0 sets its text only.
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:
				/**
				 * 删除照片刷新集合
				 */
				int pos = msg.arg1;
				// arg1 must be an index inside carImage. The list is then redrawn through message
				// 0, so the plus slot comes back after a deletion.
				carImage.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;
			}
		}
	};

	// 点击加号选择图片，点击图片浏览大图
	@Override
	public void onItemClick(View v, int p) {
		// The plus slot sits right after the last photo, so with two photos position 2 opens the
		// picker and positions 0 and 1 open the viewer.
		if (p == carImage.size()) {
			InputMethodUtils.hideInputMethod(this);
			// 选择图片
			menuWindow.showAtLocation(findViewById(R.id.photos_list),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			BrowseImageUtil.browseImage(context,
					new ImageImpl(carImage.get(p).getImageUrl()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageObserver imageObserver = mPickImageManager.onActivityResult(
				requestCode, resultCode, data);
		// A result without a bitmap changes nothing and skips the refresh. A null observer is
		// simply ignored.
		if (imageObserver != null) {
			if (imageObserver.getBitmap() != null) {
				carImage.add(
						new BitmapImage(imageObserver.getUrl(), imageObserver
								.getBitmap()));
			} else {
				return;
			}
			mhandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The camera file is named after the current time in milliseconds, which keeps
			// separate shots from sharing a name.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis()
					+ ".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.cb_top:
			// Checking the box only shows a notice about cost. The flag is read later in
			// publishRent.
			if (cb_top.isChecked()) {
				showMsg(R.string.top_have_money_tip);
			}
			break;
		case R.id.iv_addCity:
			// 添加城市
			dialog_select_area.show();
			break;
		case R.id.tv_right:
			publishRent();
			break;
		case R.id.et_carType:
			// The selected state marks an open popup, so further taps do nothing until
			// dismissPopupView clears it.
			if (!(et_carType.isSelected())) {
				showPopupCodeTypeView();
			}
			break;
		case R.id.et_RentType:
			if (!(et_RentType.isSelected())) {
				showPopupRentTypeView();
			}
		default:
			break;
		}
		// Every click, handled here or not, is passed on to BaseActivity as well.
		super.onClick(v);
	}
	
	/**
	 * 初始化Popup车型列表弹出框
	 */
	private void showPopupCodeTypeView() {
		// This flag is set before the popup opens and is only cleared in dismissPopupView.
		et_carType.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_carType), view);

		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				commonCode = (CommonCode) parent.getAdapter().getItem(
						position);
				et_carType.setText(commonCode.getCodeName()); 
				carType = commonCode.getCodeValue();
				// The inherited currentPos is passed to the adapter, so the next opening
				// highlights this row. Rent type keeps its own currentCodePos.
				currentPos = position;
				dismissPopupView();
			}
		});

		// The list is read as it stands when the popup opens, so codes that arrive later show only
		// on the next opening.
		lv_code.setAdapter(new CommonCodeAdapter(context, tempCarTypeCodes,
				currentPos));
	}
	
	/**
	 * 初始化Popup出租方式列表弹出框
	 */
	private void showPopupRentTypeView() {
		et_RentType.setSelected(true);
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_rentType), view);

		lv_code2 = (ListView) view.findViewById(R.id.lv_code);
		lv_code2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				CommonCode commonCode = (CommonCode) parent.getAdapter().getItem(
						position);
				et_RentType.setText(commonCode.getCodeName()); 
				// 出租方式
				rentType = commonCode.getCodeValue();
				currentCodePos = position;
				dismissPopupView();
			}
		});

		lv_code2.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,
				currentCodePos));
	}

	@Override
	protected void dismissPopupView() {
		super.dismissPopupView();
		// Both flags are cleared because either popup may be the one closing, and this lets the
		// next tap open it again.
		if (et_carType.isSelected()) {
			et_carType.setSelected(false);
		}
		if (et_RentType.isSelected()) {
			et_RentType.setSelected(false);
		}
	}
	
	/** 初始化城市选择Dialog */
	private void initSelectCity() {
		// The dialog is built once and reused, and the city-icon click just shows it again.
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
				// Both indexes come from the wheels' current positions, so they index the same
				// province and city arrays that initProvinceDatas loaded.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// A province with no city list leaves the field and the city id as they were. The
				// dialog is already closed at this point.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				// The id comes from mProvinces at the same indexes, and the field shows
				// "province-city", for example with wheel positions 2 and 0.
				cur_CityId = mProvinces.get(pCurrent).getCityList()
						.get(cCurrent).getCityId(); // 城市ID

				et_addPlace.setText(new StringBuilder().append(province)
						.append("-").append(city).toString());
			}
		});

		mViewProvince = (WheelView) dialog_select_area
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		initProvinceDatas();
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change reloads the city wheel through updateCities. Turning the city
		// wheel needs no follow-up.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}
	
	private void publishRent() {
		rentTitle = aQuery.id(R.id.et_addTitle)
				.getText().toString();
		driveDistance = aQuery
				.id(R.id.et_drivingDistance).getText()
				.toString();
		carDesc = aQuery.id(R.id.et_addContent)
				.getText().toString();
		// The top flag is sent as the string "1" when checked and "0" otherwise.
		isTop = (cb_top.isChecked() ? "1"
				: "0");
		address = aQuery.id(R.id.et_carAddress)
				.getText().toString();

		carAge = aQuery.id(R.id.et_carAge).getText()
				.toString();
		price = aQuery.id(R.id.et_carPrice).getText()
				.toString();

		// 判断数据是否填写完整
		if (StringUtil.isEmpty(rentTitle)) {
			showMsg("标题不能为空");
		} else if (StringUtil.isEmpty(carType)) {
			showMsg("车型不能为空");
		} else if (StringUtil.isEmpty(rentType)) {
			showMsg("租赁方式不能为空");
		} else if (StringUtil.isEmpty(driveDistance)) {
			showMsg("行驶公里不能为空");
		} else if (StringUtil.isEmpty(cur_CityId)) {
			showMsg("城市不能为空");
		} else if (StringUtil.isEmpty(address)) {
			showMsg("详细地址不能为空");
		} else if (StringUtil.isEmpty(carAge)) {
			showMsg("车龄不能为空");
		} else if (StringUtil.isEmpty(price)) {
			showMsg("价格不能为空");
		} else {
			// 数据的校验
			try {
				// The price must parse as an int, so "120" passes while "12.5" or "abc" stops here
				// with the message. The description is checked only after this.
				Integer.parseInt(price);
			} catch (Exception e) {
				showMsg("请填入规则的正整数");
				return;
			}
			if (StringUtil.isEmpty(carDesc)) {
				showMsg("描述不能为空");
			} else {
				// A new entry is sent with operate type "1" and an empty id. An edited one is sent
				// with "2" and its rentId.
				if (mRentCar == null) {
					saveCarRent("1", "");
				} else {
					saveCarRent("2", rentId);
				}
			}
		}
	}
	
	private void isTop() {
		// Asks the server for the top state of rentId with type "7". The answer sets the checkbox.
		new CommenApi(context).isTop(rentId,
				"7", new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						super.onMessage(response);
						// The result is parsed as JSON, and only an "isTop" equal to "1" checks
						// the box. Parsing errors are printed and leave the box as it was.
						if (response.isCorrect()) {
							try {
								String isTop = new JSONObject(response
										.getResult()).getString("isTop");
								cb_top.setChecked(StringUtil.equals(isTop,
										"1") ? true
										: false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(context,
									response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}
	
	/**
	 * The rentId parameter hides the field of the same name, so the value given by publishRent is
	 * what gets sent.
	 */
	private void saveCarRent(String operateType, String rentId) {
		showLoadingProgressDialog(getResources().getString(
				R.string.loading_publish));
		new CarNewApi(context).saveCarRent(operateType, rentId, rentTitle,
				carType, rentType, driveDistance, address, carDesc, isTop,
				getUserImages(carImage), cur_CityId, price, carAge,
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						// On success the screen closes. Otherwise it stays open with the server's
						// description shown, so the form can be sent again.
						if (response.isCorrect()) {
							ToastUtils.show(context, getResources().getString(
									R.string.publish_succ));
							finish();
						} else {
							ToastUtils.show(context,
									response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, t.toString());
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	private void getCommonCodeList(String type) {
		new CommenApi(context).getCommonCode(type,
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						super.onMessage(response);
						LogUtil.d(TAG, response.getResult());
						// The new list replaces the empty one the rent-type popup would otherwise
						// show.
						tempSourceCodes = response
								.getObjectWithDataItems(CommonCode.class);
						// When editing, the rent-type field shows the saved name, so it is turned
						// into its code here. Without this rentType stays empty and publishing
						// fails unless the popup is used again.
						if (mRentCar != null) {
							rentType = codeValueOf(tempSourceCodes, mRentCar.getRentType(), rentType);
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d(TAG, t.toString());
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	private void getCarTypeCodeList(String type) {
		new CommenApi(context).getCommonCode(type,
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						super.onMessage(response);
						LogUtil.d(TAG, response.getResult());
						tempCarTypeCodes = response
								.getObjectWithDataItems(CommonCode.class);
						// Same conversion for the car type, using the list that was just received.
						if (mRentCar != null) {
							carType = codeValueOf(tempCarTypeCodes, mRentCar.getCarType(), carType);
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d(TAG, t.toString());
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * An edited entry shows its car and rent types by name; the code with that name is what gets
	 * sent. Without one, the current value stays.
	 */
	private String codeValueOf(List<CommonCode> codes, String name, String current) {
		// The first code whose name equals name gives the result, so a name that appears twice
		// maps to the earlier code. With codes named "Daily" (value "1") and "Monthly" (value
		// "2"), "Monthly" returns "2", and an unknown name returns current.
		for (CommonCode code : codes) {
			if (StringUtil.equals(code.getCodeName(), name)) {
				return code.getCodeValue();
			}
		}
		return current;
	}

	/**
	 * The location comes from the "location" object stored in the "curLocation" preferences.
	 */
	private void getLocationAddress() {
		SharedPreferencesUtils sharePreference = new SharedPreferencesUtils(
				context, "curLocation");
		Location location = sharePreference.getObject(
				"location", Location.class);
		// With a cached address, the inherited longtitude and latitude are set as strings and the
		// address field is filled. Without one, only a message is shown.
		if (!StringUtil.isEmpty(location.getAddress())) {
			longtitude = location.getLontitude() + "";
			latitude = location.getLatitude() + "";
			((AQuery) aQuery.id(R.id.et_carAddress)).text(location
					.getAddress());
		} else {
			showMsg("请检查网络连接，重新进入编辑页面进行位置信息的获取！");
		}
	}
	
}
