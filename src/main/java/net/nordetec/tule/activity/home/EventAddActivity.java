/*
 * Lets the user fill in an activity post (title, top flag, destination city, start and end dates,
 * head count, average cost, content, photos) and send it to the server, either as a new post or as
 * an edit of an EventM passed in the intent. onCreate runs init first, so that edit mode is known,
 * and then initView, which binds the widgets, builds the city dialog and requests the head-count
 * options; in edit mode the form is then prefilled and the top flag fetched. The photo list
 * dataSource is shared by the handler, the image-picker result and the upload. Publishing goes
 * through createEvent, which validates the fields and then calls addEvent.
 */
package net.nordetec.tule.activity.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TcaAlert;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONObject;

/**
 * 个人中心发布活动
 */
public class EventAddActivity extends BaseActivity implements
		OnWheelChangedListener,
		MyHorizontalScrollView.MyOnItemClickListener {

	/**
	 * Tag for logging server replies and failures.
	 */
	protected static final String TAG = EventAddActivity.class.getSimpleName();

	/** 标题 */
	private EditText mTitleEt = null;

	/** 是否置顶 */
	private CheckBox mTopCb = null;

	/** 目的地 */
	private EditText mPlaceEt = null;

	/** 开始日期 */
	private TextView mStartDateEt = null;

	/** 结束日期 */
	private TextView mEndDateEt = null;

	/** 活动人数 */
	private TextView mCountEt = null;

	/** 活动内容 */
	private EditText mContentEt = null;

	/** 人均消费*/
	private EditText mCostAverage = null;

	/**
	 * Its selected state marks the head-count popup as open; onClick opens no second popup while
	 * it is set, and dismissPopupView clears it.
	 */
	ImageView iv_up_down;

	/**
	 * Built once in initSelectCity and shown when the add-city icon is tapped.
	 */
	private Dialog dialog_select_area;

	private PickImageManager mPickImageManager;

	/**
	 * Head-count options from getEventPerNumList; null until that request succeeds, and handed to
	 * the popup adapter as is.
	 */
	List<CommonCode> tempSourceCodes;

	/** 照片列表 */
	List<BitmapImage> dataSource = new ArrayList<BitmapImage>();

	/**
	 * Photo strip; the item at index dataSource.size() is the add tile, which onItemClick handles.
	 */
	MyHorizontalScrollView addPhoto_listview;

	// 当前选中的城市ID
	private String cur_CityId;

	/**
	 * Chosen head-count code; starts empty and is replaced on each popup pick; its code value is
	 * what addEvent sends.
	 */
	CommonCode commonCode = new CommonCode();

	private ImageView iv_addCity;

	/**
	 * This activity is the popup's click listener, so its take-photo and pick-photo buttons arrive
	 * in onClick.
	 */
	private SelectPicPopupWindow menuWindow;

	/**
	 * Non-null only when the intent carried "intent_edit_obj".
	 */
	private EventM eventM;

	/**
	 * "1" publishes a new activity; init sets "2" for edit mode, and addEvent picks its success
	 * message from it.
	 */
	private String operateType = "1";

	/**
	 * Stays null for new activities and is passed to the server unchanged.
	 */
	private String activityId;

	/** 读取编辑模式下传入的活动 */
	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("intent_edit_obj")) {
			eventM = (EventM) intent.getSerializableExtra("intent_edit_obj");
			activityId = eventM.getActivityId();
			// Edit mode; the activity id is sent back with the update.
			operateType = "2";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_add_activity);
		// init must run before initView, because initData inside it checks eventM.
		init();
		initView();
	}

	/** 初始化界面中的元素 */
	private void initView() {
		// aQuery, detailsOperation, title and right are inherited from BaseActivity.
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();
		title.setText(getString(R.string.event_add_title));
		right.setText(getString(R.string.publish));
		mTitleEt = (EditText) findViewById(R.id.et_addTitle);
		mTopCb = (CheckBox) findViewById(R.id.cb_top);
		mPlaceEt = (EditText) findViewById(R.id.et_addPlace);
		mStartDateEt = (TextView) findViewById(R.id.et_eventAddStartDate);
		mEndDateEt = (TextView) findViewById(R.id.et_eventAddEndDate);
		// Both dates default to today as formatted by DateUtils.getYMD until a picker replaces
		// them.
		mStartDateEt.setText(DateUtils.getYMD(System.currentTimeMillis()));
		mEndDateEt.setText(DateUtils.getYMD(System.currentTimeMillis()));
		mCostAverage = (EditText) findViewById(R.id.et_eventAddCost);
		mCountEt = (TextView) findViewById(R.id.et_eventAddCount);
		mContentEt = (EditText) findViewById(R.id.et_addContent);
		iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
		iv_addCity = (ImageView) findViewById(R.id.iv_addCity);
		
		// Checking the box only shows a fee notice and does not block it; setChecked(true) from
		// isTop in edit mode also fires this listener.
		mTopCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ToastUtils.show(context, getString(R.string.top_have_money_tip));
				}
			}
		});
		
		iv_addCity = (ImageView) findViewById(R.id.iv_addCity);
		iv_addCity.setOnClickListener(this);
		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		addPhoto_listview.setOnItemClickListener(this);
		// Message 0 builds the editable photo adapter from the still empty list and shows the
		// photo count.
		mhandler.sendEmptyMessage(0);
		menuWindow = new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);
		initSelectCity();
		initData();
	}

	private void initData(){
		// Asynchronous; tempSourceCodes stays null until the reply arrives.
		getEventPerNumList("activtyPersonNum");
		if(eventM != null){
			editAdapterView();
		}
	}
	
	/**
	 * Prefills the form from eventM; message 1 rebuilds the strip with an adapter built with false
	 * instead of 100 and hides the upload count.
	 */
	private void editAdapterView(){
		isTop();
		right.setText(getString(R.string.personal_center_details_edit));
		mTitleEt.setText(eventM.getTitle());
		mPlaceEt.setText(eventM.getDestnation());
		mCostAverage.setText(eventM.getCostAverage());
		mCountEt.setText(eventM.getPersonNum());
		mContentEt.setText(eventM.getDesc());
		mStartDateEt.setText(eventM.getStartDate());
		mEndDateEt.setText(eventM.getEndDate());
		dataSource = getEditBitmapImages(eventM.getImages());
		mhandler.sendEmptyMessage(1);
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches the clicks of the photo menu, the city icon, the date fields, the count field
		// and the publish button, then always passes the view on to BaseActivity.onClick.
		switch (view.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The file name is the current time in milliseconds plus ".jpg", so each capture gets
			// its own name.
			mPickImageManager.pickImageFromCamera(System
					.currentTimeMillis() + ".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.iv_addCity:
			dialog_select_area.show();
			break;
		case R.id.et_eventAddStartDate:
			startTime();
			break;
		case R.id.et_eventAddEndDate:
			endTime();
			break;
		case R.id.et_eventAddCount:
			if (!iv_up_down.isSelected()) {
				showPopupPlaceView();
			}
			break;
		case R.id.tv_right:
			createEvent();
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	private void endTime() {
		TcaAlert.showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based, hence the +1; month index 0 with day 7 ends in
				// "-1-7", with no zero padding.
				mEndDateEt.setText(year+"-"+(month+1)+"-"+day);
			}
		});
	}
	
	private void startTime(){
		TcaAlert.showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				mStartDateEt.setText(year+"-"+(month+1)+"-"+day);
			}
		});
	}
	
	
	/**
	 * Today is turned into text and parsed back so that it, like start and end, holds only a day;
	 * a start of today is therefore not expired. The checks run in order and only the first one
	 * that fails shows its message; nothing is returned.
	 */
	protected void isGreate90Days(String start,String end){
		Date curDate=DateUtils.getTimeDate(DateUtils.getYMD(System.currentTimeMillis()));
		Date startDate=DateUtils.getTimeDate(start);
		Date endDate=DateUtils.getTimeDate(end);
		
		if(startDate.getTime()<curDate.getTime()){
			showMsg("活动开始时间已过期");
		}else if(DateUtils.daysBetweenDate(curDate,startDate)>90){
			showMsg("发布活动不能提前超过90天");
		}else if(startDate.getTime()>endDate.getTime()){
			showMsg("开始时间不能大于结束时间");
		}
	}
	
	
	/**
	 * Marks the arrow selected before inflating the list, so repeated taps on the count field
	 * don't stack popups.
	 */
	private void showPopupPlaceView() {
		iv_up_down.setSelected(true);
		View view = getLayoutInflater().inflate( R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.et_eventAddCount), view);
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		// 条目选择
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked code is kept for publishing and its name is shown; currentPos is
				// handed to the next adapter that is built.
				commonCode = (CommonCode) parent.getAdapter().getItem(position);
				mCountEt.setText(commonCode.getCodeName());
				currentPos = position;
				dismissPopupView();
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,
				currentPos));
	}

	/**
	 * Also resets the arrow so that the count field can open the popup again.
	 */
	@Override
	protected void dismissPopupView() {
		super.dismissPopupView();
		iv_up_down.setSelected(false);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first empty one with a message. The
	 * place check reads only the text field, while the id sent comes from cur_CityId. The top flag
	 * is sent as "1" or "0".
	 */
	private void createEvent() {
		// 标题
		if (StringUtil.isEmpty(mTitleEt.getText().toString())) {
			showMsg("请填入标题");
			// 目的地
		} else if (StringUtil.isEmpty(mPlaceEt.getText().toString())) {
			showMsg("请选择城市");
			// 人均消费
		} else if(StringUtil.isEmpty(mCostAverage.getText().toString())){
			showMsg("请填入人均消费");
		} else if (StringUtil.isEmpty(mCountEt.getText().toString())) {
			showMsg("请选择活动人数");
		} else if (StringUtil.isEmpty(mContentEt.getText().toString())) {
			showMsg("请填入正文");
		} else {
			
			String s = mTopCb.isChecked()?"1":"0";
			isGreate90Days(mStartDateEt.getText().toString(),mEndDateEt.getText().toString());
			addEvent(mTitleEt.getText().toString(), mCostAverage.getText().toString(),
					mContentEt.getText().toString(),s, mStartDateEt
							.getText().toString(), mEndDateEt.getText()
							.toString(),operateType,activityId);
		}

	}

	/**
	 * Confirm reads both wheel positions and returns early when the province has no city array,
	 * which keeps the earlier choice. The city id is looked up in mProvinces at the same two
	 * indices, so the wheel data and mProvinces must share one order; the field shows
	 * "province-city".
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
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				cur_CityId = mProvinces.get(pCurrent).getCityList()
						.get(cCurrent).getCityId();
				mPlaceEt.setText(province + "-" + city);
			}
		});
		mViewProvince = (WheelView) dialog_select_area
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		// The wheels are filled before the listeners are added.
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	/**
	 * Only a province change refills the city wheel.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	/**
	 * Built on the main thread with no Looper given, so it runs on the main looper. Codes: 0
	 * rebuilds the editable strip and count, 1 is the edit-mode strip, and 5 deletes the photo at
	 * arg1; the adapter receives this handler.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				adapter = new AddPhotoAdapter(context, dataSource, mhandler,
						100);
				addPhoto_listview.setAdapter(adapter);
				aQuery.id(R.id.tv_uploadPicNum)
						.text(String.valueOf(dataSource.size()));
				break;
			case 1:
				adapter = new AddPhotoAdapter(context, dataSource, mhandler,
						false);
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:// 删除操作
				int pos = msg.arg1;
				// arg1 must be a valid index; the strip is then rebuilt through message 0.
				dataSource.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;

			}
		}

	};

	/**
	 * With two photos, pos 2 is the add tile: it hides the keyboard and opens the photo menu at
	 * the bottom; any other position opens that photo's URL in the image browser.
	 */
	@Override
	public void onItemClick(View view, int pos) {
		if (pos == dataSource.size()) {
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(findViewById(R.id.image_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}

	/**
	 * A picked or captured image is appended and the strip rebuilt; a null observer or bitmap,
	 * such as after a cancel, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageObserver observer = mPickImageManager.onActivityResult(
				requestCode, resultCode, data);
		if (observer != null && observer.getBitmap() != null) {
			BitmapImage bi = new BitmapImage(observer.getUrl(),
					observer.getBitmap());
			dataSource.add(bi);
			mhandler.sendEmptyMessage(0);
		}
	}

	/** 设置活动的置顶状态 */
	private void isTop() {
		// Asks the server for activityId's top state with type "4" and checks the box when isTop
		// is "1"; JSON errors are only printed, and code "100003" leads to loginAgain.
		new CommenApi(context).isTop(activityId, "4", new MessageCallback() {
			
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					try {
						
						JSONObject obj=new JSONObject(response.getResult());
						String isTop=obj.getString("isTop");
						mTopCb.setChecked(StringUtil.equals(isTop,"1")); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/** 发布活动 */
	private void addEvent(final String title, String costAverage,
			final String desc,String isTop, String startDate, String endDate,
			final String operateType, String activityId) {
		// Shows the progress dialog that both callbacks dismiss.
		showLoadingProgressDialog(getResources().getString(
				R.string.loading_publish));
		// Photos are converted by getUserImages; the operateType and activityId parameters hide
		// the fields of the same name.
		new EventApi(context).addEvent(title, cur_CityId, costAverage,
				commonCode.getCodeValue(),desc, getUserImages(dataSource),isTop,startDate,endDate,operateType,activityId,
				new MessageCallback() {
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							// On success shows the publish or modify message by operateType, then
							// closes the screen.
							if (StringUtil.equals("1", operateType)) {
								showMsg(getString(R.string.publish_succ));
							}else {
								showMsg(getString(R.string.modify_succ));
							}
							finish();
						} else if ("100003"
								.equals(response.getResultCode())) {
							loginAgain();
						} else {
							ToastUtils.show(context, response.getResultDesc());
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

	/** 获取活动人数枚举 */
	private void getEventPerNumList(String type) {
		// Stores the returned items on success; on failure only logs and shows a toast, so
		// tempSourceCodes keeps its earlier value.
		new CommenApi(context).getCommonCode(type, new MessageCallback() {
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					tempSourceCodes = response
							.getObjectWithDataItems(CommonCode.class);
				} else if ("100003"
						.equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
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

}
