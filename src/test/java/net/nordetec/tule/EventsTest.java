/*
 * Drives the event, merchant, used-goods, SOS, search and news screens under Robolectric against
 * the server that Start.server() provides, and checks both what the screens show and what direct
 * server posts return. Each test logs in with its own phone number, builds an activity, fills its
 * form through the TestSupport helpers and submits with clickAndWait. It then rebuilds the list
 * activity so the new row is loaded again. Start.next(activity) yields the screen that the last
 * click opened. Start.idle pauses follow each step that loads data, so the assertions after them
 * read the loaded result.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.addPhoto;
import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.confirm;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.pickArea;
import static net.nordetec.tule.TestSupport.pickCode;
import static net.nordetec.tule.TestSupport.pickDate;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.text;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import net.nordetec.tule.activity.GlobalSearchActivity;
import net.nordetec.tule.activity.home.EmergencyRescueActivity;
import net.nordetec.tule.activity.home.EventActivity;
import net.nordetec.tule.activity.home.EventAddActivity;
import net.nordetec.tule.activity.home.EventDetailsActivity;
import net.nordetec.tule.activity.home.MerchantActivity;
import net.nordetec.tule.activity.home.MerchantAddActivity;
import net.nordetec.tule.activity.home.RaiderCommentActivity;
import net.nordetec.tule.activity.home.RaiderDetailsActivity;
import net.nordetec.tule.activity.home.TuledynamicActivity;
import net.nordetec.tule.activity.home.UsedPlatformActivity;
import net.nordetec.tule.activity.home.UsedPlatformAddActivity;
import net.nordetec.tule.activity.home.UsedPlatformDetailsActivity;
import net.nordetec.tule.activity.tab.tuledynamic.SignupActivity;
import net.nordetec.tule.activity.tab.tuledynamic.SignupSuccessActivity;
import net.nordetec.tule.activity.web.CommonWebUI;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events, merchants, emergency SOS and the global search. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Runs before every test, so each test can later reach the same server through Start.server()
	 * to approve a user or credit a balance.
	 */
	@Before
	public void server() {
		Start.server();
	}

	@Test
	public void verifiedUserPublishesEventAndAnotherJoins() throws Exception {
		// register returns the loginId that every later call uses. approveAuth makes the organiser
		// verified; without it the add button only shows the no-vip toast checked in the next
		// test.
		String organiser = register("13400000001", "pass01");
		Start.server().approveAuth(organiser);
		login(organiser, "pass01");
		Activity events = Robolectric.buildActivity(EventActivity.class).setup().get();
		click(events, R.id.iv_add);
		Activity add = Start.next(events);
		assertEquals(EventAddActivity.class, add.getClass());
		// The form is given time to load before it is filled, so the area, date and code pickers
		// have their data.
		Start.idle(1500);
		type(add, R.id.et_addTitle, "周末草原自驾");
		pickArea(add, R.id.iv_addCity);
		pickDate(add, R.id.et_eventAddStartDate, LocalDate.now().plusDays(3));
		pickDate(add, R.id.et_eventAddEndDate, LocalDate.now().plusDays(5));
		type(add, R.id.et_eventAddCost, "300");
		// The participant count is chosen from a code picker rather than typed.
		pickCode(add, R.id.et_eventAddCount);
		type(add, R.id.et_addContent, "集合地点：成都北门");
		addPhoto(add, R.id.photos_list);
		// clickAndWait submits and waits for the reply; the form finishing is the only sign here
		// that the save succeeded.
		clickAndWait(add, R.id.tv_right);
		assertTrue(add.isFinishing());

		String joiner = register("13400000002", "pass02");
		login(joiner, "pass02");
		// A fresh EventActivity is built as the joiner so the list is loaded again and includes
		// the event just published.
		events = Robolectric.buildActivity(EventActivity.class).setup().get();
		Start.idle(1500);
		// Position 0 is taken by the list header, so 1 is the first event.
		list(events, R.id.lv_event).performItemClick(null, 1, 1);
		Activity detail = Start.next(events);
		assertEquals(EventDetailsActivity.class, detail.getClass());
		Start.idle(1500);
		click(detail, R.id.tv_eventDetailsIJoin);
		// Accepts the dialog that asks the joiner to confirm joining.
		confirm();

		// The details screen is rebuilt from the same intent, so the join count is read from a
		// fresh load and not from the screen that sent the join.
		detail = Robolectric.buildActivity(EventDetailsActivity.class, detail.getIntent()).setup().get();
		Start.idle(1500);
		assertEquals("1", text(detail, R.id.tv_detailsJoinCount));
		// Cross-checks the server: activityDetail is posted with the intent_travelId the details
		// screen was opened with, and the first enrollee must be the joiner.
		assertEquals(joiner, post("activityDetail", "activityId", detail.getIntent().getStringExtra("intent_travelId"))
				.getAsJsonObject("result").getAsJsonObject("data").getAsJsonArray("enrollUsers").get(0)
				.getAsJsonObject().get("loginId").getAsString());
		// the downloaded copy keeps the event's own enrollee
		click(detail, R.id.iv_download);
		confirm();
		Start.idle(2000);
		// Reads back the first event from the local SQLite store, with the query arguments as they
		// stand.
		net.nordetec.tule.model.EventM saved = net.nordetec.tule.sqlite.ILocalSqliteManager.getInstance(true).queryEvent(5, 1).get(0);
		assertEquals(joiner, saved.getEnrollUsers().get(0).getLoginId());

		// an event that is gone: its buttons do nothing
		Activity gone = Robolectric.buildActivity(EventDetailsActivity.class, new android.content.Intent().putExtra("intent_travelId", "none")).setup().get();
		// The id "none" matches no event; after its load, the contact and comment clicks must not
		// throw, and nothing else is asserted.
		Start.idle(1500);
		click(gone, R.id.tv_eventDetailsContact);
		click(gone, R.id.iv_comment);
	}

	@Test
	public void unverifiedUserMayNotPublishEventOrSendSos() throws Exception {
		// loginAs without approveAuth leaves this user unverified, which is what both refusals
		// below depend on.
		loginAs("13400000003", "pass03");
		Activity events = Robolectric.buildActivity(EventActivity.class).setup().get();
		click(events, R.id.iv_add);
		// The event refusal is compared with a string resource, while the SOS refusal below is
		// compared with a literal.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_vip_add_event_tip),
				ShadowToast.getTextOfLatestToast());

		Activity sos = Robolectric.buildActivity(EmergencyRescueActivity.class).setup().get();
		click(sos, R.id.btn_emergencySend);
		assertEquals("此项服务仅为途乐实名认证会员提供，相关费用由用户自理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void merchantAddedWithPhotoShowsInList() throws Exception {
		loginAs("13400000004", "pass04");
		Activity merchants = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		Start.idle(1500);
		click(merchants, R.id.iv_add);
		Activity add = Start.next(merchants);
		assertEquals(MerchantAddActivity.class, add.getClass());
		Start.idle(1500);
		type(add, R.id.et_addTitle, "老张汽修");
		// The merchant type comes from a code picker.
		pickCode(add, R.id.tv_merchantType);
		pickArea(add, R.id.iv_addCity);
		type(add, R.id.et_address, "人民南路1号");
		type(add, R.id.et_addPhone, "02888888888");
		type(add, R.id.et_addContent, "二十年老店");
		// the first photo is the merchant's icon, the others its pictures
		addPhoto(add, R.id.photos_list);
		addPhoto(add, R.id.photos_list);
		// The form closing after submit means the merchant with its two photos was accepted.
		clickAndWait(add, R.id.tv_right);
		assertTrue(add.isFinishing());

		// Rebuilding the list makes it load again with the new merchant.
		merchants = Robolectric.buildActivity(MerchantActivity.class).setup().get();
		Start.idle(1500);
		ListView rows = list(merchants, R.id.lv_merchant);
		// A count of 2 is one header row plus the one merchant saved above.
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		Activity detail = Start.next(merchants);
		Start.idle(1500);
		// The details screen must show the name typed on the form.
		assertEquals("老张汽修", text(detail, R.id.tv_detailsMerchantName));
	}

	@Test
	public void searchFindsSavedRaiderByWordOfItsTitle() throws Exception {
		loginAs("13400000005", "pass05");
		// Saves a raider straight through the server with the fields as they stand, so only the
		// search screen is exercised here.
		post("save", "title", "稻城亚丁秋色", "content", "十月最美", "isTop", "0", "type", "1", "operateType", "1", "cityId", "510100");
		Activity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
		// Restricts the search to raiders before the word is typed.
		click(search, R.id.rb_selectRaider);
		// "亚丁" is only part of the title, so the search must match within titles, not whole
		// titles.
		type(search, R.id.et_searchContent, "亚丁");
		Start.idle(1500);
		ListView rows = list(search, R.id.lv_globalSearchTripNote);
		// A count of 2 is the header plus the single matching raider.
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		assertEquals(RaiderDetailsActivity.class, Start.next(search).getClass());
	}

	@Test
	public void itemSoldWithPhotoShowsInUsedGoods() throws Exception {
		loginAs("13400000006", "pass06");
		Activity goods = Robolectric.buildActivity(UsedPlatformActivity.class).setup().get();
		// Any logged-in user can open the sell form here; no verification step is taken.
		click(goods, R.id.iv_add);
		Activity sell = Start.next(goods);
		assertEquals(UsedPlatformAddActivity.class, sell.getClass());
		Start.idle(1500);
		type(sell, R.id.et_addTitle, "九成新车载冰箱");
		type(sell, R.id.et_detailsName, "车载冰箱");
		pickCode(sell, R.id.tv_detailsType);
		type(sell, R.id.et_detailsFineness, "九成新");
		type(sell, R.id.et_detailsPrice, "260");
		pickArea(sell, R.id.iv_addCity);
		type(sell, R.id.et_detailsAddress, "高新区天府三街");
		type(sell, R.id.et_addContent, "只用过一次");
		addPhoto(sell, R.id.photos_list);
		clickAndWait(sell, R.id.tv_right);
		// The sell form finishing means the listing was saved.
		assertTrue(sell.isFinishing());

		goods = Robolectric.buildActivity(UsedPlatformActivity.class).setup().get();
		Start.idle(1500);
		// Position 1 is the first listing after the header.
		list(goods, R.id.lv_usedPlatform).performItemClick(null, 1, 1);
		Activity detail = Start.next(goods);
		assertEquals(UsedPlatformDetailsActivity.class, detail.getClass());
		Start.idle(1500);
		assertEquals("九成新车载冰箱", text(detail, R.id.tv_detailsTitle));
		// the listing keeps the city picked on the form (北京, not the seller's 成都), and the place filter narrows to it
		pickPlace(goods, 0);
		// Province index 0 with its first city keeps the listing visible, since the listing keeps
		// the city chosen on the form.
		assertTrue(TestSupport.shows(goods, "九成新车载冰箱"));
		pickPlace(goods, 1);
		// Province index 1 filters the listing out of the list.
		assertFalse(TestSupport.shows(goods, "九成新车载冰箱"));
	}

	/**
	 * Opens the place filter on the given screen and clicks the province at the given index, then
	 * the first city of that province, in the popup that the click opened.
	 */
	private static void pickPlace(Activity screen, int province) {
		click(screen, R.id.cb_place);
		Start.idle(1500);
		// The filter is shown in a popup window, so its lists are found through the latest popup
		// window and not through the activity.
		android.view.View popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int id : new int[] { R.id.lv_province, R.id.lv_city }) {
			ListView rows = popup.findViewById(id);
			int at = id == R.id.lv_province ? province : 0;
			// A real row view from the adapter is passed in, so an item listener that reads the
			// clicked view gets one, unlike the null passed elsewhere.
			rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		}
		Start.idle(1500);
	}

	@Test
	public void verifiedUserSendsSos() throws Exception {
		String loginId = register("13400000007", "pass07");
		// Only after approveAuth does the SOS button send instead of showing the refusal toast.
		Start.server().approveAuth(loginId);
		login(loginId, "pass07");
		Activity sos = Robolectric.buildActivity(EmergencyRescueActivity.class).setup().get();
		clickAndWait(sos, R.id.btn_emergencySend);
		assertEquals("求救发送成功，等待营救...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dynamicsListNewsAndOpenThePage() throws Exception {
		loginAs("13400000008", "pass08");
		Activity dynamics = Robolectric.buildActivity(TuledynamicActivity.class).setup().get();
		Start.idle(1500);
		ListView rows = list(dynamics, R.id.lv_tuledynamic);
		// More than one row means at least one news item past the header.
		assertTrue(rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 1, 1);
		// Opening a news item shows it in CommonWebUI.
		assertEquals(CommonWebUI.class, Start.next(dynamics).getClass());
	}

	@Test
	public void newsPageTakesAComment() throws Exception {
		loginAs("13400000009", "pass09");
		Activity dynamics = Robolectric.buildActivity(TuledynamicActivity.class).setup().get();
		Start.idle(1500);
		list(dynamics, R.id.lv_tuledynamic).performItemClick(null, 1, 1);
		Activity page = Start.next(dynamics);
		// The comment icon on the news page opens the comment screen for that item.
		click(page, R.id.iv_comment);
		Activity comments = Start.next(page);
		assertEquals(RaiderCommentActivity.class, comments.getClass());
		Start.idle(1500);
		type(comments, R.id.et_comemnt, "消息很及时");
		clickAndWait(comments, R.id.btn_commentSend);
		// The sent comment must show in the comment list, which then holds 2 rows.
		assertEquals(2, list(comments, R.id.lv_raiderComment).getAdapter().getCount());
	}

	@Test
	public void signUpFromTheDynamicsPageIsStored() throws Exception {
		String loginId = register("13400000010", "pass10");
		login(loginId, "pass10");
		Activity dynamics = Robolectric.buildActivity(TuledynamicActivity.class).setup().get();
		// The iv_guan button opens the page that holds the sign-up link.
		click(dynamics, R.id.iv_guan);
		Activity page = Start.next(dynamics);
		click(page, R.id.tv_signup);
		Activity signup = Start.next(page);
		assertEquals(SignupActivity.class, signup.getClass());
		type(signup, R.id.et_sign_name, "王小明");
		type(signup, R.id.et_sign_age, "30");
		type(signup, R.id.et_sign_city, "成都");
		type(signup, R.id.et_sign_phone, "13400000010");
		type(signup, R.id.et_sign_healthy, "身体健康");
		clickAndWait(signup, R.id.bt_sigunp);
		assertEquals(SignupSuccessActivity.class, Start.next(signup).getClass());
		// The sign-up is read back through the car rental list for this loginId; the name lands in
		// title and the health note in carType.
		JsonObject stored = post("listCarRent", "loginId", loginId).getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("王小明", stored.get("title").getAsString());
		assertEquals("身体健康", stored.get("carType").getAsString());
		// deleted again, so that the car news tests' rental lists hold only their own
		post("saveCarRent", "type", "3", "rentId", stored.get("rentId").getAsString());
	}
}
