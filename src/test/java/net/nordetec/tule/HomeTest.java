/*
 * Exercises the home tab: the banner leading to news, writing and commenting on raiders, paying
 * for a top placement, refusing an incomplete raider, building and editing road books, and the
 * offline download into the local database. Each test signs in, builds its starting activity,
 * follows clicks with Start.next and waits with Start.idle for server replies. Some steps seed
 * data directly through post as the logged-in user. The helpers addNode and myRoadBooks hold steps
 * shared by two tests, and addNode depends on order because it expects the node screen to be the
 * activity just started from its argument.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.addPhoto;
import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.pickArea;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.text;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;

import net.nordetec.tule.activity.home.AddRaiderActivity;
import net.nordetec.tule.activity.home.NewsActivity;
import net.nordetec.tule.activity.home.RaiderActivity;
import net.nordetec.tule.activity.home.RaiderCommentActivity;
import net.nordetec.tule.activity.home.RaiderDetailsActivity;
import net.nordetec.tule.activity.home.RoadBookActivity;
import net.nordetec.tule.activity.home.RoadBookAddActivity;
import net.nordetec.tule.activity.home.RoadBookDetailsActivity;
import net.nordetec.tule.activity.home.RoadBookPointAddActivity;
import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.activity.tab.PersonalCenterActivity;
import net.nordetec.tule.sqlite.DownLoadDBManager;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: banner, raiders, comments, road books with nodes, offline download. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void server() {
		Start.server();
	}

	@Test
	public void bannerOpensNewsList() throws Exception {
		loginAs("13500000001", "pass01");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Start.idle(1500);
		// The pager is looked up inside the srollImageView banner container.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
				((ViewGroup) home.findViewById(R.id.srollImageView)).findViewById(R.id.viewPager);
		// tap the banner's pages until one opens the news list
		android.content.Intent news = null;
		// Stops at the first page whose clicks start NewsActivity, or after the adapter's last
		// page.
		for (int page = 0; news == null && page < pager.getAdapter().getCount(); page++) {
			// Jumps without smooth scrolling, so a short idle is enough before its children are
			// clicked.
			pager.setCurrentItem(page, false);
			Start.idle(50);
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Every child is clicked because the pager can hold neighbouring pages as children
				// too, and which one is showing is not checked.
				pager.getChildAt(i).performClick();
			}
			// Drains every queued start, since a click on another page may open a different
			// screen; only the NewsActivity Intent is kept.
			for (android.content.Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
				if (NewsActivity.class.getName().equals(started.getComponent().getClassName())) {
					news = started;
				}
			}
		}
		Activity next = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
		Start.idle(1500);
		// More than one row is required, so the server must already hold at least one news entry.
		assertTrue(list(next, R.id.lv_mineRaider).getAdapter().getCount() > 1);
	}

	@Test
	public void raiderIsWrittenListedDetailedAndCommented() throws Exception {
		loginAs("13500000002", "pass02");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Raiders are reached from the home screen's button, not built directly.
		click(home, R.id.tv_raider);
		Activity raiders = Start.next(home);
		assertEquals(RaiderActivity.class, raiders.getClass());
		click(raiders, R.id.iv_add);
		Activity add = Start.next(raiders);
		assertEquals(AddRaiderActivity.class, add.getClass());
		Start.idle(1500);
		type(add, R.id.et_addTitle, "川西小环线");
		type(add, R.id.et_addContent, "四姑娘山到丹巴，三天两夜");
		pickArea(add, R.id.iv_addCity);
		addPhoto(add, R.id.photos_list);
		clickAndWait(add, R.id.tv_right);
		assertTrue(add.isFinishing());

		raiders = Robolectric.buildActivity(RaiderActivity.class).setup().get();
		Start.idle(1500);
		ListView rows = list(raiders, R.id.lv_raider);
		// Position 1 is the raider just written, whose title the details must show.
		rows.performItemClick(null, 1, 1);
		Activity detail = Start.next(raiders);
		assertEquals(RaiderDetailsActivity.class, detail.getClass());
		Start.idle(1500);
		assertEquals("川西小环线", text(detail, R.id.tv_detailsTitle));

		click(detail, R.id.iv_comment);
		Activity comments = Start.next(detail);
		assertEquals(RaiderCommentActivity.class, comments.getClass());
		Start.idle(1500);
		type(comments, R.id.et_comemnt, "路况怎么样？");
		clickAndWait(comments, R.id.btn_commentSend);
		ListView commentRows = list(comments, R.id.lv_raiderComment);
		// One comment sent gives a count of 2, so the adapter holds one row besides the comment.
		assertEquals(2, commentRows.getAdapter().getCount());
	}

	@Test
	public void raiderOnTopIsPaidInTlbAndListedFirst() throws Exception {
		String loginId = register("13500000015", "pass05");
		login(loginId, "pass05");
		Activity add = Robolectric.buildActivity(AddRaiderActivity.class).setup().get();
		Start.idle(1500);
		type(add, R.id.et_addTitle, "置顶的攻略");
		type(add, R.id.et_addContent, "正文");
		pickArea(add, R.id.iv_addCity);
		// Checking top makes the save cost 100 coins; this new user has none, so the first submit
		// is refused.
		click(add, R.id.cb_top);
		clickAndWait(add, R.id.tv_right);
		assertEquals("途乐币不足，置顶需要100途乐币，请充值或取消置顶", ShadowToast.getTextOfLatestToast());
		// The refused submit saves nothing, so the user's raider list on the server is empty.
		assertEquals(0, post("list", "type", "1", "dataType", "1", "loginId", loginId).getAsJsonObject("result")
				.getAsJsonArray("data").size());

		// After exactly 100 coins are credited, the same screen, with top still checked, is
		// submitted again and goes through.
		Start.server().credit(loginId, 100);
		clickAndWait(add, R.id.tv_right);
		assertTrue(add.isFinishing());
		// A later raider without top is saved, so finding the topped one at position 1 shows that
		// it is ordered before newer ones.
		post("save", "title", "后发的攻略", "content", "正文", "isTop", "0", "type", "1", "operateType", "1", "cityId", "510100");
		Activity raiders = Robolectric.buildActivity(RaiderActivity.class).setup().get();
		Start.idle(1500);
		list(raiders, R.id.lv_raider).performItemClick(null, 1, 1);
		Activity first = Start.next(raiders);
		Start.idle(1500);
		assertEquals("置顶的攻略", text(first, R.id.tv_detailsTitle));
		// deleted again, so that the other tests' raider lists start with their own
		post("save", "type", "1", "operateType", "3", "objId", first.getIntent().getStringExtra("intent_travelId"));
	}

	@Test
	public void raiderWithoutTitleIsRefused() throws Exception {
		loginAs("13500000003", "pass03");
		Activity add = Robolectric.buildActivity(AddRaiderActivity.class).setup().get();
		Start.idle(1500);
		type(add, R.id.et_addContent, "只有正文");
		pickArea(add, R.id.iv_addCity);
		click(add, R.id.tv_right);
		assertEquals("标题、城市或正文不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills and submits the node screen that from has just started. The caller must make the click
	 * that opens it first; otherwise Start.next returns some other activity and the class assert
	 * fails.
	 */
	private void addNode(Activity from, String content) {
		Activity node = Start.next(from);
		assertEquals(RoadBookPointAddActivity.class, node.getClass());
		Start.idle(1500);
		pickArea(node, R.id.iv_addCity);
		type(node, R.id.et_addContent, content);
		clickAndWait(node, R.id.tv_right);
		assertTrue(node.isFinishing());
	}

	@Test
	public void roadBookGetsTwoNodesAndIsDownloaded() throws Exception {
		loginAs("13500000004", "pass04");
		Activity books = Robolectric.buildActivity(RoadBookActivity.class).setup().get();
		Start.idle(1500);
		click(books, R.id.iv_add);
		Activity add = Start.next(books);
		assertEquals(RoadBookAddActivity.class, add.getClass());
		type(add, R.id.et_addTitle, "318国道");
		type(add, R.id.et_addTheme, "成都到拉萨");
		// Saving the book opens the node screen, which addNode then takes.
		clickAndWait(add, R.id.tv_right);
		addNode(add, "第一天：雅安");

		// my road books continue the user's latest one
		Activity mine = myRoadBooks();
		click(mine, R.id.tv_right);
		// The edit entry in the dialog opens the node screen for the user's latest road book.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_editRoadBook).performClick();
		addNode(mine, "第二天：康定");

		books = Robolectric.buildActivity(RoadBookActivity.class).setup().get();
		Start.idle(1500);
		list(books, R.id.lv_roadNote).performItemClick(null, 1, 1);
		Activity detail = Start.next(books);
		assertEquals(RoadBookDetailsActivity.class, detail.getClass());
		Start.idle(1500);
		// Two nodes give a count of 2, with no extra row in this list, unlike the raider lists.
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_roadNotePoint)).getAdapter().getCount());

		click(detail, R.id.iv_download);
		// on mobile data the app asks before it downloads
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// A longer 3000 ms wait lets the download finish before the database is read.
		Start.idle(3000);
		// The download must leave rows in the local my_raider table, and the cursor is closed
		// after counting.
		Cursor saved = DownLoadDBManager.getInstance(detail).getReadSQLiteDatabase()
				.rawQuery("select * from my_raider", null);
		assertTrue(saved.getCount() > 0);
		saved.close();
	}

	/**
	 * Opens the personal centre and from it the user's road books, returning that screen after its
	 * data has had time to load.
	 */
	private Activity myRoadBooks() {
		Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		Start.idle(1500);
		click(center, R.id.rl_myRoadBook);
		Activity mine = Start.next(center);
		Start.idle(1500);
		return mine;
	}

	@Test
	public void roadBookNodeIsEdited() throws Exception {
		loginAs("13500000005", "pass05");
		// Type 2 saves a road book instead of a raider, and the returned travelId keys the node
		// saved next.
		String travelId = post("save", "title", "滇藏线", "content", "大理到拉萨", "isTop", "0", "type", "2", "operateType", "1")
				.getAsJsonObject("result").get("travelId").getAsString();
		post("lsnodesave", "travelId", travelId, "content", "第一天：大理", "cityId", "510100", "isTop", "0", "operateType", "1");
		Activity mine = myRoadBooks();
		// Position 1 in the user's list is the seeded book.
		list(mine, R.id.lv_mineRaider).performItemClick(null, 1, 1);
		Activity book = Start.next(mine);
		Start.idle(1500);
		((ListView) book.findViewById(R.id.lv_roadNotePoint)).performItemClick(null, 0, 0);
		// Position 0 in the node list, clicked above, is the single seeded node; this opens its
		// screen.
		Activity node = Start.next(book);
		Start.idle(1500);
		// The edit button opens the same add screen used to create nodes.
		click(node, R.id.iv_editPublish);
		Activity edit = Start.next(node);
		assertEquals(RoadBookPointAddActivity.class, edit.getClass());
		Start.idle(1500);
		type(edit, R.id.et_addContent, "第一天：大理古城");
		clickAndWait(edit, R.id.tv_right);
		assertTrue(edit.isFinishing());
		// lsdetail returns the book's nodes under travel, and the first must carry the edited
		// text.
		assertEquals("第一天：大理古城", post("lsdetail", "travelId", travelId).getAsJsonObject("result")
				.getAsJsonArray("travel").get(0).getAsJsonObject().get("content").getAsString());
	}
}
