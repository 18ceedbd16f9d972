/*
 * Drives a four-step phone registration on one screen: phone, area and image code; SMS code;
 * password; and a final panel showing the issued login ID. Each step is a LinearLayout panel, and
 * mLayoutStatus holds one flag per panel. A step change calls hideContentLayouts, then raises one
 * flag and shows its panel, so the back handler can find the current step from the first raised
 * flag. btn_onclick checks input locally and calls RegisterApi or UserApi, and the server
 * callbacks advance the step. The phone and the area IDs picked in the wheel dialog are kept in
 * fields for the later steps.
 */
package net.nordetec.tule.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RegisterApi;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.BitmapFactoryUtils;
import net.nordetec.tule.util.CountDownTimerUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements OnWheelChangedListener{
	
	private final String TAG = RegisterActivity.class.getSimpleName();
	
	private RegisterApi registerApi = null;
	
	private Dialog dialog_select_area;
	
	/**
	 * Phone accepted at step one, stored only after the local checks pass and reused by the SMS
	 * check and by register.
	 */
	private String phone = "";
	
	private EditText phoneEt = null;
	private EditText mSelectAreaEt = null;
	private EditText imageCodeEt = null;
	private ImageView imageCodeIv = null;
	private TextView viewPhoneTv = null;
	private EditText ssmCodeEt = null;
	private TextView tv_remainTime = null;
	private EditText login_pwd = null;
	private TextView tv_loginId = null;
	
	/**
	 * IDs from the last confirmed wheel selection; they stay null until the dialog's confirm
	 * succeeds and are passed as-is to register.
	 */
	private String cur_CityId = null;
	private String cur_ProvinceId = null;
	
	private LinearLayout mTitleBackLl = null;
	private LinearLayout mContentFirstLl = null;
	private LinearLayout mContentSecondLl = null;
	private LinearLayout mContentThirdLl = null;
	private LinearLayout mContentFourthLl = null;
	
	/**
	 * One flag per step panel, indexed by LAYOUT_1..LAYOUT_4 (0..3); between step changes at most
	 * one is true.
	 */
	private List<Boolean> mLayoutStatus = null;
	private final int LAYOUT_COUNT = 4;
	private final int LAYOUT_1 = 0;
	private final int LAYOUT_2 = 1;
	private final int LAYOUT_3 = 2;
	private final int LAYOUT_4 = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initLayout();
		initViews();
	}
	
	private void initLayout() {
		mLayoutStatus = new ArrayList<Boolean>();
		for (int i = 0; i < LAYOUT_COUNT; i++) {
			mLayoutStatus.add(false);
		}
		// Start on step one, the step the back handler treats as the exit point.
		mLayoutStatus.set(LAYOUT_1, true);
		
		mTitleBackLl = (LinearLayout)findViewById(R.id.back);
		mContentFirstLl = (LinearLayout)findViewById(R.id.ll_registerContentFirst);
		mContentSecondLl = (LinearLayout)findViewById(R.id.ll_registerContentSecond);
		mContentThirdLl = (LinearLayout)findViewById(R.id.ll_registerContentThird);
		mContentFourthLl = (LinearLayout)findViewById(R.id.ll_registerContentFourth);
	}
	
	private void initViews() {
		mSelectAreaEt = ((EditText)findViewById(R.id.select_area));
		phoneEt = (EditText)findViewById(R.id.phone);
		imageCodeEt = (EditText)findViewById(R.id.et_validCode);
		imageCodeIv = (ImageView)findViewById(R.id.iv_validationCode);
		viewPhoneTv = (TextView)findViewById(R.id.tv_phoneNumber);
		ssmCodeEt = (EditText)findViewById(R.id.code);
		tv_remainTime = (TextView)findViewById(R.id.tv_remainTime);
		login_pwd = (EditText)findViewById(R.id.login_pwd);
		tv_loginId = (TextView)findViewById(R.id.tv_loginId);
		// The field cannot be typed into; its text is set only by the area dialog's confirm
		// handler.
		mSelectAreaEt.setFocusable(false);
		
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
				// The dialog is dismissed first. If the chosen province has no city array, the
				// handler returns and the area text and IDs stay unchanged. Names come from
				// mProvinceDatas and mCitisDatasMap, but IDs come from mProvinces at the same
				// indexes, so these structures must share one ordering.
				dialog_select_area.dismiss();
				int pCurrent = mViewProvince.getCurrentItem();
				int cCurrent = mViewCity.getCurrentItem();
				String province = mProvinceDatas[pCurrent];
				if (mCitisDatasMap.get(province) == null) return;
				String city = (mCitisDatasMap.get(province))[cCurrent];
				cur_ProvinceId  = mProvinces.get(pCurrent).getProvinceId();
				cur_CityId = mProvinces.get(pCurrent).getCityList().get(cCurrent).getCityId();
				// Shown as "Province-City"; btn_onclick only checks that this text is non-empty.
				mSelectAreaEt.setText(province + "-" + city);
			}
		});
		
		mViewProvince = (WheelView)dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView)dialog_select_area.findViewById(R.id.id_city);
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		// initData creates registerApi and fetches the first image code, so the API exists before
		// any button can be used.
		initData();
	}
	
	private void initData() {
		registerApi = new RegisterApi(this);
		getImageVerificationCode();
	}
	
	/**
	 * Dispatches the step buttons. Each check stops at the first failure with a toast and sends no
	 * request.
	 */
	public void btn_onclick(View view) {
		Log4Util.d(TAG, "ID : " + view.getId());
		switch (view.getId()) {
		case R.id.btn_next2Second:
			
			String tempPhone = phoneEt.getText().toString().trim();
			String selectArea = mSelectAreaEt.getText().toString().trim();
			String imageCode = imageCodeEt.getText().toString().trim();
			
			if (StringUtil.isEmpty(tempPhone)) {
				showMsg("请输入手机号码！");
				break;
			}
			
			// Only the length is checked: any 11 characters pass.
			if (11 != tempPhone.length()) {
				showMsg("请输入正确的手机号！");;
				break;
			}
			
			if (StringUtil.isEmpty(selectArea)) {
				showMsg("请选择地区！");;
				break;
			}
			
			if (StringUtil.isEmpty(imageCode)) {
				showMsg("请输入图片验证码！");;
				break;
			}
			
			// Saved before the server check so later steps can use it. It stays set even if the
			// image-code check fails and is overwritten by the next attempt.
			phone = tempPhone;
			validateImageCode(tempPhone, imageCode);
			break;
			
		case R.id.select_area:
			dialog_select_area.show();
			break;
			
		case R.id.btn_regConfirm:
			// 打开登录页并关闭注册页
			hideContentLayouts();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.btn_next2Third:
			
			String ssmCode = ssmCodeEt.getText().toString().trim();
			
			if (StringUtil.isEmpty(ssmCode)) {
				showMsg("请输入短信验证码！");;
				break;
			}
			
			// Uses the phone saved at step one, not the phone field's current text.
			validateSSMCode(phone, ssmCode);
			break;
			
		case R.id.btn_next2Fourth:
			String password = login_pwd.getText().toString().trim();
			
			if (StringUtil.isEmpty(password)) {
				showMsg("请输入密码！");;
				break;
			}
			
			// Relies on the phone and area IDs saved in earlier steps; the password is only
			// checked for being non-empty.
			register(phone, cur_ProvinceId, cur_CityId, password);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 随机获取图片验证码
	 * 
	 * @see RegisterActivity
	 */
	private void getImageVerificationCode() {
		
		// A new image makes any earlier entry useless, so the input is cleared first.
		imageCodeEt.setText("");
		// loopj's BinaryHttpResponseHandler matches each entry as a regular expression against the
		// response content type and accepts only matching responses.
		String[] allowedContentTypes = new String[] { "image/jpeg.*" };
		registerApi.getImageVeryfiedCode(new BinaryHttpResponseHandler(
				allowedContentTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				Log4Util.d(TAG, "onSuccess:" + statusCode + " binaryData:"
						+ binaryData.length);
				// The decoded image is shown for the user to read and type into imageCodeEt.
				Bitmap bitmap = BitmapFactoryUtils.bytes2Bitmap(binaryData);
				imageCodeIv.setImageBitmap(bitmap);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				Log4Util.e(TAG, "onFailure:" + error + " statusCode:"
						+ statusCode);
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");
			}

		});
	}
	
	/**
	 * 验证图片验证码，验证成功，返回消息队列中的消息
	 * 
	 * @see RegisterActivity
	 */
	private void validateImageCode(String phone, String rand) {
		// Both callbacks below dismiss this dialog before reacting to the result.
		showLoadingProgressDialog(getString(R.string.loading));
		registerApi.messageAquire(new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					// On success, move to step two, show the number with a +86 prefix, and start a
					// countdown of 120000 ms in 1000 ms ticks, which is 120 updates of
					// tv_remainTime over two minutes. Otherwise the server's description is
					// toasted and the user stays on step one.
					hideContentLayouts();
					((TextView)mTitleBackLl.findViewById(R.id.tv_back)).
												setText(getResources().getString(R.string.register2));
					mLayoutStatus.set(LAYOUT_2, true);
					mContentSecondLl.setVisibility(View.VISIBLE);
					
					viewPhoneTv.setText("+86" + phone);
					String duringDesc = getString(R.string.register_validate_sending);
					String finishedDesc = "";
					CountDownTimerUtils.startTimer(120000, 1000, tv_remainTime, duringDesc,finishedDesc);
				} else {
					showMsg(response.getResultDesc());
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");;
			}
		}, phone, rand);
	}
	
	/**
	 * 验证短信验证码成功，跳到完成注册页
	 * 
	 * @see RegisterActivity
	 */
	private void validateSSMCode(String phone, String code) {
		showLoadingProgressDialog(getString(R.string.loading));
		registerApi.validateMessage(new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					// Step three is shown only on server success; otherwise the server's
					// description is toasted and step two stays visible.
					hideContentLayouts();
					((TextView)mTitleBackLl.findViewById(R.id.tv_back)).
													setText(getResources().getString(R.string.register3));
					mLayoutStatus.set(LAYOUT_3, true);
					mContentThirdLl.setVisibility(View.VISIBLE);
				} else {
					showMsg(response.getResultDesc());
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");;
			}
		}, phone, code);
	}
	
	/**
	 * Creates a UserApi per call and always passes "1" as the fifth argument. The server's
	 * description is toasted for both outcomes. On success the item is parsed as UserInfo, its
	 * login ID is shown, the title bar is hidden and step four appears.
	 */
	public void register(String phoneNum, String provinceId, String cityId, String pwd) {
		UserApi userApi = new UserApi(this);
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		userApi.register(phoneNum, provinceId, cityId, pwd, "1", new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				ToastUtils.show(RegisterActivity.this, response.getResultDesc());
				if (response.isCorrect()) {
					UserInfo user = (UserInfo)response.getObjectWithItem(UserInfo.class);
					tv_loginId.setText(user.getLoginId());
					hideContentLayouts();
					// The title bar is the back control (R.id.back), so the final step can only be
					// left through btn_regConfirm.
					mTitleBackLl.setVisibility(View.GONE);
					mLayoutStatus.set(LAYOUT_4, true);
					mContentFourthLl.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RegisterActivity.this, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Scans for the first raised flag. Index 0 finishes with MyApplication.leftOut. Index
			// 2 (step three) returns to step two. Any other raised index (1 or 3) returns to step
			// one and fetches a fresh image code.
			for (int i = 0; i < mLayoutStatus.size(); i++) {
				if (i == 0 && mLayoutStatus.get(i)) {
					finish();
					MyApplication.leftOut(this);
					// This break only leaves the for loop; the outer break then ends the switch.
					break;
				} else if (mLayoutStatus.get(i)) {
					hideContentLayouts();
					if (i == LAYOUT_3) {
						((TextView)mTitleBackLl.findViewById(R.id.tv_back)).
													setText(getResources().getString(R.string.register2));
						mLayoutStatus.set(LAYOUT_2, true);
						mContentSecondLl.setVisibility(View.VISIBLE);
					} else {
						getImageVerificationCode();
						((TextView)mTitleBackLl.findViewById(R.id.tv_back)).
													setText(getResources().getString(R.string.register1));
						mLayoutStatus.set(LAYOUT_1, true);
						mContentFirstLl.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			break;
			
		// Tapping the image fetches a new code image.
		case R.id.iv_validationCode:
			getImageVerificationCode();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clears every flag and hides all four panels. Callers then raise one flag, so calling this
	 * alone, as btn_regConfirm does, leaves no step active.
	 */
	private void hideContentLayouts() {
		for (int i = 0; i < mLayoutStatus.size(); i++) {
			if (mLayoutStatus.get(i)) {
				mLayoutStatus.set(i, false);
			}
		}
		
		mContentFirstLl.setVisibility(View.GONE);
		mContentSecondLl.setVisibility(View.GONE);
		mContentThirdLl.setVisibility(View.GONE);
		mContentFourthLl.setVisibility(View.GONE);
	}

	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		}
	}
}
