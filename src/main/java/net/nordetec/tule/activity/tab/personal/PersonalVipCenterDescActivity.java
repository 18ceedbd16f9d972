/*
 * Shows the static VIP description layout under a title bar that displays only its heading.
 */
package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;

public class PersonalVipCenterDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_vip_desc_activity);
		initView();
	}
	/**
	 * Binds the inherited title-bar fields to this layout's views, then hides the operation area,
	 * right text and right image and shows the title.
	 */
	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		hideDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.personal_center_vip_declaration));
	}
}
