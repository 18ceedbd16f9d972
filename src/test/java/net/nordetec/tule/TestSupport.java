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
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(Start.server().base() + "/action/" + action).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Registers a user through the server's own steps (captcha, SMS code) and returns its login id. */
	public static String register(String phone, String password) throws Exception {
		new URL(Start.server().base() + "/image.jsp").openStream().close();
		post("messageAquire", "phoneNum", phone, "rand", Start.server().captcha());
		post("validateMessage", "phoneNum", phone, "validateMessage", Start.server().smsCode(phone));
		JsonObject answer = post("userRegister", "phoneNum", phone, "provinceId", "510000", "cityId", "510100",
				"pwd", password, "isChinaPhoneNum", "1");
		assertEquals(answer.toString(), "1", answer.get("resultType").getAsString());
		return answer.getAsJsonObject("result").get("loginId").getAsString();
	}

	/** Registers a user and logs in through the login screen, which saves the user; returns the login screen. */
	public static Activity loginAs(String phone, String password) throws Exception {
		String loginId = register(phone, password);
		Activity login = org.robolectric.Robolectric.buildActivity(net.nordetec.tule.activity.LoginActivity.class).setup().get();
		type(login, R.id.login_user, loginId);
		type(login, R.id.login_password, password);
		clickAndWait(login, R.id.btn_next2Second);
		assertEquals(loginId, MyApplication.getInstance().getUserInfo().getLoginId());
		return login;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks, then lets the app and the server answer. */
	public static void clickAndWait(Activity activity, int id) {
		click(activity, id);
		Start.idle(1500);
	}
}
