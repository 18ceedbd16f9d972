/*
 * Robolectric tests that check how the app keeps, restores and ends a user's session, and how it
 * reacts to push broadcasts. Before each test the server is started, and most tests then log in
 * through loginAs with a phone number no other test uses. Each test builds real activities, clicks
 * views or sends broadcasts, and calls Start.idle before asserting so that queued work can finish.
 * The gift test registers this instance on the default EventBus, and onGift stores the delivered
 * event in the gift field for the assertion to read.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import com.belvovel.model.GiftEvent;

import net.nordetec.tule.activity.LoginActivity;
import net.nordetec.tule.activity.WelcomActivity;
import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.start.Start;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A saved user's session: automatic log in, silent log in again, log out, forced offline, push. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/**
	 * Set only by onGift. It stays null if no GiftEvent reaches this instance, and then the check
	 * in giftMessageIsPostedToTheLiveRoom throws a NullPointerException instead of failing its
	 * assertion.
	 */
	private GiftEvent gift;

	@Before
	public void server() {
		Start.server();
	}

	@Test
	public void splashLogsSavedUserIn() throws Exception {
		loginAs("13700000001", "pass01");
		// Empties the application's queue of started activities, so that activities started while
		// logging in are dropped before the splash screen runs.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		Start.idle(4500);
		assertEquals(MainActivity.class, Start.next(splash).getClass());
	}

	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		loginAs("13700000002", "pass02");
		// Ends the session on the server side, so the app's stored session is stale without the
		// app being told.
		post("logout", "deviceType", "3");
		// Precondition: with the session gone, the server answers with resultCode 100003. The rest
		// of the test depends on this answer.
		assertEquals("100003", post("friendList", "type", "1").get("resultCode").getAsString());

		// the home tab asks for the friend list, is told the session expired, and logs in again
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Start.idle(3000);
		// The same request now returns resultType "1", which the test takes to mean that a valid
		// session is back.
		assertEquals("1", post("friendList", "type", "1").get("resultType").getAsString());
	}

	@Test
	public void exitFromLeftMenuLogsOut() throws Exception {
		loginAs("13700000003", "pass03");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_leftMenuExit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle(1500);
		assertEquals(LoginActivity.class, Start.next(main).getClass());
		// Logging out must also remove the saved user object stored under "userObj" in "userInfo".
		assertNull(new net.nordetec.tule.util.SharedPreferencesUtils(main, "userInfo").getObject("userObj", Object.class));
		// The server session must be gone too, not just the local data.
		assertEquals("100003", post("friendList", "type", "1").get("resultCode").getAsString());
	}

	@Test
	public void kickedOffUserIsLoggedOut() throws Exception {
		Activity login = loginAs("13700000004", "pass04");
		Robolectric.buildActivity(net.nordetec.tule.activity.setting.About.class).setup();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Counts the dialogs shown so far, so that the later check counts only the dialogs the
		// broadcast adds.
		int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
		login.sendBroadcast(new Intent("com.voice.demo.INTENT_KICKEDOFF"));
		Start.idle(200);
		// two screens are open; one notice is shown
		assertEquals(shown + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号在其他地方已经登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle(1500);
		assertEquals(LoginActivity.class, Start.next(login).getClass());
		assertNull(MyApplication.getInstance().getUserInfo());
	}

	@Test
	public void openedNotificationShowsMainScreen() {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_MESSAGE, "title");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		Start.idle(200);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Subscribe
	public void onGift(GiftEvent event) {
		gift = event;
	}

	@Test
	public void giftMessageIsPostedToTheLiveRoom() {
		EventBus.getDefault().register(this);
		try {
			Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
			// A push payload with messageType "2", whose messageContent carries the gift fields.
			// The test expects giftSenderName to come through in the posted event.
			message.putExtra(JPushInterface.EXTRA_MESSAGE,
					"{\"messageType\":\"2\",\"messageContent\":{\"giftType\":\"1\",\"giftSenderName\":\"途友\"}}");
			RuntimeEnvironment.getApplication().sendBroadcast(message);
			Start.idle(200);
			assertEquals("途友", gift.getmMsg().getGiftSenderName());
		} finally {
			// Unregistering in finally keeps this instance off the default bus for later tests,
			// even when the assertion fails.
			EventBus.getDefault().unregister(this);
		}
	}
}
