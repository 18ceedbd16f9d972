/*
 * Drives the account screens under Robolectric against the shared server. Each test builds an
 * activity, fills fields and clicks through TestSupport, waits with Start.idle or clickAndWait for
 * the server's answers, then checks the latest toast, the visible step or the next started
 * activity. Codes the app would send by captcha or SMS are read back from the server with captcha
 * and smsCode. Each registering test uses its own phone number, because the server and its
 * accounts last for the whole JVM.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.text;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.nordetec.tule.activity.ForgetPwdActivity;
import net.nordetec.tule.activity.LoginActivity;
import net.nordetec.tule.activity.RegisterActivity;
import net.nordetec.tule.activity.WelcomActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, log in, register: the account jobs from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void server() {
		Start.server();
	}

	/**
	 * Waits after the login click so the server's answer is handled before the caller checks
	 * toasts or the next activity.
	 */
	private Activity login(String user, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, user);
		type(login, R.id.login_password, password);
		clickAndWait(login, R.id.btn_next2Second);
		return login;
	}

	@Test
	public void splashOpensLoginWithoutSavedUser() {
		Activity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// Gives the splash 3.5 s to route on before the started activity is read.
		Start.idle(3500);
		// With no saved user the splash must start LoginActivity; if nothing was started, next
		// returns null and getClass fails the test.
		assertEquals(LoginActivity.class, Start.next(splash).getClass());
	}

	@Test
	public void newUserRegistersThenLogsIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.new_user);
		Activity reg = Start.next(login);
		assertEquals(RegisterActivity.class, reg.getClass());
		// Gives the register screen 1.5 s before the area picker is opened.
		Start.idle(1500);

		click(reg, R.id.select_area);
		Dialog area = ShadowDialog.getLatestDialog();
		// Confirms the dialog's default choice; the field must then show text with a dash, proving
		// a choice was filled in.
		area.findViewById(R.id.tv_dialogConfirm).performClick();
		assertTrue(text(reg, R.id.select_area).contains("-"));
		type(reg, R.id.phone, "13900000001");
		// The captcha the server issued is typed back so the first step passes.
		type(reg, R.id.et_validCode, Start.server().captcha());
		clickAndWait(reg, R.id.btn_next2Second);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_registerContentSecond).getVisibility());

		// The SMS code is read from the server for the same phone number the form used.
		type(reg, R.id.code, Start.server().smsCode("13900000001"));
		clickAndWait(reg, R.id.btn_next2Third);
		type(reg, R.id.login_pwd, "secret1");
		clickAndWait(reg, R.id.btn_next2Fourth);
		String loginId = text(reg, R.id.tv_loginId);
		// The assigned login id must be all digits; the assert's message is the id itself, so a
		// failure shows what came back.
		assertTrue(loginId, loginId.matches("\\d+"));

		// Confirming returns to the login screen, where the new id and password must reach
		// MainActivity and become the app's current user.
		click(reg, R.id.btn_regConfirm);
		Activity again = Start.next(reg);
		assertEquals(LoginActivity.class, again.getClass());
		type(again, R.id.login_user, loginId);
		type(again, R.id.login_password, "secret1");
		clickAndWait(again, R.id.btn_next2Second);
		assertEquals(MainActivity.class, Start.next(again).getClass());
		assertEquals(loginId, MyApplication.getInstance().getUserInfo().getLoginId());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// TestSupport.register returns the new account's login id.
		String loginId = register("13900000002", "right1");
		Activity login = login(loginId, "wrong1");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must start no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefused() {
		// With both fields empty, LoginActivity refuses with the enter_info string.
		login("", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_info), ShadowToast.getTextOfLatestToast());

		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.btn_next2Second);
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Start.idle(1500);
		click(reg, R.id.select_area);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogConfirm).performClick();
		type(reg, R.id.phone, "13900000003");
		type(reg, R.id.et_validCode, Start.server().captcha());
		clickAndWait(reg, R.id.btn_next2Second);
		String code = Start.server().smsCode("13900000003");
		// Picks a code that can never match: 111111 if the real one is 000000, otherwise 000000.
		type(reg, R.id.code, code.equals("000000") ? "111111" : "000000");
		clickAndWait(reg, R.id.btn_next2Third);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Step two stays visible and step three stays gone, so a wrong code does not advance the
		// form.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_registerContentSecond).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.ll_registerContentThird).getVisibility());
	}

	@Test
	public void forgottenPasswordIsReplacedBySms() throws Exception {
		String loginId = register("13900000004", "old123");
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.et_phoneNumber, "13900000004");
		clickAndWait(forget, R.id.btn_retrievePwd);
		// The latest SMS to the phone carries the new password, which must be six digits.
		String newPassword = Start.server().smsCode("13900000004");
		assertTrue(newPassword.matches("\\d{6}"));

		Activity login = login(loginId, newPassword);
		// Logging in with the texted password must reach MainActivity.
		assertEquals(MainActivity.class, Start.next(login).getClass());
	}

	@Test
	public void shortPhoneNumberIsRefused() {
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// Seven digits fail the phone-number check.
		type(forget, R.id.et_phoneNumber, "1390000");
		click(forget, R.id.btn_retrievePwd);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		// The button stays enabled after the refusal, so the number can be corrected and sent
		// again.
		assertTrue(forget.findViewById(R.id.btn_retrievePwd).isEnabled());
	}
}
