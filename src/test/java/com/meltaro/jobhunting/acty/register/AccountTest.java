/*
 * Robolectric tests that drive the logged-out account screens (log-in, SMS-code registration, the
 * longer registration form, and the forgotten-password pair) against a server that is ensured
 * running once per class. Each flow clicks a view, takes the intent the activity tried to start
 * from its shadow, and builds the next activity from that intent, so screens chain the way the app
 * chains them. Field checks made on the device are asserted straight after the click through the
 * latest toast. Anything that waits on the server is polled with Waits.until. Outcomes are read
 * from the static LogoActy.isOrNotLogin flag and the user that JobHuntingApp holds, or proved by
 * logging in again through Accounts.
 */
package com.meltaro.jobhunting.acty.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.type;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.idle;
import static com.meltaro.jobhunting.Views.myCentre;
import static com.meltaro.jobhunting.Views.visible;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.fragment.MyCentreLoginFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreUnLoginFragment;
import com.meltaro.jobhunting.config.ConfigSPF;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** 我的 tab, logged out: log in, register, the e-mail registration screen, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs once before the first test of the class, so every test's screens can reach the server.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Runs before each test and resets the shared log-in state, such as LogoActy.isOrNotLogin,
	 * that earlier tests leave behind, so every test begins on the logged-out 我的 page.
	 */
	@Before
	public void loggedOut() {
		Accounts.logOut();
	}

	@Test
	public void logInFromMyCentreShowsLoggedInFragment() throws Exception {
		MainControlActy main = myCentre();
		// Logged out, the 我的 tab shows the un-login fragment.
		assertTrue(visible(main) instanceof MyCentreUnLoginFragment);
		visible(main).getView().findViewById(R.id.fmul_btn_login).performClick();
		// Robolectric records the start instead of launching it; the same intent then builds
		// LoginActy, so any extras it carries reach that screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActy.class.getName(), intent.getComponent().getClassName());

		final LoginActy login = Robolectric.buildActivity(LoginActy.class, intent).setup().get();
		type(login, R.id.al_et_account, "13800000001");
		type(login, R.id.al_et_password, "123456");
		login.findViewById(R.id.al_btn_login).performClick();
		// The log-in request is asynchronous, so the test polls until the screen finishes itself
		// rather than asserting at once.
		Waits.until(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LogoActy.isOrNotLogin);
		assertEquals("13800000001", JobHuntingApp.getInstance().getUserItem().getLoginName());
		// Lets the main looper run its pending work so the main screen swaps in the logged-in
		// fragment before it is read.
		idle();
		Fragment shown = visible(main);
		assertTrue(shown instanceof MyCentreLoginFragment);
		assertEquals("张伟", text(shown.getView().findViewById(R.id.fml_tv_user)));
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// Built without an intent; the empty-field checks answer with a toast within the same
		// click, so these asserts need no wait.
		final LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
		login.findViewById(R.id.al_btn_login).performClick();
		assertEquals("账号为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.al_et_account, "13800000001");
		login.findViewById(R.id.al_btn_login).performClick();
		assertEquals("密码为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.al_et_password, "654321");
		login.findViewById(R.id.al_btn_login).performClick();
		// A wrong password is only caught by the server, so this toast arrives later; the screen
		// must stay open and the flag must stay false.
		Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(LogoActy.isOrNotLogin);
	}

	@Test
	public void registerWithCodeLogsInAndShowsAgreement() throws Exception {
		MainControlActy main = myCentre();
		visible(main).getView().findViewById(R.id.fmul_btn_register).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GetRegisterCodeActy.class.getName(), intent.getComponent().getClassName());
		final GetRegisterCodeActy reg = Robolectric.buildActivity(GetRegisterCodeActy.class, intent).setup().get();

		// the agreement link opens the agreement screen
		TextView agree = (TextView) reg.findViewById(R.id.ar1_tv_agree_jobhunting);
		// The agreement text is a Spanned with a ClickableSpan over the phrase 用户协议; calling
		// onClick on that span does what a tap on the phrase does.
		Spanned link = (Spanned) agree.getText();
		ClickableSpan[] spans = link.getSpans(0, link.length(), ClickableSpan.class);
		assertEquals("用户协议", link.subSequence(link.getSpanStart(spans[0]), link.getSpanEnd(spans[0])).toString());
		spans[0].onClick(agree);
		Intent agreement = shadowOf(reg).getNextStartedActivity();
		assertEquals(AgreeMentActy.class.getName(), agreement.getComponent().getClassName());
		AgreeMentActy agreeActy = Robolectric.buildActivity(AgreeMentActy.class, agreement).setup().get();
		assertEquals("用户协议", text(agreeActy.findViewById(R.id.it_tv_title)));

		// freshPhone gives a number the server has not registered, so this registration can
		// succeed on every run.
		String phone = Accounts.freshPhone();
		type(reg, R.id.ar1_et_phone, phone);
		type(reg, R.id.ar1_et_password, "abc123");
		String code = requestCode(reg, R.id.ar1_btn_code);
		type(reg, R.id.ar1_et_code, code);
		// A successful registration logs in at once, finishes this screen and starts
		// MainControlActy.
		reg.findViewById(R.id.ar1_btn_finish).performClick();
		Waits.until(() -> reg.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainControlActy.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LogoActy.isOrNotLogin);
		assertEquals(phone, JobHuntingApp.getInstance().getUserItem().getLoginName());
		idle();
		Fragment shown = visible(main);
		assertTrue(shown instanceof MyCentreLoginFragment);
		assertEquals(phone, text(shown.getView().findViewById(R.id.fml_tv_telephone)));
		// the server holds the new account
		loggedOut();
		// Logging out and back in with the new phone and password shows the server stored the
		// account, not only the app's memory.
		Accounts.logIn(phone, "abc123");
	}

	@Test
	public void registerChecksFieldsCodeAndTakenPhone() throws Exception {
		final GetRegisterCodeActy reg = Robolectric.buildActivity(GetRegisterCodeActy.class).setup().get();
		// Each finishRegister call asserts the first check that fails, so these steps follow the
		// screen's own order: phone empty, phone format, password empty, length, allowed
		// characters, then code.
		finishRegister(reg, "电话号码为空！");
		type(reg, R.id.ar1_et_phone, "1380000");
		finishRegister(reg, "手机号格式不正确！");
		String phone = Accounts.freshPhone();
		type(reg, R.id.ar1_et_phone, phone);
		finishRegister(reg, "密码为空！");
		type(reg, R.id.ar1_et_password, "abc12");
		finishRegister(reg, "密码至少为6位");
		// abc_123 is long enough, but the underscore fails the password's character rule.
		type(reg, R.id.ar1_et_password, "abc_123");
		finishRegister(reg, "您输入的的密码格式不对，请重新输入！");
		type(reg, R.id.ar1_et_password, "abc123");
		finishRegister(reg, "验证码为空！");

		// a phone already registered gets no code
		type(reg, R.id.ar1_et_phone, "13800000001");
		// The 13800000001 account already exists, so the server refuses to send a code.
		reg.findViewById(R.id.ar1_btn_code).performClick();
		Waits.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.ar1_et_phone, phone);
		String code = requestCode(reg, R.id.ar1_btn_code);
		// Picks a code sure to differ from the real one: if the server sent 111111 the test types
		// 000000, otherwise 111111.
		type(reg, R.id.ar1_et_code, code.equals("111111") ? "000000" : "111111");
		finishRegister(reg, "验证码不正确，请重新填写！");
		// Typing the real code under a different fresh phone shows the code is checked against the
		// phone it was requested for, not only by its value.
		type(reg, R.id.ar1_et_phone, Accounts.freshPhone());
		type(reg, R.id.ar1_et_code, code);
		finishRegister(reg, "验证码与手机号码不匹配，请重新填写！");

		// without agreeing, registration can't be finished
		((android.widget.CheckBox) reg.findViewById(R.id.ar1_cb_agree)).performClick();
		// The first registration test finished without touching this box, so it starts ticked; one
		// click unticks it and the finish button is disabled.
		assertFalse(reg.findViewById(R.id.ar1_btn_finish).isEnabled());
		assertFalse(reg.isFinishing());
		assertFalse(LogoActy.isOrNotLogin);
	}

	@Test
	public void emailRegistrationStartedByIntentRegistersAndLogsIn() throws Exception {
		// RegisterActy is started with a plain explicit intent that carries no extras.
		Intent intent = new Intent(JobHuntingApp.getInstance(), RegisterActy.class);
		final RegisterActy reg = Robolectric.buildActivity(RegisterActy.class, intent).setup().get();
		EditText account = (EditText) reg.findViewById(R.id.ar_actv_phone);
		// leaving the account field with a taken number warns at once
		account.requestFocus();
		account.setText("13800000002");
		// Moving focus off the account field triggers the taken-account check; the answer comes
		// from the server, hence the wait.
		reg.findViewById(R.id.ar_et_password).requestFocus();
		Waits.until(() -> "该账号已经被注册".equals(ShadowToast.getTextOfLatestToast()));

		// On this screen the checks run on OK, in this order: phone format, password length,
		// repeat match, name, then e-mail.
		account.setText("1380000");
		okRegister(reg, "请输入正确的手机号注册");
		String phone = Accounts.freshPhone();
		account.setText(phone);
		type(reg, R.id.ar_et_password, "abc12");
		okRegister(reg, "您输入的密码长度必须大于等于6位");
		type(reg, R.id.ar_et_password, "abc123");
		type(reg, R.id.ar_et_repeat, "abc124");
		okRegister(reg, "两次密码不一致");
		// After the repeat mismatch the screen empties the password field, so both fields are
		// typed again below.
		assertEquals("", text(reg.findViewById(R.id.ar_et_password)));
		type(reg, R.id.ar_et_password, "abc123");
		type(reg, R.id.ar_et_repeat, "abc123");
		okRegister(reg, "姓名不能为空");
		type(reg, R.id.ar_et_name, "王芳");
		type(reg, R.id.ar_et_email, "wangfang@");
		okRegister(reg, "请输入正确的邮箱");
		type(reg, R.id.ar_et_email, "wangfang@mail.example");
		// With a name and a well-formed e-mail the form is complete, and this click goes to the
		// server.
		reg.findViewById(R.id.ar_btn_ok).performClick();
		Waits.until(() -> reg.isFinishing());
		assertEquals(MainControlActy.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, JobHuntingApp.getInstance().getUserItem().getLoginName());
		assertEquals("王芳", JobHuntingApp.getInstance().getUserItem().getName());
		// Logging in again with the new phone proves the server stored the account.
		Accounts.logIn(phone, "abc123");
	}

	@Test
	public void forgottenPasswordSetsNewPassword() throws Exception {
		// register creates a fresh account on the server with this password and returns its phone.
		String phone = Accounts.register("abc123");
		final LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
		login.findViewById(R.id.al_btn_forgetpass).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(GetPasswdActy.class.getName(), intent.getComponent().getClassName());
		final GetPasswdActy get = Robolectric.buildActivity(GetPasswdActy.class, intent).setup().get();
		type(get, R.id.afp1_et_phone, phone);
		String code = requestCode(get, R.id.afp1_btn_code);
		type(get, R.id.afp1_et_code, code);
		get.findViewById(R.id.afp1_btn_next).performClick();
		// Asserted without waiting: a correct code moves on within the click, finishing this
		// screen and starting ResetPasswdActy.
		assertTrue(get.isFinishing());
		Intent next = shadowOf(get).getNextStartedActivity();
		assertEquals(ResetPasswdActy.class.getName(), next.getComponent().getClassName());

		final ResetPasswdActy reset = Robolectric.buildActivity(ResetPasswdActy.class, next).setup().get();
		type(reset, R.id.afp2_et_inputpwd, "xyz789");
		type(reset, R.id.afp2_et_reinputpwd, "xyz789");
		reset.findViewById(R.id.afp2_btn_finish).performClick();
		Waits.until(() -> reset.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		// The new password logs in and the old one is refused below, so the reset changed the
		// stored password.
		Accounts.logIn(phone, "xyz789");
		loggedOut();
		final LoginActy old = Robolectric.buildActivity(LoginActy.class).setup().get();
		type(old, R.id.al_et_account, phone);
		type(old, R.id.al_et_password, "abc123");
		old.findViewById(R.id.al_btn_login).performClick();
		Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LogoActy.isOrNotLogin);
	}

	@Test
	public void forgottenPasswordChecksPhoneCodeAndNewPassword() throws Exception {
		final GetPasswdActy get = Robolectric.buildActivity(GetPasswdActy.class).setup().get();
		// With the phone empty, next complains about the phone before it looks at the code.
		get.findViewById(R.id.afp1_btn_next).performClick();
		assertEquals("电话号码不能为空！", ShadowToast.getTextOfLatestToast());
		// an unknown phone gets no code
		type(get, R.id.afp1_et_phone, Accounts.freshPhone());
		// A fresh phone is unknown to the server, so no code is sent.
		get.findViewById(R.id.afp1_btn_code).performClick();
		Waits.until(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		// The phone is filled but the code is not, so the complaint is now about the code.
		get.findViewById(R.id.afp1_btn_next).performClick();
		assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
		type(get, R.id.afp1_et_phone, "13800000002");
		String code = requestCode(get, R.id.afp1_btn_code);
		// As in registration, types a code sure to differ from the one just sent: 000001 if that
		// code is 000000, otherwise 000000.
		type(get, R.id.afp1_et_code, code.equals("000000") ? "000001" : "000000");
		get.findViewById(R.id.afp1_btn_next).performClick();
		assertEquals("验证码不正确，请重新填写！", ShadowToast.getTextOfLatestToast());
		assertFalse(get.isFinishing());

		// Builds the reset screen directly with the phoneNum extra it reads, skipping the code
		// step so only the new-password checks are tested.
		Intent intent = new Intent(get, ResetPasswdActy.class).putExtra("phoneNum", "13800000002");
		final ResetPasswdActy reset = Robolectric.buildActivity(ResetPasswdActy.class, intent).setup().get();
		resetWith(reset, "abc12", "abc12", "您输入的密码长度必须大于等于6位");
		resetWith(reset, "abc_123", "abc_123", "您输入的的密码格式不对，请重新输入！");
		resetWith(reset, "abc123", "abc124", "两次密码不一致");
		assertFalse(reset.isFinishing());
		// None of the refused resets reached the server, since the account still logs in with its
		// old password.
		Accounts.logIn("13800000002", "123456");
	}

	// ---------------------------------------------------------------- helpers

	private static void resetWith(ResetPasswdActy reset, String first, String second, String toast) {
		// Types both fields, clicks finish and asserts the toast at once, so this only fits checks
		// that answer without the server.
		type(reset, R.id.afp2_et_inputpwd, first);
		type(reset, R.id.afp2_et_reinputpwd, second);
		reset.findViewById(R.id.afp2_btn_finish).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks finish and asserts the toast in the same step; it is usable only where the screen
	 * rejects input before any request.
	 */
	private static void finishRegister(GetRegisterCodeActy reg, String toast) {
		reg.findViewById(R.id.ar1_btn_finish).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void okRegister(RegisterActy reg, String toast) {
		reg.findViewById(R.id.ar_btn_ok).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Asks for the SMS code; the screen keeps the code the server sent, which the user would read off the SMS. */
	private static String requestCode(Activity acty, int button) throws Exception {
		// Removing the stored code first means the wait below can only end on the code from this
		// request, never on one left by an earlier test.
		ConfigSPF.getInstance().getConfigSPF("account").edit().remove("identifying_code").commit();
		acty.findViewById(button).performClick();
		// An empty string counts as "not yet arrived", so polling stops only once the screen has
		// saved a non-empty code.
		Waits.until(() -> !ConfigSPF.getInstance().getConfigSPF("account").getString("identifying_code", "").isEmpty());
		return ConfigSPF.getInstance().getConfigSPF("account").getString("identifying_code", "");
	}
}
