package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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

/** The privacy PIN the driving log sets or turns off is kept by the stand-in. */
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
		StandIn.login("13900000000", "654321");
		Activity a = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.needpwd_ll).getVisibility());
		TripsTest.pin(a, "5678");
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.noxsjl_ll).getVisibility() == View.VISIBLE));
		assertEquals("您还没有绑定OBD设备", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.rows("users").contains("{\"isfirst\":\"0\",\"need\":\"1\",\"pwd\":\"" + Utils.encode("56782015") + "\"}"));
	}

	@Test
	public void turningThePinOffIsKeptForTheNextLogin() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		a.findViewById(R.id.not_need_pwd).performClick();
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.input_pwd_ll).getVisibility() == View.GONE));
		assertTrue(StandIn.rows("users").contains("{\"isfirst\":\"0\",\"need\":\"0\","));
		StandIn.login("13800000000", "123456");
		Activity again = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.input_pwd_ll).getVisibility());
	}
}
