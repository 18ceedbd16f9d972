// Replacement for the EaseUI library's EaseBaseActivity (not the real library): base of chat screens.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class EaseBaseActivity extends FragmentActivity {

	/** Target of a title bar's back button (android:onClick="back"). */
	public void back(View view) {
		finish();
	}
}
