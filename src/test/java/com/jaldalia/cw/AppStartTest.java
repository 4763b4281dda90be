/*
 * Checks the launch path. On first use SplashActivity shows a three-page guide whose start button
 * leads to LoadingActivity and then MainActivity, while after MyApp.saveIsFirstUse the splash goes
 * straight to loading. A third test waits for StandIn to record a statistics beacon with a given
 * id once the splash has opened.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jaldalia.cw.activity.LoadingActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.SplashActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	@Test
	public void firstUseShowsTheGuideThenStartLeadsThroughLoadingToMain() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = splash.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The start button is on the last page, index 2, so the pager is moved there before the
		// click.
		pager.setCurrentItem(2);
		splash.findViewById(R.id.btn_start).performClick();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
		// LoadingActivity may start MainActivity only after background work, so the start is
		// polled for.
		assertTrue(StandIn.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterUsesGoStraightToLoading() {
		// Marks first use as done before the splash is built, so the guide is skipped. This relies
		// on Robolectric resetting preferences between tests, so the first test still sees a first
		// use.
		MyApp.saveIsFirstUse();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoadingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGuideIsCountedByTheStatisticsBeacon() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(StandIn.waitFor(() -> {
			try {
				// StandIn.rows throws a checked exception, which the polled lambda cannot throw,
				// so the exception is wrapped.
				return StandIn.rows("beacons").contains("\"id\":\"308379\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
	}
}
