/*
 * Shows the user.getTlb() value of a UserInfo passed as the "intent_obj" extra, and answers the
 * layout's button with a fixed toast.
 */
package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.user.UserInfo;

/**
 * 我的收益（途乐币）提现页面
 */
public class MineGetMoneyActivity extends BaseActivity {
	private UserInfo user;
	private TextView tv_money;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_get_money);
		title = (TextView) findViewById(R.id.tv_title);
		options = MyApplication.options;
		tv_money = (TextView) findViewById(R.id.tv_money);
		if (getIntent().hasExtra("intent_obj")) {
			user = (UserInfo) getIntent().getSerializableExtra("intent_obj");
		}
		title.setText("我的收益");
		// Requires the "intent_obj" extra; without it user stays null when this line runs.
		tv_money.setText(" " + user.getTlb());
	}

	/**
	 * Does not read the balance: every tap shows the same message about the 200 threshold and
	 * starts no request.
	 */
	public void btn_onclick(View v) {
		ToastUtils.show(this, "途乐币收益低于200暂不支持提现");
	}
}
