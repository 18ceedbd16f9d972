/*
 * Asks the server to send a new password for a phone number. The user types the number, and
 * clicking btn_retrievePwd disables the button and checks the input. A valid number goes through
 * UserApi.pwdFind while a loading dialog shows. The callback then either starts a countdown on the
 * same button or re-enables it and shows an error.
 */
package net.nordetec.tule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.inmovation.tools.StringUtil;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.CountDownTimerUtils;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {
	
	private EditText et_phoneNumber = null;
	//用户相关接口
	private UserApi userApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		initView();

    }
	
	private void initView(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(getString(R.string.forget_pwd_title));
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		initData();
	}
	
	//初始化数据
	private void initData(){
		// userApi is created once here, so onClick relies on initView having run in onCreate
		// before any click arrives.
		userApi = new UserApi(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//获取最新密码
		case R.id.btn_retrievePwd:
			// The button is disabled before validation so repeated taps cannot send duplicate
			// requests; every early exit below re-enables it.
			view.setEnabled(false);
			//获取手机号
			String tempPhone = et_phoneNumber.getText().toString().trim();
			if(StringUtil.isEmpty(tempPhone)){
				showMsg("请输入手机号码！");
				view.setEnabled(true);
				break;
			}
			// A trimmed number that is not exactly 11 characters is rejected; for example,
			// "1380013800" (10 characters) shows the error and keeps the button usable.
			if(11 != tempPhone.length()){
				showMsg("请输入正确的手机号！");
				view.setEnabled(true);
				break;
			}
			// There is no break after this call, so a valid request falls through to default and
			// super.onClick also receives the click.
			getLatestPwd(tempPhone, view);
		default:
			super.onClick(view);
			break;
		}
	}
	
	/**
	 * 获取最新密码
	 * @param phoneNum 手机号
	 * @param view 触发请求的按钮
	 */
	private void getLatestPwd(String phoneNum,final View view) {
		showLoadingProgressDialog(getString(R.string.loading));
		userApi.pwdFind(phoneNum, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse reponse) {
            	dismissLoadingProgressDialog();
                super.onMessage(reponse);
                if(reponse.isCorrect()){
                	String duringDesc = getString(R.string.new_pwd_sending);
        			String finishedDesc = getString(R.string.retrieve_pwd);
        			//调用倒计时
        			CountDownTimerUtils.startTimer(120000, 1000, view,
        					duringDesc, finishedDesc);
                }else{
                	view.setEnabled(true);
                	showMsg(reponse.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                // A network failure re-enables the button and closes the dialog, so the user can
                // retry.
                view.setEnabled(true);
                dismissLoadingProgressDialog();
                showMsg("访问出错，请检查网络或联系管理员！");
            }

        });
	}
}
