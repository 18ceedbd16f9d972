/*
 * Robolectric tests of the contacts screens: creating a group and accepting an applicant, refusing
 * a nameless group, two-way friendship after a confirmed application, the contacts tab entries,
 * and paging recommended contacts. The recommended contacts come from a fake address book
 * provider. The tests mix UI steps with direct server requests through TestSupport.post. Each post
 * series starts with a "login" post for the account that should make the following requests.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.pickArea;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.nordetec.tule.activity.tab.ContactsActivity;
import net.nordetec.tule.activity.tab.contacts.GroupAddActivity;
import net.nordetec.tule.activity.tab.contacts.GroupDetailsActivity;
import net.nordetec.tule.activity.tab.contacts.GroupListActivity;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contacts: friends and groups. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Before
	public void server() {
		Start.server();
	}

	/**
	 * Fills the group form and submits it; the returned screen is finishing only if the group was
	 * accepted.
	 */
	private Activity addGroup(String name) throws Exception {
		Activity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Start.idle(1000);
		click(groups, R.id.tv_right);
		Activity add = Start.next(groups);
		assertEquals(GroupAddActivity.class, add.getClass());
		Start.idle(1500);
		type(add, R.id.et_addTitle, name);
		pickArea(add, R.id.iv_addCity);
		type(add, R.id.et_addContent, "周末一起出发");
		TestSupport.pickPicture(add, R.id.iv_addImage);
		clickAndWait(add, R.id.tv_right);
		return add;
	}

	@Test
	public void createdGroupShowsInMyGroupsAndAcceptedApplicantIsMember() throws Exception {
		String owner = register("12900000001", "pass01");
		login(owner, "pass01");
		assertTrue(addGroup("川西自驾群").isFinishing());
		Activity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Start.idle(1500);
		ListView rows = list(groups, R.id.lv_group);
		// After the group is created the list must hold 2 items; position 1 is then clicked.
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		// Captures the details intent instead of running it, so it can be rebuilt after switching
		// to the applicant's login.
		Intent details = shadowOf(groups).getNextStartedActivity();

		String applicant = register("12900000002", "pass02");
		login(applicant, "pass02");
		Activity group = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
		Start.idle(1500);
		// Opens the screen's popup window and clicks its tv_itemFour entry as the applicant.
		click(group, R.id.iv_rightImageTwo);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_itemFour).performClick();
		Start.idle(1500);

		// The group id comes from the "Group" serializable extra of the captured details intent.
		String rlGroupId = ((net.nordetec.tule.model.contact.Group) details.getSerializableExtra("Group")).getRlGroupId();
		post("login", "loginId", owner, "loginPwd", "pass01");
		// As the owner, the operateGroup request naming the applicant must return resultType "1".
		assertEquals("1", post("operateGroup", "type", "1", "rlGroupId", rlGroupId, "voipAccount", applicant,
				"confirm", "0").get("resultType").getAsString());
		// viewGroup is given the group id without its first character.
		JsonObject viewed = post("viewGroup", "groupId", rlGroupId.substring(1)).getAsJsonObject("result");
		assertEquals(2, viewed.getAsJsonArray("groupUser").size());
		// The group must now list 2 users, with the applicant second.
		assertEquals(applicant, viewed.getAsJsonArray("groupUser").get(1).getAsJsonObject().get("loginId").getAsString());
	}

	@Test
	public void groupWithoutNameIsRefused() throws Exception {
		login(register("12900000003", "pass03"), "pass03");
		assertTrue(!addGroup("").isFinishing());
		assertEquals("请填入名称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmedFriendApplicationListsEachInTheOthersFriends() throws Exception {
		String first = register("12900000004", "pass04");
		String second = register("12900000005", "pass05");
		post("login", "loginId", first, "loginPwd", "pass04");
		// The first account applies to add the second; the second then confirms with decision "1".
		String applyId = post("addFriendApply", "loginId", second).getAsJsonObject("result").get("applyId").getAsString();
		post("login", "loginId", second, "loginPwd", "pass05");
		post("confirmAddFriend", "applyId", applyId, "decision", "1");

		login(first, "pass04");
		Activity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		Start.idle(1500);
		// Each account's contacts must show the other as "途友" followed by that account's login id.
		assertTrue(TestSupport.shows(contacts, "途友" + second));
		login(second, "pass05");
		contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		Start.idle(1500);
		assertTrue(TestSupport.shows(contacts, "途友" + first));
	}
	@Test
	public void contactsTabEntriesShowTheirWordsAndOpenTheirScreens() throws Exception {
		login(register("12900000006", "pass06"), "pass06");
		Activity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		Start.idle(1000);
		// The three arrays are index-aligned: entry i must show words[i] and start screens[i].
		int[] entries = { R.id.tv_groups, R.id.tv_districts, R.id.tv_recommend, R.id.tv_nearby, R.id.rl_officialService };
		String[] words = { "群组", "我的组织", "推荐好友", "附近的人", "途乐客服" };
		Class<?>[] screens = { GroupListActivity.class, net.nordetec.tule.activity.tab.contacts.CommunityListActivity.class,
				net.nordetec.tule.activity.tab.contacts.RecommendListActivity.class,
				net.nordetec.tule.activity.tab.contacts.NearbyListActivity.class,
				net.nordetec.tule.activity.tab.message.IMChatMessageActivity.class };
		for (int i = 0; i < entries.length; i++) {
			android.view.View entry = contacts.findViewById(entries[i]);
			// An entry counts only if it is shown and laid out with a nonzero width and height.
			assertTrue(words[i], entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
			StringBuilder shown = new StringBuilder();
			Start.texts(entry, shown);
			assertTrue(shown.toString(), shown.indexOf(words[i]) >= 0);
			entry.performClick();
			// Compares the class name of the next started activity, so the screens are checked
			// without being built.
			assertEquals(screens[i].getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The device's address book: the numbers a test gives it. */
	public static class AddressBook extends android.content.ContentProvider {
		/**
		 * Static, so a test sets the numbers before the provider is queried; the empty default
		 * yields no rows.
		 */
		static String[] numbers = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a cursor with the caller's projection and one row per number, the number in
			// the first column.
			android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
			for (String number : numbers) {
				rows.addRow(new Object[] { number });
			}
			return rows;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void recommendedContactsLoadPageByPage() throws Exception {
		AddressBook.numbers = new String[] { "12900000011", "12900000012", "12900000013", "12900000014", "12900000015" };
		String last = null;
		// Registers every address book number as an account; last keeps the login id of the final
		// one.
		for (String phone : AddressBook.numbers) {
			last = register(phone, "pw");
		}
		// Registering under the contacts authority routes the app's address book queries to
		// AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
		login(register("12900000016", "pw"), "pw");
		Activity recommend = Robolectric.buildActivity(net.nordetec.tule.activity.tab.contacts.RecommendListActivity.class).setup().get();
		Start.idle(1500);
		assertTrue(TestSupport.shows(recommend, "途友" + last));
		com.handmark.pulltorefresh.library.PullToRefreshListView rows = recommend.findViewById(R.id.lv_recommend);
		int firstPage = rows.getRefreshableView().getAdapter().getCount();
		// Reads the private listener field by reflection so the test can fire a pull-up load
		// directly.
		java.lang.reflect.Field listener = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) listener.get(rows)).onPullUpToRefresh(rows);
		Start.idle(1500);
		// five contacts fill page 1; page 2 adds none of them again
		assertEquals(firstPage, rows.getRefreshableView().getAdapter().getCount());
	}
}
