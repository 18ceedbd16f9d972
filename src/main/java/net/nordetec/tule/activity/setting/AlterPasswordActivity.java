/*
 * Runs a two-step password change: the first panel takes the old password and the second takes the
 * new one. onClick moves between the panels, and the back button on step two returns to step one
 * instead of closing. On confirm, pwdModify sends the user index with the old and new passwords
 * through UserApi. On success it stores the new password in the logged-in user, saves that user
 * under "userObj" in the application's user preferences and in MyApplication, and finishes.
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
import net.nordetec.tule.net.api.UserApi;

public class AlterPasswordActivity extends BaseActivity {
	
	/**
	 * Logged-in user, read once in initView; pwdModify writes the new password into it after the
	 * server accepts the change.
	 */
	UserInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_password_activity);
		initView();
	}
	
	private void initView(){
		// aQuery must exist before showOldPasswordView runs, because that method uses it to set
		// the title.
		aQuery = new AQuery(this);
		user = getLoginUser();
		showOldPasswordView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next2NewPwd:
				showNewPasswordView();
				break;
			case R.id.btn_confirm:
				pwdModify();
				break;
			case R.id.iv_back:
				// Which panel is visible tells the current step. Step one closes the screen, while
				// step two goes back to step one. The typed old password is kept because the field
				// is never cleared.
				if(findViewById(R.id.ll_old_password).getVisibility() == View.VISIBLE){
					finish();
				} else {
					// 第二步还原到第一步
					showOldPasswordView();
				}
				break;
			default:
				break;
		}
		// Every click also reaches BaseActivity.onClick after the local handling.
		super.onClick(v);
	}
	
	private void showOldPasswordView(){
		aQuery.id(R.id.tv_back).text(getString(R.string.alert_password_1));
		findViewById(R.id.ll_old_password).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_new_password).setVisibility(View.GONE);
	}
	
	private void showNewPasswordView(){
		// The old password is only checked for emptiness here; it reaches the server only when
		// pwdModify sends it with the new one.
		if(StringUtil.isEmpty(aQuery.id(R.id.et_oldPwd).getText().toString())){
			showMsg("旧密码不能为空");
		} else {
			aQuery.id(R.id.tv_back).text(getString(R.string.alert_password_2));
			findViewById(R.id.ll_old_password).setVisibility(View.GONE);
			findViewById(R.id.ll_new_password).setVisibility(View.VISIBLE);
		}
	}
	
	private void pwdModify(){
		String oldPassword = aQuery.id(R.id.et_oldPwd).getText().toString();
		String password = aQuery.id(R.id.et_newPwd).getText().toString();
		// An empty new password stops before any dialog or request.
		if(StringUtil.isEmpty(password)){
			showMsg("新密码不能为空");
			return;
		}
		showLoadingProgressDialog(getString(R.string.loading));
		new UserApi(context).pwdModify(user.getUserIndex(), oldPassword, password, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse bean) {
				dismissLoadingProgressDialog();
				if(bean.isCorrect()){
					showMsg("密码修改成功");
					// 保存新密码，自动登录用
					user.setPassword(password);
					// Saved to preferences and to MyApplication so the stored user and the
					// in-memory user hold the same new password.
					MyApplication.getInstance().getPrefsUserInfo().setObject("userObj", user);
					MyApplication.getInstance().setUserInfo(user);
					finish();
				} else {
					// Result code "100003" calls loginAgain; any other error shows the server's
					// description.
					if("100003".equals(bean.getResultCode())){
						loginAgain();
					} else {
						showMsg(bean.getResultDesc());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e) {
				// The loading dialog is dismissed on both the message and failure paths, so it
				// never outlives the request.
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
