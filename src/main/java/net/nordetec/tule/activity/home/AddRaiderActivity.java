/*
 * Screen for writing a guide post, or editing one when the intent carries a Raider under
 * "intent_edit_obj". The user enters a title, a city chosen from a province/city wheel dialog, the
 * content, photos from the camera or gallery, and a pin-to-top checkbox. The photos live in
 * dataSource, and mhandler redraws them: message 0 builds an editable list with a count, 1 builds
 * the edit-mode list, and 5 removes a photo. publishRT checks the fields and sends everything
 * through CommenApi.operatePublish with operateType "1" for a new post or "2" for an edit.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONObject;

public class AddRaiderActivity extends BaseActivity implements OnWheelChangedListener,
		MyHorizontalScrollView.MyOnItemClickListener {

	protected static final String	TAG			= AddRaiderActivity.class.getSimpleName();
	/**
	 * Static reference to mhandler, set in onCreate and handed to every AddPhotoAdapter built in
	 * mhandler; case 5 removes the photo at msg.arg1.
	 */
	public static Handler		tempHandler	= null;								// 公共handler

	private EditText			et_addTitle;
	private EditText			et_addPlace, et_addContent;
	private CheckBox			cb_top;
	private ImageView			iv_addCity;

	private Dialog				dialog_select_area;							// 选择省市
	private SelectPicPopupWindow	menuWindow;

	private PickImageManager		mPickImageManager;
	private MyHorizontalScrollView	addPhoto_listview;
	private Raider				mRaider;
	/**
	 * Set only in edit mode; otherwise it stays null and is passed as null to operatePublish.
	 */
	private String				travelId;								// 编辑时的Id
	private String				operateType	= "1";						// 1->新增,2->编辑

	/**
	 * Filled from the edited Raider or from the wheel dialog's confirm button; publishRT refuses
	 * to send while it is empty.
	 */
	private String				cur_CityId;
	/**
	 * Set from the isTop() response; publishRT reads the checkbox instead of this field.
	 */
	private String isTop = "0";
	private List<BitmapImage>	dataSource			= new ArrayList<BitmapImage>();
	public String				type				= "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raider_and_trip_note_add_activity);
		// Assigned before initView, so the adapters built by the queued messages receive a
		// non-null handler.
		tempHandler = mhandler;

		Intent intent = getIntent();
		// Edit mode: the Raider supplies travelId, and operateType becomes "2".
		if(intent.hasExtra("intent_edit_obj")) {
			mRaider = (Raider) intent.getSerializableExtra("intent_edit_obj");
			travelId = mRaider.getTravelId();
			operateType = "2";
		}

		initView();
	}

	protected void initView() {
		// These fields must be set before the hide/show calls below and before init(), which
		// writes to title.
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		// 标题
		et_addPlace = (EditText) findViewById(R.id.et_addPlace);
		et_addTitle = (EditText) findViewById(R.id.et_addTitle);
		et_addContent = (EditText) findViewById(R.id.et_addContent);
		cb_top = (CheckBox) findViewById(R.id.cb_top);
		cb_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					ToastUtils.show(context, getString(R.string.top_have_money_tip));
				}
			}
		});

		iv_addCity = (ImageView) findViewById(R.id.iv_addCity);
		iv_addCity.setOnClickListener(this);

		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		// Message 0 is only queued here. In edit mode, editAdapterView has already replaced
		// dataSource and queued message 1 by the time it runs. So the editable adapter is built
		// first and then replaced by the edit-mode one.
		mhandler.sendEmptyMessage(0);
		addPhoto_listview.setOnItemClickListener(this);

		hideDetailsOperation();
		showDetailsTitle();
		showDetailsRight();

		initSelectCity();
		// 照片弹出框
		menuWindow = new SelectPicPopupWindow(this, this);

		mPickImageManager = new PickImageManager(this);

		init();
		initData();
	}

	private void initData() {
		if(mRaider != null) {
			right.setText(getString(R.string.personal_center_details_edit));
			// This request is asynchronous; the checkbox is updated only when its response
			// arrives.
			isTop();
			editAdapterView();
		}
	}

	private void editAdapterView() {
		et_addTitle.setText(mRaider.getTitle());
		et_addPlace.setText(mRaider.getCityName());
		cur_CityId = mRaider.getCityId();
		et_addContent.setText(mRaider.getContent());
		// This replaces the list object, so onItemClick, message 5 and publishRT all work on the
		// edited images from here on.
		dataSource = getEditBitmapImages(mRaider.getImages());
		mhandler.sendEmptyMessage(1);
	}

	Handler	mhandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {

								switch (msg.what) {

								case 0:
									// Rebuilds the adapter from the whole list and shows the
									// current photo count as text.
									adapter = new AddPhotoAdapter(context, dataSource, tempHandler, 100);
									addPhoto_listview.setAdapter(adapter);
									aQuery.id(R.id.tv_uploadPicNum).text(dataSource.size() + "");
									break;

								case 1: // 编辑回调
									// Edit-mode adapter, built with the boolean flag false; the
									// photo count is hidden.
									adapter = new AddPhotoAdapter(context, dataSource, tempHandler, false);
									addPhoto_listview.setAdapter(adapter);
									findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
									break;

								/** 移除选择显示照片 */
								case 5:
									// Removes by index, then re-sends 0, which also swaps an
									// edit-mode adapter for the editable one.
									final int pos = msg.arg1;
									dataSource.remove(pos);
									mhandler.sendEmptyMessage(0);
									break;
								}
							}
						};

	protected void init() {

		title.setText("写攻略");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The file name is the current time in milliseconds, so each capture gets its own
			// name.
			mPickImageManager.pickImageFromCamera(String.valueOf(System.currentTimeMillis()) + ".jpg");
			break;

		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;

		case R.id.iv_addCity:
			dialog_select_area.show();
			break;

		case R.id.tv_right:
			publishRT();
			break;
		}
		// Runs after the switch, so ids not handled here still reach the base class.
		super.onClick(v);
	}

	private void initSelectCity() {
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);

		TextView cancle = (TextView) dialog_select_area.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
			}
		});

		TextView confirm = (TextView) dialog_select_area.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();

				// The wheel positions index mProvinceDatas, mCitisDatasMap and mProvinces alike,
				// so the three must share one order. If the province has no city array, the dialog
				// closes and the place and city id stay as they were.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();

				String province = mProvinceDatas[pCurrent];
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				cur_CityId = mProvinces.get(pCurrent).getCityList().get(cCurrent).getCityId();
				et_addPlace.setText(province + "-" + city);
			}
		});

		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);

		// The wheel data are loaded before the change listeners are attached.
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province wheel refills the city wheel; the city wheel's position is read only
		// on confirm.
		if(wheel == mViewProvince) {
			updateCities();
		}
	}

	@Override
	public void onItemClick(View v, int pos) {
		// The slot after the last photo is the add button. With 2 photos, position 2 hides the
		// keyboard and opens the camera/gallery popup, while positions 0 and 1 open the image
		// browser.
		if(pos == dataSource.size()) {
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(findViewById(R.id.image_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null observer or bitmap is ignored; otherwise the picked photo is appended and the
		// list is redrawn.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);

		if(observer != null && observer.getBitmap() != null) {
			BitmapImage bi = new BitmapImage(observer.getUrl(), observer.getBitmap());
			dataSource.add(bi);
			mhandler.sendEmptyMessage(0);
		}
	}

	/** type:1表示攻略，2表示游记 */
	protected void publishRT() {
		// The title, content and city id must all be non-empty. For example, a filled title and
		// content with no city chosen shows the toast and sends nothing. Photos are optional.
		String theme = et_addTitle.getText().toString();
		String cityId = cur_CityId;
		String content = et_addContent.getText().toString();
		String isTop = cb_top.isChecked() ? "1" : "0";
		List<File> userImages = getUserImages(dataSource);

		if(!StringUtil.isEmpty(theme) && !StringUtil.isEmpty(content) && !StringUtil.isEmpty(cityId)) {
			publishRaiderAndTripNote(theme, cityId, content, type, isTop, userImages, operateType, travelId);
		} else {
			ToastUtils.show(context, "标题、城市或正文不能为空！");
		}
	}

	private void publishRaiderAndTripNote(String theme, String cityId, String content, String type, String isTop,
			List<File> listFiles, final String operateType, String travelId) {
		// operateType is final so the callback can pick the success message by it; the action is
		// always "save".
		showLoadingProgressDialog(getResources().getString(R.string.loading_publish));
		CommenApi commenApi = new CommenApi(context);
		commenApi.operatePublish(theme, cityId, content, type, isTop, "save", listFiles, operateType, travelId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if(response.isCorrect()) {
					// "1" means the post was new; any other value is reported as a modification.
					// Either way addCommunityMsg runs before the screen closes.
					if(StringUtil.equals("1", operateType)) {
						showMsg(getString(R.string.publish_succ));
					} else {
						showMsg(getString(R.string.modify_succ));
					}
					// 更新
					addCommunityMsg();
					finish();
				} else {
					// Result code "100003" sends the user to log in again; any other failure shows
					// the server's description.
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}

				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	// 查看是否已置顶
	private void isTop(){
		CommenApi commenApi = new CommenApi(context);
		// Asks the server about travelId with type "1". A result field isTop of "1" checks the
		// box.
		commenApi.isTop(travelId, "1", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if(response.isCorrect()) {
					try {
						JSONObject json = new JSONObject(response.getResult());
						isTop = json.getString("isTop"); // 1为置顶
						// Checking the box fires its listener, so an already-pinned post also
						// shows the top_have_money_tip toast.
						cb_top.setChecked(StringUtil.equals(isTop, "1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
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
}
