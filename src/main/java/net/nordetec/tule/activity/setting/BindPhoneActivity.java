/*
 * Binds a phone number through four mutually exclusive panels: a bound-number summary, an unbound
 * prompt, a number-entry step and a code-entry step. Each show method makes exactly one of them
 * visible. Opening the code step requests an SMS for the typed number. Confirm checks the code
 * with UserApi.validateMessage, and only if that succeeds calls SettingApi.rebindPhone. If the
 * binding succeeds, the number is set on the user, the user is saved under "userObj" in the
 * "userInfo" preferences and in MyApplication, and the screen finishes. Back steps through the
 * panels in reverse.
 */
package net.nordetec.tule.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.inmovation.tools.StringUtil;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.SettingApi;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.SharedPreferencesUtils;

/** 
 * 绑定手机号界面 
 */
public class BindPhoneActivity extends BaseActivity {

	private UserInfo user;
	/**
	 * Read from the entry field in bindTelPage2 without a "+86" prefix. messageAquire,
	 * validateMessage and rebindPhone all reuse it, so all three requests carry the number typed
	 * when step two opened.
	 */
	private String phoneNum;
	/**
	 * Code read in validateMessage and passed on to rebindPhone with the number.
	 */
	private String validateMessage;
	/**
	 * Preference file "userInfo", where rebindPhone saves the updated user.
	 */
	SharedPreferencesUtils sharePreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_telephone_activity);
		initView();
	}
	
	private void initView(){
		aQuery = new AQuery(this);
		aQuery.id(R.id.tv_back).text(getString(R.string.setting_bind_tel));
		sharePreferences = new SharedPreferencesUtils(this, "userInfo");
		user = getLoginUser();
		// A missing user or an empty phone number shows the unbound prompt. Only a user with a
		// number gets the summary, which dereferences user.
		if(user != null && !StringUtil.isEmpty(user.getPhoneNum())){
			bindTelPage_succ();
		} else { // 未绑定
			bindTelPage_fail();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next2Second:
				bindTelPage2();
				break;
			case R.id.btn_confirm:
				validateMessage();
				break;
			case R.id.iv_bindTel:
				bindTelPage1();
				break;
			case R.id.btn_alterTel:
				bindTelPage1();
				break;
			case R.id.iv_back:
				// From either summary panel, back closes the screen. From step one it returns to
				// the summary that matches the user's number and restores the title. From step two
				// it goes back to step one.
				if(findViewById(R.id.rl_bindedTel).getVisibility() == View.VISIBLE || findViewById(R.id.rl_unbindTel).getVisibility() == View.VISIBLE){
					finish();
				} else if(findViewById(R.id.ll_bindTelPage1).getVisibility() == View.VISIBLE){
					if(user == null || StringUtil.isEmpty(user.getPhoneNum())){
						bindTelPage_fail();
					} else {
						bindTelPage_succ();
					}
					aQuery.id(R.id.tv_back).text(getString(R.string.setting_bind_tel));
				} else {
					// 第二步还原到第一步
					bindTelPage1();
				}
				break;
			default:
				break;
		}
		super.onClick(v);
	}
	
	/**
	 * 未绑定用户界面
	 */
	private void bindTelPage_fail(){
		findViewById(R.id.rl_bindedTel).setVisibility(View.GONE);
		findViewById(R.id.rl_unbindTel).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_bindTelPage1).setVisibility(View.GONE);
		findViewById(R.id.ll_bindTelPage2).setVisibility(View.GONE);
	}
	
	/**
	 * 已绑定用户界面
	 */
	private void bindTelPage_succ(){
		findViewById(R.id.rl_bindedTel).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_unbindTel).setVisibility(View.GONE);
		findViewById(R.id.ll_bindTelPage1).setVisibility(View.GONE);
		findViewById(R.id.ll_bindTelPage2).setVisibility(View.GONE);
		
		// A leading "+86" is stripped for display, so "+86123" shows as "123". Other values are
		// shown unchanged. Both callers reach this only with a non-null user that has a number.
		if(user.getPhoneNum().startsWith("+86")){
			String phoneNum = user.getPhoneNum().substring(3);
			aQuery.id(R.id.et_phoneNumber).text(phoneNum);
		} else {
			aQuery.id(R.id.et_phoneNumber).text(user.getPhoneNum());
		}
	}
	
	private void bindTelPage1(){
		aQuery.id(R.id.tv_back).text(getString(R.string.setting_bind_tel_1));
		findViewById(R.id.rl_bindedTel).setVisibility(View.GONE);
		findViewById(R.id.rl_unbindTel).setVisibility(View.GONE);
		findViewById(R.id.ll_bindTelPage1).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_bindTelPage2).setVisibility(View.GONE);
	}
	
	private void bindTelPage2(){
		phoneNum = aQuery.id(R.id.et_phone).getText().toString();
		if(StringUtil.isEmpty(phoneNum)){
			showMsg("手机号不能为空");
		} else {
			aQuery.id(R.id.tv_back).text(getString(R.string.setting_bind_tel_2));
			findViewById(R.id.rl_bindedTel).setVisibility(View.GONE);
			findViewById(R.id.rl_unbindTel).setVisibility(View.GONE);
			findViewById(R.id.ll_bindTelPage1).setVisibility(View.GONE);
			findViewById(R.id.ll_bindTelPage2).setVisibility(View.VISIBLE);
			// The label shows the number with "+86" in front, while phoneNum keeps the typed text.
			// Typing "123" shows "+86123".
			aQuery.id(R.id.tv_phoneNumber).text("+86"+phoneNum);
			// An SMS is requested every time step two opens, including after stepping back to step
			// one and forward again.
			messageAquire();
		}
	}
	
	private void messageAquire(){
		// No loading dialog is shown for this request; the outcome only appears as a toast.
		new UserApi(context).messageAquire(phoneNum, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse bean) {
				if(bean.isCorrect()){
					showMsg("短信发送成功");
				} else {
					if("100003".equals(bean.getResultCode())){
						loginAgain();
					} else {
						showMsg(bean.getResultDesc());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e) {
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/** 短信验证通过后在服务器上绑定手机 */
	private void rebindPhone(){
		// This runs from validateMessage's callback after that callback has already dismissed the
		// loading dialog. Unlike the other requests, any error here shows the server's
		// description, whatever the result code. The callback comes first, then the number and the
		// code.
		new SettingApi(context).rebindPhone(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse bean) {
				dismissLoadingProgressDialog();
				if(bean.isCorrect()){
					showMsg("绑定成功");
					// The number is stored as typed, without the "+86" shown on step two;
					// bindTelPage_succ displays either form.
					user.setPhoneNum(phoneNum);
					sharePreferences.setObject("userObj", user);
					MyApplication.getInstance().setUserInfo(user);
					finish();
				} else {
					showMsg(bean.getResultDesc());
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e) {
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		}, phoneNum, validateMessage);
	}
	
	private void validateMessage(){
		validateMessage = aQuery.id(R.id.code).getText().toString();
		// An empty code stops before the dialog or any request.
		if(StringUtil.isEmpty(validateMessage)){
			showMsg("验证码不能为空");
		} else {
			showLoadingProgressDialog(getString(R.string.loading));
			new UserApi(context).validateMessage(phoneNum, validateMessage, new MessageCallback() {
				@Override
				public void onMessage(BaseReponse bean) {
					dismissLoadingProgressDialog();
					if(bean.isCorrect()){
						rebindPhone();
					} else {
						if("100003".equals(bean.getResultCode())){
							loginAgain();
						} else {
							showMsg(bean.getResultDesc());
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable e) {
					dismissLoadingProgressDialog();
					showMsg("访问出错，请检查网络或联系管理员！");
				}
			});
		}
	}
}
