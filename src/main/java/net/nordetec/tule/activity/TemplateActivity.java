/*
 * Forget-password screen using the forget_pwd_activity layout. Clicking btn_retrievePwd disables
 * the button and shows a success toast without sending any request, and every click is then passed
 * on to BaseActivity.onClick.
 */
package net.nordetec.tule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.util.ToastUtils;

public class TemplateActivity extends BaseActivity{
	
	private TextView mRemainTimeTv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		initView();
	}
	
	private void initView() {
		((TextView)findViewById(R.id.tv_back)).setText(getString(R.string.forget_pwd_title));
		mRemainTimeTv = (TextView)findViewById(R.id.tv_remainTime);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_retrievePwd:
			// Disabled for the rest of this screen's life, so repeat taps have no effect.
			view.setEnabled(false);
			ToastUtils.showToast(this, R.string.retrieve_pwd_success);
			break;

		default:
			break;
		}
		
		super.onClick(view);
	}

}
