/*
 * Tests live broadcasting from both sides: one user acts through the app screens, while the other
 * is played by direct posts and by form calls to /sdk/room/join, /sdk/im/send and /sdk/im/poll.
 * Posting "login" decides which user the following posts act as, so the tests log in the other
 * user before acting for them and log the app's user back in afterwards. Room messages sent
 * through the form calls are expected to show on the screens, and gifts are checked against the
 * tlb balance from userView. Each test ends on the finish screen or the list that shows the stream
 * has ended.
 */
package net.nordetec.tule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.nordetec.tule.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
/** Live broadcasting: start a broadcast, watch, chat, follow, gifts, the finish screen. */
public class LiveTest {
	@Test
	public void anchorBroadcastsAndEarnsAGift() throws Exception {
		Start.server();
		// The viewer is only registered; the app logs in as the anchor, whose loginId is read from
		// MyApplication because loginAs returns an activity.
		String v = TestSupport.register("12600000002", "pw");
		Activity login = TestSupport.loginAs("12600000001", "pw");
		String a = MyApplication.getInstance().getUserInfo().getLoginId();
		Activity list = Robolectric.buildActivity(net.nordetec.tule.activity.liveradio.LiveradioActivity.class).setup().get();
		Start.idle(1500);
		TestSupport.clickAndWait(list, R.id.btn_live_start);
		Activity cam = Start.next(list);
		TestSupport.click(cam, R.id.btn_start);
		// The long pause gives the broadcast time to start, after which the vp_panl panel must be
		// visible.
		Start.idle(6000);
		assertEquals(View.VISIBLE, cam.findViewById(R.id.vp_panl).getVisibility());
		// The first stream that listLiveStream returns is taken as the one just started, and its
		// chat room and stream ids drive the viewer's calls.
		JsonObject stream = TestSupport.post("listLiveStream", "marker", "", "ls", "5").getAsJsonObject("result").getAsJsonArray("streams").get(0).getAsJsonObject();
		String room = stream.get("chatroom_id").getAsString(), sid = stream.get("stream_id").getAsString();
		TestSupport.form("/sdk/room/join", "room", room, "user", v);
		Start.idle(3000);
		// The viewer gets 30 tlb so the gift of type 104 can be paid; the finish screen then shows
		// 20 earned.
		Start.server().credit(v, 30);
		TestSupport.post("login", "loginId", v, "loginPwd", "pw");
		TestSupport.post("enterLiveRoom", "stream_id", sid);
		TestSupport.post("sendGift", "stream_id", sid, "receiver_loginId", a, "giftType", "104");
		TestSupport.post("login", "loginId", a, "loginPwd", "pw");
		// The banner is driven by this cmd room message with kGiftAction and its attrs JSON,
		// separate from the sendGift post above.
		TestSupport.form("/sdk/im/send", "from", v, "to", room, "chatType", "room", "type", "cmd", "body", "kGiftAction",
				"attrs", "{\"giftSenderLoginId\":\"" + v + "\",\"giftSenderName\":\"途友" + v + "\",\"giftSenderIcon\":\"\",\"giftType\":\"104\"}");
		TestSupport.form("/sdk/im/send", "from", v, "to", room, "chatType", "room", "type", "text", "body", "主播好", "attrs", "{\"name\":\"途友" + v + "\"}");
		boolean banner = false;
		// Checks up to 20 times, 300 ms apart, for the gift banner text before failing.
		for (int i = 0; i < 20 && !banner; i++) { Start.idle(300); banner = TestSupport.shows(cam, "送了一辆宝马"); }
		assertTrue(banner);
		assertTrue(TestSupport.shows(cam, "主播好"));
		View exit = null;
		// The exit button sits inside one of the activity's fragments, so each fragment's view is
		// searched for tvSendone.
		for (android.support.v4.app.Fragment f : ((FragmentActivity) cam).getSupportFragmentManager().getFragments()) {
			if (f.getView() != null && f.getView().findViewById(R.id.tvSendone) != null) exit = f.getView().findViewById(R.id.tvSendone);
		}
		exit.performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Confirms leaving by clicking the dialog's "确定" text.
		clickText(d.getWindow().getDecorView(), "确定");
		Start.idle(2000);
		Activity fin = Start.next(cam);
		Start.idle(2000);
		// One watcher joined the room, and the gift above earned 20.
		assertEquals("1", TestSupport.text(fin, R.id.tv_watch_number));
		assertEquals("20", TestSupport.text(fin, R.id.tv_getmoney_number));
	}

	@Test
	public void viewerWatchesChatsFollowsAndSendsGifts() throws Exception {
		Start.server();
		String a = TestSupport.register("12600000011", "pw");
		// The anchor side is built only through posts: requestStream hands out room and stream
		// ids, the anchor joins the room, and state 1 marks the stream live.
		TestSupport.post("login", "loginId", a, "loginPwd", "pw");
		JsonObject data = TestSupport.post("requestStream").getAsJsonObject("result").getAsJsonObject("data");
		String room = data.get("chatroom_id").getAsString(), sid = data.get("stream_id").getAsString();
		TestSupport.form("/sdk/room/join", "room", room, "user", a);
		TestSupport.post("editStreamStatus", "state", "1", "chatroom_id", room);
		Activity login = TestSupport.loginAs("12600000012", "pw");
		String v = MyApplication.getInstance().getUserInfo().getLoginId();
		Activity list = Robolectric.buildActivity(net.nordetec.tule.activity.liveradio.LiveradioActivity.class).setup().get();
		Start.idle(1500);
		// The list must mark the anchor's stream as live.
		assertTrue(TestSupport.shows(list, "直播中"));
		// A second anchor goes live only after the list has loaded, so just a refresh can show it.
		String b = TestSupport.register("12600000013", "pw");
		TestSupport.post("login", "loginId", b, "loginPwd", "pw");
		JsonObject d2 = TestSupport.post("requestStream").getAsJsonObject("result").getAsJsonObject("data");
		TestSupport.post("editStreamStatus", "state", "1", "chatroom_id", d2.get("chatroom_id").getAsString());
		// Logs the viewer back in so the app's later requests act for the viewer.
		TestSupport.post("login", "loginId", v, "loginPwd", "pw");
		com.handmark.pulltorefresh.library.PullToRefreshGridView ptr = list.findViewById(R.id.lv_liveradio_play);
		// The private listener field of PullToRefreshBase is read by reflection so the pull-down
		// refresh can be called without a touch gesture.
		java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("listener");
		f.setAccessible(true);
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 l = (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) f.get(ptr);
		int before = ptr.getRefreshableView().getAdapter().getCount();
		l.onPullDownToRefresh(ptr);
		Start.idle(1500);
		// The first refresh adds the second anchor's stream as one more tile.
		assertEquals(before + 1, ptr.getRefreshableView().getAdapter().getCount());
		l.onPullDownToRefresh(ptr);
		Start.idle(1500);
		// A second refresh must not add that stream again.
		assertEquals(before + 1, ptr.getRefreshableView().getAdapter().getCount());
		assertTrue(TestSupport.shows(list, "途友" + b));
		GridView grid = (GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) list.findViewById(R.id.lv_liveradio_play)).getRefreshableView();
		grid.performItemClick(null, 1, 1);
		Activity watch = Start.next(list);
		Start.idle(3000);
		// the strip holds the anchor and the viewer once each; a volume key leaves the room open
		assertEquals(2, ((android.support.v7.widget.RecyclerView) watch.findViewById(R.id.horizontal_recycle_view)).getAdapter().getItemCount());
		// Sends a volume key to check that only other keys close the watch screen.
		watch.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		Start.idle(500);
		assertFalse(watch.isFinishing());
		// Opens the chat input before the text is set and sent.
		TestSupport.click(watch, R.id.tv_Chat);
		com.belvovel.view.RoomMessagesView mv = watch.findViewById(R.id.lvmessage);
		mv.getInputView().setText("你好主播");
		clickText(mv, "发送");
		Start.idle(1500);
		String poll = TestSupport.form("/sdk/im/poll", "user", a);
		// Polling as the anchor must return the chat text the viewer sent.
		assertTrue(poll.contains("你好主播"));
		TestSupport.clickAndWait(watch, R.id.iv_anchor_avatar);
		android.app.Dialog card = ShadowDialog.getLatestDialog();
		card.findViewById(R.id.tv_attation_btn).performClick();
		Start.idle(1500);
		// The first click follows the anchor and the button shows 已关注; the second click below
		// unfollows it.
		assertEquals("已关注", ((TextView) card.findViewById(R.id.tv_attation_btn)).getText().toString());
		card.findViewById(R.id.tv_attation_btn).performClick();
		Start.idle(1500);
		assertEquals("未关注", ((TextView) card.findViewById(R.id.tv_attation_btn)).getText().toString());
		card.dismiss();
		// gift past the balance, then after a credit
		TestSupport.click(watch, R.id.tvSendthree);
		Start.idle(500);
		android.app.Dialog gift = ShadowDialog.getLatestDialog();
		// Tile 2 is chosen and sent with a balance of 0: tlb stays 0 and no kGiftAction reaches
		// the anchor.
		gift.findViewById(R.id.rl_gift_2).performClick();
		gift.findViewById(R.id.tv_gift_send).performClick();
		Start.idle(1500);
		assertEquals("0", TestSupport.post("userView", "loginId", v).getAsJsonObject("result").get("tlb").getAsString());
		assertFalse(TestSupport.form("/sdk/im/poll", "user", a).contains("kGiftAction"));
		// After a credit of 7 the same send leaves 2, so tile 2 costs 5.
		Start.server().credit(v, 7);
		gift.findViewById(R.id.tv_gift_send).performClick();
		Start.idle(1500);
		assertEquals("2", TestSupport.post("userView", "loginId", v).getAsJsonObject("result").get("tlb").getAsString());
		// another tile takes over the choice; a deselected tile sends nothing
		gift.findViewById(R.id.rl_gift_1).performClick();
		gift.findViewById(R.id.tv_gift_send).performClick();
		Start.idle(1500);
		assertEquals("1", TestSupport.post("userView", "loginId", v).getAsJsonObject("result").get("tlb").getAsString());
		// Clicking tile 1 again deselects it, and the send leaves the balance at 1.
		gift.findViewById(R.id.rl_gift_1).performClick();
		gift.findViewById(R.id.tv_gift_send).performClick();
		Start.idle(1500);
		assertEquals("1", TestSupport.post("userView", "loginId", v).getAsJsonObject("result").get("tlb").getAsString());
		poll = TestSupport.form("/sdk/im/poll", "user", a);
		// The paid sends must have put kGiftAction messages in the anchor's queue.
		assertTrue(poll.contains("kGiftAction"));
		gift.dismiss();
		TestSupport.post("login", "loginId", a, "loginPwd", "pw");
		// The anchor ends the stream with state 0, after which the watch screen is expected to
		// move on to a finish screen.
		TestSupport.post("editStreamStatus", "state", "0", "chatroom_id", room);
		TestSupport.post("login", "loginId", v, "loginPwd", "pw");
		Start.idle(3000);
		Activity fin = Start.next(watch);
		assertNotNull(fin);
		Activity list2 = Robolectric.buildActivity(net.nordetec.tule.activity.liveradio.LiveradioActivity.class).setup().get();
		Start.idle(1500);
		// A fresh list must mark the ended stream as 已离开.
		assertTrue(TestSupport.shows(list2, "已离开"));
		((GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) list2.findViewById(R.id.lv_liveradio_play)).getRefreshableView()).performItemClick(null, 1, 1);
		Activity left = Start.next(list2);
		// Opens the player directly with intent extras given as they stand, to test the gift
		// banner outside a real broadcast.
		android.content.Intent old = new android.content.Intent().putExtra("hls_url", "rtmp://x/y").putExtra("stream_id", sid)
				.putExtra("otherchatroom_id", room).putExtra("otherUserName", "n").putExtra("otherUserIcon", "/upload/1.jpg");
		Activity other = Robolectric.buildActivity(net.nordetec.tule.activity.liveradio.PLVideoViewActivity.class, old).setup().get();
		Start.idle(1500);
		// Posting a GiftEvent on the default EventBus must show the banner for gift type 101.
		org.greenrobot.eventbus.EventBus.getDefault().post(new com.belvovel.model.GiftEvent(msg()));
		Start.idle(300);
		assertTrue(TestSupport.shows(other, "送了一辆现代"));
	}

	/**
	 * Builds a gift message with only the gift type and sender name set.
	 */
	static com.belvovel.model.MessageContent msg() {
		com.belvovel.model.MessageContent m = new com.belvovel.model.MessageContent();
		m.setGiftType("101");
		m.setGiftSenderName("某人");
		return m;
	}

	/**
	 * Walks the view tree depth first and clicks the first TextView whose text equals t, returning
	 * true; returns false when no such view exists.
	 */
	static boolean clickText(View v, String t) {
		if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) { v.performClick(); return true; }
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), t)) return true;
		return false;
	}
}
