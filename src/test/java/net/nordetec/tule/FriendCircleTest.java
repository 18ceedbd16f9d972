/*
 * Covers posting to the friend circle, likes on a post, following another user and the main
 * screen's friends-only filter, mostly through the UI with post calls that seed or check server
 * data. The photo test works through the album picker by hand. It captures the pick Intent, writes
 * JPEGs into Config.CAMERA_IMG_PATH, builds the album activity itself and hands its result back to
 * the publish screen through the shadow. The find helper locates widgets by class where no id is
 * used. Users switch by login or by post("login"), and each call acts as whoever logged in last.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.text;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.nordetec.tule.activity.home.PublishDynamicActivity;
import net.nordetec.tule.activity.tab.FriendActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.activity.tab.personal.MineFocusFansDetailsActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pickPhoto.config.Config;

/** The friend circle, another user's centre and follows. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

	@Before
	public void server() {
		Start.server();
	}

	/**
	 * Depth-first search that returns the first view, in child order, that is an instance of type,
	 * the starting view included; it returns null when nothing matches. For the album's decor
	 * view, the first GridView found is returned even if others follow it.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Views that are not groups skip the loop, which ends the recursion at leaves.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void postWithTwoAlbumPhotosShowsInFeedAndIsLiked() throws Exception {
		login(register("12700000001", "pass01"), "pass01");
		Activity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		type(publish, R.id.et_tittle, "周末去郊游");
		// The photo strip is the first child of photos_list, and its last child is clicked, which
		// leads to the popup with the pick-photo button.
		ViewGroup strip = (ViewGroup) ((ViewGroup) publish.findViewById(R.id.photos_list)).getChildAt(0);
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(publish);
		// The album Intent is taken from the shadow instead of being launched, so the test can
		// build the album itself and answer later with receiveResult.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The folder is created first, since FileOutputStream fails when the directory is missing.
		new File(Config.CAMERA_IMG_PATH).mkdirs();
		// Writes three 60×60 JPEGs at quality 90, named p0 to p2, before the album is built, so
		// they exist when it sets up.
		for (int i = 0; i < 3; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(Config.CAMERA_IMG_PATH, "p" + i + ".jpg"))) {
				Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		Activity album = Robolectric.buildActivity(pickPhoto.AlbumActivity.class, pick.intent).setup().get();
		GridView grid = find(album.getWindow().getDecorView(), GridView.class);
		// Grid positions 0 and 2 are picked, two photos out of the three, which the server later
		// reports as two userImgs.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		// The first Button in the album's window confirms the choice, and its result Intent is
		// passed back as RESULT_OK.
		find(album.getWindow().getDecorView(), Button.class).performClick();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		Start.idle(300);
		clickAndWait(publish, R.id.tv_right_publish);
		assertTrue(publish.isFinishing());

		Activity feed = Robolectric.buildActivity(FriendActivity.class).setup().get();
		Start.idle(1500);
		ListView rows = list(feed, R.id.lv_friend);
		// The row at position 1 is rendered straight from the adapter and kept, so its like views
		// can be clicked and read after each toggle.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("周末去郊游", ((TextView) row.findViewById(R.id.tv_friend_context)).getText().toString());
		// The first entry that querySwamlaps returns with these parameters must carry exactly the
		// two picked photos.
		assertEquals(2, post("querySwamlaps", "type", "1", "currentTime", "9999", "currentPage", "1", "pageSize", "3", "cityId", "")
				.getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("userImgs").size());
		// The like control toggles: one tap shows (1), and a second brings it back to (0).
		row.findViewById(R.id.rl_friend_like).performClick();
		Start.idle(1500);
		assertEquals("(1)", ((TextView) row.findViewById(R.id.tv_friend_like)).getText().toString());
		row.findViewById(R.id.rl_friend_like).performClick();
		Start.idle(1500);
		assertEquals("(0)", ((TextView) row.findViewById(R.id.tv_friend_like)).getText().toString());
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		login(register("12700000002", "pass02"), "pass02");
		Activity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		// Submitting with no text must leave the screen open and show the missing-body toast.
		clickAndWait(publish, R.id.tv_right_publish);
		assertTrue(!publish.isFinishing());
		assertEquals("请填入正文", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followPutsUserInFollowsAndFollowerInFans() throws Exception {
		// a is the user who is followed and b the follower; the centre is opened as b with a's
		// login id under intent_logineId.
		String a = register("12700000003", "pass03");
		String b = register("12700000004", "pass04");
		login(b, "pass04");
		Activity centre = Robolectric.buildActivity(PersonalTwoCenterActivity.class,
				new Intent().putExtra("intent_logineId", a)).setup().get();
		Start.idle(1500);
		// Names show as a fixed prefix plus the login id.
		assertEquals("途友" + a, text(centre, R.id.tv_detailsTitle));
		clickAndWait(centre, R.id.tv_concern);
		assertEquals("已关注", text(centre, R.id.tv_concern));
		// Type "1" lists the users one follows, while type "2", used below as a, lists fans.
		Activity follows = Robolectric.buildActivity(MineFocusFansDetailsActivity.class, new Intent().putExtra("type", "1")).setup().get();
		Start.idle(1500);
		assertTrue(TestSupport.shows(follows, "途友" + a));

		login(a, "pass03");
		Activity fans = Robolectric.buildActivity(MineFocusFansDetailsActivity.class, new Intent().putExtra("type", "2")).setup().get();
		Start.idle(1500);
		assertTrue(TestSupport.shows(fans, "途友" + b));
	}

	@Test
	public void mainScreenFilterShowsOnlyFriendsPosts() throws Exception {
		String me = register("12700000005", "pass05");
		String friend = register("12700000006", "pass06");
		String stranger = register("12700000007", "pass07");
		post("login", "loginId", stranger, "loginPwd", "pass07");
		// Each post acts as whoever last logged in through post, so the stranger and the friend
		// each publish their own post.
		post("operateSwamlaps", "message", "路人的动态", "operateType", "1");
		post("login", "loginId", friend, "loginPwd", "pass06");
		post("operateSwamlaps", "message", "好友的动态", "operateType", "1");
		// The apply is sent while still logged in as friend and is confirmed by me after logging
		// in.
		String applyId = post("addFriendApply", "loginId", me).getAsJsonObject("result").get("applyId").getAsString();
		login(me, "pass05");
		post("confirmAddFriend", "applyId", applyId, "decision", "1");

		Activity feed = Robolectric.buildActivity(FriendActivity.class).setup().get();
		// Both screens are built: the feed holds the posts, and the sort button lives on
		// MainActivity.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle(1500);
		assertTrue(TestSupport.shows(feed, "路人的动态"));
		// The sort button stays hidden until the friend tab is chosen by its tag.
		assertEquals(View.GONE, main.findViewById(R.id.tv_friendSort).getVisibility());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("friend");
		click(main, R.id.tv_friendSort);
		Start.idle(200);
		// The main screen's button opens the feed's sort panel, so a click on one activity changes
		// a view in the other.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.rl_friend_sort).getVisibility());
		clickAndWait(feed, R.id.btn_friend_friend);
		// btn_friend_friend keeps only friends' posts: the friend's post is shown and the
		// stranger's is not.
		assertTrue(TestSupport.shows(feed, "好友的动态"));
		assertFalse(TestSupport.shows(feed, "路人的动态"));
		click(main, R.id.tv_friendSort);
		Start.idle(200);
		// A second tap on the sort button still leaves the panel visible.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.rl_friend_sort).getVisibility());
	}
}
