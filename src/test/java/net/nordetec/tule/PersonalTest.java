/*
 * Robolectric tests walk the personal centre against the server from the @Before method. center()
 * builds and waits for the centre, and tests follow its links with Start.next or rebuild screens
 * from captured intents to force a reload. Raiders and profile data are set up and checked with
 * direct post requests, while the blacklist is checked in the local SQLite table.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.confirm;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import net.nordetec.tule.activity.home.RaiderDetailsActivity;
import net.nordetec.tule.activity.tab.PersonalCenterActivity;
import net.nordetec.tule.activity.tab.personal.MineAppealActivity;
import net.nordetec.tule.activity.tab.personal.MineDownLoadOrCollectListActivity;
import net.nordetec.tule.activity.tab.personal.MinePublishOrCollectListActivity;
import net.nordetec.tule.activity.tab.personal.OtherPersonalReportBlackActivity;
import net.nordetec.tule.activity.tab.personal.PersonalCenterDetailsActivity;
import net.nordetec.tule.activity.tab.personal.PersonalCenterDetailsEditActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.activity.tab.personal.MineRaiderDetailsActivity;
import net.nordetec.tule.activity.tab.personal.PersonalVipCenterActivity;
import net.nordetec.tule.sqlite.DownLoadDBManager;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: my raiders, my downloads, appeal, VIP. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	@Before
	public void server() {
		// Runs before every test.
		Start.server();
	}

	private Activity center() {
		Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		Start.idle(1500);
		return center;
	}

	@Test
	public void myRaiderIsListedAndDeletedThere() throws Exception {
		loginAs("13000000001", "pass01");
		post("save", "title", "我的第一篇攻略", "content", "正文", "isTop", "0", "type", "1", "operateType", "1", "cityId", "510100");
		Activity center = center();
		click(center, R.id.rl_myRaider);
		Activity mine = Start.next(center);
		assertEquals(MinePublishOrCollectListActivity.class, mine.getClass());
		Start.idle(1500);
		assertEquals(2, list(mine, R.id.lv_mineRaider).getAdapter().getCount());
		list(mine, R.id.lv_mineRaider).performItemClick(null, 1, 1);
		Activity detail = Start.next(mine);
		assertEquals(MineRaiderDetailsActivity.class, detail.getClass());
		Start.idle(1500);
		clickAndWait(detail, R.id.iv_deletePublish);
		// A successful delete finishes the detail screen.
		assertTrue(detail.isFinishing());

		// The list is rebuilt from its own intent so that it loads the data again after the
		// delete.
		mine = Robolectric.buildActivity(MinePublishOrCollectListActivity.class, mine.getIntent()).setup().get();
		Start.idle(1500);
		assertEquals(1, list(mine, R.id.lv_mineRaider).getAdapter().getCount());
	}

	@Test
	public void myCarNewsKeepsItsRentalAndServiceSwitchOnReturn() throws Exception {
		loginAs("13000000009", "pass09");
		Activity center = center();
		click(center, R.id.rl_myCarNews);
		// This link starts its activity through the application, so the intent is taken from the
		// application's shadow rather than from Start.next.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<MinePublishOrCollectListActivity> mine =
				Robolectric.buildActivity(MinePublishOrCollectListActivity.class, open).setup();
		Start.idle(1500);
		// A pause and resume must leave the rental and service radio group visible.
		mine.pause().resume();
		Start.idle(1500);
		assertEquals(View.VISIBLE, mine.get().findViewById(R.id.rgp_mineCarNews).getVisibility());
	}

	@Test
	public void downloadShowsUnderMyDownloads() throws Exception {
		loginAs("13000000002", "pass02");
		String travelId = post("save", "title", "下载用攻略", "content", "正文", "isTop", "0", "type", "1", "operateType", "1",
				"cityId", "510100").getAsJsonObject("result").get("travelId").getAsString();
		Activity detail = Robolectric.buildActivity(RaiderDetailsActivity.class,
				new Intent().putExtra("intent_travelId", travelId)).setup().get();
		Start.idle(1500);
		click(detail, R.id.iv_download);
		// The download asks for confirmation before it starts.
		confirm();
		Start.idle(2000);

		Activity center = center();
		click(center, R.id.ll_myDownload);
		Activity downloads = Start.next(center);
		assertEquals(MineDownLoadOrCollectListActivity.class, downloads.getClass());
		click(downloads, R.id.rl_myRaider);
		Activity mine = Start.next(downloads);
		Start.idle(1500);
		// 2 rows for one downloaded raider, the same one-extra-row count seen in the raider list
		// above.
		assertEquals(2, list(mine, R.id.lv_mineRaider).getAdapter().getCount());
	}

	@Test
	public void appealWithBadEmailIsRefused() throws Exception {
		loginAs("13000000003", "pass03");
		Activity appeal = Robolectric.buildActivity(MineAppealActivity.class).setup().get();
		type(appeal, R.id.et_addTitle, "账号申诉");
		type(appeal, R.id.et_addTel, "13000000003");
		type(appeal, R.id.et_addEmail, "not-an-email");
		type(appeal, R.id.et_addContent, "我的账号被误封");
		click(appeal, R.id.tv_right);
		// The email check fails on the click itself, before any wait or server request.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openingVipIsAnsweredUnpaid() throws Exception {
		loginAs("13000000004", "pass04");
		Activity center = center();
		click(center, R.id.rl_center_vip);
		Activity vip = Start.next(center);
		assertEquals(PersonalVipCenterActivity.class, vip.getClass());
		clickAndWait(vip, R.id.rl_vip_month);
		// A new account has no balance, so opening a monthly VIP is refused, and vipLevel stays an
		// empty string on the server.
		confirm();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("途乐币余额不足"));
		assertEquals("", post("userView", "loginId", MyApplication.getInstance().getUserInfo().getLoginId())
				.getAsJsonObject("result").get("vipLevel").getAsString());
	}

	@Test
	public void changedAvatarAndProfessionShowAfterReload() throws Exception {
		loginAs("13000000005", "pass05");
		String loginId = MyApplication.getInstance().getUserInfo().getLoginId();
		String oldIcon = post("userView", "loginId", loginId).getAsJsonObject("result").get("userIcon").getAsString();
		org.robolectric.android.controller.ActivityController<PersonalCenterActivity> centre =
				Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		Activity center = centre.get();
		Start.idle(1500);

		Activity edit = openEdit(center);
		click(edit, R.id.rb_sex_man);
		// The profession picked here is expected to show as 学生 on the centre after it resumes.
		TestSupport.pickCode(edit, R.id.et_detailsOccupation);
		TestSupport.addPhoto(edit, R.id.myhsv_photos);
		// Saving finishes the edit screen.
		clickAndWait(edit, R.id.tv_right);
		assertTrue(edit.isFinishing());

		// the details screen closed when it opened the edit screen; the centre shows the change when it resumes
		centre.pause().resume();
		Start.idle(1500);
		assertEquals("学生", TestSupport.text(center, R.id.tv_detailOccupation));
		assertEquals(View.VISIBLE, center.findViewById(R.id.myhsv_photos).getVisibility());
		// The avatar is changed from the centre itself, and the server's userIcon must then differ
		// from the icon read at the start.
		TestSupport.pickAndCropAvatar(center, R.id.iv_authorAvatar);
		JsonObject user = post("userView", "loginId", loginId).getAsJsonObject("result");
		assertTrue(!oldIcon.equals(user.get("userIcon").getAsString()));
		assertEquals(1, user.getAsJsonArray("userImages").size());

		// every photo removed: the centre shows none
		edit = openEdit(center);
		((ViewGroup) ((ViewGroup) edit.findViewById(R.id.myhsv_photos)).getChildAt(0)).getChildAt(0)
				.findViewById(R.id.del_btn).performClick();
		Start.idle(300);
		clickAndWait(edit, R.id.tv_right);
		centre.pause().resume();
		Start.idle(1500);
		assertEquals(View.GONE, center.findViewById(R.id.myhsv_photos).getVisibility());
	}

	/** Opens the profile edit screen as the centre does, through the details screen. */
	private static Activity openEdit(Activity center) {
		click(center, R.id.tv_modifyDetails);
		Activity details = Start.next(center);
		assertEquals(PersonalCenterDetailsActivity.class, details.getClass());
		Start.idle(1000);
		click(details, R.id.tv_right);
		// The details screen starts the edit screen for a result. Its intent is taken from there
		// and used to build the edit screen directly.
		Intent editing = shadowOf(details).getNextStartedActivityForResult().intent;
		Activity edit = Robolectric.buildActivity(PersonalCenterDetailsEditActivity.class, editing).setup().get();
		Start.idle(1500);
		return edit;
	}

	@Test
	public void twoBlacklistedUsersAreBothStoredLocally() throws Exception {
		String a = register("13000000006", "pass06");
		String b = register("13000000007", "pass07");
		loginAs("13000000008", "pass08");
		for (String bad : new String[] { a, b }) {
			Activity centre = Robolectric.buildActivity(PersonalTwoCenterActivity.class,
					new Intent().putExtra("intent_logineId", bad)).setup().get();
			Start.idle(1500);
			click(centre, R.id.tv_defriend_report);
			Activity report = Start.next(centre);
			assertEquals(OtherPersonalReportBlackActivity.class, report.getClass());
			clickAndWait(report, R.id.tv_right);
			assertTrue(report.isFinishing());
		}
		// Both reported users are expected as rows in my_user with userType "33", exactly two. The
		// cursor is closed after it is counted.
		Cursor saved = DownLoadDBManager.getInstance(RuntimeEnvironment.getApplication()).getReadSQLiteDatabase()
				.rawQuery("select * from my_user where userType = ?", new String[] { "33" });
		assertEquals(2, saved.getCount());
		saved.close();
	}
}
