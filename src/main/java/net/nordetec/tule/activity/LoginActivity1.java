/*
 * Shows the login_activity1 layout as an entry screen whose buttons open LoginActivity or
 * RegisterActivity. It also turns the back key into a two-press exit: a press with no recent
 * earlier press only records the time and shows a toast, and a second press within 2000 ms calls
 * ActivityControlUtil.finishProgram.
 */
package net.nordetec.tule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

import net.nordetec.tule.R;
import net.nordetec.tule.util.ActivityControlUtil;

public class LoginActivity1 extends BaseActivity implements View.OnClickListener {

	private long mLastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity1);
	}

	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.login_btn_login:
			Intent intent_register1 = new Intent(this, LoginActivity.class);
			startActivity(intent_register1);
			break;

		case R.id.login_new_user:
			Intent intent_register2 = new Intent(this, RegisterActivity.class);
			startActivity(intent_register2);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		long time = new Date().getTime();

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Example: a press at t=10000 ms stores 10000; a press at 11500 gives 1500 < 2000 and
			// exits, while one at 12500 stores a new time and waits again.
			if (time - mLastBackTime < 2000) {
				ActivityControlUtil.finishProgram();

				return super.onKeyDown(keyCode, event);

			} else {

				mLastBackTime = time;
				Toast.makeText(this, "再按一次退出程序", 2000).show();

				return false;
			}
		}
		// Keys other than back return false without calling super, so they are reported as
		// unhandled.
		return false;
	}
}
