/*
 * Robolectric tests cover the first profile completion screen against the server from
 * Start.server(). popup() returns the latest popup window, which holds the profession list. One
 * test fills every field, submits, expects MainActivity next and checks the stored profile on the
 * server. The other fills every field except the avatar and expects submission to be refused.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.post;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;


import net.nordetec.tule.activity.FirstPersonalCenterEditActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First profile completion: avatar picked from the gallery and cropped, then the profile sent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Reads the most recently shown popup window from the application's shadow.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void firstProfileIsCompletedWithCroppedAvatar() throws Exception {
		Start.server();
		loginAs("13600000001", "pass01");
		String loginId = MyApplication.getInstance().getUserInfo().getLoginId();
		String defaultIcon = post("userView", "loginId", loginId).getAsJsonObject("result").get("userIcon").getAsString();
		Activity edit = Robolectric.buildActivity(FirstPersonalCenterEditActivity.class).setup().get();
		Start.idle(1500);

		// avatar: pick a picture from the gallery, crop it, upload it
		TestSupport.pickAndCropAvatar(edit, R.id.iv_authorAvatar);
		// The avatar upload is confirmed by the upload_succ toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_succ), ShadowToast.getTextOfLatestToast());

		// name, gender, birthday, profession, area
		type(edit, R.id.fp_et_detailsTitle, "越野老王");
		click(edit, R.id.fp_rb_sexman);
		click(edit, R.id.fp_tv_detailsBirth);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.fp_dp_date)).updateDate(1990, 4, 20);
		date.findViewById(R.id.tv_dialogConfirm).performClick();
		click(edit, R.id.fp_et_detailsOccupation);
		ListView professions = (ListView) popup().getContentView().findViewById(R.id.lv_code);
		// Picks the first profession in the popup's list.
		professions.performItemClick(null, 0, 0);
		click(edit, R.id.fp_iv_addCity);
		// The area dialog is confirmed with whatever it shows by default.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogConfirm).performClick();

		clickAndWait(edit, R.id.fp_bt_Submit);
		// A successful submit moves on to MainActivity.
		assertEquals(MainActivity.class, Start.next(edit).getClass());
		JsonObject user = post("userView", "loginId", loginId).getAsJsonObject("result");
		assertEquals("越野老王", user.get("userName").getAsString());
		assertEquals("1990-5-20", user.get("birthDay").getAsString());
		assertNotEquals(defaultIcon, user.get("userIcon").getAsString());
	}

	@Test
	public void profileWithoutAvatarIsRefused() throws Exception {
		Start.server();
		loginAs("13600000002", "pass02");
		Activity edit = Robolectric.buildActivity(FirstPersonalCenterEditActivity.class).setup().get();
		Start.idle(1500);
		type(edit, R.id.fp_et_detailsTitle, "小李");
		click(edit, R.id.fp_rb_sexwonman);
		click(edit, R.id.fp_tv_detailsBirth);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogConfirm).performClick();
		// an untouched picker confirms the date it shows
		java.time.LocalDate today = java.time.LocalDate.now();
		// The date text is year-month-day without leading zeros, in the same form as 1990-5-20.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), TestSupport.text(edit, R.id.fp_tv_detailsBirth));
		click(edit, R.id.fp_et_detailsOccupation);
		((ListView) popup().getContentView().findViewById(R.id.lv_code)).performItemClick(null, 0, 0);
		click(edit, R.id.fp_bt_Submit);
		// Every other field is filled, so the missing avatar alone is what refuses the submit.
		assertEquals("头像不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
