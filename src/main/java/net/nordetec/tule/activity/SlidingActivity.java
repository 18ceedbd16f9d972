/*
 * Deprecated screen that runs MainActivity inside a LocalActivityManager and puts its window into
 * a SlidingMenu as the center view, beside an inflated left menu. The embedded activity receives
 * no lifecycle events of its own, so onResume, onPause and onDestroy forward each event to the
 * manager.
 */
package net.nordetec.tule.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.widget.SlidingMenu;

/**
 * 应用程序主页面，滑动页
 * 
 * @see BaseActivity
 */
@Deprecated
public class SlidingActivity extends BaseActivity
{
	

	SlidingMenu mSlidingMenu;
	private LocalActivityManager mainManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidemenu);

		init();
	}
	/**
	 * MainActivity is started inside this screen, and its window, which holds the tab host, is
	 * used as the center view.
	 */
	private void init()
	{
		mSlidingMenu=(SlidingMenu)findViewById(R.id.slidingMenu);
		/*左边的菜单*/
		mainManager = new LocalActivityManager(this, false);
		// Passing null means the embedded activity starts with no saved state.
		mainManager.dispatchCreate(null);
		Window mainWindow = mainManager.startActivity("main", new Intent(this, MainActivity.class));

		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_menu, null));
		/*中间内容区*/
		mSlidingMenu.setCenterView(mainWindow.getDecorView());
		mSlidingMenu.setCanSliding(true, false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume is forwarded after this activity resumes. Pause and destroy are forwarded before
		// super, with isFinishing telling the manager whether the host is finishing.
		mainManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		mainManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mainManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	/**
	 * 展开左侧菜单项
	 * 
	 * @see SlidingActivity
	 */
	public void showLeft(){
		mSlidingMenu.showLeftView();
	}
}
