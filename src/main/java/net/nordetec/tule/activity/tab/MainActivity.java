/*
 * The tabbed main screen with a sliding left menu. onCreate adds six tabs, each hosting an
 * activity, and routes header and menu clicks to onClick. It also registers with EventBus so
 * onUnReadMsg can refresh the message tab's label, and onDestroy unregisters it. A "MessageTab"
 * extra equal to TAB_MESSAGE switches to the message tab, both at launch and through onNewIntent.
 * The update check asks VersionApi with the installed version name and offers a download dialog
 * when a newer version exists.
 */
package net.nordetec.tule.activity.tab;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvovel.model.UnReadMsg;
import com.hyphenate.chat.EMClient;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.GlobalSearchActivity;
import net.nordetec.tule.activity.liveradio.LiveradioActivity;
import net.nordetec.tule.activity.SystemMessageActivity;
import net.nordetec.tule.activity.setting.About;
import net.nordetec.tule.activity.setting.SettingActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Version;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.VersionApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.ToastUtils;
import net.nordetec.tule.widget.MyTabHost;

/**
 * 应用主界面：底部各个Tab页与左侧菜单
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	public static String DEMO_TAG = "Tule";
	/**
	 * This value is both the child index of the message tab (the second addTab call) and the
	 * "MessageTab" extra value that selects it. Reordering the addTab calls breaks both uses.
	 */
	public static final int TAB_MESSAGE = 1;

	private MyTabHost tabHost;
	private View leftMenu;
	/**
	 * Flipped on every toggle, so it must stay in step with what MyTabHost is actually showing.
	 */
	private boolean leftMenuShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The cast holds only while main_activity's tab host is a MyTabHost.
		tabHost = (MyTabHost) getTabHost();
		addTab("home", "首页", HomePageActivity.class);
		addTab("message", "消息", ShowMessageActivity.class);
		addTab("contacts", "通讯录", ContactsActivity.class);
		addTab("friend", "乐游圈", FriendActivity.class);
		addTab("personal", "我的", PersonalCenterActivity.class);
		addTab("live", "直播", LiveradioActivity.class);
		tabHost.setContentView(findViewById(R.id.frameLy));
		leftMenu = findViewById(R.id.ll_slideMenu);
		// Every id in this list must exist in main_activity, because findViewById is used without
		// a null check.
		int[] clickIds = { R.id.iv_more, R.id.iv_search, R.id.tv_leftMenuUpdate, R.id.tv_leftMenuMessage,
				R.id.tv_leftMenuShare, R.id.tv_leftMenuSetting, R.id.tv_leftMenuAbout, R.id.tv_leftMenuClear, R.id.tv_leftMenuExit, R.id.tv_friendSort };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab change sends the SORT_NO broadcast to FriendActivity. The sort button
				// is shown only while the "friend" tab is current.
				sendBroadcast(new Intent(FriendActivity.BROADCAST_ACTION_FRIEND_SORT_NO));
				findViewById(R.id.tv_friendSort).setVisibility("friend".equals(tabId) ? View.VISIBLE : View.GONE);
			}
		});
		selectTab(getIntent());
		// Registered last. Unregistering in onDestroy stops the bus from holding a destroyed
		// activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 会话列表有变化时更新消息页签上的未读数 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUnReadMsg(UnReadMsg event) {
		// The count covers all chat conversations. For example, 3 unread messages give "消息(3)",
		// and 0 gives plain "消息".
		int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
		// android.R.id.title is the text view of the default indicator that setIndicator(String)
		// creates.
		TextView label = (TextView) tabHost.getTabWidget().getChildTabViewAt(TAB_MESSAGE).findViewById(android.R.id.title);
		label.setText(unread > 0 ? "消息(" + unread + ")" : "消息");
	}

	/**
	 * The tag is what setCurrentTabByTag and onTabChanged compare against.
	 */
	private void addTab(String tag, String label, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, cls)));
	}

	/**
	 * Reached when an existing instance receives a new intent. The message-tab request is applied
	 * the same way as at launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		// A missing extra (default 0) or any other value leaves the current tab unchanged.
		if (intent.getIntExtra("MessageTab", 0) == TAB_MESSAGE) {
			tabHost.setCurrentTabByTag("message");
		}
	}

	/** 打开或关闭左侧菜单 */
	private void toggleLeftMenu() {
		// The menu width is read at click time, after layout. It is passed as positive when
		// returning to the content and negative when revealing the menu.
		int width = leftMenu.getWidth();
		if (leftMenuShown) {
			tabHost.showContentView(width);
		} else {
			tabHost.showLeftMenuView(-width);
		}
		// Flipped after the call, so the flag records the state that was just requested.
		leftMenuShown = !leftMenuShown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			toggleLeftMenu();
			break;
		case R.id.tv_friendSort:
			// The sort button asks FriendActivity to enter sort mode by broadcast. Any tab change
			// cancels it through SORT_NO.
			sendBroadcast(new Intent(FriendActivity.BROADCAST_ACTION_FRIEND_SORT_YES));
			break;
		case R.id.iv_search:
			IntentUtils.startActivity(this, GlobalSearchActivity.class);
			break;
		case R.id.tv_leftMenuUpdate:
			checkUpdate();
			break;
		case R.id.tv_leftMenuMessage:
			IntentUtils.startActivity(this, SystemMessageActivity.class);
			break;
		case R.id.tv_leftMenuShare:
			ShareHelperFactory.showShare(this, getString(R.string.app_name), null, ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.tv_leftMenuSetting:
			IntentUtils.startActivity(this, SettingActivity.class);
			break;
		case R.id.tv_leftMenuAbout:
			IntentUtils.startActivity(this, About.class);
			break;
		case R.id.tv_leftMenuClear:
			// 清除图片缓存和下载的文件
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			for (File file : new File(FileHelper.getDownloadFilePath("")).listFiles()) {
				file.delete();
			}
			ToastUtils.showToast(this, "缓存已清除");
			break;
		case R.id.tv_leftMenuExit:
			DialogUtils.createExitDialog(this);
			break;
		default:
			break;
		}
	}

	/** 检查新版本，有新版本时询问是否下载 */
	private void checkUpdate() {
		// Final so that the dialog's confirm handler can start the download with the same
		// instance.
		final VersionApi versionApi = new VersionApi(this);
		String current;
		try {
			// The installed version name is sent to the server for comparison. An empty string is
			// sent when the package info cannot be read.
			current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			current = "";
		}
		versionApi.appUpdate(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				final Version version = response.getObjectWithItem(Version.class);
				// A failed response, a missing Version and isUpdate false all end in the same
				// "latest version" toast.
				if (!response.isCorrect() || version == null || !version.isUpdate()) {
					ToastUtils.showToast(MainActivity.this, "已是最新版本");
					return;
				}
				// The title is the new version and the message is its update note. Confirm
				// downloads from getAppURL, and cancel only dismisses the dialog.
				new AlertDialog.Builder(MainActivity.this).setTitle(version.getUpdateVersion())
						.setMessage(version.getUpdateNote())
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								versionApi.downloadApp(version.getAppURL());
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		}, current);
	}
}
