/*
 * Checks the left menu and the settings screens under Robolectric: each test logs in a fresh phone
 * number, drives a screen by view id through TestSupport's click, type and clickAndWait, and then
 * checks both the screen (finishing, toast, dialog or started intent) and the server's state
 * through direct posts. changePassword walks the two-step password screen for the two password
 * tests.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.confirm;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import java.io.File;

import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.setting.About;
import net.nordetec.tule.activity.setting.About_tuleUrl;
import net.nordetec.tule.activity.setting.AlterPasswordActivity;
import net.nordetec.tule.activity.setting.BindPhoneActivity;
import net.nordetec.tule.activity.setting.SettingActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.start.Start;
import net.nordetec.tule.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The left menu's entries: settings, password, phone, about, update check, clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void server() {
		Start.server();
	}

	/**
	 * Builds its own AlterPasswordActivity instead of using the one the settings screen started,
	 * and returns it so callers can read isFinishing: true once the change is accepted, false when
	 * it is refused.
	 */
	private Activity changePassword(String oldPassword, String newPassword) {
		Activity alter = Robolectric.buildActivity(AlterPasswordActivity.class).setup().get();
		type(alter, R.id.et_oldPwd, oldPassword);
		click(alter, R.id.btn_next2NewPwd);
		type(alter, R.id.et_newPwd, newPassword);
		clickAndWait(alter, R.id.btn_confirm);
		return alter;
	}

	@Test
	public void changedPasswordLogsInAndOldOneIsRefused() throws Exception {
		// register and login run separately, not through loginAs, because the login id is needed
		// for the direct login posts below.
		String loginId = register("13100000001", "old111");
		login(loginId, "old111");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_leftMenuSetting);
		Activity settings = Start.next(main);
		assertEquals(SettingActivity.class, settings.getClass());
		click(settings, R.id.rl_alterPwd);
		assertEquals(AlterPasswordActivity.class, Start.next(settings).getClass());

		// The screen started from settings is only checked by class; the change itself runs on the
		// fresh screen that changePassword builds.
		assertTrue(changePassword("old111", "new222").isFinishing());
		// These are direct logins at the server: resultType 1 for the new password, 0 for the old
		// one.
		assertEquals("1", post("login", "loginId", loginId, "loginPwd", "new222").get("resultType").getAsString());
		assertEquals("0", post("login", "loginId", loginId, "loginPwd", "old111").get("resultType").getAsString());
		assertEquals("new222", MyApplication.getInstance().getPrefsUserInfo()
				.getObject("userObj", net.nordetec.tule.model.user.UserInfo.class).getPassword());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		loginAs("13100000002", "old111");
		// Both steps are typed as usual, and the refusal must keep the screen open and show the
		// old-password error toast.
		assertFalse(changePassword("wrong1", "new222").isFinishing());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stealthModeIsStoredOnServerAndInPreferences() throws Exception {
		loginAs("13100000003", "pass03");
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.cb_stealthMode)).performClick();
		Start.idle(1500);
		assertTrue(BaseActivity.getPrefsCheckBoxState("SettingHiddenMode"));
		// Once stealth is on, the server's userView for this user must report showLocation 0.
		assertEquals("0", post("userView", "loginId", MyApplication.getInstance().getUserInfo().getLoginId())
				.getAsJsonObject("result").get("showLocation").getAsString());
	}

	@Test
	public void phoneIsBoundWithSmsCode() throws Exception {
		String loginId = register("13100000004", "pass04");
		login(loginId, "pass04");
		Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		click(bind, R.id.btn_alterTel);
		type(bind, R.id.et_phone, "13100000014");
		// The wait lets the code request reach the server before smsCode reads the code issued for
		// the new number.
		clickAndWait(bind, R.id.btn_next2Second);
		type(bind, R.id.code, Start.server().smsCode("13100000014"));
		clickAndWait(bind, R.id.btn_confirm);
		assertTrue(bind.isFinishing());
		assertEquals("13100000014", post("userView", "loginId", loginId).getAsJsonObject("result").get("phoneNum").getAsString());
	}

	@Test
	public void updateCheckOffersTheServersNewerVersion() throws Exception {
		loginAs("13100000005", "pass05");
		// The server is set to report version 9.9 with this note, and the update dialog must show
		// the note as its message.
		Start.server().setLatestVersion("9.9", "新版本：更快更稳");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickAndWait(main, R.id.tv_leftMenuUpdate);
		assertEquals("新版本：更快更稳", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// confirm already waits 1500; this second wait gives the download time to finish before
		// the install intent is read.
		Start.idle(1500);
		Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// A non-empty file behind the intent's URI shows that the package was fetched before the
		// install screen was requested.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aboutOpensTheSiteAndTheDialler() throws Exception {
		loginAs("13100000006", "pass06");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_leftMenuAbout);
		Activity about = Start.next(main);
		assertEquals(About.class, about.getClass());
		click(about, R.id.about_tv_url);
		assertEquals(About_tuleUrl.class, Start.next(about).getClass());
		click(about, R.id.about_tv_phoneNumber);
		// The dial intent is read from the About screen's own shadow, because that screen started
		// it.
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());
	}

	@Test
	public void clearCacheEmptiesTheDownloadFolder() throws Exception {
		loginAs("13100000007", "pass07");
		File downloaded = new File(FileHelper.getDownloadFilePath("old.jpg"));
		// createNewFile must return true, so a file left over from an earlier run fails the test
		// here rather than passing the check below.
		assertTrue(downloaded.createNewFile());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This is a plain click with no wait: the file is expected to be gone as soon as the click
		// returns.
		click(main, R.id.tv_leftMenuClear);
		assertFalse(downloaded.exists());
	}
}
