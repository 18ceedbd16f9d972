/*
 * Static helpers the tests share: post and form send form-encoded POSTs to the server at
 * Start.server().base(), register walks the server's sign-up steps, and login drives the login
 * screen, so loginAs leaves a user that the server knows and the app holds. The screen helpers
 * find views by id, type into them or click them, answer the dialogs, popups and gallery or crop
 * requests the screens start, and search the shown texts. Helpers that set off app or server work
 * end with Start.idle, so callbacks run before the caller checks anything.
 */
package net.nordetec.tule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.nordetec.tule.start.Start;

/** Calls on the stand-in server and on the screens, shared by the tests. */
public class TestSupport {

	/** Posts a form to an action of the stand-in server and returns its answer. */
	public static JsonObject post(String action, String... fields) throws Exception {
		// An answer that is not a JSON object makes getAsJsonObject throw, which fails the caller.
		return JsonParser.parseString(form("/action/" + action, fields)).getAsJsonObject();
	}

	/** Posts a form to a path of the stand-in server (below /travel) and returns its answer as text. */
	public static String form(String path, String... fields) throws Exception {
		// fields alternate name and value, and only the values are URL-encoded; for example ("a",
		// "x y", "b", "1") gives a=x+y&b=1. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(Start.server().base() + path).openConnection();
		// Asking for the output stream turns the connection's default GET into a POST.
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// For an HTTP status of 400 or more, getInputStream throws an IOException, so an error
		// answer fails the test instead of returning text.
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a user through the server's own steps (captcha, SMS code) and returns its login id. */
	public static String register(String phone, String password) throws Exception {
		// The image is fetched and its body dropped before captcha() is read; the later steps then
		// run in the server's order: SMS request with the captcha, code check, registration.
		new URL(Start.server().base() + "/image.jsp").openStream().close();
		post("messageAquire", "phoneNum", phone, "rand", Start.server().captcha());
		post("validateMessage", "phoneNum", phone, "validateMessage", Start.server().smsCode(phone));
		JsonObject answer = post("userRegister", "phoneNum", phone, "provinceId", "510000", "cityId", "510100",
				"pwd", password, "isChinaPhoneNum", "1");
		// The whole answer is the assertion message, so a refused registration shows the server's
		// reply.
		assertEquals(answer.toString(), "1", answer.get("resultType").getAsString());
		// The login id comes from the registration answer and is what login types, not the phone
		// number.
		return answer.getAsJsonObject("result").get("loginId").getAsString();
	}

	/** Registers a user and logs in through the login screen, which saves the user; returns the login screen. */
	public static Activity loginAs(String phone, String password) throws Exception {
		return login(register(phone, password), password);
	}

	/** Logs in through the login screen, which saves the user; returns the login screen. */
	public static Activity login(String loginId, String password) {
		// Returns the login screen itself, which callers use as a context for broadcasts or as a
		// source of started activities.
		Activity login = org.robolectric.Robolectric.buildActivity(net.nordetec.tule.activity.LoginActivity.class).setup().get();
		type(login, R.id.login_user, loginId);
		type(login, R.id.login_password, password);
		clickAndWait(login, R.id.btn_next2Second);
		assertEquals(loginId, MyApplication.getInstance().getUserInfo().getLoginId());
		return login;
	}

	/** Sets a date in the date dialog the screen opens from the given view. */
	public static void pickDate(Activity activity, int opener, java.time.LocalDate date) {
		click(activity, opener);
		android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0 and LocalDate months at 1, so month 3 of a LocalDate
		// is passed as 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Clicks the first code in the code list popup that the screen opens from the given view. */
	public static void pickCode(Activity activity, int opener) {
		// Row 0 of lv_code in the latest popup is clicked with a null view and id 0, so the
		// screen's item listener gets no row view.
		click(activity, opener);
		((android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.lv_code)).performItemClick(null, 0, 0);
	}

	/** Confirms the latest alert dialog. */
	public static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle(1500);
	}

	/** The list inside a pull-to-refresh list; its row 0 is the pull header. */
	public static android.widget.ListView list(Activity activity, int id) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Picks a new 400x400 picture from the gallery for the screen's photo strip (its last slot adds one). */
	public static void addPhoto(Activity activity, int stripId) throws Exception {
		// The strip's first child holds the slots, and its last child is the add slot; with two
		// photos shown there are 3 children, so index 2 is clicked.
		android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(stripId)).getChildAt(0);
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		pickFromGallery(activity);
	}

	/** Opens the picture popup from the given view and picks a new 400x400 picture from the gallery. */
	public static void pickPicture(Activity activity, int opener) throws Exception {
		click(activity, opener);
		pickFromGallery(activity);
	}

	private static void pickFromGallery(Activity activity) throws Exception {
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
		android.content.Intent pick = shadow.getNextStartedActivityForResult().intent;
		// A nanoTime file name gives every pick its own file, so earlier pictures are not
		// overwritten.
		java.io.File picture = new java.io.File(activity.getCacheDir(), System.nanoTime() + ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// receiveResult gets the same intent the screen started, which is how Robolectric finds
		// that request's code.
		shadow.receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
		Start.idle(300);
	}

	/** Picks a gallery picture from the avatar popup, crops it and hands the crop back to the screen. */
	public static void pickAndCropAvatar(Activity activity, int avatarId) throws Exception {
		pickPicture(activity, avatarId);
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
		// The pick must have led the screen to start CropImageViewActivity for a result, and that
		// intent builds the cropper directly.
		android.content.Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(net.nordetec.tule.activity.CropImageViewActivity.class.getName(), crop.getComponent().getClassName());
		Activity cropper = org.robolectric.Robolectric.buildActivity(net.nordetec.tule.activity.CropImageViewActivity.class, crop).setup().get();
		click(cropper, R.id.savebtn);
		// RESULT_OK is sent whatever code the cropper set; only the cropper's result intent is
		// passed on.
		shadow.receiveResult(crop, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(cropper).getResultIntent());
		Start.idle(1500);
	}

	/** Confirms the area dialog the screen opens from the given view, with its first province and city. */
	public static void pickArea(Activity activity, int opener) {
		click(activity, opener);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogConfirm).performClick();
	}

	/**
	 * setText runs the view's TextWatchers but sends no key events or focus changes.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with its resource entry name rather than with a
		// NullPointerException.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	/** Whether the screen (its lists' rows included) shows the text. */
	public static boolean shows(Activity activity, String text) {
		return Start.screen(activity).contains(text) || listRows(activity.getWindow().getDecorView(), text);
	}

	private static boolean listRows(View view, String text) {
		if (view instanceof android.widget.AdapterView) {
			android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each row is built afresh with getView and no recycled view, so every adapter
				// position is searched, whether it is laid out on screen or not.
				View row = adapter.getView(i, null, (android.view.ViewGroup) view);
				StringBuilder shown = new StringBuilder();
				if (row != null) {
					Start.texts(row, shown);
				}
				if (shown.indexOf(text) >= 0) {
					return true;
				}
			}
		}
		// Adapter views are ViewGroups too, so their laid-out children and any nested lists are
		// walked as well.
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (listRows(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks, then lets the app and the server answer. */
	public static void clickAndWait(Activity activity, int id) {
		// 1500 is the wait the tests allow for the app's request and the server's answer.
		click(activity, id);
		Start.idle(1500);
	}
}
