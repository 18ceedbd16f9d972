/*
 * Emergency rescue screen: it reuses the home-item title bar with the add icon hidden and a
 * non-clickable title with no drawables. The send button calls CommenApi.makeSOS only when the
 * logged-in user's isAuth equals "1"; any other value just shows a notice. The response shows
 * success, sends the user to log in again on code "100003", or toasts the error.
 */
package net.nordetec.tule.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;

public class EmergencyRescueActivity extends HomePageItemBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_item_emergency_rescue_activity);
		initView();
	}
	
	private void initView() {
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_7));
		
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		homeItemTitleTv.setCompoundDrawables(null, null, null, null);
		homeItemTitleTv.setClickable(false);
	}
	
	@Override
	public void onClick(View v) {
		// Base handling runs first, for every clicked id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_emergencySend: // 发送
			UserInfo user = getLoginUser();
			if(StringUtil.equals(user.getIsAuth(), "1")) {
				makeSOS();
			} else {
				showMsg("此项服务仅为途乐实名认证会员提供，相关费用由用户自理");
			}
			break;
		}
	}
	
	/** 发送求救 */
	private void makeSOS() {
		// The progress dialog is dismissed on both the message path and the failure path below.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		CommenApi commenApi = new CommenApi(context);
		commenApi.makeSOS(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if(response.isCorrect()) {
					showMsg("求救发送成功，等待营救...");
				} else {
					// Same session-expiry handling as the other screens: code "100003" leads to
					// loginAgain.
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
