/*
 * Settings screen with four checkboxes restored from CVVHelper preference keys, links to the
 * bind-phone and alter-password screens, and a chat background picker. initView attaches the
 * listeners and then restores the saved states while isFirstLocading is true, so only changes the
 * user makes reach onCheckedChanged. The group, personal and mobile-data boxes pass their new
 * state to changePrefsCheckBoxState at once. The stealth box first goes through SettingApi and is
 * switched back on failure. An image taken with the camera or picked from the gallery through
 * PickImageManager has its URL stored under "chatting_background" in the user preferences.
 */
package net.nordetec.tule.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.SettingApi;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.widget.SelectPicPopupWindow;

/** 
 * 设置界面 
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	private final String TAG = SettingActivity.class.getSimpleName(); 
	/**
	 * Popup with the take-photo and pick-photo buttons. It is built with this activity as its
	 * second argument, and this onClick handles its buttons.
	 */
	private SelectPicPopupWindow menuWindow; 
	/**
	 * Launches the camera or gallery and turns the returned result into an ImageObserver in
	 * onActivityResult.
	 */
	private PickImageManager mPickImageManager;
	
	private CheckBox stealthModeCb = null; // 隐身模式
	private CheckBox groupMsgCb = null; // 接收群消息
	private CheckBox personalMsgCb = null; // 接收好友消息
	private CheckBox downloadWithMobileTrafficCb = null; // 3G或4G下载
	/**
	 * Guards onCheckedChanged while initCheckBoxState restores saved states, and while a failed
	 * stealth change is switched back. setChecked fires the
	 * listener, and without this guard opening the screen would send a stealth request and show
	 * toasts.
	 */
	private boolean isFirstLocading = true;
	/**
	 * Used only for the stealth request in hiddenSetting.
	 */
	private SettingApi settingApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
	}
	
	private void initView(){
		TextView tv_back = (TextView)this.findViewById(R.id.tv_back);
		tv_back.setText(getString(R.string.left_menu_setting));
		stealthModeCb = (CheckBox)this.findViewById(R.id.cb_stealthMode);
		groupMsgCb = (CheckBox)this.findViewById(R.id.cb_groupMsg);
		personalMsgCb = (CheckBox)this.findViewById(R.id.cb_personalMsg);
		downloadWithMobileTrafficCb = (CheckBox)this.findViewById(R.id.cb_downloadWith3GOr4G);
		stealthModeCb.setOnCheckedChangeListener(this);
		groupMsgCb.setOnCheckedChangeListener(this);
		personalMsgCb.setOnCheckedChangeListener(this);
		downloadWithMobileTrafficCb.setOnCheckedChangeListener(this);
		
		menuWindow=new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(this);
		
		settingApi = new SettingApi(this);
		// The listeners are already attached, so the restore must happen before the flag is
		// cleared on the next line. Reversing the two lines would send a stealth request and show
		// toasts whenever the screen opens.
		initCheckBoxState();
		isFirstLocading = false;
	}
	
	private void initCheckBoxState() {
		// These keys must match the ones passed to changePrefsCheckBoxState in onCheckedChanged
		// and hiddenSetting, or saved choices would not be restored.
		stealthModeCb.setChecked(CVVHelper.getCheckBoxState("SettingHiddenMode"));
		groupMsgCb.setChecked(CVVHelper.getCheckBoxState("SettingReceiveGroupMsg"));
		personalMsgCb.setChecked(CVVHelper.getCheckBoxState("SettingReceivePersonalMsg"));
		downloadWithMobileTrafficCb.setChecked(CVVHelper.getCheckBoxState("Setting3GOr4G"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_take_photo: // 选择图片-拍照
				menuWindow.dismiss();
				// The file name comes from the current time in milliseconds, so each photo taken
				// gets a new name.
				mPickImageManager.pickImageFromCamera(String.valueOf(System.currentTimeMillis()) + ".jpg");
				break;
			case R.id.btn_pick_photo: // 选择图片-相册
				menuWindow.dismiss();
				mPickImageManager.pickImageFromPhoto();
				break;
			case R.id.rl_bindTel: // 跳转到绑定手机界面
				IntentUtils.startActivity(this, BindPhoneActivity.class);
				break;
			case R.id.rl_alterPwd: // 跳转到修改密码界面
				IntentUtils.startActivity(this, AlterPasswordActivity.class);
				break;
			case R.id.rl_talkBackgroud: // 弹出聊天背景选择窗口
				// The checkbox view only supplies the window for the popup, which appears at the
				// bottom centre with no offset.
				menuWindow.showAtLocation(this.findViewById(R.id.cb_downloadWith3GOr4G),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
		// Every click also reaches BaseActivity.onClick after the local handling.
		super.onClick(v);
	}
	
	/**
	 * 勾选事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!this.isFirstLocading) {
			switch (buttonView.getId()) {
				case R.id.cb_stealthMode : // 隐身模式
					hiddenSetting(isChecked);
					break;
				case R.id.cb_groupMsg : // 接收群消息
					// The group and personal boxes make no server call; the toast is shown and the
					// new state goes straight to changePrefsCheckBoxState.
					showMsg("设置成功");
					changePrefsCheckBoxState("SettingReceiveGroupMsg",isChecked);
					break;
				case R.id.cb_personalMsg : // 接收联系人消息
					showMsg("设置成功");
					changePrefsCheckBoxState("SettingReceivePersonalMsg",isChecked);
					break;
				case R.id.cb_downloadWith3GOr4G : // 3G或4G下载
					// The mobile-data choice is only logged here; the state is passed on below.
					if(isChecked) {
						logMsg("可以用3G或4G了");
					} else {
						logMsg("只能使用WIFI了");
					}
					changePrefsCheckBoxState("Setting3GOr4G",isChecked);
					break;
				default :
					break;
			}
		}
	}
	
	/** 
	 * 隐身设置
	 */
	private void hiddenSetting(final boolean isChecked) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// A checked box sends "0" and an unchecked box sends "1" as the state argument.
		String state = isChecked ? "0" : "1" ;
		settingApi.hiddenSetting(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse bean) {
				super.onMessage(bean);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, bean.getResult());
				if (bean.isCorrect()) {
					if (isChecked) {
						showMsg("开启隐身成功");
					} else {
						showMsg("关闭隐身成功！");
					}
					// The preference changes only after the server confirms. On an error or a
					// failed request the checkbox is switched back to the stored state.
					changePrefsCheckBoxState("SettingHiddenMode",isChecked);
				} else {
					logMsg(bean.getResultDesc());
					// A server error switches the box back, so it again shows the state that was
					// in place before the tap.
					revertStealthCheckBox(isChecked);
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e) {
				super.onFailure(statusCode, e);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				revertStealthCheckBox(isChecked);
			}
		}, state);
	}
	
	/**
	 * With the guard set, setChecked does not re-enter hiddenSetting. For example, if the user
	 * checks the box and the request fails, the box is unchecked again with no second request
	 * sent.
	 */
	private void revertStealthCheckBox(boolean isChecked) {
		isFirstLocading = true;
		stealthModeCb.setChecked(!isChecked);
		isFirstLocading = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null observer is ignored. The URL is saved and the success toast shown only when a
		// bitmap can be obtained from the chosen image.
		ImageObserver imageObserver = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if(imageObserver != null) {
			if (ImageObserver.isCanObtainBitmap(imageObserver)) {
				SharedPreferencesUtils sharedPreferencesUtils = MyApplication.getInstance().getPrefsUserInfo();
				sharedPreferencesUtils.setObject("chatting_background", imageObserver.getUrl());
				showMsg("设置成功");
			}
	    }
	}
}
