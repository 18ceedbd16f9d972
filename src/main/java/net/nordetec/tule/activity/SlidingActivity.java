package net.nordetec.tule.activity;

import android.os.Bundle;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidemenu);

		init();
	}
	/**
	 * MainActivity is created with new rather than started, and its tab host is used as the center
	 * view.
	 */
	private void init()
	{
		mSlidingMenu=(SlidingMenu)findViewById(R.id.slidingMenu);
		/*左边的菜单*/
		MainActivity mainActivity = new MainActivity();

		// The left menu is inflated with no parent.
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_menu, null));
		/*中间内容区*/
		mSlidingMenu.setCenterView(mainActivity.getTabHost());
		mSlidingMenu.setCanSliding(true, false);
		
	}
	/**
	 * 展开左侧菜单项
	 * 
	 * @see SlidingActivity
	 */
	public void showLeft(){
		// Opens the left menu.
		mSlidingMenu.showLeftView();
	}
}
