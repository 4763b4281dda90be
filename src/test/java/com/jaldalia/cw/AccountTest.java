/*
 * Drives the login, SMS-code registration and password-reset screens under Robolectric against
 * StandIn, which runs for the whole class. Helpers type into fields and click, then wait through
 * StandIn.waitFor for the toast that results. fromLogin follows the intent a LoginActivity link
 * starts, so the next screen is built as the app starts it. smsCode reads the issued code back
 * from StandIn's "verifies" rows. Tests share saved preferences and StandIn's records, such as the
 * 13900000000 account whose password the reset test changes.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.me.MyOBD_Bind;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in, register with an SMS code, reset a password, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view and waits for the toast it ends in. */
	static String toastOf(Activity a, int id) throws Exception {
		// Clearing first lets the wait below see only the toast this click produces, not one left
		// from an earlier step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The click's result may arrive after a background request, so the toast is polled for.
		// waitFor returning false fails the test.
		assertTrue(StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen LoginActivity opens by the link with this id, as the app opens it. */
	static ActivityController<? extends Activity> fromLogin(int id) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the queue. Its component names the class,
		// which is loaded and built with that same intent so that its extras reach the new screen.
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
	}

	/** Asks the screen for an SMS code for phone and reads it where the tester does, from the stand-in. */
	static String smsCode(Activity a, String phone) throws Exception {
		type(a, R.id.reg_mobile_number, phone);
		assertEquals("验证码已发送", toastOf(a, R.id.getverifynum));
		// The pattern needs the mobile and code fields adjacent and in that order in StandIn's
		// text. Group 1 captures the digits of the code.
		Matcher m = Pattern.compile("\"mobile\":\"" + phone + "\",\"code\":\"(\\d+)\"").matcher(StandIn.rows("verifies"));
		assertTrue(m.find());
		return m.group(1);
	}

	static void passwords(Activity a, String code, String password) {
		type(a, R.id.yanzhengma, code);
		type(a, R.id.reg_pwd1, password);
		type(a, R.id.reg_pwd2, password);
	}

	@Test
	public void loginSavesTheProfileAndOpensMain() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etsjh, "13800000000");
		type(login, R.id.etpsw, "123456");
		login.findViewById(R.id.btlogin).performClick();
		assertTrue(StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals("10001", PreferencesUtil.getString(Logininfo.UID));
		assertEquals("张伟", PreferencesUtil.getString(Logininfo.USERNAME));
		assertEquals("京A12345", PreferencesUtil.getString(Logininfo.HPHMS));
		assertEquals("868120000000001", PreferencesUtil.getString(Logininfo.OBD_ID));
		assertEquals("0", PreferencesUtil.getString(Logininfo.ISFIRST));
		// Unlike peekNextStartedActivity in the wait above, getNextStartedActivity consumes the
		// intent.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The push binding that follows is answered with success: the app then sets its own tags.
		assertTrue(StandIn.waitFor(() -> UpdateCheckTest.tagsSet() == 2));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyOneItsPrompt() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etsjh, "13800000000");
		type(login, R.id.etpsw, "111111");
		assertEquals("密码错误", toastOf(login, R.id.btlogin));
		// With the password emptied, the prompt comes from the app itself, with no server reply.
		// The login flag is still false after both attempts.
		type(login, R.id.etpsw, "");
		assertEquals("请输入用户名和密码！", toastOf(login, R.id.btlogin));
		assertFalse(PreferencesUtil.getBoolean(Logininfo.LoginFlag));
	}

	@Test
	public void registeringWithTheSmsCodeLogsInAndOpensTheDeviceBinding() throws Exception {
		ActivityController<? extends Activity> screen = fromLogin(R.id.txzc);
		Activity register = screen.get();
		passwords(register, smsCode(register, "13700000000"), "abc123");
		assertEquals("注册成功", toastOf(register, R.id.register_next_btn));
		assertEquals(MyOBD_Bind.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop().destroy(); // as the new task's start does
		// The phone number is polled for rather than read once, since saving it may come after the
		// teardown above.
		assertTrue(StandIn.waitFor(() -> "13700000000".equals(PreferencesUtil.getString(Logininfo.PHONE))));
		// The saved UID must appear in one of StandIn's user records, which ties the new local
		// profile to the account created there.
		assertTrue(StandIn.rows("users").contains("\"uid\":\"" + PreferencesUtil.getString(Logininfo.UID) + "\""));
	}

	@Test
	public void aWrongCodeShowsTheServersMessage() throws Exception {
		Activity register = fromLogin(R.id.txzc).get();
		String code = smsCode(register, "13600000000");
		// Picks a six-digit code that differs from the one issued: 100000, or 100001 when the real
		// code was 100000.
		passwords(register, code.equals("100000") ? "100001" : "100000", "abc123");
		assertEquals("验证码错误", toastOf(register, R.id.register_next_btn));
		// The button must be enabled again after the error, so the user can retry.
		assertTrue(register.findViewById(R.id.register_next_btn).isEnabled());
	}

	@Test
	public void aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		Activity forget = fromLogin(R.id.forgetPassword).get();
		passwords(forget, smsCode(forget, "13900000000"), "new456");
		assertEquals("密码已重置，请重新登录", toastOf(forget, R.id.register_next_btn));
		assertTrue(forget.isFinishing());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etsjh, "13900000000");
		// 654321 is this account's password before the reset, so it must now be refused.
		type(login, R.id.etpsw, "654321");
		assertEquals("密码错误", toastOf(login, R.id.btlogin));
		// Logging in with new456 and finding UID 10002 shows the new password works for the same
		// account.
		StandIn.login("13900000000", "new456");
		assertEquals("10002", PreferencesUtil.getString(Logininfo.UID));
	}

	@Test
	public void aCodeRequestThatFindsNoServerEndsItsSpinner() throws Exception {
		Activity forget = fromLogin(R.id.forgetPassword).get();
		type(forget, R.id.reg_mobile_number, "13900000000");
		// The number is typed before StandIn stops, so only the code request meets the missing
		// server. The finally block restarts StandIn for the later tests in the class.
		StandIn.stop();
		try {
			assertEquals("网络异常", toastOf(forget, R.id.getverifynum));
			// The progress dialog must be closed once the network error is shown.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandIn.start();
		}
	}
}
