/*
 * A base activity that registers itself with RestGroupManagerHelper on each resume and unregisters
 * on destroy. handleJoinGroup ignores the result unless a subclass overrides it.
 */
package net.nordetec.tule.activity.tab.contacts;

import net.nordetec.tule.activity.BaseActivity;

/**
 * 群组相关界面的基类：在前台时接收 RestGroupManagerHelper 的加群结果
 */
public class GroupBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the most recently resumed group screen replaces any earlier
		// callback.
		RestGroupManagerHelper.getInstance().setCallback(this);
	}

	@Override
	protected void onDestroy() {
		RestGroupManagerHelper.getInstance().removeCallback(this);
		super.onDestroy();
	}

	/**
	 * 申请加群的结果（主线程）
	 */
	protected void handleJoinGroup(RestGroupManagerHelper.ERequestState reason) {
	}
}
