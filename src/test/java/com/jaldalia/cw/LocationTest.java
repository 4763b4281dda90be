/*
 * Feeds a fixed position through system properties and checks that the app publishes it. The
 * latitude and longitude appear in MyApp's static fields, and the city and address in
 * PreferencesUtil. The properties are set in a static class hook, ahead of the application
 * Robolectric creates for the test.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyApp's location client caches the position and address it is given. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@BeforeClass
	public static void position() {
		System.setProperty("location.lat", "30.6633");
		System.setProperty("location.lng", "104.0724");
		System.setProperty("location.city", "成都市");
		System.setProperty("location.address", "四川省成都市锦江区红星路");
	}

	@AfterClass
	public static void noPosition() {
		// The properties are cleared so later test classes start without a position.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		System.clearProperty("location.address");
	}

	@Test
	public void theAppCachesItsPositionAndAddress() throws Exception {
		// The location comes in asynchronously, so the test polls until the exact latitude
		// appears.
		assertTrue(StandIn.waitFor(() -> MyApp.MyLat == 30.6633));
		// A delta of 0 demands exactly the value parsed from the property.
		assertEquals(104.0724, MyApp.MyLon, 0);
		assertEquals("成都市", PreferencesUtil.getString(MyPositionInfo.CITY));
		assertEquals("四川省成都市锦江区红星路", PreferencesUtil.getString(MyPositionInfo.ADDR));
	}
}
