/*
 * Runs against the StandIn backend, started once for the whole class, so every test shares its
 * logins and stored rows. Each test logs in first, builds its screen with Robolectric's setup(),
 * and then checks views, the latest toast and the rows that StandIn returns as text. The car-check
 * test stops StandIn so that no answer comes, and it restarts StandIn in a finally block so that
 * later tests and the class-level stop still find it running.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.CheckHistoryActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The privacy PIN the driving log sets or turns off is kept by the stand-in; a car check with no answer times out. */
@RunWith(RobolectricTestRunner.class)
public class TripsRulesTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	@Test
	public void aFirstPinIsKeptAndAUserWithoutDeviceIsToldSo() throws Exception {
		// This number differs from the other tests' number. This user is expected to get the
		// set-a-PIN panel (needpwd_ll) instead of the enter-PIN one, and to have no OBD device.
		StandIn.login("13900000000", "654321");
		Activity a = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.needpwd_ll).getVisibility());
		// TripsTest.pin only types one digit into each of the four boxes and clicks nothing, so
		// the screen has to act on the typed digits alone.
		TripsTest.pin(a, "5678");
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.noxsjl_ll).getVisibility() == View.VISIBLE));
		assertEquals("您还没有绑定OBD设备", ShadowToast.getTextOfLatestToast());
		// The row is matched as raw JSON text, so key order and quoting must match exactly. The
		// stored pwd is Utils.encode of the PIN with "2015" appended, which for 5678 is the
		// encoded "56782015".
		assertTrue(StandIn.rows("users").contains("{\"isfirst\":\"0\",\"need\":\"1\",\"pwd\":\"" + Utils.encode("56782015") + "\"}"));
	}

	@Test
	public void turningThePinOffIsKeptForTheNextLogin() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		a.findViewById(R.id.not_need_pwd).performClick();
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.input_pwd_ll).getVisibility() == View.GONE));
		// Only the prefix up to need is matched; the pwd that follows is not checked.
		assertTrue(StandIn.rows("users").contains("{\"isfirst\":\"0\",\"need\":\"0\","));
		// A second login and a fresh activity show that the choice is read back from what StandIn
		// stored, not held by the first activity object.
		StandIn.login("13800000000", "123456");
		Activity again = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.input_pwd_ll).getVisibility());
	}

	@Test
	public void aCarCheckWithNoAnswerCountsDownThenOffersTheHistory() throws Exception {
		StandIn.login("13800000000", "123456");
		StandIn.stop();
		try {
			Activity a = Robolectric.buildActivity(CarDoctorActivity.class).setup().get();
			TextView wait = a.findViewById(R.id.wait_time);
			// The main looper is paused, so idleFor moves its clock forward and runs the delayed
			// tasks that come due. After 1 s the count reads 29, after 10 s it is below 29, and
			// after 1 + 9 + 21 = 31 s the countdown is hidden and the failure panel is shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(wait.isShown() && wait.getText().toString().equals("29"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertTrue(Integer.parseInt(wait.getText().toString()) < 29);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			assertFalse(wait.isShown());
			assertTrue(a.findViewById(R.id.check_waitfail_ll).isShown());
			a.findViewById(R.id.conn_fail_lookhistory_tv).performClick();
			assertEquals(CheckHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} finally {
			StandIn.start();
		}
	}
}
