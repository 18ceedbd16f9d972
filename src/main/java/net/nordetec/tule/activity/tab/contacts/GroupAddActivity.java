/*
 * Lets the user fill in a new group's name, place, description and avatar, then submits them
 * through ContactsApi.createGroup. initView wires the views and builds the picture menu, the image
 * picker and the area dialog. The area dialog's confirm button fills cur_ProvinceId, cur_CityId
 * and the place text, and onActivityResult stores a picked picture in groupAvatar. A tap on
 * tv_right checks the fields, copies them and the inherited longtitude and latitude into
 * mCreateGroup, and hands it to addGroup, which shows a loading dialog until its callback
 * dismisses it and finishes the activity on success.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.io.File;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.CityModel;
import net.nordetec.tule.model.ProvinceModel;
import net.nordetec.tule.model.contact.CreateGroup;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.BitmapFactoryUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddActivity extends BaseActivity implements OnWheelChangedListener{
	private final String TAG = GroupAddActivity.class.getSimpleName();
	/**
	 * Created once in initView and filled only at submit time, so it holds the last submitted
	 * values between attempts.
	 */
	private CreateGroup mCreateGroup = null;
	/**标题*/
	private EditText mTitleEt = null;
	/**地点*/
	private EditText mPlaceEt = null;
	/**内容*/
	private EditText mContentEt = null;
	/**所在地区选择对话框*/
	private Dialog dialog_select_area = null;
	/**当前选中的省份ID*/
	private String cur_ProvinceId = null;
	/**当前选中的城市ID*/
	private String cur_CityId = null;
	private SelectPicPopupWindow selectPicMenu = null;
	private PickImageManager mPickImageManager = null;

	/**
	 * Null means no avatar is chosen; this decides whether tapping iv_addImage opens the picker or
	 * the image viewer, and it blocks submit while null.
	 */
	private BitmapImage groupAvatar = null;
	private ImageView mGroupAvatarIv = null;
	private ImageView mDeleteIv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_group_add_activity);
		initView();
	}
	
	private void initView() {
		detailsOperation = (LinearLayout)findViewById(R.id.ll_detailsOperation);
		title = (TextView)findViewById(R.id.tv_title);
		right = (TextView)findViewById(R.id.tv_right);
		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();
		title.setText(getString(R.string.group_add));
		right.setText(getString(R.string.group_add_submit));

		mCreateGroup = new CreateGroup();
		mTitleEt = (EditText)findViewById(R.id.et_addTitle);
		mPlaceEt = (EditText)findViewById(R.id.et_addPlace);
		mContentEt = (EditText)findViewById(R.id.et_addContent);
		mGroupAvatarIv = (ImageView)findViewById(R.id.iv_addImage);
		mDeleteIv = (ImageView)findViewById(R.id.iv_delImage);
		
		selectPicMenu = new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);
		contactsApi = new ContactsApi(this);
		initSelectCity();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_take_photo:
			selectPicMenu.dismiss();
			// The camera file is named from the current time in milliseconds, so captures made in
			// different milliseconds get different names.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
			break;
		case R.id.btn_pick_photo:
			selectPicMenu.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.iv_addCity:
			dialog_select_area.show();
			break;
		case R.id.iv_addImage:
			// With no avatar the popup offers camera or gallery; once one exists, the same tap
			// opens it full screen by its stored path.
			if (groupAvatar == null) {
				selectPicMenu.showAtLocation(findViewById(R.id.ll_groupAdd),  
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				BrowseImageUtil.browseImage(context, new ImageImpl(groupAvatar.getImageUrl()));
			}
			break;
		case R.id.iv_delImage:
			// Clearing groupAvatar and restoring the add icon puts the screen back in the
			// no-avatar state, so the next tap on the image opens the picker again.
			groupAvatar = null;
			mDeleteIv.setVisibility(View.GONE);
			mGroupAvatarIv.setImageBitmap(BitmapFactoryUtils.getBitmap(R.drawable.add_icon));
			break;
		case R.id.tv_right:
			// The checks run in the order title, place, description, avatar. The first missing one
			// shows its message and stops the submit.
			if (StringUtil.isEmpty(mTitleEt.getText().toString())) {
				showMsg("请填入名称");
				return;
			}
			if (StringUtil.isEmpty(mPlaceEt.getText().toString())) {
				showMsg("请填入地点");
				return;
			}
			if (StringUtil.isEmpty(mContentEt.getText().toString())) {
				showMsg("请填入群主描述");
				return;
			}
			if (groupAvatar == null) {
				showMsg("请选择群头像");
				return;
			}
			mCreateGroup.setGroupName(mTitleEt.getText().toString());
			// Only the place text is checked above; the ids sent are whatever the area dialog last
			// set and stay null if it was never confirmed.
			mCreateGroup.setProvinceId(cur_ProvinceId);
			mCreateGroup.setCityId(cur_CityId);
			mCreateGroup.setGroupDesc(mContentEt.getText().toString());
			// The avatar's image URL is used as a local file path for the upload.
			mCreateGroup.setGroupIcon(new File(groupAvatar.getImageUrl()));
			// Called before longtitude and latitude are read, so the values copied into the
			// request are the ones present after this call.
			updateLocationInfo();
			mCreateGroup.setLongtitude(longtitude);
			mCreateGroup.setLatitude(latitude);
			addGroup(mCreateGroup);
			break;
		default:
			break;
		}
		// The validation branches return early, so a failed check skips this call; every other
		// path reaches it after the switch.
		super.onClick(view);
	}
	
	/**
	 * Both callbacks dismiss the loading dialog shown first. A correct response toasts and closes
	 * the screen; result code "100003" leads to loginAgain, any other error shows the server's
	 * description, and a transport failure shows a network toast.
	 */
	private void addGroup(CreateGroup createGroup) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.createGroup(new MessageCallback(){
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				GroupAddActivity.this.dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					// A response without a groupId key only prints the JSONException; the success
					// toast and finish still run.
					JSONObject groupId = (JSONObject) response.getObjectWithItem(JSONObject.class);
					try {
						LogUtil.d(TAG, "[GroupId] " +groupId.getString("groupId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showMsg("创建成功！");
					finish();
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				GroupAddActivity.this.dismissLoadingProgressDialog();
				ToastUtils.show(GroupAddActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		}, 	createGroup.getGroupName(), 
			createGroup.getProvinceId(), 
			createGroup.getCityId(),
			createGroup.getGroupDesc(),
			createGroup.getGroupIcon(), 
			createGroup.getLongtitude(), 
			createGroup.getLatitude());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker manager reads the result; only a result with a bitmap replaces the avatar, so
		// a cancelled pick keeps the current one.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if (observer != null && observer.getBitmap() != null) {
			BitmapImage bi = new BitmapImage(observer.getUrl(), observer.getBitmap());
			groupAvatar = bi;
			displayImage(bi);
		}
	}
	
	private void displayImage(BitmapImage bitmapImage) {
		mGroupAvatarIv.setImageBitmap(bitmapImage.getBitmap());
		mDeleteIv.setVisibility(View.VISIBLE);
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
				// The dialog is dismissed before reading, so an early return below still closes it
				// but leaves the ids and place text unchanged.
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				// A province with no city array in mCitisDatasMap is ignored here, which avoids
				// indexing into a missing array.
				if (mCitisDatasMap.get(province) == null) return;
				String city = mCitisDatasMap.get(province)[cCurrent];
				// Both ids come from the selected city entry of mProvinces, so that list must have
				// the same order as the wheels' data.
				cur_CityId = mProvinces.get(pCurrent).getCityList().get(cCurrent).getCityId();
				cur_ProvinceId = mProvinces.get(pCurrent).getCityList().get(cCurrent).getProvinceId();
				// The place text becomes "province-city", built from the same indexes, and
				// overwrites anything typed before.
				mPlaceEt.setText(province + "-" + city);
			}
		});
		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only province changes refresh the city wheel; the city wheel's own position is read
		// directly on confirm.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}
	
}
