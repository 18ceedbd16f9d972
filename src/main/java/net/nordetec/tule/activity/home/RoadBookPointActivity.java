/*
 * A deprecated screen that reuses the forget-password layout. initView sets the back label to the
 * forget-password title and finds the remaining-time view. Tapping btn_retrievePwd only disables
 * that button and shows the success toast.
 */
package net.nordetec.tule.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.util.ToastUtils;

@Deprecated
public class RoadBookPointActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		initView();
	}
	
	private TextView mRemainTimeTv = null;

	private void initView() {
		((TextView) findViewById(R.id.tv_back)).setText(getString(R.string.forget_pwd_title));

		mRemainTimeTv = (TextView) findViewById(R.id.tv_remainTime);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_retrievePwd:
			// The button stays disabled for the rest of this activity's life, since nothing in
			// this class enables it again.
			v.setEnabled(false);
			ToastUtils.showToast(RoadBookPointActivity.this, R.string.retrieve_pwd_success);
			break;

		default:
			break;
		}
		super.onClick(v);
	}

}
