/*
 * Tests one-to-one and group chats, the message centre, message notifications, organisation
 * messages paid from the balance and system messages. A message is sent from IMChatMessageActivity
 * as one user and read back after logging in as the other, with a pause so incoming messages can
 * arrive. Some messages are sent straight through a form call to /sdk/im/send instead of a chat
 * screen. CVVHelper gets a no-op callback after each login that then waits for messages. Row
 * counts are read from the chat's list adapter.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.easeui.widget.ui.ChatActivity;

import java.io.FileOutputStream;

import net.nordetec.tule.activity.SystemMessageActivity;
import net.nordetec.tule.activity.setting.SettingActivity;
import net.nordetec.tule.activity.tab.ShowMessageActivity;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.activity.tab.message.list.RemindMsgListActivity;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Chats through the IM stand-in, the message centre, organisation trumpets and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	@Before
	public void server() {
		Start.server();
	}

	/**
	 * Builds the peer with the loginId used as both voip account and id, and the display name "途友"
	 * plus the id, and opens the chat screen on it.
	 */
	private static Activity chatWith(String loginId) {
		UserInfo peer = new UserInfo();
		peer.setLoginId(loginId);
		peer.setVoipAccount(loginId);
		peer.setUserName("途友" + loginId);
		return Robolectric.buildActivity(IMChatMessageActivity.class, new Intent().putExtra("UserInfo", peer)).setup().get();
	}

	/** Logs in as the sender and sends the text from the chat screen with the peer; returns that screen. */
	private static Activity send(String from, String password, String to, String text) {
		login(from, password);
		// A no-op callback is registered after login before the chat screen is used.
		CVVHelper.getInstance().registerCVV((what, msg) -> { });
		Start.idle(1500);
		Activity chat = chatWith(to);
		type(chat, R.id.et_content, text);
		click(chat, R.id.img_send);
		Start.idle(1000);
		return chat;
	}

	private static int rows(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list_talk_message);
		// Before any message the list may have no adapter, which counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void textPictureAndVoiceReachTheOtherUser() throws Exception {
		// The receiver is registered first so it exists before the sender writes to it.
		String b = register("12800000002", "pass02");
		String a = register("12800000001", "pass01");
		Activity chat = send(a, "pass01", b, "你好");

		// Storage is marked mounted so the camera option goes on to start the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(chat, R.id.img_addAttach);
		// Item 0 of the attach dialog starts the camera for a result, with the output file in
		// EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// A 20 by 20 JPEG is written to that file so the returned photo exists.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Start.idle(2000);

		// Registering storage sizes lets a free-space check before recording see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		View record = chat.findViewById(R.id.img_record);
		((View.OnTouchListener) chat).onTouch(record, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The record button is held for 1.6 seconds between the down and up events, so the
		// recording has a length.
		Start.idle(1600);
		((View.OnTouchListener) chat).onTouch(record, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Start.idle(2500);
		// The three rows are the text, the picture and the voice message.
		assertEquals(3, rows(chat));

		login(b, "pass02");
		CVVHelper.getInstance().registerCVV((what, msg) -> { });
		Start.idle(4000);
		Activity centre = Robolectric.buildActivity(RemindMsgListActivity.class, new Intent().putExtra("MessageType", 1)).setup().get();
		assertTrue(TestSupport.shows(centre, "途友" + a));
		// The receiver's chat with the sender must hold the same 3 messages.
		assertEquals(3, rows(chatWith(a)));

		// swipe the row away: it stays gone when the centre opens again
		ListView list = (ListView) centre.findViewById(R.id.lv_message);
		// Deletes the first centre row through its delete button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_deleteItem).performClick();
		Start.idle(500);
		centre = Robolectric.buildActivity(RemindMsgListActivity.class, new Intent().putExtra("MessageType", 1)).setup().get();
		assertTrue(!TestSupport.shows(centre, "途友" + a));
	}

	@Test
	public void tickedFriendSwitchShowsAMessageNotification() throws Exception {
		String b = register("12800000007", "pass07");
		String a = register("12800000006", "pass06");
		send(a, "pass06", b, "在吗");

		login(b, "pass07");
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Ticks the personal message switch before messages are received.
		click(settings, R.id.cb_personalMsg);
		CVVHelper.getInstance().registerCVV((what, msg) -> { });
		Start.idle(4000);
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text must equal the message sent.
		assertEquals("在吗", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void emptyTextIsNotSent() throws Exception {
		login(register("12800000003", "pass03"), "pass03");
		Activity chat = chatWith("10000");
		type(chat, R.id.et_content, "");
		click(chat, R.id.img_send);
		Start.idle(500);
		// Sending an empty text adds no row.
		assertEquals(0, rows(chat));
	}

	/** A group chat opens before it has any message; the conversation list leaves that empty one out. */
	@Test
	public void conversationListShowsChatsButNotAnEmptyOne() throws Exception {
		String loginId = register("12800000008", "pass08");
		login(loginId, "pass08");
		// Sends a single-chat text from "10000" to this user through the form call.
		TestSupport.form("/sdk/im/send", "from", "10000", "to", loginId, "chatType", "single", "type", "text", "body", "在吗", "attrs", "{}");
		Start.idle(2500);
		// Opening a group chat (chatType 2) creates a conversation with no messages.
		Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "20001").putExtra("chatType", 2)).setup();
		Activity conversations = Robolectric.buildActivity(ShowMessageActivity.class).setup().get();
		assertTrue(TestSupport.shows(conversations, "在吗"));
		assertTrue(!TestSupport.shows(conversations, "20001"));
	}

	@Test
	public void trumpetPastTheBalanceIsRefused() throws Exception {
		String loginId = register("12800000004", "pass04");
		// A balance of 1 is too little for the organisation message, so sending is refused.
		Start.server().credit(loginId, 1);
		login(loginId, "pass04");
		// The organisation is read from JSON with id 9001 and an empty name.
		Community organisation = new Gson().fromJson("{\"organizationId\":\"9001\",\"organizationName\":\"\"}", Community.class);
		Activity chat = Robolectric.buildActivity(IMCommunityChatMsgActivity.class,
				new Intent().putExtra("Community", organisation)).setup().get();
		Start.idle(1500);
		type(chat, R.id.et_content, "前方塌方，注意绕行");
		click(chat, R.id.img_send);
		Start.idle(1500);
		// Accepts the dialog that the send opens, after which the refusal toast shows.
		TestSupport.confirm();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("途乐币余额不足"));
	}

	@Test
	public void systemMessagesAreListed() throws Exception {
		login(register("12800000005", "pass05"), "pass05");
		Activity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		Start.idle(2000);
		// More than one row means the list holds at least one system message past its first row.
		assertTrue(TestSupport.list(messages, R.id.lv_sysMsg).getAdapter().getCount() > 1);
	}
}
