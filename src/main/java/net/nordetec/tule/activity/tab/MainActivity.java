package net.nordetec.tule.activity.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.GlobalSearchActivity;
import net.nordetec.tule.activity.SystemMessageActivity;
import net.nordetec.tule.activity.setting.About;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.MyTabHost;

/**
 * 应用主界面：底部各个Tab页与左侧菜单
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	public static String DEMO_TAG = "Tule";
	public static final int TAB_MESSAGE = 1;

	private MyTabHost tabHost;
	private View leftMenu;
	private boolean leftMenuShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tabHost = (MyTabHost) getTabHost();
		addTab("home", "首页", HomePageActivity.class);
		tabHost.setContentView(findViewById(R.id.frameLy));
		leftMenu = findViewById(R.id.ll_slideMenu);
		int[] clickIds = { R.id.iv_more, R.id.iv_search, R.id.tv_leftMenuMessage, R.id.tv_leftMenuAbout, R.id.tv_leftMenuExit };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(getIntent());
	}

	private void addTab(String tag, String label, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, cls)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int tab = intent.getIntExtra("MessageTab", 0);
		if (tab < tabHost.getTabWidget().getTabCount()) {
			tabHost.setCurrentTab(tab);
		}
	}

	/** 打开或关闭左侧菜单 */
	private void toggleLeftMenu() {
		int width = leftMenu.getWidth();
		if (leftMenuShown) {
			tabHost.showContentView(width);
		} else {
			tabHost.showLeftMenuView(-width);
		}
		leftMenuShown = !leftMenuShown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			toggleLeftMenu();
			break;
		case R.id.iv_search:
			IntentUtils.startActivity(this, GlobalSearchActivity.class);
			break;
		case R.id.tv_leftMenuMessage:
			IntentUtils.startActivity(this, SystemMessageActivity.class);
			break;
		case R.id.tv_leftMenuAbout:
			IntentUtils.startActivity(this, About.class);
			break;
		case R.id.tv_leftMenuExit:
			DialogUtils.createExitDialog(this);
			break;
		default:
			break;
		}
	}
}
