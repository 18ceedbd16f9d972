/*
 * Shows another user's post lists by reusing the parent list screen. It overrides the title choice
 * by the type code, and it uses the subclass hook to hide the right-hand action and read the login
 * id from the intent.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;

import net.nordetec.tule.R;

/**
 * 他界面 操作界面 数据基本显示（仅与type相关）
 */
public class OtherPersonalPublishListActivity extends
		MinePublishOrCollectListActivity {
	
	@Override
	protected void displayMineTitle() {
		// Any type other than "1" to "4" leaves the title unchanged.
		switch (type) {
		case "1":
			setTitle(getString(R.string.other_item_1));
			break;
		case "2":
			setTitle(getString(R.string.other_item_2));
			break;
		case "3":
			setTitle(getString(R.string.other_item_3));
			break;
		case "4":
			setTitle(getString(R.string.other_item_4));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开放给子类修改
	 */
	@Override
	protected void supplySubClassModify() {
		hideDetailsRight();
		Intent intent = getIntent();
		// Without this extra, loginId keeps its inherited value.
		if (intent.hasExtra("intent_logineId")) {
			loginId = (String) intent.getStringExtra("intent_logineId");
		}
	}
}
