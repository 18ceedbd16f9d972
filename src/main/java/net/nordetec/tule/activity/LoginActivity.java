/*
 * Implements the login screen: it sends the trimmed user name and password together with the
 * coordinates from `updateLocationInfo` to `UserApi.login`. On success it sets the push tag from
 * the login id, saves the user info with the typed password to the "userInfo" preferences and the
 * application, then opens the home screen and finishes. It also links to registration and password
 * recovery, and requires a second back press within 2000 ms to exit the program.
 */
package net.nordetec.tule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.inmovation.tools.ToastUtils;

import java.util.Date;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.ActivityControlUtil;
import net.nordetec.tule.util.SharedPreferencesUtils;

/**
 * 
 * 文件名： LoginActivity.java
 * 描述：登录界面 
 * 
 */
public class LoginActivity extends BaseActivity {
	private UserApi userApi = null;
	private SharedPreferencesUtils sharePreferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Preference file "userInfo" receives the logged-in user object under key "userObj" after
		// a successful login.
		sharePreferences = new SharedPreferencesUtils(LoginActivity.this, "userInfo");
		// Location is refreshed at creation and again before each login, so that `longtitude` and
		// `latitude` are current when sent.
		updateLocationInfo();
		PushManager.listTags(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btn_onclick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.new_user:
			// 跳转到注册页面
			Intent intent_register = new Intent(this, RegisterActivity.class);
			startActivity(intent_register);
			break;
		// 登录按钮
		case R.id.btn_next2Second:
			final EditText et_login_password = (EditText) findViewById(R.id.login_password);
			final EditText et_login_user = (EditText) findViewById(R.id.login_user);
			// 指定设备与其他设备的登录处理相同
			if ("350000000000001".equals(MyApplication.getInstance().getDeviceId_2())
					|| "350000000000002".equals(MyApplication.getInstance().getDeviceId_2())) {
				// Both device-id branches run the same flow: empty trimmed user name or password
				// shows the `enter_info` toast and sends no request.
				if (!"".equals(et_login_user.getText().toString().trim()) && !"".equals(et_login_password.getText().toString().trim())) {
					//更新地址信息
					updateLocationInfo();
					userApi = new UserApi(this);
					showLoadingProgressDialog(getResources().getString(R.string.loading));
					userApi.login(et_login_user.getText().toString().trim(), et_login_password.getText().toString().trim(),longtitude,latitude,new MessageCallback() {
						@Override
						public void onMessage(BaseReponse message) {
							dismissLoadingProgressDialog();
							super.onMessage(message);
							// 请求成功
							if (message.isCorrect()) {
								// 处理用户信息
								User user = (User)message.getObjectWithItem(User.class);
								//设置推送tag
								MyApplication.getInstance().setTags(user.getUserInfo().getLoginId());
								// The password stored is the trimmed text typed by the user,
								// attached to the returned user info before it is saved to
								// preferences and to the application.
								user.getUserInfo().setPassword(et_login_password.getText().toString().trim());
								sharePreferences.setObject("userObj", user.getUserInfo());
								MyApplication.getInstance().setUserInfo(user.getUserInfo());
								// 转向首页
								ScreenManager.toHomeUI(context);
								// Finishing after the home screen opens removes the login screen
								// from the back stack.
								LoginActivity.this.finish();
							} else {
								ToastUtils.show(LoginActivity.this, message.getResultDesc());
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error) {
							super.onFailure(statusCode, error);
							dismissLoadingProgressDialog();
							ToastUtils.show(LoginActivity.this, "访问出错，请检查网络或联系管理员！");
						}
					});

				} else {
					Toast.makeText(LoginActivity.this, R.string.enter_info, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!"".equals(et_login_user.getText().toString().trim()) && !"".equals(et_login_password.getText().toString().trim())) {
					//更新地址信息
					updateLocationInfo();
					userApi = new UserApi(this);
					showLoadingProgressDialog(getResources().getString(R.string.loading));
					userApi.login(et_login_user.getText().toString().trim(), et_login_password.getText().toString().trim(),longtitude,latitude,new MessageCallback() {
						@Override
						public void onMessage(BaseReponse message) {
							dismissLoadingProgressDialog();
							super.onMessage(message);
							// 请求成功
							if (message.isCorrect()) {
								// 处理用户信息
								User user = (User)message.getObjectWithItem(User.class);
								//设置推送tag
								MyApplication.getInstance().setTags(user.getUserInfo().getLoginId());
								user.getUserInfo().setPassword(et_login_password.getText().toString().trim());
								sharePreferences.setObject("userObj", user.getUserInfo());
								MyApplication.getInstance().setUserInfo(user.getUserInfo());
								// 转向首页
								ScreenManager.toHomeUI(context);
								LoginActivity.this.finish();
							} else {
								ToastUtils.show(LoginActivity.this, message.getResultDesc());
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error) {
							super.onFailure(statusCode, error);
							dismissLoadingProgressDialog();
							ToastUtils.show(LoginActivity.this, "访问出错，请检查网络或联系管理员！");
						}
					});
				} else {
					Toast.makeText(LoginActivity.this, R.string.enter_info, Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case R.id.forget_password:
			Intent intent_main = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent_main);
			break;
		default:
			break;

		}
	}

	/**
	 * Time of the previous back press in milliseconds; zero means no press yet.
	 */
	private long mLastBackTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long backTime = (new Date()).getTime();

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Example: a first press at time T stores T and shows the toast; a second press before
			// T+2000 calls `ActivityControlUtil.finishProgram`, and a later press just restarts
			// the 2000 ms window.
			if (backTime - mLastBackTime < 2000) {
				ActivityControlUtil.finishProgram();
				return super.onKeyDown(keyCode, event);
			} else {
				mLastBackTime = backTime;
				Toast.makeText(this, "再按一次退出程序", 2000).show();
			}
		}
		// Returning false for every path except the exit path means a single back press does not
		// close this screen through this method.
		return false;
	}
}
