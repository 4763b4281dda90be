/*
 * Checks the guard rules of three screens: OBD alarm settings, notification switches and the
 * privacy PIN. It reuses MeSettingsTest's helpers: obdSettings and settings open screens, toast
 * waits for a toast and then forgets all toasts, stored polls a backend table's JSON text for a
 * fragment, and on reads a switch's drawable. The backend is started once for the class and
 * stopped after it. Refusals made on the device are read from the latest toast at once, while
 * results of backend writes are polled for.
 */
package com.jaldalia.cw;

import static com.jaldalia.cw.MeSettingsTest.next;
import static com.jaldalia.cw.MeSettingsTest.obdSettings;
import static com.jaldalia.cw.MeSettingsTest.on;
import static com.jaldalia.cw.MeSettingsTest.settings;
import static com.jaldalia.cw.MeSettingsTest.stored;
import static com.jaldalia.cw.MeSettingsTest.text;
import static com.jaldalia.cw.MeSettingsTest.toast;
import static com.jaldalia.cw.MeSettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaldalia.cw.activity.me.MySheZhi_PersonalPWD;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the me settings rest on: alarm master switch and factory defaults, the notification master, the PIN's length. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsRulesTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	@Test
	public void factoryDefaultsTurnTheAlarmMasterOnAndSaveIt() throws Exception {
		Activity s = obdSettings();
		// Turning the master alarm off is written to the backend straight away, as is_warning 0
		// shows, without pressing save.
		s.findViewById(R.id.alarmbtn_total).performClick();
		assertTrue(toast("报警已关闭"));
		assertTrue(stored("obddevices", "\"is_warning\":\"0\""));
		// The reset button opens a confirmation popup, and tuichudenglu is the button in its
		// content view that confirms.
		s.findViewById(R.id.alarm_resetall).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tuichudenglu).performClick();
		// The defaults fill the fields, with engine speed 5000, and turn the master switch back
		// on.
		assertEquals("5000", text(s, R.id.fadongjispeed_txt));
		assertTrue(on(s, R.id.alarmbtn_total));
		// Saving after the reset writes is_warning 1 back to the device row.
		s.findViewById(R.id.righttext).performClick();
		assertTrue(toast("报警设置成功"));
		assertTrue(stored("obddevices", "\"is_warning\":\"1\""));
		// The master switch can still be turned off after a reset and a save.
		s.findViewById(R.id.alarmbtn_total).performClick();
		assertTrue(toast("报警已关闭"));
	}

	@Test
	public void theNotificationMasterSwitchesAllFourAndTheyReadBackSo() throws Exception {
		StandIn.login("13800000000", "123456");
		// simageview4 is the master: one click sets all four flags in the uid 10001 row to 0
		// together.
		settings().findViewById(R.id.simageview4).performClick();
		assertTrue(toast("已关闭"));
		assertTrue(stored("switches", "{\"uid\":\"10001\",\"xxmdr\":\"0\",\"bjsstsfw\":\"0\",\"jxttsxxfw\":\"0\",\"fwxx\":\"0\"}"));
		// A fresh screen reads the switches back from the backend; settings() gives the four
		// replies time to arrive before any is checked.
		Activity again = settings();
		assertFalse(on(again, R.id.simageview4) || on(again, R.id.simageview1) || on(again, R.id.simageview3));
		again.findViewById(R.id.simageview4).performClick();
		assertTrue(toast("已开启"));
		// Turning the master on again restores all four flags to 1.
		assertTrue(stored("switches", "{\"uid\":\"10001\",\"xxmdr\":\"1\",\"bjsstsfw\":\"1\",\"jxttsxxfw\":\"1\",\"fwxx\":\"1\"}"));
	}

	@Test
	public void aPrivacyPinMustHaveFourDigitsAndTheLoginPassword() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity s = Robolectric.buildActivity(MyShiZhi.class).setup().get();
		s.findViewById(R.id.rl_psw2).performClick();
		Activity p = next(s, MySheZhi_PersonalPWD.class);
		// The login password is checked first: 12345 is refused even though the new PIN has four
		// digits and matches.
		type(p, R.id.start_input, "12345");
		type(p, R.id.new_input, "4321");
		type(p, R.id.re_new_input, "4321");
		p.findViewById(R.id.pwd_queding).performClick();
		assertEquals("请输入正确的登录密码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.start_input, "123456");
		// With the right password, a matching three-digit PIN is refused for its length, and the
		// screen stays open.
		type(p, R.id.new_input, "432");
		type(p, R.id.re_new_input, "432");
		p.findViewById(R.id.pwd_queding).performClick();
		assertEquals("请确认密码长度", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}
}
