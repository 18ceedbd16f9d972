/*
 * Hosts four tab screens: new cars, car reviews, car rental and car service, each launched from an
 * Intent into the activity's TabHost. Clicks on rb_01 to rb_04 switch to tabs 0 to 3. The activity
 * registers itself with ActivityControlUtil in onCreate and removes itself in onDestroy.
 */
package net.nordetec.tule.activity.home.carnews;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.util.ActivityControlUtil;
import net.nordetec.tule.widget.MyTabHost;

@SuppressWarnings("deprecation")
public class CarNewsActivity extends TabActivity implements View.OnClickListener {
	public CarNewsActivity() {
	}

	private TabHost tabHost = null;
	protected CheckBox cb_titleLayer2_01;
	protected CheckBox cb_titleLayer2_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_item_carnews_activity);
		ActivityControlUtil.add(this);
		MyApplication.rightIn(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityControlUtil.remove(this);
	}

	private void initView() {
		tabHost = getTabHost();
		//创建选项卡0
		tabHost.addTab(tabHost.newTabSpec("rb_01").setIndicator("rb_01").setContent(new Intent(CarNewsActivity.this, NewCarActivity.class)));
		//创建选项卡1
		tabHost.addTab(tabHost.newTabSpec("rb_02").setIndicator("rb_02").setContent(new Intent(CarNewsActivity.this, CarComemntActivity.class)));
		//创建选项卡2
		tabHost.addTab(tabHost.newTabSpec("rb_03").setIndicator("rb_03").setContent(new Intent(CarNewsActivity.this, RentCarActivity.class)));
		//创建选项卡3
		tabHost.addTab(tabHost.newTabSpec("rb_04").setIndicator("rb_04").setContent(new Intent(CarNewsActivity.this, CarServiceActivity.class)));
		//获得自定义容器
		MyTabHost tabHost2 = (MyTabHost) tabHost;
		// getTabHost() must return a MyTabHost from the layout, or the cast above throws
		// ClassCastException; the ll_homePage view is then handed to it.
		tabHost2.setContentView(findViewById(R.id.ll_homePage));
	}

	@Override
	public void onClick(View v) {
		// Tab indexes follow the addTab order in initView, so reordering the tabs means changing
		// these indexes too.
		switch (v.getId()) {
		case R.id.rb_01:
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_02:
			tabHost.setCurrentTab(1);
			break;
		case R.id.rb_03:
			tabHost.setCurrentTab(2);
			break;
		case R.id.rb_04:
			tabHost.setCurrentTab(3);
			break;
		default:
			break;
		}
	}
}
